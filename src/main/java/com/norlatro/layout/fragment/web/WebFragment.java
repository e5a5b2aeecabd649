/*
 * The arguments must hold KEY_TITLE and KEY_URL before the view is made, because onCreateView
 * reads both from getArguments() without a check. The plain WebViewClient keeps followed links
 * inside the WebView instead of handing them to another app.
 */
package com.norlatro.layout.fragment.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.base.BaseFragment;
import com.pudding.resloader.ReflectResource;

/**
 * A web page: KEY_TITLE in its title bar, KEY_URL in its WebView, paused while the page is hidden.
 */
public class WebFragment extends BaseFragment {
    /**
     * Null until onCreateView runs, which is why the show and hide hooks check it first.
     */
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPage("mixsdk_fragment_web", getArguments().getString("KEY_TITLE"));
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_web_view");
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("KEY_URL"));
        return mContentView;
    }

    @Override
    public void onPageShow() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPageHide() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
