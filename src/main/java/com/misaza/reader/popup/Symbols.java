/*
 * Holds the strings phAm and phEn plus a map from strings to string lists, created empty.
 */
package com.misaza.reader.popup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Symbols {
    public Symbols() {
        partMap = new HashMap<>();
    }

    public  String phAm;

    public  String phEn;

    public Map<String, List<String>> partMap;

}
