/*
 * Holds one entry of a translation result: a category label, the result text, its kind from
 * TranslateResultType, an optional sound URL, a checked flag and a language value. Each
 * constructor sets the type and the checked state directly.
 */
package com.misaza.lovelyreader.tre.bean;

public class TranslateResultBean {
    private String category;
    private String translateResult;
    /**
     * Selection state, changed through setChecked.
     */
    private boolean checked;
    private TranslateResultType translateResultType;
    private String soundUrl;
    private Language language;

    /**
     * Tells apart the entry kinds: phonetic symbol, pinyin, plain, simple or detailed explanation,
     * word exchange forms, and example sentence.
     */
    public enum TranslateResultType {
        PhoneticSymbol,
        PinYin,
        Explain,//解释
        SimpleExplain,//简单解释
        DetailExplain,//详细解释
        Exchange,//交换
        Example//例句
    }
    /**
     * The two languages an entry can be in.
     */
    public enum Language{
        Chinese,
        English
    }

    /**
     * Leaves soundUrl null; use the five-argument constructor for entries that have audio.
     */
    public TranslateResultBean(String category, String translateResult, TranslateResultType translateResultType, boolean checked) {
        this.category = category;
        this.translateResult = translateResult;
        this.translateResultType = translateResultType;
        this.checked = checked;
    }

    /**
     * Same as the four-argument form, but also stores the sound URL for the entry.
     */
    public TranslateResultBean(String category, String translateResult, String soundUrl, TranslateResultType translateResultType, boolean checked) {
        this.category = category;
        this.translateResult = translateResult;
        this.soundUrl = soundUrl;
        this.translateResultType = translateResultType;
        this.checked = checked;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTranslateResult() {
        return translateResult;
    }

    public void setTranslateResult(String translateResult) {
        this.translateResult = translateResult;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public TranslateResultType getTranslateResultType() {
        return translateResultType;
    }

    public void setTranslateResultType(TranslateResultType translateResultType) {
        this.translateResultType = translateResultType;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

}
