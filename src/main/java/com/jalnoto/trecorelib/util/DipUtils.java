/*
 * Converts dp to pixels by density, adding 0.5 to round: 48 dp at density 2.75 gives 132.
 */
package com.jalnoto.trecorelib.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DipUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
