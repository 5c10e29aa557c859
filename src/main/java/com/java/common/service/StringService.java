/*
 * Provides string helpers for blank checks, integer parsing with hex, truncation with a suffix,
 * whitespace collapsing and URL decoding. The methods hold no state; null input is handled by the
 * check, the parser and the URL decoder (a null URL comes back as null), while subString and trim
 * throw NullPointerException.
 */
package com.java.common.service;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringService {
    public boolean isNullOrEmpty(String source) {
        // Whitespace-only text counts as empty, e.g. "  " gives true; String.trim strips every
        // character up to U+0020, so tabs and newlines go as well.
        return source == null || "".equals(source.trim())
                || source.trim().length() == 0;
    }

    /** 字符串转整数, 支持0x开头的十六进制, 解析失败返回null */
    public Integer stringToInt(String objectValue) {
        if (objectValue == null || "".equals(objectValue)) {
            return null;
        }
        Integer splitNumber = 0;
        // Only a lowercase prefix counts as hex: "0x1F" gives 31, while "0X1F" falls through to
        // decimal parsing and yields null.
        if (objectValue.startsWith("0x")) {
            String number = objectValue.substring(2);
            try {
                splitNumber = Integer.parseInt(number, 16);
            } catch (NumberFormatException e) {
                splitNumber = null;
                e.printStackTrace();
            }
        } else {
            try {
                splitNumber = Integer.parseInt(objectValue);
            } catch (NumberFormatException e) {
                splitNumber = null;
                e.printStackTrace();
            }
        }
        return splitNumber;
    }

    /** 字符串截取，达到limit个字符时截断并拼接后缀end, 否则原样返回 */
    public String subString(String string, int limit, String end) {
        StringBuilder stringbuilder = new StringBuilder();
        // The suffix is added even when the length equals limit, e.g. ("abc", 3, "...") gives
        // "abc..."; a negative limit throws from substring.
        if (string.length() >= limit) {
            String shortString = string.substring(0, limit);
            stringbuilder.append(shortString).append(end);
        } else {
            stringbuilder.append(string);
        }
        return stringbuilder.toString();
    }

    /** 去除首尾的空格和制表符, 中间连续的空白合并为一个空格 */
    public String trim(String stringToTrim) {
        // Works in place: k counts the current run of blanks and index counts the characters
        // dropped so far, so each kept character moves left by index.
        char[] targetChars = stringToTrim.toCharArray();
        int k = 0;
        int index = 0;
        boolean find = false;
        char lastLetter = ' ';
        for (int i = 0; i < targetChars.length; i++) {
            char targetChar = targetChars[i];
            if (targetChar == ' ' || targetChar == '\t') {
                k++;
                lastLetter = targetChar;
            } else {
                if (k > 0) {
                    // A run that began at position 0 is leading blank space and is dropped whole.
                    if (k == i) {
                        index += k;
                        find = true;
                    } else {
                        // An inner run keeps one character, which is rewritten as a space; e.g. "
                        // a  b\t" drops the leading space, keeps one of the two inner spaces and
                        // drops the tab, giving "a b".
                        k--;
                        index += k;
                        if (index > 0 || lastLetter == '\t') {
                            targetChars[i - index - 1] = ' '; // 判断在哪一个位置插入一个空格
                            find = true;
                        }
                    }
                    k = 0;
                }
                if (index > 0) {
                    targetChars[i - index] = targetChars[i];
                }
            }
        }
        // A run still open at the end is trailing blank space and is dropped whole.
        if (k > 0) {
            index += k;
            find = true;
        }
        // When nothing was dropped or rewritten, the input instance itself is returned.
        return find ? new String(targetChars, 0, targetChars.length - index)
                : stringToTrim;
    }

    public String urlDecoderToUTF8(String url) {
        try {
            // '+' decodes to a space and %XX escapes to UTF-8 characters; a bad escape such as
            // "%G1" throws IllegalArgumentException, which is not caught here.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
