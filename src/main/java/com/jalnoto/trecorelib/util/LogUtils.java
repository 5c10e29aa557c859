/*
 * Thin wrappers over android.util.Log. The one-argument forms log under the fixed tag TCLog, and
 * the others log under the caller's tag.
 */
package com.jalnoto.trecorelib.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "TCLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        // Logs at error level with the full stack trace attached to the message.
        Log.e(TAG, e.getMessage(), e);
    }
}
