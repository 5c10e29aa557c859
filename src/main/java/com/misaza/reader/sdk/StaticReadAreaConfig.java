/*
 * Mutable view size and navigation bar height for the static reading area.
 */
package com.misaza.reader.sdk;

public class StaticReadAreaConfig {
    /**
     * 视图宽
     */
    public int width;

    /**
     * 视图高
     */
    public int height;

    /**
     * 静态阅读导航条的高度
     */
    public int navigationBarHeight;
}
