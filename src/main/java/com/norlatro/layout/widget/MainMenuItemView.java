/*
 * A FrameLayout that wraps the inflated item layout. Its FloatItemInfo is bound once, in the
 * constructor.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.layout.bean.FloatItemInfo;
import com.pudding.resloader.ReflectResource;

/**
 * A menu item: the module name and its red dot. The selected item is drawn by its selected state.
 */
public class MainMenuItemView extends FrameLayout {
    private final ImageView mIvRedView;
    /**
     * Null until set; a click before then does nothing.
     */
    private MainMenuItemClickListener mListener;

    public interface MainMenuItemClickListener {
        void onItemClick(FloatItemInfo mainMenuItem);
    }

    public MainMenuItemView(Context context, final FloatItemInfo info) {
        super(context);
        View item = ReflectResource.getInstance(context).getLayoutView("mixsdk_item_main_menu");
        addView(item);
        ((TextView) ReflectResource.getInstance(context).getWidgetView(item, "mixsdk_menu_item_name")).setText(info.getModuleName());
        mIvRedView = (ImageView) ReflectResource.getInstance(context).getWidgetView(item, "mixsdk_menu_item_red_dot");
        // Any dotTag other than "1", null included, hides the dot.
        mIvRedView.setVisibility("1".equals(info.getDotTag()) ? View.VISIBLE : View.GONE);
        // The lambda keeps the constructor's info, so a click reports that same object, including
        // any later changes to its fields.
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(info);
            }
        });
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The dot follows dotTag only at construction; any later show or hide goes through this view.
     */
    public ImageView getIvRedView() {
        return mIvRedView;
    }

    /**
     * Touches no other item; clearing the previously selected one is the caller's job.
     */
    public void reSetItemMenuStyleToTrue() {
        setSelected(true);
    }

    public void reSetItemMenuStyle() {
        setSelected(false);
    }
}
