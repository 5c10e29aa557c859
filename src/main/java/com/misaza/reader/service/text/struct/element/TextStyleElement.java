/*
 * Wraps one TextStyle as a paragraph element and recycles instances through a shared thread-safe
 * pool of at most 130. obtain takes a pooled instance or makes a new one, giveBack returns it, and
 * clear drops the style reference.
 */
package com.misaza.reader.service.text.struct.element;

import android.support.v4.util.Pools;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.service.style.TextStyle;

/**
 * Carries a paragraph's or a span's style. Pooled: TextParagraphService.clear gives the style and
 * the element back.
 */
public class TextStyleElement extends TextElement {

    /**
     * Once 130 instances are held, a further release drops the extra one; releasing an instance
     * that is already pooled throws.
     */
    private static final Pools.SynchronizedPool<TextStyleElement> POOL =
            new Pools.SynchronizedPool<TextStyleElement>(130);

    public static TextStyleElement obtain() {
        TextStyleElement instance = POOL.acquire();
        return (instance != null) ? instance : new TextStyleElement();
    }

    public void giveBack() {
        POOL.release(this);
    }

    private TextStyle textStyle;

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public TextStyle getTextStyle() {
        return textStyle;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.style;
    }

    /**
     * Only drops the reference; the TextStyle itself is not handed back here.
     */
    public void clear() {
        textStyle = null;
    }
}
