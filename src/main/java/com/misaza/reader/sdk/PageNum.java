/*
 * Distinguishes single-page from two-page display, as returned by SDKPageManager.getPageNum.
 */
package com.misaza.reader.sdk;

public enum PageNum {
	One,
	Two;
}
