package com.norlatro.layout.request;

import android.content.Context;

import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * Asks the server for an account's real-name status; answers 1 with a RealNameVerifiedInfo.
 */
public class RealNameQueryTask extends HttpRequest {
    public RealNameQueryTask(Context context) {
    }

    public void request(ActionCallBack callBack, String userName) {
        send(callBack, "/realname/query", "account", userName);
    }
}
