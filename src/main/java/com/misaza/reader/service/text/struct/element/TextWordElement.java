/*
 * Holds one char of paragraph text with its word type, hyperlink and style element, recycled
 * through a thread-safe pool of at most 1024. obtain reuses or creates an instance, giveBack
 * returns it, and clear resets every field so a reused instance carries nothing over.
 */
package com.misaza.reader.service.text.struct.element;

import android.support.v4.util.Pools;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;

/**
 * One char of text. Pooled: TextParagraphService.clear gives it back.
 */
public class TextWordElement extends TextElement {

    private static final Pools.SynchronizedPool<TextWordElement> POOL =
            new Pools.SynchronizedPool<TextWordElement>(1024);

    public static TextWordElement obtain() {
        TextWordElement instance = POOL.acquire();
        return (instance != null) ? instance : new TextWordElement();
    }

    public void giveBack() {
        POOL.release(this);
    }

    /**
     * Final one-char array, so callers write text[0] in place rather than replacing the array.
     */
    public final char[] text = new char[1];
    public WordType wordType;
    public TextHyperlink hyperlink;
    public TextStyleElement textStyleElement;

    public WordType getWordType() {
        return wordType;
    }

    @Override
    public TextStyle getTextStyle() {
        // The style is read through the style element, so this returns whatever that element holds
        // at call time.
        return textStyleElement == null ? null : textStyleElement.getTextStyle();
    }

    @Override
    public ElementType getElementType() {
        return ElementType.Text;
    }

    public void clear() {
        text[0] = 0;
        wordType = null;
        hyperlink = null;
        textStyleElement = null;
    }
}
