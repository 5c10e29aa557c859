/*
 * Two static helpers. One reports whether a package is installed, by asking PackageManager for its
 * info and treating NameNotFoundException as not installed. The other puts plain text on the
 * clipboard.
 */
package com.misaza.lovelyreader.tre.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通用工具：应用是否安装、复制到剪贴板
 */
public class ComUtils {

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The clip label is null; without a clipboard service the call does nothing.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
