/*
 * Sets a view's width and height in its layout params, creating plain ViewGroup.LayoutParams when
 * the view has none yet.
 */
package com.jalnoto.trecorelib.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 尺寸
 */
public class ViewUtils {

    public static void setWidthAndHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again asks the view for a new layout, so the new size is applied.
        view.setLayoutParams(params);
    }
}
