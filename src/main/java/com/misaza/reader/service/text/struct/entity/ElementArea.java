/*
 * Records where a laid-out piece of a page sits: its element positions, kind, box, baseline,
 * style, hyperlink and links to neighbouring areas. Instances come from a thread-safe pool of 2000
 * that init can prefill, and obtain makes a new one when the pool is empty. One of three set*Value
 * methods fills an area, all through setValue, while the vertical fields are public and written
 * directly. clear resets everything, so a reused area keeps nothing from its last use.
 */
package com.misaza.reader.service.text.struct.entity;

import android.support.v4.util.Pools;

import com.misaza.reader.sdk.Element;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;

/**
 * Where one laid-out piece of a page sits: a Chinese char, an English word (elements el0..el1 of
 * its paragraph) or an image, with its box and baseline. Areas of one paragraph are linked to
 * their neighbours. Pooled: TextLine.clear gives them back.
 */
public class ElementArea implements Element {

    /**
     * Both the pool capacity and the number of areas init creates, so one init fills the pool
     * exactly; on a second init the pool is already full and release drops the extra areas.
     */
    private static final int Count = 2000;

    private static final Pools.SynchronizedPool<ElementArea> POOL = new Pools.SynchronizedPool<ElementArea>(
            Count);

    public static void init() {
        for (int i = 0; i < Count; i++) {
            POOL.release(new ElementArea());
        }
    }

    public static ElementArea obtain() {
        ElementArea instance = POOL.acquire();
        return (instance != null) ? instance : new ElementArea();
    }

    public void giveBack() {
        POOL.release(this);
    }

    public int XStart;
    public int XEnd;
    public int YStart;
    public int YEnd;
    public int width;
    public int height;
    public int textBaseY;
    public int nonStyleLineSpaceTop;
    public int nonStyleLineSpaceBottom;

    /**
     * Final and mutated in place; the getters hand out these objects, so a caller holding one sees
     * later set or clear calls.
     */
    private final Position startPosition = new Position();
    private final Position endPosition = new Position();
    private ElementType elementType = ElementType.None;
    /**
     * word marks a Chinese char and englishWord an English word; isChinese and isEnglishWord test
     * which of them is non-null.
     */
    private char[] word;
    private String englishWord;
    private TextHyperlink hyperlink;
    private TextStyle textStyle;
    private ElementArea elementAreaPrevious;
    private ElementArea elementAreaNext;

    public void clear() {
        XStart = XEnd = YStart = YEnd = 0;
        width = height = textBaseY = 0;
        nonStyleLineSpaceTop = nonStyleLineSpaceBottom = 0;
        startPosition.setEmpty();
        endPosition.setEmpty();
        elementType = ElementType.None;
        word = null;
        englishWord = null;
        hyperlink = null;
        textStyle = null;
        // Neighbour links are cut as well, so a reused area never points into the chain it
        // belonged to before.
        elementAreaPrevious = null;
        elementAreaNext = null;
    }

    /**
     * Each set*Value method assigns at most one of word and englishWord and leaves the other as it
     * was, so clear must run before an area is reused for the other kind.
     */
    public void setWordElementAreaValue(int blockIndex, int paragraphIndex, int startElementIndex, int endElementIndex,
                                        char[] word, TextHyperlink hyperlink, TextStyle textStyle, int xStart, int xEnd) {
        setValue(ElementType.Text, blockIndex, paragraphIndex, startElementIndex, endElementIndex, hyperlink, textStyle, xStart, xEnd);
        this.word = word;
    }

    public void setEnglishWordElementAreaValue(int blockIndex, int paragraphIndex, int startElementIndex, int endElementIndex,
                                               String englishWord, TextHyperlink hyperlink, TextStyle textStyle, int xStart, int xEnd) {
        setValue(ElementType.Text, blockIndex, paragraphIndex, startElementIndex, endElementIndex, hyperlink, textStyle, xStart, xEnd);
        this.englishWord = englishWord;
    }

    public void setImageElementAreaValue(int blockIndex, int paragraphIndex, int elementIndex,
                                         TextHyperlink hyperlink, TextStyle textStyle, int xStart, int xEnd) {
        // An image covers a single element, so start and end share elementIndex: element 4 gives
        // (b,p,4) to (b,p,4).
        setValue(ElementType.ElementImage, blockIndex, paragraphIndex, elementIndex, elementIndex, hyperlink, textStyle, xStart, xEnd);
    }

    /**
     * Sets only the horizontal extent; YStart, YEnd, width, height and textBaseY are left for the
     * caller to write.
     */
    private void setValue(ElementType elementType, int blockIndex, int paragraphIndex, int startElementIndex, int endElementIndex,
                          TextHyperlink hyperlink, TextStyle textStyle, int xStart, int xEnd) {
        this.elementType = elementType;
        startPosition.setPosition(blockIndex, paragraphIndex, startElementIndex);
        endPosition.setPosition(blockIndex, paragraphIndex, endElementIndex);
        this.hyperlink = hyperlink;
        this.textStyle = textStyle;
        XStart = xStart;
        XEnd = xEnd;
    }

    public Position getStartPosition() {
        return startPosition;
    }

    public Position getEndPosition() {
        return endPosition;
    }

    @Override
    public long getStartNumber() {
        return startPosition.currentNumber();
    }

    @Override
    public long getEndNumber() {
        return endPosition.currentNumber();
    }

    @Override
    public ElementType getElementType() {
        return elementType;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public TextHyperlink getHyperlink() {
        return hyperlink;
    }

    public boolean isChinese() {
        return word != null;
    }

    public char[] getWord() {
        return word;
    }

    public boolean isEnglishWord() {
        return englishWord != null;
    }

    public String getEnglishWord() {
        return englishWord;
    }

    public ElementArea getElementAreaPrevious() {
        return elementAreaPrevious;
    }

    public void setElementAreaPrevious(ElementArea elementAreaPrevious) {
        this.elementAreaPrevious = elementAreaPrevious;
    }

    public ElementArea getElementAreaNext() {
        return elementAreaNext;
    }

    public void setElementAreaNext(ElementArea elementAreaNext) {
        this.elementAreaNext = elementAreaNext;
    }
}
