/*
 * Both maps are created on first request and then shared by every caller for the life of the
 * process.
 */
package com.misaza.reader.service.book.impl;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体文件与字体对象的静态缓存
 */
public class BookFamilyService {
    private static Map<String, String> familyPathMap;
    private static Map<String, Typeface> familyPathTypefaceMap;

    /**
     * Returns the live map; callers add and read entries on it directly.
     */
    public static Map<String, String> getFamilyFileMap() {
        if (familyPathMap == null) {
            familyPathMap = new HashMap<String, String>();
        }
        return familyPathMap;
    }

    public static Map<String, Typeface> getFamilyPathTypefaceMap() {
        if (familyPathTypefaceMap == null) {
            familyPathTypefaceMap = new HashMap<String, Typeface>();
        }
        return familyPathTypefaceMap;
    }

    /**
     * Empties the maps but keeps them; a map never requested stays null.
     */
    public static void clear() {
        if (familyPathMap != null) {
            familyPathMap.clear();
        }
        if (familyPathTypefaceMap != null) {
            familyPathTypefaceMap.clear();
        }

    }
}
