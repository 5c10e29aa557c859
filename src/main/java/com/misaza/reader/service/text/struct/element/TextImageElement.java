package com.misaza.reader.service.text.struct.element;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;

/**
 * An image of the book: the imageIndex-th image of block blockIndex; fileName is its path in the
 * book.
 */
public class TextImageElement extends TextElement {

    public int blockIndex;
    public int imageIndex;
    public String fileName;
    public TextHyperlink hyperlink;
    public TextStyleElement textStyleElement;

    @Override
    public TextStyle getTextStyle() {
        return textStyleElement == null ? null : textStyleElement.getTextStyle();
    }

    @Override
    public ElementType getElementType() {
        return ElementType.ElementImage;
    }
}
