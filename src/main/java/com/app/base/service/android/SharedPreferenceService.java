/*
 * Wraps one private SharedPreferences file named after the class, with get and put overloads for
 * int, long and String values. The overload is picked by the type of the default or the value, so
 * a key must be read with the same type it was written with. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.app.base.service.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储, int / long / String
 */
public class SharedPreferenceService extends AbstractContextService {

	private static final String NAME = "SharedPreferenceService";

	private SharedPreferences sharedPreferences;

	public SharedPreferenceService(Context context) {
		super(context);
		sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public int getValue(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}

	public long getValue(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}

	public String getValue(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	public void putValue(String key, int value) {
		sharedPreferences.edit().putInt(key, value).apply();
	}

	public void putValue(String key, long value) {
		sharedPreferences.edit().putLong(key, value).apply();
	}

	public void putValue(String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}
}
