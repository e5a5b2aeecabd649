/*
 * Both preference methods need MixSDK.init to have run, since getPreferences reads its context.
 * The user lives only in memory, for the life of the process.
 */
package com.norlatro.layout.user;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.main.MixSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The current user, and the float info saved on the device.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    private static final String KEY_FLOAT_INFO = "float_info";
    /**
     * Null before login; stat reports then send an empty token.
     */
    private static UserInfo sUserInfo;

    public static UserInfo getUserInfo() {
        return sUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        sUserInfo = userInfo;
    }

    /**
     * True for a logged-in account that is not a guest.
     */
    public static boolean isLoggedIn() {
        return sUserInfo != null && !sUserInfo.isGuest();
    }

    private static SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE, so only this app reads the file.
        return MixSDK.getContext().getSharedPreferences("mixsdk_user", 0);
    }

    public static FloatInfoResponse getFloatInfo() {
        String saved = getPreferences().getString(KEY_FLOAT_INFO, null);
        // Nothing saved yet gives null, as unreadable data does below.
        if (saved == null) {
            return null;
        }
        // Decoded with the same NO_WRAP flag that saveFloatInfo encodes with.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
            return (FloatInfoResponse) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "saved float info unreadable", e);
            return null;
        }
    }

    public static void saveFloatInfo(FloatInfoResponse floatInfo) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(floatInfo);
        } catch (IOException e) {
            Log.w(TAG, "float info not saved", e);
            // Returns before touching preferences, so the previously saved value stays.
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getFloatInfo already sees the new value.
        getPreferences().edit().putString(KEY_FLOAT_INFO, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
