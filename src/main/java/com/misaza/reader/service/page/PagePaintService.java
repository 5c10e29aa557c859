/*
 * A PagePaintService is built once for a book with the reader's style, read-area config and
 * typeface, and callers set the battery level and the Chinese script before drawing. For each page
 * the caller draws the background first, then the header row with drawTitleInfo, then the lines
 * with drawTextLine, all through one PaintService. Each step sets the paint's size, style,
 * typeface and colour itself before drawing, because whatever the previous step left on the
 * PaintService would otherwise carry over. drawTextLine goes line by line: the background and
 * border, then table cells or plain elements, and within each word its style, then any hyperlink
 * colour, then any mark's colour.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;

import com.misaza.reader.data.CharChinese;
import com.misaza.reader.data.WordService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.ScreenNotchService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.book.impl.BookImageService;
import com.misaza.reader.service.book.impl.BookMetaService;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.paint.PaintService;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.style.StyleService;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.style.TextStyleService;
import com.misaza.reader.service.text.ReaderCurrentTypeFace;
import com.misaza.reader.service.text.ReaderStyle;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TableUnit;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Draws a laid-out page: the theme's background, the header (chapter title, page number, time and
 * battery) and the text lines. TextPageService has already placed every element, so drawing a word
 * is setting its style and drawing it at (XStart, textBaseY).
 */
public class PagePaintService {
    private final Book book;
    private final ReaderStyle readerStyle;
    private final ReadAreaConfig readAreaConfig;
    private final ReaderCurrentTypeFace readerCurrentTypeFace;
    private final TextStyleService textStyleService;
    private final BookImageService bookImageService;
    /**
     * Hours and minutes on a 24-hour clock, formatted again from the current time on every header
     * draw.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Starts at 100, so the header shows a full battery until setBatteryLevel is first called.
     */
    private int batteryLevel = 100;
    /**
     * When true, drawElement draws each Chinese character's first traditional form, if WordService
     * knows one.
     */
    private boolean traditionalChinese;

    public PagePaintService(Book book, ReaderStyle readerStyle, ReadAreaConfig readAreaConfig,
                            ReaderCurrentTypeFace readerCurrentTypeFace, StressCacheManager stressCacheManager,
                            TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.book = book;
        this.readerStyle = readerStyle;
        this.readAreaConfig = readAreaConfig;
        this.readerCurrentTypeFace = readerCurrentTypeFace;
        this.textStyleService = new TextStyleService(new StyleService(readAreaConfig.density));
        // Gives drawImage the bytes of the book's embedded images by their image number.
        this.bookImageService = new BookImageService(book, new BookMetaService(book));
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setTraditionalChinese(boolean traditionalChinese) {
        this.traditionalChinese = traditionalChinese;
    }

    /**
     * The theme's colour, or its image scaled to the screen when the theme has one.
     */
    public void paintBackgroundFromCurrentTheme(PaintService paintService) {
        String imagePath = readerStyle.getBackgroundImagePath();
        // Image mode needs a non-empty path and a file that decodes. In every other case the page
        // is cleared to the theme's colour. The file is decoded again on each call.
        if (readerStyle.getBackgroundMode() == SDKStyleService.BackgroundMode.Image
                && imagePath != null && !"".equals(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                paintService.drawImage(0, 0, bitmap, readAreaConfig.screenWidth, readAreaConfig.screenHeight);
                return;
            }
        }
        paintService.clear(readerStyle.getBackgroundColor());
    }

    /**
     * One row above the read area, with its top at top: the chapter title (the book's name
     * before the catalog is known) on the left; page number, time and battery on the right.
     */
    public void drawTitleInfo(int top, TextPage textPage, int pageIndex,
                              ScreenNotchService.ScreenNotchInfo screenNotchInfo, PaintService paintService) {
        // The header text is 3/5 of the body size. With textSize 40 it is 24, and the baseline
        // sits 24 below top.
        int textSize = readAreaConfig.textSize * 3 / 5;
        int baseline = top + textSize;
        int left = readAreaConfig.leftRigthSpace;
        int right = readAreaConfig.screenWidth - readAreaConfig.leftRigthSpace;
        paintService.setTextSize(textSize);
        paintService.setTextStyle(false, false, false, false);
        paintService.setTextTypeface(readerCurrentTypeFace.getCurrentTypeFace());

        // Battery: an outline with a cap on its right, filled as far as the level.
        int batteryHeight = textSize * 3 / 4;
        // With header text 24 the battery is 18 tall and 36 wide. It ends 3 px short of the right
        // margin, which leaves room for the cap.
        int batteryWidth = batteryHeight * 2;
        int batteryTop = baseline - batteryHeight;
        int batteryLeft = right - batteryWidth - 3;
        paintService.setLineColor(readerStyle.getBattaryColor());
        paintService.setLineWidth(2);
        paintService.drawRoundRect(new RectF(batteryLeft, batteryTop, batteryLeft + batteryWidth, baseline), 3, 3);
        paintService.setFillColor(readerStyle.getBattaryColor());
        paintService.setFillStyle(Paint.Style.FILL);
        // The cap fills the 3 px from the body to the right margin, over the middle third of the
        // height: with height 18, from batteryTop + 6 to baseline - 6.
        paintService.fillRectangle(batteryLeft + batteryWidth, batteryTop + batteryHeight / 3, right, baseline - batteryHeight / 3);
        // Clamping keeps the fill inside the outline when the level is out of range. The fill is
        // inset 3 px, and at level 50 it is (36 - 6) * 50 / 100 = 15 px wide.
        int level = Math.max(0, Math.min(100, batteryLevel));
        paintService.fillRectangle(batteryLeft + 3, batteryTop + 3,
                batteryLeft + 3 + (batteryWidth - 6) * level / 100, baseline - 3);

        // Items are laid right to left, with x moving left by each item's width: half a text size
        // of gap before the time, a full text size before the page number.
        int x = batteryLeft - textSize / 2;
        String time = timeFormat.format(new Date());
        x -= (int) paintService.measureText(textSize, time);
        paintService.setTextColor(readerStyle.getTimeColor());
        paintService.drawString(x, baseline, time);

        // Drawn exactly as the caller passes it, with no offset added here.
        String pageNumber = String.valueOf(pageIndex);
        x -= textSize + (int) paintService.measureText(textSize, pageNumber);
        paintService.setTextColor(readerStyle.getPageNumberColor());
        paintService.drawString(x, baseline, pageNumber);

        String title = book.getBookName();
        // The chapter comes from the catalog entry for this page's handle. The book's name stays
        // when there is no entry or its title is empty, and nothing is drawn when both are null.
        BookCatalog bookCatalog = CatalogService.getSDKCatalogManager().getBookCatalog(textPage.pageIndexHandle);
        if (bookCatalog != null && bookCatalog.getTitle() != null && !"".equals(bookCatalog.getTitle())) {
            title = bookCatalog.getTitle();
        }
        if (title == null) {
            return;
        }
        // The title may use the room from the left margin up to one text size before the page
        // number. breakText counts how many leading characters fit, and the rest is cut without
        // any mark.
        int titleWidth = x - textSize - left;
        int count = paintService.getTextPaint().breakText(title, true, titleWidth, null);
        paintService.setTextColor(readerStyle.getCatalogTextColor());
        paintService.drawString(left, baseline, title.substring(0, count));
    }

    /**
     * Draws every line of the page: its background and border, a horizontal rule, table cells,
     * then the words and images at the places TextPageService gave them.
     */
    public void drawTextLine(TextPage textPage, List<AbstractTextStressBase> stressList, PaintService paintService) {
        for (TextLine textLine : textPage.textLineList) {
            // The background is drawn before the line's elements so that the words land on top of
            // any fill.
            drawLineBackground(textLine, paintService);
            if (textLine.isHR) {
                // A horizontal-rule line only has its rule, drawn in drawLineBackground, and no
                // elements.
                continue;
            }
            if (textLine.tableRow != null) {
                for (TableUnit tableUnit : textLine.tableRow.rowElements) {
                    // A unit whose rowSpanTableUnit points at another unit is skipped. Only units
                    // whose rowSpanTableUnit is null or themselves draw their border and contents.
                    if (tableUnit.rowSpanTableUnit != null && tableUnit.rowSpanTableUnit != tableUnit) {
                        continue;
                    }
                    if (textLine.isBorder) {
                        paintService.setLineColor(readerStyle.getTextColor());
                        paintService.setLineWidth(1);
                        paintService.drawRoundRect(new RectF(tableUnit.left, tableUnit.top,
                                tableUnit.left + tableUnit.width, tableUnit.top + tableUnit.height), 0, 0);
                    }
                    for (Vector<ElementArea> row : tableUnit.elements) {
                        for (ElementArea elementArea : row) {
                            drawElement(textLine, elementArea, stressList, paintService);
                        }
                    }
                }
                // A table line is drawn only from its cells; its textElementAreaList is not drawn.
                continue;
            }
            for (ElementArea elementArea : textLine.textElementAreaList) {
                drawElement(textLine, elementArea, stressList, paintService);
            }
        }
    }

    /**
     * backgroundRect stays at -1 unless the line opens a run with a background colour or a
     * border, or is a horizontal rule.
     */
    private void drawLineBackground(TextLine textLine, PaintService paintService) {
        RectF rect = textLine.backgroundRect;
        // A negative left marks a line with no background. A line without a text style is skipped
        // too, horizontal rules included.
        if (rect.left < 0 || textLine.textStyle == null) {
            return;
        }
        if (textLine.isHR) {
            // The rule runs across the middle of the rect, 2 px wide, in the text colour.
            float y = (rect.top + rect.bottom) / 2;
            paintService.setLineColor(readerStyle.getTextColor());
            paintService.setLineWidth(2);
            paintService.drawLine(rect.left, y, rect.right, y);
            return;
        }
        int backgroundColor = textLine.textStyle.backgroundColor.rgb();
        // An rgb of -1 means the style sets no background colour, so only the border, if any, is
        // drawn.
        if (backgroundColor != -1) {
            paintService.setFillColor(backgroundColor);
            paintService.setFillStyle(Paint.Style.FILL);
            paintService.fillRectangle(rect.left, rect.top, rect.right, rect.bottom);
        }
        if (textLine.isBorder) {
            paintService.setLineColor(readerStyle.getTextColor());
            paintService.setLineWidth(1);
            paintService.drawRoundRect(rect, 0, 0);
        }
    }

    private void drawElement(TextLine textLine, ElementArea elementArea, List<AbstractTextStressBase> stressList,
                             PaintService paintService) {
        if (elementArea.getElementType() == ElementType.ElementImage) {
            drawImage(textLine, elementArea, paintService);
            return;
        }
        // Elements that are neither images nor text draw nothing.
        if (elementArea.getElementType() != ElementType.Text) {
            return;
        }
        TextStyle textStyle = elementArea.getTextStyle();
        // The order matters, since later steps overwrite earlier ones. Size and style come first,
        // then the reader's typeface, which the style's own font may replace. Then the colour: the
        // hyperlink colour, otherwise the style's colour over the theme's text colour, and last
        // any mark's colour, which beats both.
        textStyleService.setTextSize(textStyle, readAreaConfig.textSize, paintService);
        textStyleService.setTextStyle(textStyle, paintService);
        paintService.setTextTypeface(readerCurrentTypeFace.getCurrentTypeFace());
        // A null style passes an empty font name.
        textStyleService.setTextTypeface(textStyle == null ? "" : textStyle.fontName, paintService);
        if (elementArea.getHyperlink() != null) {
            paintService.setTextColor(readerStyle.getHyperlinkTextColor());
        } else {
            textStyleService.setTextColor(textStyle, readerStyle.getTextColor(), paintService);
        }
        int foregroundColor = getStressForegroundColor(elementArea, stressList);
        if (foregroundColor != -1) {
            paintService.setTextColor(foregroundColor);
        }

        // An English word is drawn as one string and a Chinese element from its char array. A text
        // element that is neither draws nothing.
        if (elementArea.isEnglishWord()) {
            paintService.drawString(elementArea.XStart, elementArea.textBaseY, elementArea.getEnglishWord());
        } else if (elementArea.isChinese()) {
            char[] word = elementArea.getWord();
            if (traditionalChinese) {
                // Only the first character is looked up. When WordService has no traditional forms
                // for it, the stored character is drawn.
                CharChinese charChinese = WordService.GetCharacter(String.valueOf(word[0]));
                if (charChinese != null && !charChinese.tc.isEmpty()) {
                    paintService.drawString(elementArea.XStart, elementArea.textBaseY, charChinese.tc.get(0));
                    return;
                }
            }
            paintService.drawText(elementArea.XStart, elementArea.textBaseY, word);
        }
    }

    /**
     * A word inside a filled mark takes that mark's foreground colour from the theme; -1 when it
     * is in none.
     */
    private int getStressForegroundColor(ElementArea elementArea, List<AbstractTextStressBase> stressList) {
        List<Integer> colorList = readerStyle.getTextSelectedForegroundColorList();
        // -1 means the caller keeps the colour already set. It is returned when there are no marks
        // or the theme has no foreground colours.
        if (stressList == null || colorList == null || colorList.isEmpty()) {
            return -1;
        }
        for (AbstractTextStressBase textStressBase : stressList) {
            Stress stress = textStressBase.getStress();
            if (stress == null || stress.stressType == null) {
                continue;
            }
            // Only these three mark types colour the text they cover; any other type is passed
            // over.
            switch (stress.stressType) {
                case Stress:
                case StressNote:
                case TranslateNote:
                    // The first matching mark in list order wins, tested by the element's start
                    // and end numbers.
                    if (textStressBase.intersects(elementArea.getStartNumber(), elementArea.getEndNumber())) {
                        // The mark's background index goes through the style's getColorIndex to
                        // pick the entry in the foreground list.
                        return colorList.get(readerStyle.getColorIndex(stress.getBackgroundIndex()));
                    }
                    break;
                default:
                    break;
            }
        }
        return -1;
    }

    private void drawImage(TextLine textLine, ElementArea elementArea, PaintService paintService) {
        TextElement textElement = textLine.textParagraphService.getElement(elementArea.getStartPosition().getElementIndex());
        if (!(textElement instanceof TextImageElement)) {
            return;
        }
        TextImageElement textImageElement = (TextImageElement) textElement;
        // For example, block 2 and image 5 give 2 * ParagraphIndexBase + 5.
        long imageNumber = textImageElement.blockIndex * Position.ParagraphIndexBase + textImageElement.imageIndex;
        byte[] data = bookImageService.getImageByImageNumber(imageNumber);
        if (data == null) {
            return;
        }
        // The image is decoded on every draw and scaled to the element's area. Data that will not
        // decode, or an area with zero or negative width or height, draws nothing.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int width = elementArea.XEnd - elementArea.XStart;
        int height = elementArea.YEnd - elementArea.YStart;
        if (bitmap != null && width > 0 && height > 0) {
            paintService.drawImage(elementArea.XStart, elementArea.YStart, bitmap, width, height);
        }
    }
}
