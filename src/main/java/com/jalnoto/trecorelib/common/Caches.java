/*
 * Singleton that reports the screen width or height in pixels scaled by a rate. It reads display
 * metrics from TCApp's application context on each call, so onCreateManual must have run.
 */
package com.jalnoto.trecorelib.common;

import android.util.DisplayMetrics;

import com.jalnoto.trecorelib.base.TCApp;

/**
 * 屏幕尺寸缓存
 */
public class Caches {

    private static final Caches sInstance = new Caches();

    public static Caches get() {
        return sInstance;
    }

    /**
     * 屏幕宽度乘以比例, 例如 0.85
     */
    public int getScreenWidth(double rate) {
        // The cast truncates toward zero: 1080 px at rate 0.85 gives 918.
        return (int) (metrics().widthPixels * rate);
    }

    public int getScreenHeight(double rate) {
        return (int) (metrics().heightPixels * rate);
    }

    private DisplayMetrics metrics() {
        return TCApp.get().getApplicationContext().getResources().getDisplayMetrics();
    }
}
