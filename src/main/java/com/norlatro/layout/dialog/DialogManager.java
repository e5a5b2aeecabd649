/*
 * Singleton whose prepare binds the shared LoadingDialog to a context, closing a dialog left
 * showing on a previous one.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

public class DialogManager {
    private static final DialogManager sInstance = new DialogManager();

    public static DialogManager getInstance() {
        return sInstance;
    }

    /**
     * Readies the SDK's dialogs for this context.
     */
    public void prepare(Context context) {
        LoadingDialog.getInstance().attach(context);
    }
}
