/*
 * Pairs a main explanation with a secondary one.
 */
package com.misaza.reader.popup;

/**
 * 解释
 */
class Explain {
    public String mainExplain;
    public String subExplain;
}
