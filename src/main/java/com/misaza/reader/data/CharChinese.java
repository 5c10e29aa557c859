/*
 * Holds one character's pinyin, simplified and traditional forms and two script flags; the
 * constructor starts each list empty and each flag false, so entries without data keep empty
 * lists.
 */
package com.misaza.reader.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字的信息对象
 */
public class CharChinese {
    public List<String> pinyin;//拼音
    public List<String> sc;//简体中文
    public List<String> tc;//繁体中文
    public boolean isSimpleChinese;
    public boolean isTraditionalChinese;

    public CharChinese()
    {
        pinyin = new ArrayList<String>();
        sc = new ArrayList<String>();
        tc = new ArrayList<String>();
        isSimpleChinese = false;
        isTraditionalChinese = false;
    }
}
