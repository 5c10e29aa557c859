/*
 * Holds a width and height pair in pixels as plain mutable public fields.
 */
package com.app.base.common.util;

/**
 * 尺寸, 宽和高, 单位是PX
 */
public class Size {

	public int width;

	public int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
