/*
 * Static accessors that return the device brand, model, default-locale language and OS release
 * string straight from Build and Locale, with no caching.
 */
package com.app.base.service.android;

import android.os.Build;

import java.util.Locale;

/**
 * 设备与系统信息
 */
public class AndroidSystemService {

	/** 手机厂商 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public static String getSystemModel() {
		return Build.MODEL;
	}

	/** 系统语言, 例如 zh */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 系统版本, 例如 6.0.1 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
