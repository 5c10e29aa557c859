/*
 * Runs a task on the main thread after a delay, using a new Handler bound to the main looper.
 */
package com.jalnoto.trecorelib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程延时执行
 */
public class HandlerUtils {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
