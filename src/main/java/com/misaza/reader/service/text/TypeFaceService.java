/*
 * Chooses the typeface used for rendering text. At construction it loads the font path saved for
 * this app, user and book from shared preferences, and falls back to a bundled asset font. A path
 * set later through setRunningTypeface is loaded and saved for the next session. Paths are
 * resolved against the app's assets.
 */
package com.misaza.reader.service.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.SDKParameterInfo;

public class TypeFaceService {
	private static final String TAG = "TypeFaceService";
	private Book book;
	private SDKParameterInfo sdkParameterInfo;
	private Typeface typeface;
	private SharedPreferenceService sharedPreferenceService;
	private Context context;

	public TypeFaceService(Book book, SDKParameterInfo sdkParameterInfo,
			SharedPreferenceService sharedPreferenceService, Context context) {
		super();
		this.book = book;
		this.sdkParameterInfo = sdkParameterInfo;
		this.sharedPreferenceService = sharedPreferenceService;
		this.context = context;
		initTypeFace();
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	private String makeTypeFaceKey() {
		// The key has the form appId-userId-bookId, so each user's choice is kept per book.
		return sdkParameterInfo.appId + "-" + book.userId + "-" + book.bookId;
	}

	private void initTypeFace() {
		String key = makeTypeFaceKey();
		String path = sharedPreferenceService.getValue(key, null);
		if (path != null) {
			Typeface typeface = loadFromAssets(path);
			if (typeface != null) {
				this.typeface = typeface;
				return;
			} else {
				Log.d(TAG, "Typeface file : " + path + " load fail !!");
			}
		}
		// This is reached when no path was saved or the saved one failed to load. If the fallback
		// also fails, typeface stays null.
		if (this.typeface == null) {
			Typeface typeface = loadFromAssets("yahei.ttf");
			if (typeface != null) {
				this.typeface = typeface;
			}
		}
	}
	/**
	 * A path that is not in the assets gives null instead of throwing.
	 */
	private Typeface loadFromAssets(String path) {
		try {
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A null argument is ignored, and unlike the path overload this choice is not saved.
	 */
	public void setRunningTypeface(Typeface typeface) {
		if (typeface != null) {
			this.typeface = typeface;
		}
	}
	public void setRunningTypeface(String path) {
		if (path != null) {
			Typeface typeface = loadFromAssets(path);
			if (typeface != null) {
				this.typeface = typeface;
				String key = makeTypeFaceKey();
				// The path is saved only after it has loaded, so a bad path never replaces the
				// stored one.
				sharedPreferenceService.putValue(key, path);
			} else {
				Log.d(TAG, "Typeface file : " + path + " load fail !!");
			}
		}
	}
}
