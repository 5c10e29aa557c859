package com.misaza.reader.service.text.struct.element;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.service.style.TextStyle;

/**
 * A control mark; type is a TextType code (8 BR, 51 break in a cell, 75 HR, 80 table, 82 row, 83
 * cell, 84 caption).
 */
public class TextControlElement extends TextElement {

    public final int type;

    public TextControlElement(int type) {
        this.type = type;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.control;
    }

    @Override
    public TextStyle getTextStyle() {
        return null;
    }
}
