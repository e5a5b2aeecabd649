/*
 * Singleton that keeps one ProgressDialog for the last context given. show rebinds it if needed,
 * sets the message and shows it; dismiss does nothing when no dialog is showing.
 */
package com.norlatro.layout.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private static final LoadingDialog sInstance = new LoadingDialog();
    private ProgressDialog mDialog;
    private Context mContext;

    public static LoadingDialog getInstance() {
        return sInstance;
    }

    /**
     * Makes the dialog on this context; one left open on another context is closed.
     */
    void attach(Context context) {
        // Contexts are compared by identity. The same context reuses the dialog; any other context
        // closes it and builds a new one.
        if (mContext != context) {
            dismiss();
            mDialog = new ProgressDialog(context);
            mContext = context;
        }
    }

    public void show(Context context, String message) {
        attach(context);
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
