package com.norlatro.layout.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.limit.LimitManager;
import com.norlatro.layout.user.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Form posts to the SDK server, off the main thread.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    /** The result code of a request that failed. */
    private static final int RESULT_FAILED = -1;
    private volatile boolean mCanceled;

    /**
     * Posts the parameters, given as name and value in turn, and returns the answer.
     */
    static String post(String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.serverUrl + path).openConnection();
        try {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends a stat report with the user's token; a failure is only logged.
     */
    public static void report(final String path, final String... params) {
        UserInfo userInfo = UserManager.getUserInfo();
        final String token = userInfo == null ? "" : userInfo.getToken();
        new Thread(() -> {
            try {
                String[] withToken = new String[params.length + 2];
                withToken[0] = "token";
                withToken[1] = token;
                System.arraycopy(params, 0, withToken, 2, params.length);
                post(path, withToken);
            } catch (IOException e) {
                Log.w(TAG, path + " not reported", e);
            }
        }).start();
    }

    /**
     * Answers on the main thread with the server's result code and its data: a real-name status when the
     * answer has one, else its data text. A request that fails answers RESULT_FAILED.
     */
    protected void send(final ActionCallBack callBack, final String path, final String... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int resultCode;
            Object data;
            try {
                Uri answer = Uri.parse("?" + post(path, params));
                resultCode = Integer.parseInt(answer.getQueryParameter("code"));
                data = answer.getQueryParameter("data");
                if (answer.getQueryParameter("status") != null) {
                    RealNameVerifiedInfo info = new RealNameVerifiedInfo(answer.getQueryParameter("status"),
                            answer.getQueryParameter("name"), answer.getQueryParameter("id"));
                    LimitManager.setVerifiedStatus(info.getIsIdVerified());
                    data = info;
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, path + " failed", e);
                resultCode = RESULT_FAILED;
                data = null;
            }
            final int code = resultCode;
            final Object result = data;
            mainHandler.post(() -> {
                if (!mCanceled) {
                    callBack.onActionResult(code, result);
                }
            });
        }).start();
    }

    /**
     * No answer comes after this.
     */
    public void cancel() {
        mCanceled = true;
    }
}
