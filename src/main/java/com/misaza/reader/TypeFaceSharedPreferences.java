/*
 * Persists the chosen font as a file path and a name in the shared reader UI preferences file, and
 * rebuilds them as a LocalTypeFace on load. The constructor gets that file through
 * ReaderUISharedPreferences and creates a single LocalTypeFace that every later load refills.
 */
package com.misaza.reader;

import android.app.Activity;
import android.content.SharedPreferences;

import com.misaza.lovelyreader.tre.bean.LocalTypeFace;

/**
 * 保存当前电子书使用的字体<br>
 * 
 * 
 */
public class TypeFaceSharedPreferences {

	private SharedPreferences sharedPreferences;
	private Activity activity;

	private LocalTypeFace localTypeFace;

	public final static String CurrentTypeFaceFilePathKey = "CurrentTypeFaceFilePath";
	public final static String CurrentTypeFaceFileNameKey = "CurrentTypeFaceFileName";

	public final static String DEFAULT_TYPEFACE = "DefaultTypeFace";

	public TypeFaceSharedPreferences(Activity activity) {
		super();
		this.activity = activity;
		ReaderUISharedPreferences readerUISharedPreferences = new ReaderUISharedPreferences(
				activity);
		sharedPreferences = readerUISharedPreferences.getSharedPreferences();

		localTypeFace = new LocalTypeFace();
	}

	/**
	 * Refills and returns the same instance on every call, so an object handed out earlier changes
	 * too; with nothing saved, both path and name read DefaultTypeFace.
	 */
	public LocalTypeFace getCurrentLocalTypeFace() {
		localTypeFace.typeFacePath = sharedPreferences.getString(
				CurrentTypeFaceFilePathKey, DEFAULT_TYPEFACE);

		localTypeFace.typeFaceName = sharedPreferences.getString(
				CurrentTypeFaceFileNameKey, DEFAULT_TYPEFACE);

		return localTypeFace;
	}

	public void saveCurrentTypeFace(LocalTypeFace typeFace) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(CurrentTypeFaceFilePathKey, typeFace.typeFacePath);
		editor.putString(CurrentTypeFaceFileNameKey, typeFace.typeFaceName);
		// Path and name go out in one commit, so they are written together.
		editor.commit();
	}

}
