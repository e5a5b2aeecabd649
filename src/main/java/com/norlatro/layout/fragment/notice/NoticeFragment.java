package com.norlatro.layout.fragment.notice;

import android.view.View;

import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.manager.CallbackManager;

public class NoticeFragment extends BaseFragment {
    public NoticeFragment() {
        mPageTitle = "公告";
    }

    /**
     * The notices are seen once the page shows, so their red dot goes.
     */
    @Override
    public void onPageShow() {
        PointVisibilityCallBack callBack = CallbackManager.getInstance().getPointVisibilityCallBack();
        if (callBack != null) {
            callBack.onShow(View.GONE);
        }
    }
}
