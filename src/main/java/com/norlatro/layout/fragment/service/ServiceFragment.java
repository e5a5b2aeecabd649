/*
 * Plain page showing just its title bar and its fixed title.
 */
package com.norlatro.layout.fragment.service;

import com.norlatro.layout.base.BaseFragment;

public class ServiceFragment extends BaseFragment {
    public ServiceFragment() {
        mPageTitle = "客服";
    }
}
