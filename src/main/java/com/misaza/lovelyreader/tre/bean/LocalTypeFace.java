/*
 * Pairs a font's display name with its file path.
 */
package com.misaza.lovelyreader.tre.bean;

public class LocalTypeFace {
    public String typeFaceName;
    public String typeFacePath;
}
