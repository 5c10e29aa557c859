/*
 * Get and set pair for the reader's current Android Typeface.
 */
package com.misaza.reader.sdk;

import android.graphics.Typeface;

/**
 * 常用数据对外（可复用，可见）
 * 
 * 
 */
public interface SDKCurrentTypeFaceManager {

	public void setCurrentTypeFace(Typeface typeFace);

	public Typeface getCurrentTypeFace();

}
