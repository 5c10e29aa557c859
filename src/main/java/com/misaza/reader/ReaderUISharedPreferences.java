/*
 * Opens the private preferences file "ReaderUISharedPreferences" and hands it out, so the
 * translate and typeface preference classes read and write the same file.
 */
package com.misaza.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ReaderUISharedPreferences {
	private SharedPreferences sharedPreferences;
	private Activity activity;

	public ReaderUISharedPreferences(Activity activity) {
		super();
		this.activity = activity;
		sharedPreferences = activity.getSharedPreferences(
				"ReaderUISharedPreferences", Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

}
