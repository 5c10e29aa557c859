package com.misaza.reader.service.text.struct.entity;

import java.io.Serializable;

/**
 * A place in the book: block (a chapter or xhtml file), paragraph in the block, element in the
 * paragraph.
 *
 * Numbers (stored in the database, in marks, in the reading history and sent to the mark server,
 * so these bases never change):
 * - paragraph number = blockIndex * IndexBase + paragraphIndex
 * - position number  = paragraph number * ParagraphIndexBase + elementIndex
 *   e.g. block 2, paragraph 15, element 7 gives 2_00015_000007 = 200015000007.
 * - image number     = blockIndex * ParagraphIndexBase + image index in the block
 * So a block holds fewer than IndexBase paragraphs and a paragraph fewer than ParagraphIndexBase
 * elements; the numbers then rise in reading order. The empty position is -1/-1/-1, whose number
 * is negative.
 */
public class Position implements Serializable {

    public static final long IndexBase = 100000L;

    public static final long ParagraphIndexBase = 1000000L;

    private int blockIndex;
    private int paragraphIndex;
    private int elementIndex;

    public Position() {
        setEmpty();
    }

    public Position(int blockIndex, int paragraphIndex, int elementIndex) {
        setPosition(blockIndex, paragraphIndex, elementIndex);
    }

    public void setPosition(int blockIndex, int paragraphIndex, int elementIndex) {
        this.blockIndex = blockIndex;
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
    }

    public void setPosition(Position position) {
        setPosition(position.blockIndex, position.paragraphIndex, position.elementIndex);
    }

    public long currentParagraphNumber() {
        return blockIndex * IndexBase + paragraphIndex;
    }

    public long currentNumber() {
        return currentParagraphNumber() * ParagraphIndexBase + elementIndex;
    }

    public void fromParagraphNumber(long paragraphNumber) {
        setPosition((int) (paragraphNumber / IndexBase), (int) (paragraphNumber % IndexBase), 0);
    }

    public void fromNumber(long number) {
        fromParagraphNumber(number / ParagraphIndexBase);
        elementIndex = (int) (number % ParagraphIndexBase);
    }

    public boolean isEmpty() {
        return blockIndex < 0;
    }

    public void setEmpty() {
        setPosition(-1, -1, -1);
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }
}
