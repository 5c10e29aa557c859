/*
 * Supplies a page's content as an Android Bitmap.
 */
package com.misaza.reader.sdk;

import android.graphics.Bitmap;

public interface BitmapPage
{
	public Bitmap getBitmap();
}
