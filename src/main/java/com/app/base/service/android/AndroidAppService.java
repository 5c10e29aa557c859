/*
 * Looks up resource ids by name and type in the activity's own package, and reads the app's
 * version code. Each public lookup passes its type string, such as "layout" or "color", to
 * getResource. getResource asks Resources.getIdentifier, so a missing name yields 0 rather than an
 * exception.
 */
package com.app.base.service.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * 应用信息与按名称查找资源. A name that is not found gives 0.
 */
public class AndroidAppService extends AbstractAndroidService {

	public AndroidAppService(Activity activity) {
		super(activity);
	}

	public int getLayoutResource(String name) {
		return getResource(name, "layout");
	}

	public int getIdResource(String name) {
		return getResource(name, "id");
	}

	public int getDrawableResource(String name) {
		return getResource(name, "drawable");
	}

	public int getColorResource(String name) {
		return getResource(name, "color");
	}

	private int getResource(String name, String type) {
		// The package name limits the lookup to this app's own resources; the activity field comes
		// from the superclass.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	public ColorStateList getColorStateList(int id) {
		return ContextCompat.getColorStateList(activity, id);
	}

	/**
	 * 版本号, 读取失败返回-1
	 */
	public int getVersionCode() {
		try {
			// Flags 0 asks for basic package info only, which is enough for versionCode.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
