/*
 * Plain page: only the title bar, with its fixed title.
 */
package com.norlatro.layout.fragment.gift;

import com.norlatro.layout.base.BaseFragment;

public class GiftFragment extends BaseFragment {
    public GiftFragment() {
        mPageTitle = "礼包";
    }
}
