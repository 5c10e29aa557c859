/*
 * Every notch query goes through getDisplayCutout, which gives null before Android 9 or while the
 * decor view has no root insets yet, so in those cases hasNotch is false and getNotchSize leaves
 * the caller's object as it was. setFullScreenWindowLayoutInDisplayCutout stands apart from the
 * queries and only changes the window's layout attributes.
 */
package com.misaza.reader.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

/**
 * Screens with a notch (display cutout, Android 9 and later): whether there is one, its size, and
 * letting the reader's window reach into it.
 */
public class ScreenNotchService {

    public static class ScreenNotchInfo {
        public boolean isNotch;
        public int width;
        public int height;
    }

    public static boolean hasNotch(Activity activity) {
        return getDisplayCutout(activity) != null;
    }

    public static void getNotchSize(ScreenNotchInfo screenNotchInfo, Activity activity) {
        DisplayCutout displayCutout = getDisplayCutout(activity);
        if (displayCutout == null) {
            return;
        }
        // The height is the top safe inset, not the cutout's own height. The width is that of the
        // first bounding rect, or 0 when there are none.
        screenNotchInfo.height = displayCutout.getSafeInsetTop();
        List<Rect> rects = displayCutout.getBoundingRects();
        screenNotchInfo.width = rects.isEmpty() ? 0 : rects.get(0).width();
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Short-edges mode lets the window's content draw into the cutout along the screen's short
        // edges.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
