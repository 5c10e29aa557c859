package com.misaza.reader.service.text.struct.entity;

import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.element.TextStyleElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.element.WordType;

import java.util.ArrayList;

/**
 * Turns one paragraph's chars into its elements.
 *
 * PARAGRAPH FORMAT (what the parser writes into a block's .cache file, UTF-16LE, one paragraph per
 * address range; designed once, keep it stable):
 *
 * ESC is the char U+0000; text never holds it. After ESC comes one tag char and its arguments;
 * an argument is one char whose code point is the number (0..65535).
 *
 *   paragraph := [ESC 'C' type] ESC 'S' n record item*
 *   item      := ESC 'C' type          control element of TextType code type
 *              | ESC 'S' n record      style element opening a span (see below)
 *              | ESC 'E'               closes the innermost open span (makes no element)
 *              | ESC 'I' index         image element; index = the image's index in the block
 *              | ESC 'L' type id       hyperlink start: type 15 internal / 37 external, id = its
 *                                      id in the block; words and images up to ESC 'l' carry it
 *              | ESC 'l'               hyperlink end (makes no element)
 *              | any other char        one word element (one char)
 *
 * - The first ESC 'S' is the paragraph's style: the element right after the optional control
 *   element (index 0 or 1), read by layout for font size, margins, indent, alignment. Words take
 *   the style of the innermost open span, else the paragraph's. A span's style is its own record
 *   applied over the records of the enclosing spans and the paragraph (fields it leaves out are
 *   inherited). Spans still open at the paragraph's end are closed there.
 * - record: n chars read by TextStyle.init: repeated (key char, state char (ignored), value chars,
 *   ';'). Keys 0..12 (align, bold, italic, underline, verticalAlign 2 Sub / 3 Super, listStyle,
 *   index, border styles, rowspan, colspan): the value is one char whose code point is the number.
 *   Keys 100..118 (paddings, margins, 110 font size, 111 indent, 112 line height, 113 width, 114
 *   height, border widths): decimal text then one char whose code point is the SizeUnit ordinal
 *   (0 px, 2 em, 5 percent, ...). Example of an h1 record: 0,1,3,';' (centre) 1,1,1,';' (bold)
 *   110,1,"1.5",2,';' (1.5em).
 * - A word is WordChinese when its char is U+2E80 or above (CJK, kana, hangul, CJK and fullwidth
 *   punctuation, U+3000 space), else WordSingleEnglish (letters, digits, Latin punctuation, space;
 *   layout joins letters into words). '\n' or '\r' in a paragraph breaks the line.
 * - Image number = blockIndex * Position.ParagraphIndexBase + index; getBlockIndexImagePath and
 *   getImageThumbnailSize take (block, index).
 * - Controls by TextType: 8 BR (line break inside a paragraph), 75 HR (a paragraph [C 75][S]),
 *   80 TABLE (a paragraph [C 80][S table style], no content; the next paragraph is the first row,
 *   or the caption [C 84][S] text before it), 82 TR (one paragraph per row: [C 82][S row style]
 *   then per cell [C 83][S cell style: width, colspan, rowspan, padding] content [E]), 51 line
 *   break inside a cell.
 * - A footnote reference is a hyperlink inside a span with verticalAlign Super or Sub.
 *
 * Element indices follow the list built here, so a position's element index counts control,
 * style, word and image elements alike.
 */
public class ParagraphProcessor {

    private static final char ESC = 0;

    private final ParseFinishData parseFinishData;

    private ParagraphDataInfo paragraphDataInfo;
    private ArrayList<TextElement> elementList;

    public boolean isHasText;
    public boolean isHasImage;

    /**
     * Offsets and lengths of the open style records, paragraph style first.
     */
    private final ArrayList<int[]> styleRecords = new ArrayList<int[]>();
    private final ArrayList<TextStyleElement> styleStack = new ArrayList<TextStyleElement>();

    public ParagraphProcessor(ParseFinishData parseFinishData) {
        this.parseFinishData = parseFinishData;
    }

    public void init(ParagraphDataInfo paragraphDataInfo, ArrayList<TextElement> elementList) {
        this.paragraphDataInfo = paragraphDataInfo;
        this.elementList = elementList;
        isHasText = false;
        isHasImage = false;
        styleRecords.clear();
        styleStack.clear();
    }

    public void readParagraphDataBuildTextElement() {
        char[] data = paragraphDataInfo.data;
        int end = paragraphDataInfo.endOffset;
        int blockIndex = paragraphDataInfo.blockIndex;
        TextHyperlink hyperlink = null;

        int i = paragraphDataInfo.startOffset;
        while (i < end) {
            char c = data[i++];
            if (c != ESC) {
                TextWordElement word = TextWordElement.obtain();
                word.clear();
                word.text[0] = c;
                word.wordType = c >= 0x2E80 ? WordType.WordChinese : WordType.WordSingleEnglish;
                word.hyperlink = hyperlink;
                word.textStyleElement = currentStyle();
                elementList.add(word);
                isHasText = true;
                continue;
            }
            if (i >= end) {
                break;
            }
            char tag = data[i++];
            switch (tag) {
                case 'C':
                    elementList.add(new TextControlElement(data[i++]));
                    break;
                case 'S': {
                    int length = data[i++];
                    styleRecords.add(new int[]{i, length});
                    TextStyle textStyle = TextStyle.obtain();
                    textStyle.clear();
                    textStyle.fontName = "";
                    for (int[] record : styleRecords) {
                        textStyle.init(data, record[0], record[1]);
                    }
                    TextStyleElement styleElement = TextStyleElement.obtain();
                    styleElement.clear();
                    styleElement.setTextStyle(textStyle);
                    styleStack.add(styleElement);
                    elementList.add(styleElement);
                    i += length;
                    break;
                }
                case 'E':
                    // The paragraph's own style stays open.
                    if (styleStack.size() > 1) {
                        styleStack.remove(styleStack.size() - 1);
                        styleRecords.remove(styleRecords.size() - 1);
                    }
                    break;
                case 'I': {
                    int imageIndex = data[i++];
                    TextImageElement image = new TextImageElement();
                    image.blockIndex = blockIndex;
                    image.imageIndex = imageIndex;
                    image.fileName = parseFinishData.getBlockIndexImagePath(blockIndex, imageIndex);
                    image.hyperlink = hyperlink;
                    image.textStyleElement = currentStyle();
                    elementList.add(image);
                    isHasImage = true;
                    break;
                }
                case 'L': {
                    int type = data[i++];
                    int id = data[i++];
                    hyperlink = new TextHyperlink(TextHyperlink.TextHyperlinkType.getTextHyperlinkType(type), blockIndex, id);
                    break;
                }
                case 'l':
                    hyperlink = null;
                    break;
                default:
                    break;
            }
        }
    }

    private TextStyleElement currentStyle() {
        return styleStack.isEmpty() ? null : styleStack.get(styleStack.size() - 1);
    }
}
