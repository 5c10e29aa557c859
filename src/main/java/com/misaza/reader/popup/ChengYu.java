package com.misaza.reader.popup;

/**
 * Plain data holder for an idiom entry; fields stay null until filled.
 */
class ChengYu {
    public String from;//出自
    public String synonyms;//近义词
    public String antonym;//反义词
    public String grammer;//语法
    public String example;//例子
    public String pinyin;
    public String explain;//成语解释
}
