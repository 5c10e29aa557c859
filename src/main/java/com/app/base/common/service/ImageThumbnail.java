/*
 * Holds a thumbnail's pixel size and its sample-size ratio, both publicly writable.
 */
package com.app.base.common.service;

import com.app.base.common.util.Size;

/**
 * 缩略图类
 * inSampleSize是缩略图占原图的比例大小
 */

public class ImageThumbnail {
		
	public  Size thumbnailSize = new Size(); // 缩略图的尺寸，包括宽和高，单位是PX
	public int  inSampleSize = 0;
}
