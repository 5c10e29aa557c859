package com.misaza.reader.service.text.struct.element;

/**
 * A Chinese character is laid out alone at the font size; single English letters are joined into
 * words and measured.
 */
public enum WordType {
    WordChinese, WordSingleEnglish
}
