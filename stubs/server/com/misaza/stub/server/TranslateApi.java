/*
 * Stand-in for the translate server (setting reader.translate) that TranslateService calls at
 * /api/trans/vip/translate: it translates q word by word from the small word list in WordList,
 * English to Chinese or Chinese to English, and keeps an unknown word as it came. It answers in the
 * form TranslateService reads: {"from","to","trans_result":[{"src","dst","src_tts","dst_tts",
 * "dict"}]}, dict being the word's meanings (a JSON text) when q is one known English word.
 */
package com.misaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TranslateApi implements HttpHandler {

    private static final Pattern ENGLISH_WORD = Pattern.compile("[A-Za-z]+");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String q = MarkApi.parseForm(StubServer.read(exchange)).get("q");
        JsonObject answer = new JsonObject();
        if (q == null) {
            answer.addProperty("error_code", "54000");
            answer.addProperty("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else {
            boolean chinese = q.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
            JsonObject result = new JsonObject();
            result.addProperty("src", q);
            result.addProperty("dst", chinese ? toEnglish(q) : toChinese(q));
            result.addProperty("src_tts", SoundApi.address(exchange, q));
            result.addProperty("dst_tts", SoundApi.address(exchange, result.get("dst").getAsString()));
            String meaning = WordList.ENGLISH_TO_CHINESE.get(q.trim().toLowerCase());
            result.addProperty("dict", chinese || meaning == null ? null : dict(q.trim(), meaning));
            JsonArray results = new JsonArray();
            results.add(result);
            answer.addProperty("from", chinese ? "zh" : "en");
            answer.addProperty("to", chinese ? "en" : "zh");
            answer.add("trans_result", results);
        }
        StubServer.log("translate " + q + " -> " + answer);
        StubServer.answer(exchange, 200, answer.toString());
    }

    private static String toChinese(String q) {
        Matcher matcher = ENGLISH_WORD.matcher(q);
        StringBuffer dst = new StringBuffer();
        while (matcher.find()) {
            String word = WordList.ENGLISH_TO_CHINESE.get(matcher.group().toLowerCase());
            matcher.appendReplacement(dst, Matcher.quoteReplacement(word != null ? word : matcher.group()));
        }
        return matcher.appendTail(dst).toString();
    }

    /** Longest known word first at each place; a character no word starts with stays. */
    private static String toEnglish(String q) {
        StringBuilder dst = new StringBuilder();
        boolean lastWasWord = false;
        int i = 0;
        while (i < q.length()) {
            String found = null;
            for (int end = Math.min(q.length(), i + WordList.LONGEST_CHINESE); end > i && found == null; end--) {
                found = WordList.CHINESE_TO_ENGLISH.get(q.substring(i, end)) == null ? null : q.substring(i, end);
            }
            if (found == null) {
                dst.append(q.charAt(i++));
                lastWasWord = false;
            } else {
                dst.append(lastWasWord ? " " : "").append(WordList.CHINESE_TO_ENGLISH.get(found));
                i += found.length();
                lastWasWord = true;
            }
        }
        return dst.toString();
    }

    /** The dictionary part of one English word: lang "1", its simple meanings. */
    private static String dict(String word, String meaning) {
        JsonArray means = new JsonArray();
        for (String mean : meaning.split("，")) {
            means.add(mean);
        }
        JsonObject simpleMeans = new JsonObject();
        simpleMeans.addProperty("word_name", word);
        simpleMeans.addProperty("from", "stub");
        simpleMeans.add("word_means", means);
        simpleMeans.add("symbols", new JsonArray());
        JsonObject wordResult = new JsonObject();
        wordResult.add("simple_means", simpleMeans);
        JsonObject dict = new JsonObject();
        dict.addProperty("lang", "1");
        dict.add("word_result", wordResult);
        return dict.toString();
    }
}
