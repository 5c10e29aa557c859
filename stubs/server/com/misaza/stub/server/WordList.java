/*
 * The translate stand-in's word list (see TranslateApi): a small English-Chinese list, one pair a
 * line; several meanings of a word are parted by "，".
 */
package com.misaza.stub.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class WordList {

    private static final String WORDS = ""
            + "a\t一个\n"
            + "and\t和\n"
            + "america\t美国\n"
            + "apple\t苹果\n"
            + "beautiful\t美丽的\n"
            + "big\t大的\n"
            + "book\t书，书籍\n"
            + "boy\t男孩\n"
            + "cat\t猫\n"
            + "china\t中国\n"
            + "city\t城市\n"
            + "day\t天，白天\n"
            + "dog\t狗\n"
            + "door\t门\n"
            + "eat\t吃\n"
            + "friend\t朋友\n"
            + "girl\t女孩\n"
            + "go\t去\n"
            + "good\t好的\n"
            + "happy\t快乐的\n"
            + "have\t有\n"
            + "hello\t你好\n"
            + "house\t房子\n"
            + "i\t我\n"
            + "is\t是\n"
            + "japan\t日本\n"
            + "language\t语言\n"
            + "learn\t学习\n"
            + "life\t生活，生命\n"
            + "like\t喜欢\n"
            + "little\t小的\n"
            + "love\t爱\n"
            + "man\t男人\n"
            + "moon\t月亮\n"
            + "morning\t早晨\n"
            + "mountain\t山\n"
            + "night\t夜晚\n"
            + "old\t老的\n"
            + "page\t页\n"
            + "read\t读，阅读\n"
            + "reader\t读者\n"
            + "river\t河\n"
            + "russia\t俄罗斯\n"
            + "school\t学校\n"
            + "sea\t海\n"
            + "see\t看见\n"
            + "small\t小的\n"
            + "story\t故事\n"
            + "sun\t太阳\n"
            + "teacher\t老师\n"
            + "the\t这\n"
            + "time\t时间\n"
            + "tree\t树\n"
            + "water\t水\n"
            + "we\t我们\n"
            + "woman\t女人\n"
            + "word\t单词\n"
            + "world\t世界\n"
            + "write\t写\n"
            + "year\t年\n"
            + "you\t你\n";

    static final Map<String, String> ENGLISH_TO_CHINESE;
    static final Map<String, String> CHINESE_TO_ENGLISH;
    static final int LONGEST_CHINESE;

    static {
        Map<String, String> englishToChinese = new HashMap<>();
        Map<String, String> chineseToEnglish = new HashMap<>();
        int longest = 1;
        for (String line : WORDS.split("\n")) {
            String[] pair = line.split("\t");
            englishToChinese.put(pair[0], pair[1]);
            for (String chinese : pair[1].split("，")) {
                chineseToEnglish.putIfAbsent(chinese, pair[0]);
                longest = Math.max(longest, chinese.length());
            }
        }
        ENGLISH_TO_CHINESE = Collections.unmodifiableMap(englishToChinese);
        CHINESE_TO_ENGLISH = Collections.unmodifiableMap(chineseToEnglish);
        LONGEST_CHINESE = longest;
    }

    private WordList() {
    }
}
