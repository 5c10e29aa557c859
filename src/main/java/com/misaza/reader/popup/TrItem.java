/*
 * Holds three single String fields, not collections, each null until set.
 */
package com.misaza.reader.popup;

class TrItem {
    public TrItem() {
    }

    public String trList;
    public String similarWordList;
    public String exampleList;
}
