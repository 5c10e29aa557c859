/*
 * Holds one dictionary lookup: the word that was looked up, its voice and sound URL, the Chinese
 * explanation and the word type. Each field has a getter and a setter.
 */
package com.misaza.lovelyreader.tre.bean;

public class DictionaryWordBean {
    private String wordId;//词汇ID
    private String translatedStr;//被翻译的词汇
    private String voice;
    private String transateResult;//翻译后的中文解释
    private String type;//翻译词汇类型
    private String soundUrl;

    /**
     * Leaves every field null, so values must come through the setters.
     */
    public DictionaryWordBean() {

    }

    /**
     * Does not set wordId; it stays null until setWordId is called.
     */
    public DictionaryWordBean(String translatedStr, String voice, String transateResult, String type, String soundUrl) {
        this.translatedStr = translatedStr;
        this.voice = voice;
        this.transateResult = transateResult;
        this.type = type;
        this.soundUrl = soundUrl;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getTranslatedStr() {
        return translatedStr;
    }

    public void setTranslatedStr(String translatedStr) {
        this.translatedStr = translatedStr;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTransateResult() {
        return transateResult;
    }

    public void setTransateResult(String transateResult) {
        this.transateResult = transateResult;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
