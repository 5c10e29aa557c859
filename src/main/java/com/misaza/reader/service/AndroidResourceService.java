/*
 * Gives access to the application's assets, display metrics, the local time as text, and an
 * API-level check, all drawn from ReaderApplication's context. The constructor fetches the
 * DisplayMetrics object once, and the DPI, width and height getters all read from that same
 * object. Asset decoding opens, decodes and closes a stream in one call, so callers never hold an
 * open stream.
 */
package com.misaza.reader.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.misaza.reader.sdk.ReaderApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public final class AndroidResourceService {
	private final Context context;
	private DisplayMetrics displayMetrics;

	public AndroidResourceService() {
		this.context = ReaderApplication.getContext();
		Resources resources = context.getResources();
		displayMetrics = resources.getDisplayMetrics();
	}

	public AssetManager getAssets() {
		return context.getAssets();
	}

	/**
	 * Returns null when the asset cannot be opened, after logging the IOException. The stream is
	 * closed in the finally block whether decoding succeeds or throws, and
	 * BitmapFactory.decodeStream itself returns null for data it cannot decode.
	 */
	public Bitmap getBitmapByAsset(String filePath) {
		InputStream open = null;
		AssetManager manager = getAssets();
		try {
			open = manager.open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (open == null) {
			return null;
		}

		try {
			return BitmapFactory.decodeStream(open);
		} finally {
			try {
				open.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCurrentTimeString() {
		java.text.DateFormat dateFormat = DateFormat.getTimeFormat(context
				.getApplicationContext());
		return dateFormat.format(new Date());
	}

	public int getDisplayDPI() {
		// Density is a scale relative to 160 dpi, so a density of 1.5 gives 240 and 2.0 gives 320;
		// the int cast drops any fraction.
		int scale = (int) (160 * displayMetrics.density);
		return scale;
	}

	public int getWidthInPixels() {
		int width = displayMetrics.widthPixels;
		return width;
	}

	public int getHeightInPixels() {
		return displayMetrics.heightPixels;
	}

	public boolean supportsAllOrientations() {
		// The answer depends only on the running API level being 9 or higher, not on the display.
		return Build.VERSION.SDK_INT >= 9;
	}

}
