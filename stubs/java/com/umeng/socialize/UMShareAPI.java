// Stand-in for the umeng share SDK's UMShareAPI: getPlatformInfo answers as a sign-in service would, with this install's own local account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action number handed to onComplete for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final SharedPreferences prefs;

    private UMShareAPI(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_local_account", Context.MODE_PRIVATE);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Signs in to the platform and hands back its profile. There is no platform app here: the
     * account is this install's own, made once from a random local id and kept, so signing in
     * again gives the same user.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String localId = prefs.getString("id", null);
        if (localId == null) {
            localId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", localId).apply();
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("openid", "local-" + platform.name().toLowerCase() + "-" + localId);
        profile.put("unionid", "local-" + localId);
        profile.put("screen_name", "user" + localId.substring(0, 6));
        // No picture: this account has none to point to.
        profile.put("profile_image_url", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }
}
