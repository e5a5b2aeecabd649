/*
 * Eagerly built singleton of mutable slots: each setter replaces its slot's value, and null
 * empties the slot. In the menu tests, a set child slot takes input and activity results in place
 * of the top slot. An empty child slot lets them reach the top one.
 */
package com.norlatro.layout.manager;

import com.norlatro.layout.callback.ActivityResultCallBack;
import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.WebPicSelectCallBack;

/**
 * Holds the callbacks that the float menu hands its input, red dot and results to.
 */
public class CallbackManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CallbackManager sInstance = new CallbackManager();
    private InputListener mInputListener;
    private InputListener mChildInputListener;
    private PointVisibilityCallBack mPointVisibilityCallBack;
    private PointVisibilityCallBack mChildPointVisibilityCallBack;
    private WebPicSelectCallBack mWebPicSelectCallBack;
    private ActivityResultCallBack mResultCallBack;
    private ActivityResultCallBack mChildResultCallBack;

    public static CallbackManager getInstance() {
        return sInstance;
    }

    public InputListener getInputListener() {
        return mInputListener;
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    public InputListener getChildInputListener() {
        return mChildInputListener;
    }

    /**
     * Set this to null to send input back to the top listener.
     */
    public void setChildInputListener(InputListener childInputListener) {
        mChildInputListener = childInputListener;
    }

    /**
     * NoticeFragment reads this slot when it is shown and passes View.GONE. The slot may be null,
     * so callers check it first.
     */
    public PointVisibilityCallBack getPointVisibilityCallBack() {
        return mPointVisibilityCallBack;
    }

    /**
     * After the menu's onDestroy this slot reads null, as the float menu test checks.
     */
    public void setPointVisibilityCallBack(PointVisibilityCallBack pointVisibilityCallBack) {
        mPointVisibilityCallBack = pointVisibilityCallBack;
    }

    public void setChildPointVisibilityCallBack(PointVisibilityCallBack childPointVisibilityCallBack) {
        mChildPointVisibilityCallBack = childPointVisibilityCallBack;
    }

    public void setWebPicSelectCallBack(WebPicSelectCallBack webPicSelectCallBack) {
        mWebPicSelectCallBack = webPicSelectCallBack;
    }

    public ActivityResultCallBack getResultCallBack() {
        return mResultCallBack;
    }

    public void setResultCallBack(ActivityResultCallBack resultCallBack) {
        mResultCallBack = resultCallBack;
    }

    public ActivityResultCallBack getChildResultCallBack() {
        return mChildResultCallBack;
    }

    /**
     * Set this to null to send results back to the top callback.
     */
    public void setChildResultCallBack(ActivityResultCallBack childResultCallBack) {
        mChildResultCallBack = childResultCallBack;
    }
}
