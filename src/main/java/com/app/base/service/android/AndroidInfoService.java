/*
 * Reads the display density of an activity's default display, the factor that converts dp to px.
 */
package com.app.base.service.android;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class AndroidInfoService {

	/**
	 * 屏幕密度, 例如 2.75
	 */
	public float getDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
}
