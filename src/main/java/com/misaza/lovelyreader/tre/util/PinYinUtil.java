package com.misaza.lovelyreader.tre.util;

import java.nio.charset.Charset;

/**
 * Index letters of words for the A–Z lists: a Latin letter stands for itself; a common Chinese
 * character (GB2312 level 1, which is ordered by pinyin) for its pinyin's first letter; anything
 * else is "#".
 */
public class PinYinUtil {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The GB2312 code where each letter's characters begin (I, U and V begin none); the last entry
     * ends level 1.
     */
    private static final int[] LETTER_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481, 55290};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * The upper-case index letters of str: of each character when full, else of the first only;
     * "#" for an empty word.
     */
    public static String getUpperCase(String str, boolean full) {
        String word = str == null ? "" : str.trim();
        if (word.isEmpty()) {
            return "#";
        }
        StringBuilder letters = new StringBuilder();
        int count = full ? word.length() : 1;
        for (int i = 0; i < count; i++) {
            letters.append(getLetter(word.charAt(i)));
        }
        return letters.toString();
    }

    private static char getLetter(char c) {
        if (c < 128) {
            return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return '#';
        }
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return '#';
    }
}
