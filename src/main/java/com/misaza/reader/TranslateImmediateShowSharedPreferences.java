/*
 * Stores one on/off flag, whether translation is shown immediately, under the key
 * isTranslateImmediateShow in the reader UI preferences file obtained through
 * ReaderUISharedPreferences; reads default to off and each write is committed at once.
 */
package com.misaza.reader;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 是否立即显示翻译,如果开启,则文本框显示翻译<br>
 * 
 */
public class TranslateImmediateShowSharedPreferences {
	private SharedPreferences sharedPreferences;
	private Activity activity;

	public final static String TranslateImmediateShowKey = "isTranslateImmediateShow";

	public TranslateImmediateShowSharedPreferences(Activity activity) {
		super();
		this.activity = activity;
		ReaderUISharedPreferences readerUISharedPreferences = new ReaderUISharedPreferences(
				activity);
		sharedPreferences = readerUISharedPreferences.getSharedPreferences();
	}

	public boolean isTranslateImmediateShow() {
		// Yields false until the flag has been set at least once.
		return sharedPreferences.getBoolean(TranslateImmediateShowKey, false);
	}

	public void setTranslateImmediateShow(boolean isTranslateImmediateShow) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(TranslateImmediateShowKey, isTranslateImmediateShow);
		editor.commit();
	}

}
