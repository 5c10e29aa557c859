/*
 * Reads the screen width and height in pixels from the given context's display metrics.
 */
package com.jalnoto.trecorelib.util;

import android.content.Context;

/**
 * 设备屏幕尺寸, 单位PX
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
