package com.norlatro.layout.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;

/**
 * A page of the float menu. Child pages are shown on top of it, in its own root view.
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;
    /** The title of a plain page, one that only shows its title bar. */
    protected String mPageTitle;
    private TextView mTvTitle;
    private View mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initPage("mixsdk_fragment_page", mPageTitle);
    }

    /**
     * Inflates a page layout with the title bar and titles it.
     */
    protected View initPage(String layoutName, String title) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView(layoutName);
        initBaseView();
        setTitleText(title);
        return mContentView;
    }

    /**
     * Binds the title bar that page layouts carry.
     */
    public void initBaseView() {
        mTvTitle = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_title_text");
        mBack = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_title_back");
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * The back button shows only on pages that give it a listener.
     */
    public void setBackOnClickListener(View.OnClickListener listener) {
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(listener);
    }

    public void initFragment() {
    }

    public void clearInputs() {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void goForword(Fragment fragment) {
        getChildFragmentManager().beginTransaction().add(mContentView.getId(), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void goBack() {
        getChildFragmentManager().popBackStack();
    }

    public void goForwordAndClose(Fragment fragment) {
        goBack();
        goForword(fragment);
    }

    /**
     * Goes back and returns true while a child page is open.
     */
    public boolean interceptClose() {
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            goBack();
            return true;
        }
        return false;
    }
}
