package com.norlatro.layout.request;

import android.content.Context;

import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * Submits an account's name and ID number; answers the server's result code and data.
 */
public class RealNameAuthTask extends HttpRequest {
    public RealNameAuthTask(Context context) {
    }

    public void request(ActionCallBack callBack, String name, String idNumber, String account) {
        send(callBack, "/realname/auth", "name", name, "id", idNumber, "account", account);
    }
}
