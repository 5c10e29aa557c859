package com.misaza.reader.popup;

/**
 * What TranslatePopupNew makes of a lookup (TranslateEntity) to show: lang "0" for a Chinese word,
 * else English; the translation, sound addresses, phonetic symbols, meanings and word forms.
 */
class TranslateResult {
    public String lang;

    public String translate;

    public String destSoundUrl;

    public String sourceSoundUrl;

    public String phoneticSymbol;

    public String explain;

    public String exchange;

    public String example;
}
