/*
 * Holds two public strings, from and pinyin, both null until assigned.
 */
package com.misaza.reader.popup;

class SimpleChineseMeans {
    public SimpleChineseMeans() {
        

    }
    public  String from;
    public  String pinyin;

}
