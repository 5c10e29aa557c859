package com.misaza.reader.service.text.struct.element;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.service.style.TextStyle;

/**
 * One element of a paragraph, as ParagraphProcessor builds them.
 */
public abstract class TextElement {

    public abstract ElementType getElementType();

    /**
     * The style the element is laid out with; null where it has none.
     */
    public abstract TextStyle getTextStyle();
}
