// Stand-in for the umeng share SDK's ShareAction: open() reports the share to its callback without any network or panel.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private UMImage media;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * There is no share panel: the first platform offered stands for the user's choice. The
     * callback hears onStart now and onResult once the main looper runs, as after a real share.
     */
    public void open() {
        if (displayList.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        Log.i("ShareAction", activity.getClass().getSimpleName() + " shares "
                + (media != null ? "an image" : "nothing") + " to " + platform);
        if (callback == null) {
            return;
        }
        final UMShareListener listener = callback;
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(platform);
            }
        });
    }
}
