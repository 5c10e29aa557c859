/*
 * Lays out one page of a parsed book as lines of positioned element areas ready for drawing.
 * preparePageByPageIndex turns a page handle into start and end positions. These come from the
 * parse data or, on the last page, from the end of the last paragraph. It then runs a fixed
 * pipeline: buildTextLineToPage breaks paragraphs into lines through makeTextLine, space aligns
 * and justifies them, arrangeTextLinePortraitCoordinate stacks them vertically,
 * arrangeElementAreaPortraitCoordinate converts each area to page coordinates, and
 * handleBlockStyle computes background and border rectangles. Table column widths, laid-out rows
 * and the table style live in fields, so the row paragraphs of one table share them across calls.
 * All widths come from one shared measuring service whose size, style and typeface are reset
 * before each measurement.
 */
package com.misaza.reader.service.text;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.app.base.common.util.Size;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.data.TextType;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.page.paint.MeasureTextService;
import com.misaza.reader.service.style.StyleService;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.style.TextStyleService;
import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.element.TextStyleElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.element.WordType;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TableRow;
import com.misaza.reader.service.text.struct.entity.TableUnit;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Instances hold scratch positions and table state that each call overwrites; of the layout
 * methods only buildTextLineToPage is synchronized on the instance.
 */
public class TextPageService {
    /**
     * Geometry and spacing source for every step: readWidth and readHeight bound the text area,
     * leftRigthSpace and upDownSpace offset it on the page, and textSize, wordSpace and lineSpace
     * are the defaults that style values fall back to.
     */
    private ReadAreaConfig readAreaConfig;
    /**
     * Built from the Book in the constructor; it answers page-handle to position-number lookups,
     * block and paragraph counts, and image thumbnail sizes.
     */
    private ParseFinishData parseFinishData;
    /**
     * Supplies the element list of a paragraph for a Position; it is asked again for each
     * paragraph visited, including earlier paragraphs during table width searches.
     */
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;

    private final String TAG = "TextPageService";
    private StyleService styleService;
    private MeasureTextService measureTextService;
    private ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager;

    private TextStyleService textStyleService;

    /**
     * Starts true, so per-line text and every String width measurement are logged until setDebug
     * switches it off.
     */
    private boolean isDebug = true;
    /**
     * Static, so one value is shared by every instance; within this class it is only written, by
     * setDebug.
     */
    public static int TestPageIndex = -1;
    /**
     * Scratch start of the page being prepared; overwritten on each preparePageByPageIndex call
     * before it is handed to the TextPage.
     */
    private Position startPosition = new Position();
    /**
     * Scratch end of the page, taken either from the next page's start or from the last
     * paragraph's end.
     */
    private Position endPosition = new Position();
    /**
     * Copy of the requested handle that getNextPage advances, so the caller's handle keeps
     * pointing at the requested page.
     */
    private PageIndexHandle nextPageIndexHandle = new PageIndexHandle(0, 0);
    /**
     * Buffer that handleImage fills with the thumbnail size of each image it places; handleTR uses
     * its own Size instead.
     */
    private Size imageSize;
    /**
     * Column index to pixel width for the current table; cleared when a TABLE paragraph starts and
     * filled from the first row's cell styles.
     */
    private Map<Integer, Integer> widthMap;
    /**
     * Rows of the current table laid out so far; its size gives the next row's index, and its last
     * row is read to continue cells that span rows.
     */
    private Vector<TableRow> tableRowVector;
    /**
     * Style of the TABLE paragraph; while non-null, handleTR copies its top border onto each cell,
     * and handleTR resets it to null whenever column widths are already known.
     */
    private TextStyle tableTextStyle;

    /**
     * The typeface manager is not set here; setReaderCurrentTypeFaceManager has to be called
     * before a page with text is prepared, because measurement calls the manager without a null
     * check. Style sizes are converted using the configured screen density.
     */
    public TextPageService(Book book, ReadAreaConfig readAreaConfig,
                           TextParagraphServiceCacheManager textParagraphServiceCacheManager) {

        this.readAreaConfig = readAreaConfig;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;

        parseFinishData = new BookParserFinishedData(book);
        styleService = new StyleService(readAreaConfig.density);
        measureTextService = new MeasureTextService();
        textStyleService = new TextStyleService(styleService);
        startPosition = new Position();
        endPosition = new Position();
        nextPageIndexHandle = new PageIndexHandle(0, 0);

        imageSize = new Size();

        widthMap = new HashMap<Integer, Integer>();
        tableRowVector = new Vector<TableRow>();
        tableTextStyle = null;
    }

    /**
     * 加载指定页
     */
    public int preparePageByPageIndex(PageIndexHandle pageIndexHandle, TextPage textPage, Page page) {
        // Gives up only when both indices are negative; a handle with one negative index is still
        // looked up and is rejected below if it maps to no position.
        if (pageIndexHandle.blockIndex < 0 && pageIndexHandle.pageIndex < 0) {
            return -1;
        } else {
            // The start is a single packed position number, which Position.fromNumber splits back
            // into block, paragraph and element indices.
            long startNumber = parseFinishData.getPositionByPageIndex(pageIndexHandle);
            Log.d("preparePageByPageIndex", " startNumber :  " + startNumber);
            if (startNumber < 0) {
                Log.d(TAG, pageIndexHandle.blockIndex + " " + pageIndexHandle.pageIndex + " startPosition is null");
                return -1;
            }

            this.startPosition.fromNumber(startNumber);

            // The scratch handle is loaded with the requested page so getNextPage can step it
            // forward without touching the caller's handle.
            nextPageIndexHandle.blockIndex = pageIndexHandle.blockIndex;
            nextPageIndexHandle.pageIndex = pageIndexHandle.pageIndex;
            // A false result means there is no following page, so the end has to come from the
            // book's content instead.
            boolean result = parseFinishData.getNextPage(nextPageIndexHandle);

            //没有下一页时，页结束位置取最后一个有段落的块中最后一段的末尾
            if (!result) {
                int blockCount = parseFinishData.getBlockCount();
                // A book with no blocks has no page to prepare.
                if (blockCount <= 0) {
                    return -1;
                }

                int blockIndex = blockCount - 1;
                int paragraphIndex = -1;

                // Walks blocks backwards to the last one that has paragraphs; if none has any,
                // both indices end at -1 and that position is still looked up.
                for (; blockIndex >= 0; --blockIndex) {
                    int paragraphCount = parseFinishData.getParagraphCountInBlock(blockIndex);
                    if (paragraphCount != 0) {
                        paragraphIndex = paragraphCount - 1;
                        break;
                    }
                }
                // Element index 0 is set first so the cache can find the paragraph, whose element
                // count then gives the real end.
                endPosition.setPosition(blockIndex, paragraphIndex, 0);

                TextParagraphService p = textParagraphServiceCacheManager.getTextParagraphService(endPosition);
                //取段中最后字的位置
                int elementIndex = p.getParagraphElementCount();
                // The end index equals the element count, one past the last element, so the last
                // page runs to the paragraph's very end.
                endPosition.setPosition(blockIndex, paragraphIndex, elementIndex);
            } else {
                // The next page's start is used as this page's end, so consecutive pages meet
                // without a gap or an overlap.
                long endNumber = parseFinishData.getPositionByPageIndex(nextPageIndexHandle);
                endPosition.fromNumber(endNumber);
            }

            // Every -1 return above happens before the page is written to, so a rejected handle
            // leaves the TextPage untouched.
            textPage.positionStart.setPosition(this.startPosition);
            textPage.positionEnd.setPosition(this.endPosition);

            // The steps below must run in this order. Lines are built with heights relative to
            // their own top, alignment shifts x inside the text area, and vertical stacking fixes
            // each line's top and bottom. Area coordinates then read those tops, and block
            // rectangles read the final bounds. Lines and heights are added to whatever the page
            // already holds.
            Integer pageIndex = parseFinishData.getPageIndex(pageIndexHandle);

            //根据页起始位置开始生成每一行
            buildTextLineToPage(textPage, pageIndexHandle.blockIndex, pageIndex, page);

            //对齐与两端对齐
            space(textPage.textLineList, textPage, pageIndex);

            //整理textLine竖向坐标
            arrangeTextLinePortraitCoordinate(textPage);

            //整理textLineElement横竖向坐标
            arrangeElementAreaPortraitCoordinate(0, textPage);

            //块样式处理
            handleBlockStyle(this.readAreaConfig.leftRigthSpace, textPage);

            // 0 means the page was laid out.
            return 0;
        }
    }

    /**
     * Walks from the page start to the page end one paragraph at a time, asking makeTextLine for
     * lines until the paragraph is used up or the end is reached. It sums line heights plus line
     * spacing into contentTotalHeight. The first paragraph may start mid-way at the start
     * position's element index; later ones start at element 0. It stops at the end position, after
     * the last paragraph of the last block, or when the cursor passes the end number.
     */
    private synchronized void buildTextLineToPage(TextPage textPage, Integer blockIndex, Integer pageIndex, Page page) {
        if (isDebug) {
            Log.d("buildTextLineToPage", "pageIndex : " + pageIndex);
            Log.d("buildTextLineToPage", "pageStartPosition " + textPage.positionStart.currentNumber());
            Log.d("buildTextLineToPage", "pageEndPosition " + textPage.positionEnd.currentNumber());
        }
        // Start time for the duration logged on each exit.
        long start = System.currentTimeMillis();
        // Fixed copy of the page end that makeTextLine compares against to stop a line exactly at
        // the page boundary.
        Position pageEnd = new Position();
        pageEnd.setPosition(textPage.positionEnd);
        // Moving cursor: despite its name it starts at the page start and advances line by line
        // and paragraph by paragraph.
        Position pageEndPosition = new Position();
        pageEndPosition.setPosition(textPage.positionStart);

        // Packed end number that isPageOver compares the cursor against.
        Long pageEndNumber = textPage.positionEnd.currentNumber();

        // Last area of the previous line, passed on so the next line's first area is linked after
        // it; it is cleared between paragraphs, so links never cross a paragraph.
        ElementArea elementAreaTextLineLast = null;

        while (!isPageOver(pageEndNumber, pageEndPosition)) {
            Integer lineStartElementIndex = pageEndPosition.getElementIndex();

            TextParagraphService textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(pageEndPosition);
            int paragraphElementCount = textParagraphService.getParagraphElementCount();

            // Style element at the paragraph head, after an optional leading control element;
            // makeTextLine reads its TextStyle for every line of the paragraph.
            TextStyleElement paragraphStyleElement = parserDataForStyle(textParagraphService);

            while (lineStartElementIndex < paragraphElementCount) {

                TextLine textLine = makeTextLine(textPage, textParagraphService, pageEnd, elementAreaTextLineLast
                        , lineStartElementIndex, paragraphStyleElement, this.readAreaConfig, pageIndex, page);

                // A null line means the paragraph yields no line here, as for a TABLE start or a
                // paragraph with neither text nor images.
                if (textLine != null) {
                    lineStartElementIndex = textLine.nextLineStartEIndex;
                    // top is still 0 at this point, so bottom minus top is the whole line height
                    // including any margins added in makeTextLine.
                    int h = textLine.bottom - textLine.top;
                    textPage.contentTotalHeight = textPage.contentTotalHeight + h;
                    // Table rows get no line spacing, so consecutive rows are counted edge to
                    // edge.
                    if (textLine.tableRow == null && textLine.tableTextStyle == null) {
                        textPage.contentTotalHeight = textPage.contentTotalHeight + this.readAreaConfig.lineSpace;
                    }

                    // The cursor follows the line so isPageOver sees how far the page has been
                    // filled.
                    pageEndPosition.setElementIndex(lineStartElementIndex);

                    textPage.textLineList.add(textLine);
                    if (isDebug) {
                        String tt = textLine.getText();
                        Log.d("buildTextLineToPage", tt);
                    }
                } else {//本段不生成行，直接移到段尾
                    // Skipping to the end also covers a TABLE paragraph after handleControlElement
                    // has loaded the column widths.
                    lineStartElementIndex = textParagraphService.getParagraphElementCount();
                    pageEndPosition.setElementIndex(lineStartElementIndex);
                }

                //如果当前页无内容了
                if (isPageOver(pageEndNumber, pageEndPosition)) {
                    Log.d("buildTextLineToPage", "buildTextLineToPage time : " + (System.currentTimeMillis() - start));
                    return;
                }

                // The last area of the newest line becomes the link target for the next line;
                // while the page has no lines yet the earlier value is kept.
                int size = textPage.textLineList.size();
                if (size > 0) {
                    TextLine lastTextLine = textPage.textLineList.get(size - 1);
                    int elementSize = lastTextLine.textElementAreaList.size();
                    if (elementSize > 0) {
                        elementAreaTextLineLast = lastTextLine.textElementAreaList.get(elementSize - 1);
                    } else {
                        elementAreaTextLineLast = null;
                    }
                }
            }

            elementAreaTextLineLast = null;

            if (isPageOver(pageEndNumber, pageEndPosition)) {
                break;
            }
            //否则先确定段是否结束
            boolean isParagraphOver = false;
            if (pageEndPosition.getElementIndex() >= textParagraphService.getParagraphElementCount()) {
                isParagraphOver = true;
            }

            //段各素已经解析完成，则需要移到下一段
            if (isParagraphOver) {
                //已经到块的最后一段，则移到下一块
                int pCount = parseFinishData.getParagraphCountInBlock(pageEndPosition.getBlockIndex());
                // At the block's last paragraph the cursor moves to paragraph 0 of the next block,
                // and layout stops when there is no next block.
                if ((pageEndPosition.getParagraphIndex() + 1) >= pCount) {
                    int bCount= parseFinishData.getBlockCount();
                    if((pageEndPosition.getBlockIndex()+1)>=bCount){
                        break;
                    }
                    pageEndPosition.setBlockIndex(pageEndPosition.getBlockIndex()+1);
                    pageEndPosition.setParagraphIndex(0);
                }else{
                    pageEndPosition.setParagraphIndex(pageEndPosition.getParagraphIndex() + 1);
                }
            }

            // Every paragraph after the first is laid out from element 0.
            pageEndPosition.setElementIndex(0);
            if (isPageOver(pageEndNumber, pageEndPosition)) {
                break;
            } else if (pageEndNumber < pageEndPosition.currentNumber()) {
                break;
            }
        }
        Log.d("buildTextLineToPage", "buildTextLineToPage time : " + (System.currentTimeMillis() - start));
    }

    /**
     * @param pageEnd                  :pageIndex对应的页的结束位置
     * @param lineStartElementIndex    :当前段中的起始文字位置
     * @param paragraphStyleElement    :段的开始标签,用此初始化
     * @param elementAreaPreviousLineLast :上一行中最后字区域
     */
    private TextLine makeTextLine(TextPage textPage, TextParagraphService textParagraphService, Position pageEnd
            , ElementArea elementAreaPreviousLineLast, int lineStartElementIndex, TextStyleElement paragraphStyleElement
            , ReadAreaConfig readAreaConfig, int pageIndex, Page page) {
        // Builds one line of one paragraph from lineStartElementIndex, placing each element at an
        // x relative to the text area's left edge and summing vertical extents into bottom with
        // top fixed at 0. It ends at the page end, a line break, a word or image that no longer
        // fits, or the paragraph end, and records nextLineStartEIndex for the caller. It returns
        // null when the paragraph produces no line. When a single English word is wider than the
        // line, it may add finished lines straight to the page.
        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        // Cleared and given top 0 so every height set below is relative to the line itself until
        // arrangeTextLinePortraitCoordinate moves it.
        TextLine textLine = TextLine.obtain();
        textLine.clear();
        textLine.top = 0;
        textLine.setTextParagraphService(textParagraphService);

        //初始当前段的开始索引
        Integer currentElementIndex = lineStartElementIndex;
        //初始当前段的开始横向坐标
        int startX = 0;
        // Width of the last placed word; it persists across iterations and is reused by the
        // page-end check for non-word elements.
        int wordWidth = 0;

        //段样式结构对象
        TextStyle textStyle = paragraphStyleElement.getTextStyle();
        textLine.textStyle = textStyle;

        // A style that yields size 0 falls back to the configured text size.
        int paragraphFontSize = getFontSize(textStyle);
        if (paragraphFontSize == 0) {
            paragraphFontSize = this.readAreaConfig.textSize;
        }
        if (isDebug) {
            Log.d("makeTextLine", " paragraphFontSize : " + paragraphFontSize);
        }

        // Left margin and padding push the first x right; getAttributeValue turns a missing or
        // non-positive size into 0, so both can be added unconditionally.
        int attributeValue = getAttributeValue(textStyle.marginLeft, paragraphFontSize);
        startX = startX + attributeValue;
        attributeValue = getAttributeValue(textStyle.paddingLeft, paragraphFontSize);
        startX = startX + attributeValue;

        int blockIndex = textParagraphService.blockIndex;
        int paragraphIndex = textParagraphService.paragraphIndex;

        // Only the paragraph's first element is checked for a table, row or rule tag, whichever
        // line of the paragraph is being built.
        TextElement textElement = textParagraphService.getElement(0);
        if (textElement instanceof TextControlElement) {
            TextControlElement element = (TextControlElement) textElement;
            int handlerResult = handleControlElement(element, textStyle, textParagraphService, textLine, textPage, page);
            // 0 means a TABLE start, which only loads widths; a positive result means the row or
            // rule line is complete and is returned without reading any further element.
            if (handlerResult == 0) {
                return null;
            } else if (handlerResult > 0) {//已生成行
                return textLine;
            }
        }

        // Paragraphs that contain neither text nor images yield no line.
        if (!textParagraphService.isHasText && !textParagraphService.isHasImage) {
            return null;
        }

        // When the style line height exceeds the font size, the line reserves twice styleLineSpace
        // in bottom; the computed line height itself is used only for that comparison.
        if (textStyle.lineHeight != null) {
            int value = getAttributeValue(textStyle.lineHeight, paragraphFontSize);
            if (value > paragraphFontSize) {
                textLine.bottom = textLine.top + textLine.styleLineSpace * 2;
            }
        }

        //首行缩进处理
        //需要移到真实的文字处
        TextStyleElement textIndentTextStyleElement = null;
        // Finds v, the index of the first element that is neither control nor style, remembering
        // the last style element before it; v stays 0 when no such element exists.
        int v = 0;
        for (int tempIndex = 0; tempIndex < paragraphElementCount; ++tempIndex) {
            textElement = textParagraphService.getElement(tempIndex);
            if (textElement instanceof TextControlElement) {
                continue;
            } else if (textElement instanceof TextStyleElement) {
                textIndentTextStyleElement = (TextStyleElement) textElement;
            } else {
                v = tempIndex;
                break;
            }
        }

        // True only for a line that starts before the first content element, that is, the
        // paragraph's first line. For example, elements [control, style, word, ...] give v = 2, so
        // a line from 0 is indented and a later line from 15 is not. When content begins at index
        // 0, no line gets indent, top margin or list data.
        if (lineStartElementIndex < v) {
            if (textStyle.textIndent != null && textStyle.textIndent.size > 0) {
                if (textIndentTextStyleElement == null) {
                    // The indent is two default text sizes plus two word spaces, whatever the
                    // style's font size: textSize 40 and wordSpace 4 give 88.
                    startX += this.readAreaConfig.textSize * 2 + this.readAreaConfig.wordSpace * 2;
                } else {
                    TextStyle.Size unit = textIndentTextStyleElement.getTextStyle().fontSize;
                    if (unit == null || unit.size < 0) {
                        startX += this.readAreaConfig.textSize * 2 + this.readAreaConfig.wordSpace * 2;
                    } else {
                        startX += this.readAreaConfig.textSize * 2 + this.readAreaConfig.wordSpace * 2;
                    }
                }
            }

            // The top margin goes into bottom so the line is taller;
            // arrangeElementAreaPortraitCoordinate later takes it off again through marginTop to
            // find the inner top.
            int marginTop = this.getAttributeValue(textStyle.marginTop, paragraphFontSize);
            textLine.marginTop = marginTop;
            textLine.bottom += marginTop;

            // List bullet type and item number ride only on the paragraph's first line.
            textLine.listStyleType = textStyle.listStyleType;
            textLine.itemIndex = textStyle.index;
        }

        // Starts from the previous line's last area so areas form one chain across the lines of a
        // paragraph.
        ElementArea elementAreaPrevious = elementAreaPreviousLineLast;
        List<ElementArea> elementAreaList = textLine.textElementAreaList;
        // Grows to the tallest word size or image height on the line and is added to bottom after
        // the loop.
        int lineHeight = paragraphFontSize;
        // Counted for handWordSpace, which spreads spare width over the gaps between Chinese
        // characters.
        int chineseWordCount = 0;

        // One element per pass; currentElementIndex is advanced at the bottom unless a branch
        // leaves the loop first.
        while (true) {

            // Stops at the page end position. If fewer than three font widths remain, the line is
            // marked full so it gets justified; for example, readWidth 1000, font 40 and startX
            // 900 give 1020 > 1000.
            if (pageEnd.getBlockIndex() == textParagraphService.blockIndex) {
                if (pageEnd.getParagraphIndex() == textParagraphService.paragraphIndex) {
                    if (pageEnd.getElementIndex() == currentElementIndex.intValue()) {
                        if (paragraphFontSize * 3 + startX > this.readAreaConfig.readWidth) {
                            textLine.chineseWordCount = chineseWordCount;
                            textLine.isFull = true;
                        }
                        break;
                    }
                }
            }
            textElement = textParagraphService.getElement(currentElementIndex);

            elementHandle:
            {
                // handleImage writes the new x and line height back through param; false means the
                // image did not fit and the line ends before it.
                if (textElement instanceof TextImageElement) {
                    TextImageElement textImageElement = (TextImageElement) textElement;
                    ImageHandlerParam param = new ImageHandlerParam();
                    param.currentElementIndex = currentElementIndex;
                    param.startX = startX;
                    param.lineHeight = lineHeight;

                    if (!handleImage(textImageElement, textLine, param, textParagraphService, page)) {
                        textLine.chineseWordCount = chineseWordCount;
                        break;
                    }

                    startX = param.startX;
                    lineHeight = param.lineHeight;
                } else if (textElement instanceof TextControlElement) {//控制标签
                    TextControlElement textControlElement = (TextControlElement) textElement;
                    // A BR ends the line at once with one text size of height instead of the
                    // accumulated lineHeight, and the next line resumes after the BR.
                    if (textControlElement.type == TextType.BR) {//换行
                        textLine.bottom = textLine.bottom + this.readAreaConfig.textSize;
                        textLine.nextLineStartEIndex = currentElementIndex + 1;
                        textLine.isBR = true;
                        return textLine;
                    }
                } else if (!(textElement instanceof TextWordElement)) {
                    if (pageEnd.getBlockIndex() == textParagraphService.blockIndex
                            && pageEnd.getParagraphIndex() == textParagraphService.paragraphIndex
                            && pageEnd.getElementIndex() == currentElementIndex.intValue()) {
                        if (startX + wordWidth + this.readAreaConfig.wordSpace >= this.readAreaConfig.readWidth) {
                            textLine.isFull = true;
                            textLine.chineseWordCount = chineseWordCount;
                        }
                        break;
                    }
                } else {
                    TextWordElement element = (TextWordElement) textElement;
                    // A non-Chinese word starting with CR or LF ends the line and is skipped; on
                    // an empty line it becomes a blank line one text size high. The unlabeled
                    // breaks in this loop leave the while loop, so the index increment at the
                    // bottom is skipped.
                    if (element.getWordType() != WordType.WordChinese) {
                        if (element.text[0] == '\r' || element.text[0] == '\n') {
                            currentElementIndex = currentElementIndex + 1;
                            textLine.isBR = true;
                            if (textLine.textElementAreaList.size() == 0) {
                                textLine.bottom = textLine.bottom + this.readAreaConfig.textSize;
                                textLine.nextLineStartEIndex = currentElementIndex;
                                return textLine;
                            }
                            break;
                        }
                    }
                    char[] currentWord = element.text;
                    String currentEnglishWord = null;

                    TextHyperlink textHyperlink = element.hyperlink;
                    //字素样式处理并不一定使用段样式文本尺寸作为默认文本尺寸
                    int realTextSize = paragraphFontSize;
                    if (element.textStyleElement != null) {
                        realTextSize = styleService.getValueBySizeUnit(element.textStyleElement.getTextStyle().fontSize, this.readAreaConfig.textSize);
                        if (realTextSize == 0) {
                            realTextSize = paragraphFontSize;
                        }
                    }
                    TextStyle textElementStyle = element.getTextStyle();

                    int tempCurrentElementIndex = currentElementIndex;
                    int endElementIndex = currentElementIndex;
                    boolean isEnglishWord = false;
                    boolean isChineseWord = false;
                    // handleEnglish returns 0 when the line must end, 2 when a too-wide word was
                    // split and layout continues after it, 1 for a separator, and 3 for a whole
                    // word no wider than one line.
                    if (element.getWordType() == WordType.WordSingleEnglish) {
                        //英文单词分隔符处理
                        EnglishHandlerParam englishHandlerParam = new EnglishHandlerParam();
                        englishHandlerParam.startX = startX;
                        englishHandlerParam.startIndex = tempCurrentElementIndex;
                        englishHandlerParam.endIndex = endElementIndex;
                        englishHandlerParam.wordWidth = 0;

                        int handleType = handleEnglish(currentWord, englishHandlerParam, paragraphFontSize, textStyle, textLine, textPage, page);
                        if (handleType == 0) {
                            // The resume index handleEnglish chose becomes the next line's start.
                            currentElementIndex = englishHandlerParam.startIndex;
                            textLine.nextLineStartEIndex = currentElementIndex;
                            Log.d(TAG, "handleEnglish result == 0");
                            break;
                        } else if (handleType == 2) {
                            // One less because the labeled break leaves only the element block,
                            // and the increment after it adds the one back.
                            currentElementIndex = englishHandlerParam.startIndex - 1;
                            startX = englishHandlerParam.startX;
                            Log.d(TAG, "handleEnglish result == 2");
                            break elementHandle;
                        } else {
                            // For a separator, startIndex and endIndex stay at the current
                            // element, so the area covers one character; for a word they span its
                            // letters.
                            wordWidth = englishHandlerParam.wordWidth;
                            isEnglishWord = true;
                            currentEnglishWord = englishHandlerParam.currentWord;

                            tempCurrentElementIndex = englishHandlerParam.startIndex;
                            endElementIndex = englishHandlerParam.endIndex;
                            startX = englishHandlerParam.startX;
                        }
                    } else {
                        // Words other than single English letters are taken to be as wide as their
                        // font size.
                        wordWidth = realTextSize;
                        isChineseWord = element.getWordType() == WordType.WordChinese;
                    }

                    lineHeight = Math.max(lineHeight, realTextSize);

                    // On overflow the line is full. First, a following character that isHead
                    // accepts is pulled onto this line; only if there is none are characters that
                    // isTail accepts pushed to the next one. Either way, the next line starts
                    // where the helper set nextLineStartEIndex.
                    if (startX + wordWidth > this.readAreaConfig.readWidth) {
                        textLine.isFull = true;
                        textLine.chineseWordCount = chineseWordCount;
                        boolean hasHeadChar = nextRowHeadHandler(currentElementIndex, textLine, textParagraphService, textPage);
                        if (hasHeadChar) {
                            currentElementIndex = textLine.nextLineStartEIndex;
                        }
                        if (!hasHeadChar) {
                            boolean hasTailChar = rowTailHandler(currentElementIndex, textLine, textPage);
                            if (hasTailChar) {
                                currentElementIndex = textLine.nextLineStartEIndex;
                            }
                        }
                        break;
                    }

                    // The word space comes before each area, so an area starts after its gap and
                    // even the first area on a line is inset by one gap.
                    startX = startX + this.readAreaConfig.wordSpace;

                    ElementArea elementArea = ElementArea.obtain();
                    elementArea.clear();

                    if (isChineseWord) {
                        elementArea.setWordElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex
                                , tempCurrentElementIndex, endElementIndex, currentWord, textHyperlink, textElementStyle, startX, startX + wordWidth);
                    }
                    if (isEnglishWord) {
                        elementArea.setEnglishWordElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex
                                , tempCurrentElementIndex, endElementIndex, currentEnglishWord, textHyperlink, textElementStyle, startX, startX + wordWidth);
                    }
                    // Links the new area after the previous one in both directions.
                    if (elementAreaPrevious != null) {
                        elementArea.setElementAreaPrevious(elementAreaPrevious);
                        elementAreaPrevious.setElementAreaNext(elementArea);
                    }

                    elementAreaPrevious = elementArea;
                    elementAreaList.add(elementArea);
                    //插入缓存
                    page.insertElementArea(elementArea);

                    if (isChineseWord) {
                        chineseWordCount++;
                    }
                    startX += wordWidth;
                    // For an English word this jumps to its last letter, so the increment below
                    // moves past the whole word.
                    currentElementIndex = endElementIndex;
                }
            }

            currentElementIndex = currentElementIndex + 1;
            if (currentElementIndex >= paragraphElementCount) {
                break;
            }
        }

        // The tallest item's height is added on top of any margin or line-height reserve set
        // earlier.
        textLine.bottom += lineHeight;
        //段底下边空白处理
        if (currentElementIndex >= paragraphElementCount) {
            if (textStyle != null) {
                int marginBottom = this.getAttributeValue(textStyle.marginBottom, paragraphFontSize);
                textLine.marginBottom = marginBottom;
                textLine.bottom += marginBottom;
            }
        }
        // Resume point for the caller; after the breaks above it is the element that did not fit,
        // or the one after a newline.
        textLine.nextLineStartEIndex = currentElementIndex;
        return textLine;
    }

    /**
     * Places one image element on the line at its thumbnail size, unscaled. When the paragraph has
     * no word elements at all, the image is centered in the read width and ends the line by
     * itself; otherwise it goes inline at param.startX. Returns false only when an inline image
     * would pass the right edge of a line that already has content, which leaves the image for the
     * next line.
     */
    private boolean handleImage(TextImageElement textImageElement, TextLine textLine, ImageHandlerParam param, TextParagraphService textParagraphService, Page page) {
        // True means the paragraph holds no word elements, though it may hold several images.
        boolean onlyOneImage = true;
        this.parseFinishData.getImageThumbnailSize(textImageElement.blockIndex, textImageElement.imageIndex, this.imageSize);
        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        for (int tempIndex = 0; tempIndex < paragraphElementCount; ++tempIndex) {
            TextElement item = textParagraphService.getElement(tempIndex);
            if (item instanceof TextWordElement) {
                onlyOneImage = false;
                break;
            }
        }
        int realWidth = this.imageSize.width;
        int realHeigt = this.imageSize.height;

        ElementArea elementAreaImage = ElementArea.obtain();
        elementAreaImage.clear();
        elementAreaImage.width = realWidth;
        elementAreaImage.height = realHeigt;
        if (onlyOneImage) {      //图片居中
            // For example, readWidth 1000 and a 600-wide image give x 200 to 800.
            int imageStartX = (this.readAreaConfig.readWidth - realWidth) / 2;
            elementAreaImage.setImageElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex, param.currentElementIndex
                    , textImageElement.hyperlink, null, imageStartX, imageStartX + realWidth);
            textLine.nextLineStartEIndex = param.currentElementIndex + 1;
            textLine.textElementAreaList.add(elementAreaImage);
            // The height is added to bottom directly, since this branch does not touch
            // param.lineHeight.
            textLine.bottom += realHeigt;
            page.insertElementArea(elementAreaImage);
        } else {
            // An image on an empty line is placed even when it is wider than the read width, so a
            // line never stays empty.
            if (param.startX + realWidth > this.readAreaConfig.readWidth && textLine.textElementAreaList.size() > 0) {
                textLine.isFull = true;
                textLine.nextLineStartEIndex = param.currentElementIndex;
                return false;
            } else {
                elementAreaImage.setImageElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex, param.currentElementIndex
                        , textImageElement.hyperlink, null, param.startX, param.startX + realWidth);
                textLine.textElementAreaList.add(elementAreaImage);
                // No word space is added around inline images.
                param.startX += realWidth;
                param.lineHeight = Math.max(param.lineHeight, realHeigt);
                page.insertElementArea(elementAreaImage);
            }
        }
        return true;
    }

    /**
     * @return -1:不是需要处理的控制标签 0:表格开始，本段不生成行 1:已生成表格行或水平线
     */
    private int handleControlElement(TextControlElement textControlElement, TextStyle textStyle, TextParagraphService textParagraphService, TextLine textLine, TextPage textPage, Page page) {
        int blockIndex = textParagraphService.blockIndex;
        int paragraphIndex = textParagraphService.paragraphIndex;
        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        // A TABLE paragraph resets all table state and loads column widths from the next
        // paragraph, the first row.
        if (textControlElement.type == TextType.TABLE) {//表格开始
            tableRowVector.clear();
            widthMap.clear();
            tableTextStyle = textStyle;
            Position p = new Position(blockIndex, paragraphIndex + 1, 0);
            loadTableUnitWidthByParagraphIndex(p);
            return 0;
        } else if (textControlElement.type == TextType.TR) {//表格行
            // Widths are loaded only when none are held, by searching back for the TABLE
            // paragraph; otherwise those loaded at the last TABLE start are reused.
            if (widthMap.size() == 0) {
                loadTableUnitWidth(textParagraphService);
            }

            // The row height already includes the cell padding and the fixed row margin added in
            // handleTR.
            int rowHeight = handleTR(textLine, textParagraphService);

            textLine.bottom += rowHeight;
            // A row is one line covering the whole paragraph.
            textLine.nextLineStartEIndex = paragraphElementCount;
            // Counted so arrangeTextLinePortraitCoordinate can tell a page made only of table
            // rows.
            textPage.trCount++;
            return 1;
        } else if (textControlElement.type == TextType.HR) {//水平线
            // The rule's height comes from the style's heigt value; the line covers the whole
            // paragraph and holds no element areas.
            textLine.nextLineStartEIndex = textParagraphService.getParagraphElementCount();
            int fontSize = getFontSize(textStyle);
            int height = getAttributeValue(textStyle.heigt, fontSize);
            textLine.bottom = textLine.top + height;
            textLine.textStyle = textStyle;
            textLine.isHR = true;
            return 1;
        }
        return -1;
    }

    /**
     * Scales an image by its style width and height. With both set and positive, they are used as
     * given. With only a width, the height scales by the same ratio and is capped at readHeight;
     * for example, 400x300 with width 200 gives 200x150. With only a height, the width scales and
     * is capped at readWidth. Otherwise the original size is returned.
     */
    private Size getImageSizeFromStyle(int paragraphFontSize, TextStyleElement textStyleElement,
                                       TextImageElement textImageElement, int imageWidth, int imageHeight) {
        if (textStyleElement.getTextStyle() == null) {
            return new Size(imageWidth, imageHeight);
        }
        TextStyle.Size widthSize = textStyleElement.getTextStyle().width;
        TextStyle.Size heightSize = textStyleElement.getTextStyle().heigt;
        if (widthSize != null) {
            int width = getAttributeValue(widthSize, paragraphFontSize);
            if (width > 0) {
                float value = (float) width / imageWidth;
                if (heightSize != null) {
                    int height = getAttributeValue(heightSize, paragraphFontSize);
                    if (height > 0) {
                        return new Size(width, height);
                    }
                } else {
                    //按宽度比例缩放高度
                    imageHeight = (int) (imageHeight * value);
                }
                int realHeight = imageHeight > this.readAreaConfig.readHeight ? this.readAreaConfig.readHeight : imageHeight;
                return new Size(width, realHeight);
            }
        }
        if (heightSize != null) {
            int height = getAttributeValue(heightSize, paragraphFontSize);
            if (height > 0) {
                //按高度比例缩放宽度
                float value = (float) height / imageHeight;
                int realWidth = (int) (imageWidth * value);
                realWidth = realWidth > this.readAreaConfig.readWidth ? this.readAreaConfig.readWidth : realWidth;
                return new Size(realWidth, height);
            }
        }
        return new Size(imageWidth, imageHeight);
    }

    /**
     * Converts a style size to pixels, passing defaultSize as the reference value for the unit
     * conversion; null or non-positive sizes give 0, so callers can add the result
     * unconditionally.
     */
    private int getAttributeValue(TextStyle.Size sizeUnit, int defaultSize) {
        if (sizeUnit == null || sizeUnit.size <= 0) {
            return 0;
        }
        int fontSize = styleService.getValueBySizeUnit(sizeUnit, defaultSize);
        return fontSize;
    }

    /**
     * With no style the size is a fixed 40; otherwise the style's font size is converted against
     * the configured text size and may come back 0, which callers check.
     */
    private int getFontSize(TextStyle textStyle) {
        int fontSize = 40;
        if (textStyle == null) {
            fontSize = 40;
        } else {
            fontSize = styleService.getValueBySizeUnit(textStyle.fontSize, this.readAreaConfig.textSize);
        }
        return fontSize;
    }

    /**
     * Returns the style element at index 0, or at index 1 when index 0 is a control element, and
     * null when that element is not a style element. When the paragraph has no element at that
     * index, the indices are logged and the lookup still goes ahead.
     */
    private TextStyleElement parserDataForStyle(TextParagraphService textParagraphService) {
        if (textParagraphService == null) {
            return null;
        }
        int tempElementIndex = 0;
        TextElement element = textParagraphService.getElement(tempElementIndex);
        if (element instanceof TextControlElement) {
            TextControlElement textControlElement = (TextControlElement) element;
            tempElementIndex++;
        }

        if (tempElementIndex >= textParagraphService.getParagraphElementCount()) {
            Log.d("parserDataForStyle", " blockIndex : " + textParagraphService.blockIndex + "    paragraphIndex : " + textParagraphService.paragraphIndex);
        }

        element = textParagraphService.getElement(tempElementIndex);

        if (styleService.isStyleElement(element)) {
            return (TextStyleElement) element;
        } else {
            return null;
        }
    }

    /**
     * Called when the word at currentElementIndex overflows the line. If isHead accepts its first
     * character, that character is appended after the line's last area even beyond readWidth. A
     * directly following character that isHead also accepts is appended too, and the next line
     * starts after them. The element must be a TextWordElement and the line must already hold an
     * area, since both are read without checks.
     */
    private boolean nextRowHeadHandler(Integer currentElementIndex, TextLine textLine
            , TextParagraphService textParagraphService, TextPage textPage) {
        boolean result = false;
        TextElement element = textParagraphService.getElement(currentElementIndex);
        TextWordElement textWordElement = (TextWordElement) element;
        if (isHead(textWordElement.text[0])) {
            TextWordElement secondTextWordElement = null;
            if ((currentElementIndex + 1) < textParagraphService.getParagraphElementCount()) {
                TextElement second = textParagraphService.getElement(currentElementIndex + 1);
                if (second instanceof TextWordElement) {
                    TextWordElement secondWordElement = (TextWordElement) second;
                    if (isHead(secondWordElement.text[0])) {
                        secondTextWordElement = secondWordElement;
                    }
                }
            }
            List<ElementArea> elementAreaList = textLine.textElementAreaList;
            ElementArea elementArea = elementAreaList.get(elementAreaList.size() - 1);
            int startX = elementArea.XEnd;
            Integer nextElementIndex = currentElementIndex + 1;
            elementArea = makeElementAreaToTextLine(startX, currentElementIndex, textWordElement, elementArea
                    , textLine, textParagraphService);
            if (secondTextWordElement != null) {
                // Only logs when the second character lacks a style; layout continues either way.
                if (secondTextWordElement.textStyleElement == null) {
                    Log.d(TAG, "TextPageService");
                } else if (secondTextWordElement.textStyleElement.getTextStyle() == null) {
                    Log.d(TAG, "TextPageService");
                }
                if (elementArea != null) {
                    startX = elementArea.XEnd;
                    int secondElementIndex = nextElementIndex;
                    nextElementIndex++;
                    makeElementAreaToTextLine(startX, secondElementIndex, secondTextWordElement, elementArea
                            , textLine, textParagraphService);
                }
            }
            textLine.nextLineStartEIndex = nextElementIndex;
            result = true;
        }
        return result;
    }

    /**
     * Called when no head character was pulled back. If isTail accepts the first character of the
     * line's last area, that area is removed; the one before it goes too when it also starts with
     * such a character, so they begin the next line. The next index steps back one per removed
     * area from currentElementIndex, which assumes each removed area covered one element. For
     * example, with areas at 9 and 10 and word 11 overflowing, the next line starts at 10, or at
     * 9. Needs at least two areas.
     */
    boolean rowTailHandler(Integer currentElementIndex, TextLine textLine, TextPage page) {
        boolean result = false;

        List<ElementArea> elementAreaList = textLine.textElementAreaList;
        int size = elementAreaList.size();
        if (size < 2) {
            return false;
        }

        ElementArea elementArea = elementAreaList.get(size - 1);

        TextElement textElement = textLine.textParagraphService.getElement(elementArea.getStartPosition().getElementIndex());
        result = textElement instanceof TextWordElement;
        if (!result) {
            return result;
        }

        ElementArea secondElementArea = elementAreaList.get(size - 2);

        TextWordElement textWordElement = (TextWordElement) textElement;
        result = isTail(textWordElement.text[0]);
        if (result) {
            elementAreaList.remove(elementArea);
            Integer nextLineElementStartIndex = currentElementIndex - 1;

            textElement = textLine.textParagraphService.getElement(secondElementArea.getStartPosition().getElementIndex());
            if (textElement instanceof TextWordElement) {
                boolean secondIsTail = isTail(((TextWordElement) textElement).text[0]);
                if (secondIsTail) {
                    elementAreaList.remove(secondElementArea);
                    nextLineElementStartIndex = nextLineElementStartIndex - 1;
                }
            }
            textLine.nextLineStartEIndex = nextLineElementStartIndex;
        }
        return result;
    }

    /**
     * Places a head char right after the line's last area, past the read width if need be.
     */
    private ElementArea makeElementAreaToTextLine(int startX, int currentElementIndex, TextWordElement textWordElement
            , ElementArea elementAreaPrevious, TextLine textLine, TextParagraphService textParagraphService) {
        TextStyle textStyle = textWordElement.getTextStyle();
        // A char with no style of its own is measured with its line's paragraph style.
        TextStyle measureStyle = textStyle == null ? textLine.textStyle : textStyle;
        // Size comes from the element's own style, or from the line's paragraph style when it has
        // none; Chinese characters are as wide as that size, and others are measured.
        int textSize = styleService.getValueBySizeUnit(measureStyle.fontSize, this.readAreaConfig.textSize);
        ElementArea elementArea = ElementArea.obtain();
        elementArea.clear();
        if (textWordElement.getWordType() == WordType.WordChinese) {
            elementArea.setWordElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex, currentElementIndex
                    , currentElementIndex, textWordElement.text, textWordElement.hyperlink, textStyle, startX, startX + textSize);
        } else {
            int wordWidth = getWordWidth(textWordElement.text, measureStyle, textSize, false);
            // Only the element's first character is placed.
            elementArea.setEnglishWordElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex, currentElementIndex
                    , currentElementIndex, String.valueOf(textWordElement.text[0]), textWordElement.hyperlink, textStyle, startX, startX + wordWidth);
        }
        // elementAreaPrevious must be non-null, as it is dereferenced to link the new area.
        elementArea.setElementAreaPrevious(elementAreaPrevious);
        elementAreaPrevious.setElementAreaNext(elementArea);
        textLine.textElementAreaList.add(elementArea);
        return elementArea;
    }

    /**
     * Measures the English run starting at startIndex, or a lone separator, and reports the result
     * through englishHandlerParam. Returns 1 for a separator and 3 for a whole word, whose fit on
     * the line the caller checks. Returns 2 or 0 after a word wider than a whole line was split
     * over several lines by makeTooLangWidthEnglistContent.
     */
    private int handleEnglish(char currentWord[], EnglishHandlerParam englishHandlerParam
            , int textSize, TextStyle paragraphTextStyle, TextLine textLine, TextPage textPage, Page page) {
        char cw = currentWord[0];
        int wordWidth = 0;
        int realTextSize = textSize;

        // A separator is one area on its own; a space is measured at the configured text size
        // rather than the paragraph size.
        if (EnglishWordSeparatorService.isWordSeparator(cw)) {
            englishHandlerParam.currentWord = String.valueOf(cw);
            if (cw == ' ') {
                realTextSize = this.readAreaConfig.textSize;
            }

            wordWidth = getWordWidth(currentWord, paragraphTextStyle, realTextSize, false);
            englishHandlerParam.wordWidth = wordWidth;
            return 1;
        }

        StringBuilder currentEnglishWord = null;

        int englishStringTotalWidth = 0;
        int startIndex = englishHandlerParam.startIndex;
        int endIndex = englishHandlerParam.startIndex;

        TextParagraphService textParagraphService = textLine.textParagraphService;

        int paragraphElementCount = textParagraphService.getParagraphElementCount();

        TextStyle tempPtextParagraphStyle = null;
        //拼接连续的英文字母
        currentEnglishWord = new StringBuilder();
        // Joins consecutive single-letter English word elements until a non-text element, another
        // word type or a separator. A '.' or ':' that isWordSeparator reports stays in the word
        // only when the letters so far are exactly "http", so "http" keeps a following ':' but
        // "http:" stops at the next separator. The element at startIndex is always taken, since
        // separators returned earlier.
        for (int tempIndex = englishHandlerParam.startIndex; tempIndex < paragraphElementCount; tempIndex++) {
            TextElement textElement = textParagraphService.getElement(tempIndex);

            if (textElement.getElementType() != ElementType.Text) {
                break;
            }

            TextWordElement wordElement = (TextWordElement) textElement;
            tempPtextParagraphStyle = wordElement.getTextStyle();
            WordType wordType = wordElement.getWordType();
            if (wordType != WordType.WordSingleEnglish) {
                break;
            }

            char textChar = wordElement.text[0];

            if (EnglishWordSeparatorService.isWordSeparator(textChar)) {
                if (textChar == '.' || textChar == ':') {
                    //"http"后的'.'或':'不打断单词
                    if (!"http".equals(currentEnglishWord.toString())) {
                        break;
                    }
                } else {
                    break;
                }
            }
            currentEnglishWord.append(textChar);
            endIndex = tempIndex;
        }

        String englishWord = currentEnglishWord.toString();
        // Measured with the style of the last text element the loop examined.
        wordWidth = getWordWidth(englishWord, tempPtextParagraphStyle, textSize, false);
        englishStringTotalWidth = wordWidth;

        // A word wider than the whole read width cannot move to the next line intact, so it is
        // split across lines.
        if (wordWidth > this.readAreaConfig.readWidth) {
            //单词超过一行宽度，拆分到多行显示
            EnglishHandlerParam langWidthEnglishHandlerParam = new EnglishHandlerParam();
            langWidthEnglishHandlerParam.startIndex = englishHandlerParam.startIndex;
            langWidthEnglishHandlerParam.endIndex = endIndex;
            langWidthEnglishHandlerParam.startX = englishHandlerParam.startX;
            langWidthEnglishHandlerParam.wordWidth = 0;

            int elementIndex = makeTooLangWidthEnglistContent(textPage, page, textLine, langWidthEnglishHandlerParam
                    , englishStringTotalWidth, textSize, textParagraphService);

            // The split reached the paragraph end, so the line ends and the next one starts there.
            if (elementIndex >= paragraphElementCount) {
                englishHandlerParam.startIndex = elementIndex;
                textLine.nextLineStartEIndex = elementIndex;
                return 0;
            }
            // Nothing of the word was left on the current line, so the line ends at the returned
            // index.
            if (langWidthEnglishHandlerParam.startX == 0) {
                englishHandlerParam.startIndex = elementIndex;
                textLine.nextLineStartEIndex = elementIndex;
                return 0;
            }
            // Leftover letters sit on the current line; layout continues after them at the
            // reported x.
            englishHandlerParam.startX = langWidthEnglishHandlerParam.startX;
            englishHandlerParam.startIndex = elementIndex;
            return 2;
        }

        englishHandlerParam.currentWord = englishWord;
        englishHandlerParam.startIndex = startIndex;
        englishHandlerParam.endIndex = endIndex;
        englishHandlerParam.wordWidth = wordWidth;
        return 3;
    }

    /**
     * Breaks one over-wide English word into pieces. If more than 50 of width remains on the
     * current line, the current line's areas plus a first piece form a finished line added to the
     * page. Full-width pieces then each become their own page line, and any last letters are
     * placed at x 0 in the caller's line, whose earlier areas were moved out. Returns the element
     * index to continue from and sets startX to the leftover piece's width, or 0 when nothing was
     * left over.
     */
    private int makeTooLangWidthEnglistContent(TextPage textPage, Page page, TextLine textLine, EnglishHandlerParam langWidthEnglishHandlerParam
            , int englishStringTotalWidth, int textSize, TextParagraphService textParagraphService) {
        TextStyle textElementStyle = null;

        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        TextHyperlink textHyperlink = null;
        int wordWidth = 0;

        int blockIndex = textParagraphService.blockIndex;
        int paragraphIndex = textParagraphService.paragraphIndex;

        // The word starts one word space after the current x.
        int startX = langWidthEnglishHandlerParam.startX + this.readAreaConfig.wordSpace;
        int currentElementIndex = langWidthEnglishHandlerParam.startIndex;
        int rowEndElementIndex = langWidthEnglishHandlerParam.endIndex;

        int remainingWidth = this.readAreaConfig.readWidth - startX;
        if (remainingWidth > 50) {
            //当前行剩余空间足够，先放入一部分字母
            StringBuilder currentEnglishWord = new StringBuilder();
            StringBuilder realWord = new StringBuilder();
            int tempElementEndIndex = currentElementIndex;
            int tempElementStartIndex = currentElementIndex;
            int tempCurrentElementIndex = currentElementIndex;
            textHyperlink = null;
            for (; tempCurrentElementIndex < paragraphElementCount; tempCurrentElementIndex++) {
                TextElement textElement = textParagraphService.getElement(tempCurrentElementIndex);
                if (textElement.getElementType() != ElementType.Text) {
                    continue;
                }
                TextWordElement wordElement = (TextWordElement) textElement;
                textHyperlink = wordElement.hyperlink;
                textElementStyle = wordElement.getTextStyle();
                currentEnglishWord.append(wordElement.text[0]);

                wordWidth = getWordWidth(currentEnglishWord.toString(), textElementStyle, textSize, false);
                // Letters are taken until the measured prefix reaches the remaining width plus 20;
                // the piece's right edge uses that last measured width.
                if (wordWidth >= remainingWidth + 20) {
                    break;
                }
                realWord.append(wordElement.text[0]);
                tempElementEndIndex = tempCurrentElementIndex;
            }

            ElementArea elementArea = ElementArea.obtain();
            elementArea.clear();
            elementArea.setEnglishWordElementAreaValue(blockIndex, paragraphIndex, tempElementStartIndex, tempElementEndIndex
                    , realWord.toString(), textHyperlink, textElementStyle, startX, startX + wordWidth);

            // The current line's areas and the piece become a separate finished line, and the
            // caller's line is emptied so only later content lands in it.
            TextLine filledLine = TextLine.obtain();
            filledLine.clear();
            filledLine.setTextParagraphService(textParagraphService);
            TextStyleElement textStyleElement = this.parserDataForStyle(textParagraphService);
            filledLine.textStyle = textStyleElement.getTextStyle();

            filledLine.textElementAreaList.addAll(textLine.textElementAreaList);
            filledLine.textElementAreaList.add(elementArea);
            initTextLine(filledLine);
            textPage.textLineList.add(filledLine);
            page.insertElementArea(elementArea);
            textLine.textElementAreaList.clear();
            // The first letter not placed, or the element count when the word ran to the end.
            currentElementIndex = tempCurrentElementIndex;
        } else {
            // With too little room, nothing of the word goes here and its whole width goes to the
            // full rows below; the current line's content still becomes its own finished line.
            remainingWidth = 0;
            TextLine filledLine = TextLine.obtain();
            filledLine.clear();
            filledLine.setTextParagraphService(textParagraphService);
            TextStyleElement textStyleElement = this.parserDataForStyle(textParagraphService);
            filledLine.textStyle = textStyleElement.getTextStyle();
            initTextLine(filledLine);
            filledLine.textElementAreaList.addAll(textLine.textElementAreaList);
            textLine.textElementAreaList.clear();
            textPage.textLineList.add(filledLine);
        }

        // For example, total width 2500, 300 used on the current line and readWidth 1000 give 2200
        // / 1000 = 2 full rows, with the rest handled afterwards.
        wordWidth = englishStringTotalWidth - remainingWidth;
        int rows = wordWidth / this.readAreaConfig.readWidth;

        textElementStyle = null;
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            startX = 0;
            StringBuilder currentEnglishWord = new StringBuilder();
            StringBuilder realWord = new StringBuilder();
            int tempElementEndIndex = currentElementIndex;
            int tempElementStartIndex = currentElementIndex;
            int tempCurrentElementIndex = currentElementIndex;
            textHyperlink = null;
            TextElement textElement = null;
            for (; tempCurrentElementIndex < paragraphElementCount; tempCurrentElementIndex++) {
                textElement = textParagraphService.getElement(tempCurrentElementIndex);
                if (textElement.getElementType() != ElementType.Text) {
                    continue;
                }

                TextWordElement wordElement = (TextWordElement) textElement;
                textHyperlink = wordElement.hyperlink;
                textElementStyle = wordElement.getTextStyle();

                currentEnglishWord.append(wordElement.text[0]);

                wordWidth = getWordWidth(currentEnglishWord.toString(), textElementStyle, textSize, false);
                // A row takes letters until the prefix reaches readWidth plus the text size passed
                // in and a word space. Beyond that, only characters isHead accepts are still
                // added, so such a character stays with the row before it.
                if (wordWidth >= this.readAreaConfig.readWidth + textSize + this.readAreaConfig.wordSpace) {
                    if (!isHead(wordElement.text[0])) {
                        break;
                    }
                    realWord.append(wordElement.text[0]);
                    tempElementEndIndex = tempCurrentElementIndex;
                } else {
                    realWord.append(wordElement.text[0]);
                    tempElementEndIndex = tempCurrentElementIndex;
                }
            }

            ElementArea elementArea = ElementArea.obtain();
            elementArea.clear();
            elementArea.setEnglishWordElementAreaValue(blockIndex, paragraphIndex, tempElementStartIndex, tempElementEndIndex
                    , realWord.toString(), textHyperlink, textElementStyle, startX, startX + wordWidth);

            // When a row runs to the paragraph end, its piece goes into the caller's line and the
            // count is returned.
            currentElementIndex = tempCurrentElementIndex;
            if (currentElementIndex >= paragraphElementCount) {
                textLine.textElementAreaList.add(elementArea);
                rowEndElementIndex = currentElementIndex;
                return rowEndElementIndex;
            }

            TextLine filledLine = TextLine.obtain();
            filledLine.clear();
            filledLine.setTextParagraphService(textParagraphService);
            TextStyleElement textStyleElement = this.parserDataForStyle(textParagraphService);
            filledLine.textStyle = textStyleElement.getTextStyle();

            filledLine.textElementAreaList.add(elementArea);
            page.insertElementArea(elementArea);
            initTextLine(filledLine);
            textPage.textLineList.add(filledLine);
        }

        // Letters from currentElementIndex through the word's last element, inclusive, still
        // remain.
        if (currentElementIndex < rowEndElementIndex) {
            //剩余字母放入当前行
            startX = 0;
            StringBuilder currentEnglishWord = new StringBuilder();
            textHyperlink = null;
            int tempCurrentElementIndex;
            for (tempCurrentElementIndex = currentElementIndex; tempCurrentElementIndex <= rowEndElementIndex; tempCurrentElementIndex++) {
                TextElement textElement = textParagraphService.getElement(tempCurrentElementIndex);
                if (textElement.getElementType() != ElementType.Text) {
                    continue;
                }
                TextWordElement wordElement = (TextWordElement) textElement;
                textHyperlink = wordElement.hyperlink;
                textElementStyle = wordElement.getTextStyle();
                currentEnglishWord.append(wordElement.text[0]);
            }
            wordWidth = getWordWidth(currentEnglishWord.toString(), textElementStyle, textSize, false);
            ElementArea elementArea = ElementArea.obtain();
            elementArea.clear();
            elementArea.setEnglishWordElementAreaValue(blockIndex, paragraphIndex, currentElementIndex, rowEndElementIndex
                    , currentEnglishWord.toString(), textHyperlink, textElementStyle, startX, startX + wordWidth);

            textLine.textElementAreaList.add(elementArea);
            currentElementIndex = tempCurrentElementIndex;
            // The caller continues right after the leftover piece.
            langWidthEnglishHandlerParam.startX = wordWidth;
            rowEndElementIndex = currentElementIndex;
        } else {
            // With nothing left over, the returned index stays at the word's last element index.
            langWidthEnglishHandlerParam.startX = 0;
        }
        return rowEndElementIndex;
    }

    /**
     * Configures the shared measurer in a fixed order (size, style, the manager's current
     * typeface, then the style's font name) and measures the string. textStyle must be non-null
     * since its fontName is read. justLength adds one word space; each call in this class passes
     * false.
     */
    private int getWordWidth(String word, TextStyle textStyle, int textSize, boolean justLength) {
        measureTextService.setTextSize(textSize);
        this.textStyleService.setTextStyle(textStyle, this.measureTextService);
        Typeface typeface = this.readerCurrentTypeFaceManager.getCurrentTypeFace();
        this.measureTextService.setTextTypeface(typeface);
        this.textStyleService.setTextTypeface(textStyle.fontName, this.measureTextService);
        int wordWidth = this.measureTextService.measure(word);
        if (isDebug) {
            Log.d("getWordWidth", " word ： " + word + " textSize : " + textSize + " setTextSize ： " + textSize + "  wordWidth : " + wordWidth);
        }
        if (justLength) {
            wordWidth += this.readAreaConfig.wordSpace;
        }
        return wordWidth;
    }

    /**
     * Same as the String variant, except that the size is set through textStyleService together
     * with the style and nothing is logged.
     */
    private int getWordWidth(char[] word, TextStyle textStyle, int textSize, boolean justLength) {
        this.textStyleService.setTextSize(textStyle, textSize, this.measureTextService);
        this.textStyleService.setTextStyle(textStyle, this.measureTextService);
        Typeface typeface = this.readerCurrentTypeFaceManager.getCurrentTypeFace();
        this.measureTextService.setTextTypeface(typeface);
        this.textStyleService.setTextTypeface(textStyle.fontName, this.measureTextService);
        int wordWidth = this.measureTextService.measure(word);
        if (justLength) {
            wordWidth += this.readAreaConfig.wordSpace;
        }
        return wordWidth;
    }

    /**
     * Gives a line made outside makeTextLine a height of styleLineSpace plus its style's font
     * size, which is 40 with no style, with top 0 like lines from makeTextLine.
     */
    private void initTextLine(TextLine textLine) {
        TextStyle textStyle = textLine.textStyle;
        int defaultFontSize = getFontSize(textStyle);
        int bottom = defaultFontSize;
        int attributeValue;
        if (textStyle != null && textStyle.lineHeight != null) {
            attributeValue = getAttributeValue(textStyle.lineHeight, defaultFontSize);
        }

        textLine.top = 0;
        textLine.bottom = textLine.top + textLine.styleLineSpace;
        textLine.bottom += bottom;
    }

    /**
     * True when the cursor's packed number equals the end number, or when the cursor sits at
     * element 0 and the end number is one or two above it; both numbers come from
     * Position.currentNumber.
     */
    private boolean isPageOver(Long pageEndNumber, Position pageEndPosition) {
        if (pageEndNumber.longValue() == pageEndPosition.currentNumber()) {
            return true;
        }
        if (pageEndPosition.getElementIndex() == 0) {
            if (pageEndNumber.longValue() == pageEndPosition.currentNumber() + 1
                    || pageEndNumber.longValue() == pageEndPosition.currentNumber() + 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear search of the CharParseService tail list, comparing one-character strings.
     */
    private boolean isTail(char tailChar) {
        String t = String.valueOf(tailChar);
        List<String> tailList = CharParseService.getTailCharList();
        int size = tailList.size();
        for (int i = 0; i < size; ++i) {
            String item = tailList.get(i);
            if (item.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the CharParseService head list, comparing one-character strings.
     */
    private boolean isHead(char headChar) {
        String t = String.valueOf(headChar);
        List<String> headList = CharParseService.getHeadCharList();
        int size = headList.size();
        for (int i = 0; i < size; ++i) {
            String item = headList.get(i);
            if (item.equals(t)) {
                return true;
            }
        }
        return false;
    }

    //统计行中的单元格数，合并单元格按所占列数计算
    private int countTD(int paragraphElementCount, TextParagraphService textParagraphService) {
        // Scanning starts at element 2, past the row tag and its style element. The element after
        // each TD is cast to TextStyleElement without a check and is skipped over by the extra
        // increment.
        int tempCurrentElementIndex = 2;
        TextElement textElement = null;
        TextControlElement element = null;
        TextStyleElement textStyleElement = null;
        int tdCount = 0;

        for (; tempCurrentElementIndex < paragraphElementCount; ++tempCurrentElementIndex) {
            textElement = textParagraphService.getElement(tempCurrentElementIndex);
            if ((textElement instanceof TextControlElement) != true) {
                continue;
            }
            element = (TextControlElement) textElement;
            if (element.type == TextType.TD) {//单元格开始
                ++tempCurrentElementIndex;
                textStyleElement = (TextStyleElement) textParagraphService.getElement(tempCurrentElementIndex);
                if (textStyleElement.getTextStyle().colspan > 0) {
                    tdCount = tdCount + textStyleElement.getTextStyle().colspan;
                } else {
                    tdCount++;
                }
            }
        }
        return tdCount;
    }

    /**
     * Lays out one table row paragraph into a TableRow of TableUnits and returns its height. Cells
     * take widths from widthMap, summed over colspan columns. Content flows inside each cell 5 in
     * from its left and wraps to new visual rows, with x values relative to the table's left edge.
     * Cells continued from rowspans in the previous row are inserted as placeholder units, and
     * every rowspan origin involved grows by this row's height. Returns 0 when no widths are known
     * or the row has no cell.
     */
    private int handleTR(TextLine textLine, TextParagraphService textParagraphService) {
        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        int startX;  //单元格内当前横向坐标
        // Rows laid out so far, which is also the new row's zero-based index.
        int rowIndex = tableRowVector.size();
        int rowHeight = 0;
        int maxRowHeight = 0;
        TextElement textElement = null;
        TableUnit tableUnit = null;
        TextImageElement textImageElement = null;
        TextWordElement textWordElement = null;
        TextStyleElement textStyleElement = null;
        int tableUnitLeftX = 0;
        int tableUnitTargetWidth = 0;

        TableRow tableRow = new TableRow(rowIndex);
        textLine.tableRow = tableRow;

        if (widthMap.size() > 0) {
            tableTextStyle = null;
        }
        // Column count; with none known, the row cannot be laid out.
        int tdCount = widthMap.size();
        if (tdCount == 0) {
            return 0;
        }

        startX = 0;
        int tdIndex = 0;
        int tRowUnitStartElementIndex = 2;//跳过行控制标签及其样式
        // Rowspan origins touched by this row; their heights grow by this row's height at the end.
        List<TableUnit> rowspanTableUnit = new ArrayList<TableUnit>();
        for (int i = tRowUnitStartElementIndex; i < paragraphElementCount; ++i) {
            textElement = textParagraphService.getElement(i);
            if (textElement instanceof TextStyleElement) {
                textStyleElement = (TextStyleElement) textElement;
                continue;
            }
            if (textElement instanceof TextControlElement) {
                TextControlElement element = (TextControlElement) textElement;
                if (element.type == TextType.TD) {//单元格开始
                    // At each cell, placeholders are first inserted for columns, from the current
                    // tdIndex, that a rowspan from an earlier row still covers; an origin in row 0
                    // with rowspan 3 yields placeholders in rows 1 and 2. They take the origin's
                    // width and style and push the left x along.
                    if (tableRowVector.size() > 0) {
                        TableRow preTableRow = tableRowVector.lastElement();
                        for (; tdIndex < preTableRow.rowElements.size(); tdIndex++) {//先补上上一行跨行的单元格
                            TableUnit tu = preTableRow.rowElements.get(tdIndex);
                            if (tu.rowSpanTableUnit != null) {
                                if (rowIndex - tu.rowSpanTableUnit.rowIndex < tu.rowSpanTableUnit.rowspan) {
                                    TableUnit unit = new TableUnit();
                                    unit.rowIndex = rowIndex;
                                    unit.width = tu.rowSpanTableUnit.width;
                                    unit.rowSpanTableUnit = tu.rowSpanTableUnit;
                                    unit.textStyle = tu.rowSpanTableUnit.textStyle;
                                    tableRow.rowElements.add(unit);
                                    rowspanTableUnit.add(tu.rowSpanTableUnit);
                                    tableUnitLeftX = tableUnitLeftX + unit.width;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Closes the previous cell: the left x moves past its width and its pending
                    // visual row height is added to its content; for a rowspan cell the pending
                    // height is then dropped.
                    if (tableUnit != null) {
                        tableUnitLeftX = tableUnitLeftX + tableUnit.width;
                        tableUnit.contentHeight = tableUnit.contentHeight + rowHeight;
                        if (tableUnit.rowspan > 0) {
                            rowHeight = 0;
                        }
                    }

                    tableUnit = new TableUnit();
                    tableUnit.rowIndex = rowIndex;
                    tableRow.rowElements.add(tableUnit);                                //将单元格加入到行中
                    tableUnit.elements.add(new Vector<ElementArea>());                  //加入第一行

                    // The element after the TD is the cell's style; it is consumed here so the
                    // loop does not see it.
                    if ((i + 1) < paragraphElementCount) {
                        ++i;
                        tableUnit.textStyle = textParagraphService.getElement(i).getTextStyle();
                        if (tableTextStyle != null) {
                            if (tableTextStyle.borderTopStyle != TextStyle.BorderStyle.BorderStyleNone) {
                                tableUnit.textStyle.borderTopStyle = tableTextStyle.borderTopStyle;
                                tableUnit.textStyle.borderTopWidth = tableTextStyle.borderTopWidth;
                                tableUnit.textStyle.borderTopColor = tableTextStyle.borderTopColor;
                            }
                        }
                        int tableUnitWidth = 0;
                        // For example, tdIndex 1, colspan 2 and widths {300, 200, 500} give 200 +
                        // 500 = 700. tdIndex is left on the last spanned column, and the increment
                        // below moves past it.
                        if (tableUnit.textStyle.colspan > 0) {//合并单元格占用所跨列的总宽度
                            int finalIndex = (tdIndex + tableUnit.textStyle.colspan);
                            if (finalIndex > tdCount) {
                                finalIndex = tdCount;
                            }
                            for (; tdIndex < finalIndex; ++tdIndex) {
                                Integer width = widthMap.get(tdIndex);
                                if (width == null) {
                                    Log.d("handleTR", "width == null");
                                    width = 0;
                                }
                                tableUnitWidth += width.intValue();
                            }
                            tdIndex = tdIndex - 1;
                        }

                        // An origin points at itself; placeholders in later rows point at it.
                        if (tableUnit.textStyle.rowspan > 0) {      //跨行单元格
                            tableUnit.rowSpanTableUnit = tableUnit;
                            tableUnit.rowspan = tableUnit.textStyle.rowspan;
                            rowspanTableUnit.add(tableUnit);
                        }

                        tableUnit.width = tableUnitWidth;
                        // Without colspan, the width comes from the cell's own width style, with
                        // EM_100 sizes relative to the text size and others to readWidth; failing
                        // that, it comes from the column's width.
                        if (tableUnitWidth == 0) {
                            TextStyle.Size size = tableUnit.textStyle.width;
                            if (size != null && size.size > 0) {
                                int preferenceValue = this.readAreaConfig.readWidth;
                                if (size.unit == TextStyle.SizeUnit.EM_100) {
                                    preferenceValue = this.readAreaConfig.textSize;
                                }
                                tableUnit.width = this.getAttributeValue(size, preferenceValue);
                            } else {
                                Integer w = widthMap.get(tdIndex);
                                if (w == null) {
                                    Log.d("handleTR", "tableUnitWidth :      w == null");
                                    w = 0;
                                }
                                tableUnit.width = w;
                            }
                        }
                        // Content starts 5 in from the cell's left and wraps 5 before its right
                        // edge.
                        startX = 5;
                        tableUnitTargetWidth = tableUnit.width - 5;
                        // The pending visual row height carried from the previous cell is recorded
                        // and counted into the row height here, then reset for the new cell.
                        tableUnit.unitRowHeightVector.add(rowHeight);
                        maxRowHeight += rowHeight;
                        if (tableRow.rowHeight < maxRowHeight) {
                            tableRow.rowHeight = maxRowHeight;
                        }

                        rowHeight = 0;
                        maxRowHeight = 0;
                        ++tdIndex;
                        continue;
                    }
                } else if (element.type == TextType.PARAGRAPH) {//单元格内换行
                    // A paragraph tag inside a cell closes the current visual row, adding a 5 gap
                    // only when that row had height.
                    startX = 5;
                    if (rowHeight != 0) {
                        maxRowHeight = maxRowHeight + rowHeight + 5;
                        tableUnit.contentHeight = tableUnit.contentHeight + rowHeight;
                        tableUnit.contentHeight = tableUnit.contentHeight + 5;
                        rowHeight = 0;
                    }
                    tableUnit.elements.add(new Vector<ElementArea>());
                }
            }

            // An image takes a whole visual row: it is placed at the current x, its height closes
            // the row with a 5 gap, and following content starts a new visual row. It uses its own
            // Size rather than the shared field.
            if (textElement instanceof TextImageElement) {
                if (tableUnit != null) {
                    ElementArea elementAreaImage = ElementArea.obtain();
                    textImageElement = (TextImageElement) textElement;
                    Size imageSize = new Size();
                    this.parseFinishData.getImageThumbnailSize(textImageElement.blockIndex, textImageElement.imageIndex, imageSize);
                    int imageStartX = tableUnitLeftX + startX;
                    int imageEndX = imageStartX + imageSize.width;
                    elementAreaImage.setImageElementAreaValue(textImageElement.blockIndex, textParagraphService.paragraphIndex, i
                            , textImageElement.hyperlink, textImageElement.getTextStyle(), imageStartX, imageEndX);
                    elementAreaImage.width = imageSize.width;
                    elementAreaImage.height = imageSize.height;
                    tableUnit.elements.lastElement().add(elementAreaImage);
                    if (rowHeight < imageSize.height) {
                        rowHeight = imageSize.height;
                    }
                    tableUnit.unitRowHeightVector.add(rowHeight);
                    maxRowHeight = maxRowHeight + rowHeight + 5;          //5为间隔
                    startX = 5;
                    tableUnit.contentHeight = tableUnit.contentHeight + rowHeight;
                    tableUnit.contentHeight = tableUnit.contentHeight + 5;          //5为间隔

                    rowHeight = 0;
                    tableUnit.elements.add(new Vector<ElementArea>());
                }
            } else if (textElement instanceof TextWordElement) {
                if (tableUnit != null) {
                    textWordElement = (TextWordElement) textElement;
                    ElementArea elementArea = ElementArea.obtain();
                    // Height comes from the word's font size; Chinese characters are measured, and
                    // other words are as wide as the font size, which falls back to the text size
                    // when not positive.
                    int textSize = this.getFontSize(textWordElement.getTextStyle());
                    int realTextSize = textSize;
                    if (textWordElement.getWordType() == WordType.WordChinese) {
                        realTextSize = this.getCharWidth(textSize, textWordElement.getTextStyle(), textWordElement.text[0]);
                    } else if (textSize <= 0) {
                        textSize = this.readAreaConfig.textSize;
                        realTextSize = textSize;
                    }
                    if (rowHeight < textSize) {
                        rowHeight = textSize;
                    }
                    // Wraps to a new visual row when the word would pass the cell width minus 5; a
                    // 200-wide cell wraps once x plus width exceeds 195.
                    if ((startX + realTextSize) > tableUnitTargetWidth) {
                        tableUnit.unitRowHeightVector.add(rowHeight);
                        maxRowHeight = maxRowHeight + rowHeight + 5;
                        startX = 5;
                        tableUnit.contentHeight = tableUnit.contentHeight + rowHeight;
                        tableUnit.contentHeight = tableUnit.contentHeight + 5;          //5为间隔

                        tableUnit.elements.add(new Vector<ElementArea>());
                    }
                    int wordStartX = tableUnitLeftX + startX;
                    int wordEndX = wordStartX + realTextSize;
                    elementArea.setWordElementAreaValue(textParagraphService.blockIndex, textParagraphService.paragraphIndex, i, i
                            , textWordElement.text, textWordElement.hyperlink, textWordElement.getTextStyle(), wordStartX, wordEndX);
                    tableUnit.elements.lastElement().add(elementArea);

                    startX = startX + realTextSize;
                    // Only Chinese characters are followed by a word space.
                    if (textWordElement.getWordType() == WordType.WordChinese) {
                        startX += this.readAreaConfig.wordSpace;
                    }
                }
            }
        }

        if (tableUnit == null) {
            return 0;
        }
        // Closes the last cell's final visual row; only that cell's top and bottom padding are
        // added to the row.
        tableUnit.contentHeight = tableUnit.contentHeight + rowHeight;
        int paddingTopValue = getAttributeValue(tableUnit.textStyle.paddingTop, this.readAreaConfig.textSize);
        int paddingBottomValue = getAttributeValue(tableUnit.textStyle.paddingBottom, this.readAreaConfig.textSize);
        rowHeight = rowHeight + paddingTopValue + paddingBottomValue;
        maxRowHeight = maxRowHeight + rowHeight;
        if (tableRow.rowHeight < maxRowHeight) {
            tableRow.rowHeight = maxRowHeight;
        }
        tableRow.rowHeight += 10;//包括上边距5和底边距5

        // Placeholders for rowspan columns after the last cell of this row.
        if (tableRowVector.size() > 0) {
            TableRow preTableRow = tableRowVector.lastElement();
            for (; tdIndex < preTableRow.rowElements.size(); tdIndex++) {//补上行尾跨行的单元格
                TableUnit tu = preTableRow.rowElements.get(tdIndex);
                if (tu.rowSpanTableUnit != null) {
                    if (rowIndex - tu.rowSpanTableUnit.rowIndex < tu.rowSpanTableUnit.rowspan) {
                        TableUnit unit = new TableUnit();
                        unit.rowIndex = rowIndex;
                        unit.width = tu.rowSpanTableUnit.width;
                        unit.rowSpanTableUnit = tu.rowSpanTableUnit;
                        unit.textStyle = tu.rowSpanTableUnit.textStyle;
                        tableRow.rowElements.add(unit);
                        rowspanTableUnit.add(tu.rowSpanTableUnit);
                        tableUnitLeftX = tableUnitLeftX + unit.width;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        //单元格只有一行内容时居中处理
        for (int i = 0; i < tableRow.rowElements.size(); ++i) {
            // A placeholder's textStyle is the same object as its origin's, so centering a
            // placeholder also changes the origin cell's alignment.
            TableUnit tu = tableRow.rowElements.get(i);
            if (tu.elements.size() == 1) {
                tu.textStyle.setAlignmentType(TextStyle.TextAlignment.ALIGN_CENTER);
            }
        }

        // An origin spanning rows 80 and 60 high grows by 80 and then by 60 as each row is laid
        // out.
        for (int i = 0; i < rowspanTableUnit.size(); ++i) {
            TableUnit tu = rowspanTableUnit.get(i);
            tu.rowSpanTableUnit.height = tu.rowSpanTableUnit.height + tableRow.rowHeight;
        }
        tableRowVector.add(tableRow);
        return tableRow.rowHeight;
    }

    /**
     * Searches earlier paragraphs of the same block for the TABLE tag and loads widths from the
     * paragraph after it. Without a TABLE tag, the search ends at paragraph 0, which is then used.
     */
    private void loadTableUnitWidth(TextParagraphService textParagraphService) {
        TextControlElement element = null;
        Position position = null;
        int paragraphIndex = textParagraphService.paragraphIndex;
        position = new Position(textParagraphService.blockIndex, paragraphIndex, 0);
        for (int i = (paragraphIndex - 1); i >= 0; --i) {
            position.setParagraphIndex(i);
            TextParagraphService service = textParagraphServiceCacheManager.getTextParagraphService(position);
            TextElement textElement = service.getElement(0);
            if (textElement instanceof TextControlElement) {
                element = (TextControlElement) textElement;
                if (element.type == TextType.TABLE) {//表格开始
                    position.setParagraphIndex(i + 1);
                    break;
                }
            }
        }
        loadTableUnitWidthByParagraphIndex(position);
    }

    /**
     * Fills widthMap from the TD styles of the first row paragraph at position, skipping a CAPTION
     * paragraph. Positive widths are stored per column, and a colspan cell advances the column
     * index without storing one. Columns left without a width then share what remains: all of
     * readWidth split evenly when none is set, or else readWidth minus the set total split over
     * the unset ones. For example, readWidth 1000 with one of three columns at 300 gives the other
     * two 350 each.
     */
    private void loadTableUnitWidthByParagraphIndex(Position position) {
        TextParagraphService textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(position);
        // An empty paragraph returns with widthMap left as it is.
        if (textParagraphService.getParagraphElementCount() == 0) {
            return;
        }

        TextElement textElement = textParagraphService.getElement(0);
        if (textElement instanceof TextControlElement) {
            TextControlElement element = (TextControlElement) textElement;
            if (element.type == TextType.CAPTION) {//跳过该控制段，取下一段
                // position is advanced in place, so the caller's Position object moves too.
                position.setParagraphIndex(position.getParagraphIndex() + 1);
                textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(position);
            }
        }

        TextStyleElement textStyleElement = null;
        TextControlElement element = null;
        int tdIndex = 0;
        TextStyle textStyle = null;
        int existWidthSetTotal = 0;
        int paragraphElementCount = textParagraphService.getParagraphElementCount();
        for (int i = 0; i < paragraphElementCount; ++i) {
            textElement = textParagraphService.getElement(i);
            if (textElement instanceof TextStyleElement) {
                textStyleElement = (TextStyleElement) textElement;
                continue;
            }
            if (textElement instanceof TextControlElement) {
                element = (TextControlElement) textElement;
                if (element.type == TextType.TD) {//单元格开始
                    if ((i + 1) < paragraphElementCount) {
                        ++i;
                        textStyle = textParagraphService.getElement(i).getTextStyle();
                    }
                    if (textStyle.colspan > 0) {
                        tdIndex = tdIndex + textStyle.colspan;
                        continue;
                    }
                    TextStyle.Size size = textStyle.width;
                    if (size != null && size.size > 0) {
                        int preferenceValue = this.readAreaConfig.readWidth;
                        if (size.unit == TextStyle.SizeUnit.EM_100) {
                            preferenceValue = this.readAreaConfig.textSize;
                        }
                        int w = this.getAttributeValue(size, preferenceValue);
                        widthMap.put(tdIndex, w);
                        existWidthSetTotal += w;
                    }
                    tdIndex++;
                }
            }
            if (textElement instanceof TextWordElement) {
            }
        }

        //处理有的td没有width样式；这时需要综合计算
        if (widthMap.size() == tdIndex) {
            return;
        }
        int tdWidth = 0;
        if (widthMap.size() == 0) {
            tdWidth = this.readAreaConfig.readWidth / tdIndex;
            for (int i = 0; i < tdIndex; ++i) {
                widthMap.put(i, tdWidth);
            }
        } else {
            int otherCount = tdIndex - widthMap.size();
            if (otherCount > 0) {
                int other = this.readAreaConfig.readWidth - existWidthSetTotal;
                // Integer division drops leftover pixels; 700 over 3 columns gives 233 each.
                tdWidth = other / otherCount;    //将剩余宽度均分给未设置宽度的列
                Integer width = 0;
                for (int tdX = 0; tdX < tdIndex; ++tdX) {
                    width = widthMap.get(tdX);
                    if (width == null) {
                        widthMap.put(tdX, tdWidth);
                    }
                }
            }
        }
    }

    /**
     * Turns each line's relative height into an absolute top and bottom, stacking from upDownSpace
     * downward. The spare height diff is readHeight minus contentTotalHeight. When diff is 0 or
     * more the configured line space is kept, and a page made only of table rows gets no
     * adjustment. When diff is negative, the line space shrinks by diff spread over the lines that
     * are neither BR nor table rows, with the integer remainder taken one unit per line.
     */
    private void arrangeTextLinePortraitCoordinate(TextPage textPage) {
        List<TextLine> textLines = textPage.textLineList;
        int lineSize = textLines.size();

        int diff = textPage.contentTotalHeight;
        diff = this.readAreaConfig.readHeight - diff;

        int perheight = 0;
        int mod = 0;
        int lineSpace = this.readAreaConfig.lineSpace;
        if (diff > 200) {
            //如果经过整页计算后还有太多的空余，则认为本页是一页小说内章节的最后一页
            lineSpace = this.readAreaConfig.lineSpace;
        } else if (lineSize == textPage.trCount) {
            perheight = 0;
            mod = 0;
        } else if (diff < 0) {
            lineSize -= textPage.brCount;
            lineSize -= textPage.trCount;

            if (lineSize > 1) {
                // For example, diff -30 over 12 lines: -30 / 12.0 = -2.5 truncates to -2, so each
                // gap shrinks by 2, and the remainder -6 takes one more unit from each of the
                // first six gaps, 30 in total.
                perheight = (int) (diff / (float) lineSize);
                lineSpace = this.readAreaConfig.lineSpace + perheight;
                // Spacing never goes below 0.
                if (lineSpace < 0) {
                    lineSpace = 0;
                }
                if (lineSize == 1) {
                    mod = 0;
                } else {
                    mod = diff % lineSize;//可能为负值
                }
            }
        }

        int lineSpaceLeftOver = mod;

        int lineStartY = this.readAreaConfig.upDownSpace;

        for (int i = 0; i < textLines.size(); ++i) {
            TextLine textLine = textLines.get(i);
            // Empty lines that are neither table rows nor BR lines, such as rules, start 5 lower.
            if (textLine.textElementAreaList.size() == 0 && textLine.tableRow == null && !textLine.isBR) {
                textLine.top = lineStartY + 5;
            } else {
                textLine.top = lineStartY;
            }

            // bottom held the line's height until now.
            textLine.bottom = textLine.top + textLine.bottom;
            lineStartY = textLine.bottom;

            if (textLine.tableRow == null) {
                lineStartY = lineStartY + lineSpace;
                // The leftover is used up one unit per gap, shrinking when negative and growing
                // when positive.
                if (lineSpaceLeftOver != 0) {
                    if (lineSpaceLeftOver < 0) {
                        lineSpaceLeftOver = lineSpaceLeftOver + 1;
                        lineStartY = lineStartY - 1;
                    } else {
                        lineStartY = lineStartY + 1;
                        lineSpaceLeftOver = lineSpaceLeftOver - 1;
                    }
                }
            } else {
                // After a table row, line spacing comes only before a following ordinary line, 5
                // before a BR line, and nothing between rows, so rows touch.
                if (i != textLines.size() - 1) {//不是最后一行
                    TextLine nextLine = textLines.get(i + 1);
                    if (nextLine.tableRow == null && !nextLine.isBR) {//下一行不是表格和回车
                        lineStartY = lineStartY + lineSpace;
                    } else if (nextLine.isBR && nextLine.tableRow == null) {
                        lineStartY = lineStartY + 5;
                    }
                }
            }
        }
    }

    /**
     * Gives each line with a background colour or border one rectangle spanning the run of
     * following lines that share it, stored on the run's first line. Each rule line gets a
     * full-width rectangle of its own bounds. A background colour of -1 means none. Lines inside a
     * run are skipped, so only first lines receive rectangles here.
     */
    private void handleBlockStyle(int leftStartX, TextPage textPage) {
        List<TextLine> textLines = textPage.textLineList;
        int lineSize = textLines.size();
        int paragraphIndex = -1;
        int top = 0;
        int bottom = 0;
        TextLine lastTextLine = null;
        RectF rectF = null;

        for (int i = 0; i < lineSize; ++i) {
            TextLine textLine = textLines.get(i);

            paragraphIndex = textLine.textParagraphService.paragraphIndex;
            TextStyle textStyle = textLine.textStyle;

            if (textLine.isHR) {//处理水平线
                int left = leftStartX;
                int right = left + this.readAreaConfig.readWidth;
                top = textLine.top;
                bottom = textLine.bottom;
                textLine.isBorder = true;
                textLine.backgroundRect.set(left, top, right, bottom);
                continue;
            }

            textLine.isBorder = isBorder(textStyle);
            if (textStyle.backgroundColor.intValue() != -1 || textLine.isBorder) { //有背景色,或者边框
                lastTextLine = null;
                int lastIndex = 0;
                int j;
                // Lines of the same paragraph always join the run. A line of another paragraph
                // joins only when its four border styles match with equal positive widths, or when
                // it has the same background colour; the run stops before the first line that does
                // neither.
                for (j = i + 1; j < lineSize; ++j) { //找到同一个块的最后一行
                    lastTextLine = textLines.get(j);
                    if (lastTextLine.textParagraphService.paragraphIndex == paragraphIndex) {
                        continue;
                    }
                    TextStyle lastTextStyle = lastTextLine.textStyle;
                    if (((textStyle.borderLeftStyle == TextStyle.BorderStyle.BorderStyleNone && textStyle.borderTopStyle == TextStyle.BorderStyle.BorderStyleNone
                            && textStyle.borderRightStyle == TextStyle.BorderStyle.BorderStyleNone && textStyle.borderBottomStyle == TextStyle.BorderStyle.BorderStyleNone) //没有边框
                            || !(lastTextStyle.borderLeftStyle == textStyle.borderLeftStyle && lastTextStyle.borderLeftWidth.size > 0
                            && lastTextStyle.borderLeftWidth.size == textStyle.borderLeftWidth.size && lastTextStyle.borderTopStyle == textStyle.borderTopStyle
                            && lastTextStyle.borderTopWidth.size > 0 && lastTextStyle.borderTopWidth.size == textStyle.borderTopWidth.size
                            && lastTextStyle.borderRightStyle == textStyle.borderRightStyle && lastTextStyle.borderRightWidth.size > 0
                            && lastTextStyle.borderRightWidth.size == textStyle.borderRightWidth.size && lastTextStyle.borderBottomStyle == textStyle.borderBottomStyle
                            && lastTextStyle.borderBottomWidth.size > 0 && lastTextStyle.borderBottomWidth.size == textStyle.borderBottomWidth.size)) // 不是同一个边框
                            && (textStyle.backgroundColor.intValue() == -1
                            || textStyle.backgroundColor.intValue() != lastTextStyle.backgroundColor.intValue())) {// 背景色也不相同
                        // j steps back to the run's last line.
                        j--;
                        lastIndex = j;
                        lastTextLine = textLines.get(lastIndex);
                        break;
                    }
                }

                // A run that reaches the page's last line, or starts on it so the loop never ran,
                // ends at the page's last line; lastIndex set to lineSize marks that case.
                if (lastTextLine == null || j == lineSize) {
                    lastIndex = lineSize;
                    lastTextLine = textLines.get(lineSize - 1);
                }

                top = textLine.top;//为单独的边框划线
                // The rectangle starts 4 above the first line of the page, or half the line space
                // above a line without top margin, which is 10 for lineSpace 20.
                if (i == 0) {
                    top = top - 4;
                } else if (textLine.marginTop <= 0) {
                    top = top - (this.readAreaConfig.lineSpace / 2);
                }

                int left = leftStartX;
                int right = left + this.readAreaConfig.readWidth;
                bottom = lastTextLine.bottom;

                // A run reaching the page end extends 10 below when its bottom margin is under 10;
                // otherwise half of a positive bottom margin is left outside.
                if (lastIndex == lineSize && lastTextLine.marginBottom < 10) {
                    bottom = bottom + 10;
                } else if (lastTextLine.marginBottom > 0) {
                    bottom = bottom - (lastTextLine.marginBottom / 2);
                }

                rectF = new RectF(left, top, right, bottom);
                textLine.backgroundRect = rectF;
                // Layout continues after the run; the loop's increment moves to the next line, and
                // j equal to lineSize ends the loop.
                i = j;
            }
        }
    }

    /**
     * True when any of the four sides has a border style other than none.
     */
    private boolean isBorder(TextStyle textStyle) {
        return textStyle.borderLeftStyle != TextStyle.BorderStyle.BorderStyleNone || textStyle.borderTopStyle != TextStyle.BorderStyle.BorderStyleNone
                || textStyle.borderRightStyle != TextStyle.BorderStyle.BorderStyleNone || textStyle.borderBottomStyle != TextStyle.BorderStyle.BorderStyleNone;
    }

    /**
     * Converts x values relative to the text area into page x by adding leftStartX and
     * leftRigthSpace, and sets each area's y from its line's bounds. Table rows place each cell's
     * visual rows vertically centered and shifted by alignment, and text areas get a baseline from
     * font metrics.
     */
    private void arrangeElementAreaPortraitCoordinate(int leftStartX, TextPage textPage) {
        int leftRealStartX = leftStartX + this.readAreaConfig.leftRigthSpace;

        List<TextLine> textLines = textPage.textLineList;
        int lineSize = textLines.size();
        TextLine textLine = null;
        ElementArea elementArea = null;

        TextElement textElement = null;

        // A page of one line holding one image is centered on the full screen in both directions;
        // screenWidth 1080 and width 600 give XStart 240 when leftStartX is 0.
        if (lineSize == 1) {
            textLine = textLines.get(0);
            if (textLine.textElementAreaList.size() == 1) {
                elementArea = textLine.textElementAreaList.get(0);
                textElement = textLine.textParagraphService.getElement(elementArea.getStartPosition().getElementIndex());
                if (textElement instanceof TextImageElement) {
                    //整页只有一张图片时在屏幕中居中
                    int diff = this.readAreaConfig.screenWidth - elementArea.width;
                    diff = diff / 2;
                    elementArea.XStart = leftRealStartX - this.readAreaConfig.leftRigthSpace + diff;
                    elementArea.XEnd = elementArea.XStart + elementArea.width;

                    diff = this.readAreaConfig.screenHeight - elementArea.height;
                    diff = diff / 2;
                    elementArea.YStart = diff;
                    elementArea.YEnd = diff + elementArea.height;
                    return;
                }
            }
        }

        for (int i = 0; i < lineSize; ++i) {
            textLine = textLines.get(i);

            // Inner bounds: the margins, then styleLineSpace, are taken off the top and bottom,
            // and text is centered inside the innermost pair.
            textLine.nonMarginTop = textLine.top + textLine.marginTop;
            textLine.nonStyleLineSpaceTop = textLine.nonMarginTop + textLine.styleLineSpace;
            textLine.nonMarginBottom = textLine.bottom - textLine.marginBottom;
            textLine.nonStyleLineSpaceBottom = textLine.nonMarginBottom - textLine.styleLineSpace;

            if (textLine.tableRow != null) {
                //表格处理;注意段后距
                int tableLeftX = leftStartX + this.readAreaConfig.leftRigthSpace;
                int tableUnitTopY = textLine.top;
                int allUnitColumnWidth = 0;

                TableRow tableRow = textLine.tableRow;
                int tableUnitLeftX = tableLeftX;

                int rowElementCount = tableRow.rowElements.size();
                for (int rowElementIndex = 0; rowElementIndex < rowElementCount; ++rowElementIndex) {
                    TableUnit tableUnit = tableRow.rowElements.get(rowElementIndex);
                    //如果是跨行单元格的延续部分，不处理,只累加列宽
                    if (tableUnit.rowSpanTableUnit != null && tableUnit.rowSpanTableUnit != tableUnit) {
                        tableUnitLeftX = tableUnitLeftX + tableUnit.rowSpanTableUnit.width;
                        allUnitColumnWidth = allUnitColumnWidth + tableUnit.rowSpanTableUnit.width;
                        continue;
                    }

                    tableUnit.left = tableUnitLeftX;
                    tableUnit.top = tableUnitTopY;
                    //跨行单元格的高度在加入时已经处理过了
                    if (tableUnit.rowSpanTableUnit == null) {
                        // Ordinary cells take the row's height; rowspan origins keep the total
                        // summed in handleTR.
                        tableUnit.height = textLine.bottom - textLine.top;
                    }
                    allUnitColumnWidth = allUnitColumnWidth + tableUnit.width;

                    int tempYStartY = tableUnit.top + 5;
                    // A cell 100 high with 40 of content gets (100 - 10 - 40) / 2 = 25, so its
                    // content starts 30 below its top.
                    int spaceY = (tableUnit.height - 10 - tableUnit.contentHeight) / 2;//上下边空白平均分配
                    tempYStartY = tempYStartY + spaceY;
                    int unitRowCount = tableUnit.elements.size();

                    for (int unitRowIndex = 0; unitRowIndex < unitRowCount; ++unitRowIndex) {//单元格内逐行处理
                        List<ElementArea> elements = tableUnit.elements.get(unitRowIndex);
                        int spaceX = 0;
                        int space = 0;
                        int rowHeight = 0;

                        int elementCount = elements.size();
                        if (elementCount > 0) {
                            // columnTotalWidth is measured from the table's left edge through this
                            // cell, minus 5, matching area x values that are relative to the
                            // table. For example, a first cell 300 wide whose last area ends at
                            // 105 shifts by 190 when right-aligned, or by 95 otherwise.
                            int columnTotalWidth = allUnitColumnWidth - 5;
                            elementArea = elements.get(elementCount - 1);
                            if (tableUnit.textStyle.getAlignmentType() == TextStyle.TextAlignment.ALIGN_RIGHT) {//右对齐
                                spaceX = columnTotalWidth - elementArea.XEnd;
                            } else {//居中处理
                                spaceX = (columnTotalWidth - elementArea.XEnd) / 2;
                            }
                        }

                        for (int unitRowElementIndex = 0; unitRowElementIndex < elements.size(); ++unitRowElementIndex) {
                            elementArea = elements.get(unitRowElementIndex);
                            textElement = textLine.textParagraphService.getElement(elementArea.getStartPosition().getElementIndex());
                            if (textElement instanceof TextImageElement) {
                                // The table's left edge is added here, since handleTR left x
                                // relative to the table.
                                elementArea.XEnd = elementArea.XEnd + tableLeftX + spaceX;
                                elementArea.XStart = elementArea.XStart + tableLeftX + spaceX;

                                elementArea.YStart = tempYStartY;
                                elementArea.YEnd = elementArea.YStart + elementArea.height;
                                if (rowHeight < elementArea.height) {
                                    rowHeight = elementArea.height;
                                }
                            } else {
                                int fontSize = this.getFontSize(elementArea.getTextStyle());
                                elementArea.XEnd = elementArea.XEnd + tableLeftX + spaceX;
                                elementArea.XStart = elementArea.XStart + tableLeftX + spaceX;

                                elementArea.YStart = tempYStartY;
                                // YEnd lies one font size below the row start, and the baseline
                                // sits descent above it; superscript and subscript both lift the
                                // baseline by half the font size.
                                elementArea.YEnd = elementArea.YStart + fontSize;
                                if (rowHeight < fontSize) {
                                    rowHeight = fontSize;
                                }
                                int scriptOffsetY = 0;
                                TextStyle.VerticalAlign verticalAlign = elementArea.getTextStyle().verticalAlign;
                                if (verticalAlign == TextStyle.VerticalAlign.Super || verticalAlign == TextStyle.VerticalAlign.Sub) {
                                    scriptOffsetY = fontSize / 2;
                                }

                                TextStyle textStyle = elementArea.getTextStyle();
                                // Loads the area's style into the shared measurer so the font
                                // metrics match its text.
                                this.textStyleService.setTextSize(textStyle, this.readAreaConfig.textSize, this.measureTextService);
                                this.textStyleService.setTextStyle(textStyle, this.measureTextService);
                                Typeface typeface = this.readerCurrentTypeFaceManager.getCurrentTypeFace();
                                this.measureTextService.setTextTypeface(typeface);
                                this.textStyleService.setTextTypeface(textStyle.fontName, this.measureTextService);
                                Paint.FontMetricsInt fontMetricsInt = this.measureTextService.getFontMetricsInt();
                                int diff = fontMetricsInt.descent;
                                elementArea.textBaseY = elementArea.YEnd - diff;
                                elementArea.textBaseY = elementArea.textBaseY - scriptOffsetY;
                            }

                            // The 5 gap is added only after rows that had elements.
                            space = 5;//行间留白
                        }
                        tempYStartY = tempYStartY + rowHeight + space;
                    }
                    tableUnitLeftX = tableUnitLeftX + tableUnit.width;
                }
            } else {
                int elementSize = textLine.textElementAreaList.size();
                for (int k = 0; k < elementSize; ++k) {

                    elementArea = textLine.textElementAreaList.get(k);

                    elementArea.nonStyleLineSpaceTop = textLine.nonStyleLineSpaceTop;
                    elementArea.nonStyleLineSpaceBottom = textLine.nonStyleLineSpaceBottom;

                    if (elementArea.getElementType() == ElementType.ElementImage) {
                        // An image alone on its line is centered on the screen width and spans the
                        // line's inner height; mixed with text, it hangs from the line's top at
                        // its own height.
                        if (elementSize == 1) {
                            int diff = this.readAreaConfig.screenWidth - elementArea.width;
                            diff = diff / 2;//单独一行的图片居中显示
                            elementArea.XStart = leftRealStartX - this.readAreaConfig.leftRigthSpace + diff;
                            elementArea.XEnd = elementArea.XStart + elementArea.width;

                            elementArea.YStart = textLine.nonStyleLineSpaceTop;
                            elementArea.YEnd = textLine.nonStyleLineSpaceBottom;
                        } else {
                            elementArea.YStart = textLine.top;
                            elementArea.YEnd = textLine.top + elementArea.height;

                            elementArea.XStart = elementArea.XStart + leftRealStartX;
                            elementArea.XEnd = elementArea.XStart + elementArea.width;
                        }
                    } else {
                        int fontSize = this.getFontSize(elementArea.getTextStyle());

                        int scriptOffsetY = 0;
                        TextStyle.VerticalAlign verticalAlign = elementArea.getTextStyle().verticalAlign;
                        if (verticalAlign == TextStyle.VerticalAlign.Super || verticalAlign == TextStyle.VerticalAlign.Sub) {
                            scriptOffsetY = fontSize / 2;
                        }

                        TextStyle textStyle = elementArea.getTextStyle();
                        this.textStyleService.setTextSize(textStyle, this.readAreaConfig.textSize, this.measureTextService);
                        this.textStyleService.setTextStyle(textStyle, this.measureTextService);
                        Typeface typeface = this.readerCurrentTypeFaceManager.getCurrentTypeFace();
                        this.measureTextService.setTextTypeface(typeface);
                        this.textStyleService.setTextTypeface(textStyle.fontName, this.measureTextService);
                        Paint.FontMetricsInt fontMetricsInt = this.measureTextService.getFontMetricsInt();

                        // For example, inner bounds 100 to 160, font 40 and descent 9 give diff 10
                        // and a baseline at 141. YStart is then the baseline minus the ascent, and
                        // YEnd is the line bottom.
                        int diff = textLine.nonStyleLineSpaceBottom - textLine.nonStyleLineSpaceTop - fontSize;
                        diff = diff / 2;   //文字上下平均计算

                        int descent = fontMetricsInt.descent;
                        descent = StrictMath.abs(descent);//虽然存在0情况，但为了思路统一
                        elementArea.textBaseY = textLine.nonStyleLineSpaceBottom - diff - descent;

                        elementArea.textBaseY = elementArea.textBaseY - scriptOffsetY;

                        elementArea.YStart = elementArea.textBaseY - StrictMath.abs(fontMetricsInt.ascent);
                        elementArea.YEnd = textLine.bottom;

                        elementArea.nonStyleLineSpaceTop = textLine.nonStyleLineSpaceTop;
                        elementArea.nonStyleLineSpaceBottom = textLine.nonStyleLineSpaceBottom;

                        // The width is kept while the start shifts by the left offset.
                        int wordWidth = elementArea.XEnd - elementArea.XStart;
                        elementArea.XStart = elementArea.XStart + leftRealStartX;
                        elementArea.XEnd = elementArea.XStart + wordWidth;
                    }
                }
            }
        }
    }

    /**
     * Applies each line's alignment, then spreads spare width over the gaps of lines marked full.
     */
    private void space(List<TextLine> textLineList, TextPage textPage, int pageIndex) {
        int size = textLineList.size();
        TextLine textLine = null;
        for (int i = 0; i < size; ++i) {
            textLine = textLineList.get(i);
            this.handleAlignment(textLine);
            if (textLine.isFull) {
                this.handWordSpace(pageIndex, textLine.chineseWordCount, textLine, this.readAreaConfig);
            }
        }
    }

    /**
     * Shifts a centered or right-aligned line's areas inside the read width, using the last area's
     * right edge as the line's width. A centered line holding only an image is centered by its own
     * width and offset by leftRigthSpace. Left-aligned lines are untouched.
     */
    void handleAlignment(TextLine textLine) {
        int leftStartX = this.readAreaConfig.leftRigthSpace;
        List<ElementArea> ElementAreaImageList = textLine.textElementAreaList;
        int size = ElementAreaImageList.size();
        if (size == 0) {
            return;
        }

        if (textLine.textStyle.getAlignmentType() == TextStyle.TextAlignment.ALIGN_CENTER) {
            if (size == 1) {
                ElementArea elementArea = ElementAreaImageList.get(0);
                TextElement textElement = textLine.textParagraphService.getElement(elementArea.getStartPosition().getElementIndex());
                if (textElement instanceof TextImageElement) {
                    int imageWidth = elementArea.XEnd - elementArea.XStart;
                    int startX = (this.readAreaConfig.readWidth - imageWidth) / 2;
                    elementArea.XStart = leftStartX + startX;
                    elementArea.XEnd = elementArea.XStart + imageWidth;
                    return;
                }
            }

            ElementArea elementArea = ElementAreaImageList.get(size - 1);
            // With readWidth 1000 and a line ending at 800, every area shifts by 100.
            int startX = (this.readAreaConfig.readWidth - elementArea.XEnd) / 2;
            if (startX == 0) {
                return;
            }
            for (int index = 0; index < size; ++index) {
                elementArea = ElementAreaImageList.get(index);
                elementArea.XStart = elementArea.XStart + startX;
                elementArea.XEnd = elementArea.XEnd + startX;
            }
        }

        if (textLine.textStyle.getAlignmentType() == TextStyle.TextAlignment.ALIGN_RIGHT) {
            ElementArea endElementArea = ElementAreaImageList.get(size - 1);
            // The line moves so its last area ends at readWidth, by 200 for a line ending at 800.
            int space = this.readAreaConfig.readWidth - endElementArea.XEnd;
            for (int index = 0; index < size; ++index) {
                ElementArea elementArea = ElementAreaImageList.get(index);
                elementArea.XStart = elementArea.XStart + space;
                elementArea.XEnd = elementArea.XEnd + space;
            }
        }
    }

    /**
     * Measures a single character at textSize through the shared measurer.
     */
    private int getCharWidth(int textSize, TextStyle textStyle, char c) {
        String string = String.valueOf(c);
        int w = measureTextService.measure(textSize, string);
        return w;
    }

    /**
     * Justifies a full line by widening gaps until its last area ends at readWidth minus the
     * style's right margin and padding. The gaps are those between Chinese characters plus the
     * spaces found by splitting the text on ' '. Each gap gets diff / gaps, and the first |diff %
     * gaps| gaps get one unit more, shrinking instead when diff is negative. Lines of one area, or
     * with no gaps, are left as they are.
     */
    private void handWordSpace(int pageIndex, int chineseWordCount, TextLine textLine, ReadAreaConfig readAreaConfig) {
        int size = textLine.textElementAreaList.size();
        if (size <= 1) {
            return;
        }

        int readWidth = readAreaConfig.readWidth;
        TextStyle textStyle = textLine.textStyle;
        // Right margin and padding are relative to the style font size, which is 0 when the style
        // has none.
        int paragraphFontSize = getAttributeValue(textStyle.fontSize, readAreaConfig.textSize);
        int marginRight = 0;

        marginRight = getAttributeValue(textStyle.marginRight, paragraphFontSize);
        readWidth = readWidth - marginRight;
        marginRight = getAttributeValue(textStyle.paddingRight, paragraphFontSize);
        readWidth = readWidth - marginRight;

        int index = size - 1;

        ElementArea elementArea = textLine.textElementAreaList.get(index);
        // Negative when the line overhangs the target, as after head characters were pulled onto
        // it.
        int diff = readWidth - elementArea.XEnd;

        int giveABlackSpaceCount = 0;//此数字不精确, 也不是真实的空格数
        //计算中文字之间多出部分的像素点
        if (textLine.chineseWordCount != 0) {
            giveABlackSpaceCount = textLine.chineseWordCount - 1;
        }
        //计算英文字之间多出部分的像素点
        String lineText = textLine.getText();
        // String.split drops trailing empty strings, so trailing spaces add no gap while a leading
        // space does; "a b " gives two parts and one gap.
        String[] split = lineText.split(" ");
        if (split.length != 0) {
            giveABlackSpaceCount = giveABlackSpaceCount + (split.length - 1);
        }

        //开始中英文混排
        if (giveABlackSpaceCount == 0) {
            return;
        }
        // For example, diff 23 over six Chinese characters gives 5 gaps, value 4 and mod 3, so the
        // areas shift by 0, 5, 10, 15, 19 and 23, and the last one ends exactly at the target.
        int value = diff / giveABlackSpaceCount;
        int mod = diff % giveABlackSpaceCount; //diff 可能为负数

        int m = 0;          //剩余像素点对应位置统计[正剩余对应前面位置，负剩余对应后面位置]
        int space = 0;

        TextParagraphService textParagraphService = textLine.textParagraphService;
        TextElement textElement = null;
        TextWordElement textWordElement = null;
        for (ElementArea ea : textLine.textElementAreaList) {
            textElement = textParagraphService.getElement(ea.getStartPosition().getElementIndex());
            //英文空格处理
            if (textElement instanceof TextWordElement) {
                textWordElement = (TextWordElement) textElement;
                // A space advances the count before it is shifted, so it moves with the gap it
                // opens; a Chinese character advances it afterwards, so only the following areas
                // move.
                if (' ' == textWordElement.text[0] && !ea.isChinese()) {
                    ++space;
                    ++m;
                    // The extra units stop growing once |mod| gaps have each received one.
                    if (m > Math.abs(mod)) {
                        m = Math.abs(mod);
                    }
                }
            }
            int signedExtra = m;
            if (mod < 0) {
                signedExtra = -m;
            }
            ea.XStart = ea.XStart + space * value + signedExtra;
            ea.XEnd = ea.XEnd + space * value + signedExtra;

            //整行中文字处理
            if (ea.isChinese()) {
                ++space;
                ++m;
                if (m > Math.abs(mod)) {
                    m = Math.abs(mod);
                }
            }
        }
    }

    /**
     * Has to be set before any text is measured, since measurement and text area layout call the
     * manager without a null check.
     */
    public void setReaderCurrentTypeFaceManager(ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager) {
        this.readerCurrentTypeFaceManager = readerCurrentTypeFaceManager;
    }

    /**
     * isDebug applies to this instance only, but TestPageIndex is static and changes for every
     * instance.
     */
    public void setDebug(boolean debug, int pageIndex) {
        isDebug = debug;
        TestPageIndex = pageIndex;
    }
}
