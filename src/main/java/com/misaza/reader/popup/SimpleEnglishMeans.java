/*
 * Holds a word entry: wordName and from strings, a list of strings, a Symbols object and a
 * string-to-string map; the constructor creates the collections empty.
 */
package com.misaza.reader.popup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SimpleEnglishMeans {
    public SimpleEnglishMeans() {
        wordMean = new ArrayList<>();
        exchangeMap = new HashMap<>();
        symbols = new Symbols();
    }

    public String wordName;
    public String from;
    public List<String> wordMean;

    public Symbols symbols;

    public Map<String, String> exchangeMap;



}
