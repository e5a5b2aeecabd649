/*
 * Gets the activity results that the float menu hands on, child slot first.
 */
package com.norlatro.layout.callback;

import android.content.Intent;

public interface ActivityResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
