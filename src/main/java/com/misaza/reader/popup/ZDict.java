/*
 * Holds a Chinese lookup's simple and detailed explanation groups.
 */
package com.misaza.reader.popup;

class ZDict {
    // 简单释义
    public ExplainAll simple = new ExplainAll();
    // 详细释义
    public ExplainAll detail = new ExplainAll();

    public ZDict() {
    }
}
