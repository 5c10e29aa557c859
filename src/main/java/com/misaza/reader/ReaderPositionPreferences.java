/*
 * Keeps one reading position as a long in the private preferences file
 * "ReaderPositionPreferences", so each save overwrites the single earlier value.
 */
package com.misaza.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 将本次阅读进度保存起来,下次再打开后自动到该位置<br>
 * 
 * 当前没有缓存多个文件的阅读进度
 * 
 */
public class ReaderPositionPreferences {

	private SharedPreferences sharedPreferences;

	public final static String ReaderPositionKey = "ReaderPositionKey";

	public ReaderPositionPreferences(Activity activity) {
		sharedPreferences = activity.getSharedPreferences(
				"ReaderPositionPreferences", Context.MODE_PRIVATE);
	}

	public void saveReaderPosition(long readerPosition) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(ReaderPositionKey, readerPosition);
		editor.commit();
	}

	public long loadReaderPosition() {
		// Returns 0 until a position has been saved, so a first open gets position 0.
		long value = sharedPreferences.getLong(ReaderPositionKey, 0);
		return value;
	}

}
