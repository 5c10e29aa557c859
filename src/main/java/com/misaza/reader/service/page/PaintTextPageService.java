/*
 * Paints a text page with its highlights, title line, text and selection handles, draws
 * backgrounds, and hit-tests note icons on the current page. The constructor builds the helpers
 * itself and hands the same PageSelectionService to SelectionCursorService, so the cursors follow
 * the selection that the getter exposes. In paintTextPage, highlights are painted first and return
 * the selection rectangles, title and text lines come next, and the cursor handles are drawn last
 * from those rectangles. Backgrounds come either from the current theme or from an image stored in
 * a zip.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.misaza.reader.common.ImageService;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ScreenNotchService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.misaza.reader.service.book.BookMetaManager;
import com.misaza.reader.service.book.impl.BookMetaService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.paint.PaintService;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.ReaderCurrentTypeFace;
import com.misaza.reader.service.text.ReaderStyle;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaintTextPageService {
    private Book book;
    private ParseFinishData parseFinishData;
    private ReadAreaConfig readAreaConfig;
    private ScreenNotchService.ScreenNotchInfo screenNotchInfo;
    private BookMetaManager bookMetaManager;
    private ReaderCurrentTypeFace readerCurrentTypeFace;
    private ReaderStyle readerStyle;
    private PagePaintService pagePaintService;
    private StressCacheManager stressCacheManager;
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;
    private Map<Integer, TextStyle> backgroundImageMap;
    private PageSelectionService pageSelectionService;

    private HighLightService highLightService;
    private SelectionCursorService selectionCursorService;
    private PageManager pageManager;

    public PaintTextPageService(Book book, ScreenNotchService.ScreenNotchInfo screenNotchInfo, ReaderStyle readerStyle,
                                PageManager pageManager,
                                ReadAreaConfig readAreaConfig, ReaderCurrentTypeFace readerCurrentTypeFace,
                                StressCacheManager stressCacheManager,
                                TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.book = book;
        this.screenNotchInfo = screenNotchInfo;
        this.readerStyle = readerStyle;
        this.pageManager = pageManager;
        this.readAreaConfig = readAreaConfig;
        this.readerCurrentTypeFace = readerCurrentTypeFace;
        this.stressCacheManager = stressCacheManager;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;

        // Both parse data and book meta are built from the same Book, so page indices and
        // background images come from one source.
        this.parseFinishData = new BookParserFinishedData(this.book);
        this.highLightService = new HighLightService(readerStyle);
        this.pageSelectionService = new PageSelectionService(this.book, this.readAreaConfig, pageManager, this.textParagraphServiceCacheManager);
        this.selectionCursorService = new SelectionCursorService(this.readerStyle, this.readAreaConfig, this.pageSelectionService, pageManager);
        this.pagePaintService = new PagePaintService(book, this.readerStyle, readAreaConfig,
                this.readerCurrentTypeFace, this.stressCacheManager, this.textParagraphServiceCacheManager);
        this.bookMetaManager = new BookMetaService(this.book);
        this.backgroundImageMap = new HashMap<>();
    }

    /**
     * Index of the page painted last, kept only to log jumps between consecutive paints.
     */
    private int previousIndex = 0;

    /**
     * Returns without drawing when the page or its index handle is null, so a cleared TextPage
     * that was never laid out is skipped.
     */
    protected void paintTextPage(TextPage textPage, PaintService paintService) {
        if (textPage == null) {
            return;
        }
        if (textPage.pageIndexHandle == null) {
            return;
        }

        // 画高亮
        List<AbstractTextStressBase> pageStressList = textPage.stressList;
        // The returned rectangles describe the current selection on this page and are kept until
        // the cursor step at the end.
        List<Rect> textSelectionRectangleList = this.highLightService.paintHighlightData(paintService, textPage, pageStressList, this.readAreaConfig);

        int pageIndex = this.parseFinishData.getPageIndex(textPage.pageIndexHandle);
        // Logs only forward jumps of more than one page: previous 4 and current 6 gives 2 and is
        // logged, while 4 to 5 or any backward move is not.
        if (pageIndex - previousIndex > 1) { //page error log
            Log.d("paintTextPage", "previousIndex : " + previousIndex + "   pageIndex : " + pageIndex);
        }
        previousIndex = pageIndex;

        // 15 is passed to drawTitleInfo by default and 60 on notched screens.
        int style = 15;
        if (this.screenNotchInfo.isNotch) {
            style = 60;
        }
        this.pagePaintService.drawTitleInfo(style, textPage, pageIndex, this.screenNotchInfo, paintService);
        this.pagePaintService.drawTextLine(textPage, pageStressList, paintService);

        this.selectionCursorService.drawSelectionCursor(textSelectionRectangleList, paintService);
    }

    /**
     * Fills the given TextStyle in place with the page style for the block index, and returns
     * nothing.
     */
    protected void getBackgroundStyle(int blockIndex, TextStyle textStyle) {
        this.parseFinishData.getPageStyleByPageIndex(blockIndex, textStyle);
    }

    protected boolean drawBackground(TextStyle backgroundTextStyle, PaintService paintService) {
        // backgroundImage has the form "zipPath:fileName"
        String[] array = backgroundTextStyle.backgroundImage.toString().split(":");
        // A value without a colon cannot name both the archive and the entry, so no background is
        // drawn; for "a.zip:bg.png" the parts are "a.zip" and "bg.png", and any segments after a
        // second colon are ignored.
        if (array.length < 2) {
            return false;
        }

        String zipFilePath = array[0];
        String backgroundFileName = array[1];

        // Missing data or an image that fails to decode both return false, letting the caller fall
        // back to another background.
        byte[] backgroundImgData = this.bookMetaManager.getData(zipFilePath, backgroundFileName);
        if (backgroundImgData == null) {
            return false;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(backgroundImgData, 0, backgroundImgData.length);
        if (bitmap == null) {
            return false;
        }

        // In ink mode the decoded image is replaced by a gray copy before drawing.
        if (this.readerStyle.isInk()) {
            ImageService imageService = new ImageService();
            bitmap = imageService.getGrayBitmap(bitmap);
        }

        // The image is stretched to the read area's size.
        int bitmapWidth = this.readAreaConfig.readWidth;   //default
        int bitmapHeight = this.readAreaConfig.readHeight;
        if (backgroundTextStyle.width != null && backgroundTextStyle.width.size > 0.0f) {
        }

        // Centres the read area on the screen: with a 1080 screen width and a 1000 read width, x =
        // 40.
        int x = (this.readAreaConfig.screenWidth - this.readAreaConfig.readWidth) / 2;
        int y = (this.readAreaConfig.screenHeight - this.readAreaConfig.readHeight) / 2;

        paintService.drawImage(x, y, bitmap, bitmapWidth, bitmapHeight);
        // The bitmap is recycled right after drawImage, so the paint service must be done with it
        // by the time the call returns.
        bitmap.recycle();
        return true;
    }

    /**
     * The page index argument is not consulted; both overloads paint the theme background.
     */
    protected void paintBackground(PageIndexHandle pageIndexHandle, PaintService paintService) {
        this.pagePaintService.paintBackgroundFromCurrentTheme(paintService);
    }

    public void paintBackground(PaintService paintService) {
        this.pagePaintService.paintBackgroundFromCurrentTheme(paintService);
    }

    protected void paintRightBottomTitle(PaintService paintService) {
        paintService.setTextColor(this.readerStyle.getPageNumberColor());
        int textStyle = 25;
        paintService.setTextSize(textStyle);
        paintService.setTextStyle(false, false, true, false);
        String title = "StartReader";
        float textWidth = paintService.measureText(textStyle, title);
        // Right-aligns the text 60 pixels in from the screen's right edge: on a 1080 screen with
        // text 200 wide, x = 820; the baseline sits 20 pixels above the bottom.
        int x = (int) (this.readAreaConfig.screenWidth - textWidth - 60);
        int y = this.readAreaConfig.screenHeight - 20;
        paintService.drawString(x, y, title);
    }

    public void setBatteryLevel(int batteryLevel) {
        this.pagePaintService.setBatteryLevel(batteryLevel);
    }

    public PageSelectionService getPageSelectionService() {
        return this.pageSelectionService;
    }

    /**
     * Only the left text page's stresses are checked, and only the four note types; the first icon
     * whose box, widened by space on each side, contains the point wins. With an icon spanning x
     * 100 to 140 and space 10, any x from 90 to 150 counts.
     */
    public StressArea isOverStressIcon(final Point point, int space) {
        Page page = this.pageManager.getCurrentPage();
        // The same Rect and Point are refilled for each candidate, so at return they hold the
        // values of the matching stress.
        Rect rectangle = new Rect();
        Point leftTopPoint = new Point();
        for (AbstractTextStressBase abstractTextStressBase : page.textPageLeft.stressList) {
            Stress stress = abstractTextStressBase.getStress();
            Stress.StressType stressType = stress.stressType;
            if (stressType == Stress.StressType.StressNote || stressType == Stress.StressType.StressLineNote || stressType == Stress.StressType.StressLineWaveNote
                    || stressType == Stress.StressType.TranslateNote) {
                List<Rect> rectangleList = abstractTextStressBase.makeRectangle(page.textPageLeft);
                // A stress that yields no rectangles on this page has no icon there and is
                // skipped.
                if (rectangleList == null) {
                    continue;
                }
                int colorIndex = this.readerStyle.getColorIndex(stress.getBackgroundIndex());
                // The three plain note kinds share the StressNote icon, while TranslateNote keeps
                // its own, so icon size and hit box follow that mapping.
                if (stressType == Stress.StressType.StressNote || stressType == Stress.StressType.StressLineNote || stressType == Stress.StressType.StressLineWaveNote) {
                    stressType = Stress.StressType.StressNote;
                }
                Bitmap bitmap = this.readerStyle.getStressLabelIcon(colorIndex, stressType);
                this.highLightService.makeNoteIconRect(rectangleList, bitmap.getWidth(), bitmap.getHeight(), rectangle, leftTopPoint);
                if (point.x >= rectangle.left - space
                        && point.x <= rectangle.right + space
                        && point.y >= rectangle.top - space
                        && point.y <= rectangle.bottom + space) {
                    StressArea stressArea = new StressArea(stress, rectangle, leftTopPoint);
                    return stressArea;
                }
            }
        }
        return null;
    }

    /**
     * Writes its results into leftTopPoint and rectangle; when the stress yields no rectangles on
     * the left page, both are left as passed in.
     */
    public void getNotePossiblePosition(Stress stress, Point leftTopPoint, Rect rectangle) {
        Page page = this.pageManager.getCurrentPage();
        AbstractTextStressBase abstractTextStressBase;

        // 如果是划线直接去做笔记
        if (this.pageSelectionService.getSelectionStress() == stress) {
            // The live selection is taken from the selection service, since the cache holds only
            // stored stresses.
            abstractTextStressBase = this.pageSelectionService.getTextSelection();
        } else {
            long number = stress.getNumber();
            // 如果是已经存在的Note, 去做note
            abstractTextStressBase = this.stressCacheManager.loadTextStress(number, stress.stressType);
        }

        List<Rect> rectangleList = abstractTextStressBase.makeRectangle(page.textPageLeft);
        if (rectangleList != null) {
            // The top-left of the first rectangle seeds leftTopPoint before makeNoteIconRect
            // computes the icon box from all rectangles and the icon size.
            Rect rectangleTemp = rectangleList.get(0);
            leftTopPoint.x = rectangleTemp.left;
            leftTopPoint.y = rectangleTemp.top;
            int colorIndex = this.readerStyle.getColorIndex(stress.getBackgroundIndex());
            Bitmap bitmap = this.readerStyle.getStressLabelIcon(colorIndex, stress.stressType);
            this.highLightService.makeNoteIconRect(rectangleList, bitmap.getWidth(), bitmap.getHeight(), rectangle, leftTopPoint);
        }
    }

    /**
     * Forwards the setting to the page paint service, which draws the text lines.
     */
    public void setTraditionalChinese(boolean traditionalChinese) {
        pagePaintService.setTraditionalChinese(traditionalChinese);
    }
}
