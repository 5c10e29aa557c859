package com.misaza.reader.ui;

/**
 * Holds one word's text and the top-left corner of where it sits on the page.
 */
class Word {

    // 代表了该单词在页面中对应位置的左上角 x 坐标
    // 这里的 x 指 0 在左侧，往右依次增大
    public int x;
    // 代表了该单词在页面中对应位置的左上角 y 坐标
    // 这里的 y 指 0 在顶部，往下依次增大
    public int y;
    // 当前单词的内部文本
    public String word;
}
