/*
 * Adjusts an activity's status bar. init makes the bar transparent and draws content beneath it,
 * setAndroidNativeLightStatusBar switches its icons between dark and light, and getStatusHeight
 * gives the pixel height a layout can pad by to keep content out from under the bar. Only init
 * needs an instance, and with makes a new one on each call.
 */
package com.misaza.lovelyreader.tre.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明沉浸、浅色模式（深色图标）、高度
 */
public class StatusBarUtils {

    private Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    public void init() {
        // Below API 21 nothing changes. Clearing the translucent flag and adding the
        // bar-background flag let the transparent colour set next take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // OR-ing into the current value keeps flags already set; the two layout flags let
            // content extend under the bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * @param dark true 状态栏图标和文字为深色
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Below API 23 nothing happens; only the light-bar bit is set or cleared, and other flags
        // stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
