/*
 * Keeps the login token in a private preferences file and derives the login state from it:
 * checkLoginStatus is true exactly when getToken returns a non-empty string. doLogin and doLogout
 * each write or remove the token before posting a UserLoginStatusEvent on the default EventBus.
 */
package com.jalnoto.trecorelib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoto.trecorelib.base.TCApp;
import com.jalnoto.trecorelib.event.UserLoginStatusEvent;

import de.greenrobot.event.EventBus;

/**
 * 登录状态: logged in while a login token is stored. doLogin and doLogout post
 * UserLoginStatusEvent.
 */
public class UserUtils {

    private static final String NAME = "tc_user";
    private static final String KEY_TOKEN = "token";

    public static boolean checkLoginStatus() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 当前用户的登录 token, "" when logged out
     */
    public static String getToken() {
        return preferences().getString(KEY_TOKEN, "");
    }

    public static void doLogin(String token) {
        // apply updates the in-memory preferences at once, so a subscriber that calls getToken
        // while handling the event already sees the new token.
        preferences().edit().putString(KEY_TOKEN, token).apply();
        EventBus.getDefault().post(new UserLoginStatusEvent());
    }

    public static void doLogout() {
        preferences().edit().remove(KEY_TOKEN).apply();
        EventBus.getDefault().post(new UserLoginStatusEvent());
    }

    private static SharedPreferences preferences() {
        return TCApp.get().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
