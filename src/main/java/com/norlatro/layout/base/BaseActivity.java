/*
 * Subclasses build their root view in getContentView. onCreate sets that view as the content
 * before it calls initActivity, so initActivity can already find views in mContentView.
 */
package com.norlatro.layout.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseActivity extends FragmentActivity {
    protected View mContentView;

    public abstract View getContentView();

    public abstract void initActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = getContentView();
        setContentView(mContentView);
        initActivity();
    }
}
