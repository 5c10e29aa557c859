/*
 * Looks up this app's own package info through the PackageManager to read its version name.
 */
package com.jalnoto.trecorelib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 版本名, 例如 4.1.0; 读取失败返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printStackTrace(e);
            return "";
        }
    }
}
