/*
 * Builds plain text from a traversal: each hook the TextTraverser base calls appends to one
 * builder, in call order, and getText returns what has gathered so far.
 */
package com.misaza.reader.service.text.struct.mark;

import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;

/**
 * Collects the text between two positions: the chars of the words, a line break between
 * paragraphs.
 */
public class TextBuildTraverser extends TextTraverser {

    /**
     * Only appended to and never cleared, so a second traversal by the same object adds to the
     * first one's text.
     */
    private final StringBuilder text = new StringBuilder();

    public TextBuildTraverser(ParseFinishData parseFinishData, TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        super(parseFinishData, textParagraphServiceCacheManager);
    }

    public String getText() {
        return text.toString();
    }

    @Override
    protected void processEndOfParagraph() {
        text.append('\n');
    }

    @Override
    protected void processNbSpace() {
        // Kept as U+00A0 rather than a plain space.
        text.append('\u00A0');
    }

    @Override
    protected void processSpace() {
        text.append(' ');
    }

    @Override
    protected void processWord(TextWordElement wordElement) {
        text.append(wordElement.text[0]);
    }

    /**
     * Control elements add nothing to the text.
     */
    @Override
    protected void processControlElement(TextControlElement controlElement) {
    }
}
