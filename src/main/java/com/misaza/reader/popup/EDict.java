/*
 * Holds one English dictionary entry: the word, its simple English meanings and translation
 * groups.
 */
package com.misaza.reader.popup;

import java.util.ArrayList;
import java.util.List;

class EDict {
    public  String word;
    public  SimpleEnglishMeans simpleEnglishMeans = new SimpleEnglishMeans();
    public List<TrGroup> trGroupList = new ArrayList<>();

    public EDict() {}
}
