/*
 * Keeps a sliding window of three page slots, previous, current and next, each a Page bitmap
 * paired with a PageIndexService holding the block and page handles where its text starts. The
 * prepare methods compute a slot's handles by stepping through the book's parse results, then have
 * the TextPageContentManager lay out the text and the PagePainter draw it; the refresh methods
 * only redraw. shift rotates the slots one step, leaving the recycled slot stale until it is
 * prepared again. A single scratch handle, tempPageIndex, is reused by every prepare and load
 * method, and the prepare and refresh methods run under paintLock. The page mode, one or two pages
 * per screen, decides which handles a slot fills.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.BitmapPage;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.SDKPageManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageService implements SDKPageManager,PageManager {
    /**
     * Guards every refresh and prepare method; it is returned by getPaintLock for code that must
     * not run alongside them.
     */
    private Lock paintLock;
    public Lock getPaintLock() {
        return paintLock;
    }
    private Page previousPage;
    private Page currentPage;
    private Page nextPage;
    private ParseFinishData parseFinishData;
    public PageIndexService previousPageIndexService;
    public PageIndexService currentPageIndexService;
    public PageIndexService nextPageIndexService;
    /**
     * Scratch handle reused by the prepare and load methods: each copies a start into it and then
     * lets the parse data advance it, so its value only means something during one call.
     */
    private PageIndexHandle tempPageIndex = null;
    private TextPageContentManager textPageContentManager;
    private PagePainter pagePainter;
    private PageNum pageNum;

    public PageService(Book book, ReadAreaConfig readAreaConfig,
                       TextPageContentManager textPageContentManager)
    {
        this.textPageContentManager = textPageContentManager;
        pageNum = PageNum.One;//默认一页显示
        paintLock = new ReentrantLock();
        previousPage = new Page();
        currentPage = new Page();
        nextPage = new Page();
        parseFinishData = new BookParserFinishedData(book);
        previousPageIndexService = new PageIndexService();
        currentPageIndexService = new PageIndexService();
        nextPageIndexService = new PageIndexService();
        // Created once here and afterwards only overwritten field by field.
        tempPageIndex = tempPageIndex = new PageIndexHandle(0,0);
        // All three slots are sized to the full screen before any page is prepared.
        init(readAreaConfig.screenWidth, readAreaConfig.screenHeight);
    }

    private void init(int screenWidth,int screenHeight)
    {
        previousPage.init(screenWidth, screenHeight);
        currentPage.init(screenWidth, screenHeight);
        nextPage.init(screenWidth, screenHeight);
    }

    /**
     * Must be called before any prepare or refresh, since those call the painter directly; without
     * it they fail with an exception that the catch prints.
     */
    public void setPagePainter(PagePainter pagePainter)
    {
        this.pagePainter = pagePainter;
    }

    @Override
    public void setTraditionalChinese(boolean status)
    {
        // Unlike the other painter calls, a missing painter is only logged here.
        if (pagePainter == null)
        {
            Log.d("PageService","setTraditionalChinese pagePainter == null");
            return;
        }
        pagePainter.setTraditionalChinese(status);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        currentPage.setTypeface(typeface);
        nextPage.setTypeface(typeface);
        previousPage.setTypeface(typeface);
    }
    @Override
    public PageNum getPageNum()
    {
        return pageNum;
    }
    @Override
    public void setPageNum(PageNum page)
    {
        pageNum = page;
    }
    /**
     * 是否点击在某个标记的图标上面？
     */
    public StressArea isOverStressIcon(Point coursor,int fatLine)
    {
        return pagePainter.isOverStressIcon(coursor,fatLine);
    }
    /**
     * 获得点击后的标记弹出框，最佳位置；
     */
    public void getNotePossiblePosition(Stress stress, Point coursor,Rect result){
        pagePainter.getNotePossiblePosition(stress,coursor,result);
    }
    @Override
    public void drawBitmap(Canvas canvas,int x,int y,Bitmap bitmap,Paint paint)
    {
        // A null bitmap is skipped, so drawing an unprepared page draws nothing.
        if (bitmap!=null) {
            canvas.drawBitmap(bitmap,x,y,paint);
        }
    }

    /**
     * Redraws a slot from its existing layout without computing it again.
     */
    private void refreshPage(PageIndexService pageIndexService,Page page)
    {
        Log.d("refreshPage","refreshPage paint");
        pagePainter.paint(pageIndexService,page);
    }

    @Override
    public void refreshPage()
    {
        // All three slots share one try, so if one throws, the slots after it are not redrawn.
        try {
            paintLock.lock();
            refreshPage(currentPageIndexService,currentPage);
            refreshPage(nextPageIndexService,nextPage);
            refreshPage(previousPageIndexService, previousPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }
    @Override
    public void refreshCurrentPage()
    {
        try {
            paintLock.lock();
            refreshPage(currentPageIndexService,currentPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }

    @Override
    public void refreshPrefixPage()
    {
        try {
            paintLock.lock();
            refreshPage(previousPageIndexService, previousPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }

    @Override
    public void refreshNextPage()
    {
        try {
            paintLock.lock();
            refreshPage(nextPageIndexService, nextPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }

    @Override
    public void repaintPage()
    {
        // Unlike refreshPage, this lays out all three slots again before painting them; one
        // failure skips the slots after it.
        try {
            paintLock.lock();
            preparePage(currentPageIndexService,currentPage);
            preparePage(nextPageIndexService,nextPage);
            preparePage(previousPageIndexService, previousPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }
    @Override
    public void prepareAllPage(PageIndexHandle pageIndexHandle) {
        // Current must come first, because the next and previous slots are computed from the
        // current slot's handles.
        prepareCurrentPage(pageIndexHandle);
        prepareNextPage();
        preparePreviousPage();
    }

    public enum PreparePage
    {
        previous,next,current
    }

    @Override
    public void prepareCurrentPage(PageIndexHandle current) {
        try {
            paintLock.lock();
            // The caller's handle is copied into the scratch handle, so the caller's object is
            // never advanced.
            tempPageIndex.blockIndex = current.blockIndex;
            tempPageIndex.pageIndex = current.pageIndex;
            loadForwardPageIndexInfo(tempPageIndex,currentPageIndexService);
            preparePageBitmap(PreparePage.current);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }

    }
    @Override
    public void prepareNextPage() {

        try {
            paintLock.lock();
            PageIndexService currentPageIndexService = getCurrentPageIndexService();
            // The next window starts where the current one ends. In one-page mode the right handle
            // already holds the following page's start, while in two-page mode the right handle is
            // the second visible page, so the right-end handle is used; for example, a two-page
            // window showing p and p+1 has p+2 at its right end, which becomes the next window's
            // left.
            PageIndexHandle currentPageIndexHandle = currentPageIndexService.getPageIndexRight();
            if (getPageNum() == PageNum.Two) {
                currentPageIndexHandle = getCurrentPageIndexService().getPageIndexRightEnd();
            }
            // A handle of (-1,-1) means no following page; the next slot then keeps its old
            // content, and finally still unlocks.
            if (currentPageIndexHandle.blockIndex == -1
                    && currentPageIndexHandle.pageIndex == -1) {
                return; //已经到了最后一页
            }
            tempPageIndex.blockIndex = currentPageIndexHandle.blockIndex;
            tempPageIndex.pageIndex = currentPageIndexHandle.pageIndex;
            loadForwardPageIndexInfo(currentPageIndexHandle,nextPageIndexService);
            preparePageBitmap(PreparePage.next);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }

    @Override
    public void preparePreviousPage() {
        try {
            paintLock.lock();
            PageIndexService currentPageIndexService = getCurrentPageIndexService();
            PageIndexHandle currentPageIndexHandle = currentPageIndexService.getPageIndexLeft();
            tempPageIndex.blockIndex = currentPageIndexHandle.blockIndex;
            tempPageIndex.pageIndex = currentPageIndexHandle.pageIndex;
            // A false result means the current window already begins at the first page, so the
            // previous slot is not repainted.
            boolean isPrevious = loadBackwardPageIndexInfo(tempPageIndex,previousPageIndexService);
            if (isPrevious == false)
                return;//已经到了最前一页
            preparePageBitmap(PreparePage.previous);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }

    }

    @Override
    public void shift(boolean isRigth) {
        if (isRigth) {
            PageIndexService tempPageIndexService = previousPageIndexService;
            previousPageIndexService = currentPageIndexService;
            currentPageIndexService = nextPageIndexService;
            nextPageIndexService = tempPageIndexService;
            Page tempBitmapPage = previousPage;
            previousPage = currentPage;
            currentPage = nextPage;
            nextPage = tempBitmapPage;
        } else {
            PageIndexService tempPageIndexService = nextPageIndexService;
            nextPageIndexService = currentPageIndexService;
            currentPageIndexService = previousPageIndexService;
            previousPageIndexService = tempPageIndexService;
            Page tempBitmapPage = nextPage;
            nextPage = currentPage;
            currentPage = previousPage;
            previousPage = tempBitmapPage;
        }
    }

    private void preparePageBitmap(PreparePage preparePage) {
        if (preparePage == PreparePage.next) {
            preparePage(nextPageIndexService,nextPage);
        } else if (preparePage == PreparePage.previous) {
            preparePage(previousPageIndexService, previousPage);
        } else if (preparePage == PreparePage.current) {
            preparePage(currentPageIndexService,currentPage);
        }
    }

    /**
     * Layout runs before painting because the painter draws the text pages that layout fills in;
     * each step's time is logged.
     */
    private void preparePage(PageIndexService pageIndexService, Page page) {
        long startCalcPage = System.currentTimeMillis();
        textPageContentManager.preparePage(pageIndexService,page);
        long endCalcPage = System.currentTimeMillis() - startCalcPage;
        Log.d("time", "preparePage : " + (endCalcPage));

        long startPaint = System.currentTimeMillis();
        pagePainter.paint(pageIndexService,page);
        long endPaint = System.currentTimeMillis() - startPaint;
        Log.d("time", "paint  : " + (endPaint));
    }
    @Override
    public Page getPreviousPage() {
        return previousPage;
    }
    @Override
    public Page getCurrentPage() {
        return currentPage;
    }
    @Override
    public Page getNextPage() {
        return nextPage;
    }


    @Override
    public BitmapPage getPreviousBitmapPage() {
        return previousPage;
    }
    @Override
    public BitmapPage getCurrentBitmapPage() {
        return currentPage;
    }
    @Override
    public BitmapPage getNextBitmapPage() {
        return nextPage;
    }


    @Override
    public PageIndexService getPreviousPageIndexService() {
        return  previousPageIndexService;
    }
    @Override
    public PageIndexService getCurrentPageIndexService() {
        return currentPageIndexService;
    }
    @Override
    public PageIndexService getNextPageIndexService() {
        return nextPageIndexService;
    }
    @Override
    public boolean isInCurrentPage(Position position)
    {
        // True only in one-page mode, and only for a position in the half-open range from the left
        // page's start to its end; for example, start 100 and end 250 accept 100 and 249 but not
        // 250. In two-page mode the result is always false.
        long readPosition = position.currentNumber();
        boolean isInCurrentPage = false;
        if (getPageNum() == PageNum.One&&readPosition>=currentPage.textPageLeft.positionStart.currentNumber())
        {
            if (readPosition<currentPage.textPageLeft.positionEnd.currentNumber())
            {
                isInCurrentPage = true;
            }
        }
        return isInCurrentPage;
    }
    /**
     * 获得现在有的页的位置；
     */
    @Override
    public long getCurrentReadPosition() {
        // Returns 0 when the left text page or its start position is missing.
        long textPosition = 0;
        if ((currentPage.textPageLeft != null)&&currentPage.textPageLeft.positionStart != null) {
            textPosition = currentPage.textPageLeft.positionStart.currentNumber();
        }
        return textPosition;
    }
    @Override
    public boolean loadBackwardPageIndexInfo(PageIndexHandle pageIndexHandle,PageIndexService pageIndexService) {
        boolean isPrevious = true;
        // (0,0) is the first page of the book, so nothing comes before it and no handle of the
        // slot is changed.
        if (pageIndexHandle.blockIndex == 0 && pageIndexHandle.pageIndex == 0) {
            Log.d("handlePreviousPageIndex", " It's arrived final !!");
            isPrevious = false;
        } else {

            if (tempPageIndex == null)
                tempPageIndex = new PageIndexHandle(0, 0);
            tempPageIndex.blockIndex = pageIndexHandle.blockIndex;
            tempPageIndex.pageIndex = pageIndexHandle.pageIndex;
            // In one-page mode the window's right handle becomes the page being stepped back from,
            // and one step back gives its left; if that step fails, only the right handle has been
            // written.
            if (getPageNum() == PageNum.One) {
                pageIndexService.setPageIndexRight(tempPageIndex);
                isPrevious = parseFinishData.getPreviousPage(tempPageIndex);
                if (isPrevious) {
                    pageIndexService.setPageIndexLeft(tempPageIndex);
                }
            } else {
                //先回到最后
                pageIndexService.setPageIndexRightEnd(tempPageIndex);
                // In two-page mode the starting page becomes the right end, one step back the
                // right page and a second step the left page; starting from page p gives right end
                // p, right p-1 and left p-2.
                isPrevious = parseFinishData
                        .getPreviousPage(tempPageIndex);
                if (!isPrevious) {
                    Log.d("handlePreviousPageIndex",
                            " It not has previous page !!");
                    isPrevious = false; //沒有上一頁
                } else {
                    pageIndexService.setPageIndexRight(tempPageIndex);
                    if (!parseFinishData
                            .getPreviousPage(tempPageIndex)) {
                        Log.d("handlePreviousPageIndex",
                                " The last page is half  "
                                        + " blockIndex : "
                                        + tempPageIndex.blockIndex + " pageIndex : "
                                        + tempPageIndex.pageIndex);
                        // When only one page lies before, a full pair cannot end at the start, so
                        // the window is laid out forward from the handle instead: left, then one
                        // page on as right, then one more as right end.
                        pageIndexService.setPageIndexLeft(tempPageIndex);
                        parseFinishData.getNextPage(tempPageIndex);
                        pageIndexService.setPageIndexRight(tempPageIndex);
                        parseFinishData.getNextPage(tempPageIndex);
                        pageIndexService.setPageIndexRightEnd(tempPageIndex);
                    } else {
                        pageIndexService.setPageIndexLeft(tempPageIndex);
                    }
                }
            }
        }
        return isPrevious;
    }

    @Override
    public boolean loadForwardPageIndexInfo(PageIndexHandle pageIndexHandle, PageIndexService pageIndexService) {
        boolean hasNext = true;
        // (-1,-1) means there is no page to start from, so all three handles are set to
        // NonePageIndex and false is returned; this is the only case that returns false, even when
        // no page follows the left one.
        if (pageIndexHandle.blockIndex == -1 && pageIndexHandle.pageIndex == -1) {
            pageIndexService.setPageIndexLeft(PageIndexService.NonePageIndex);
            pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
            pageIndexService.setPageIndexRightEnd(PageIndexService.NonePageIndex);
            hasNext = false;
        } else {
            tempPageIndex.blockIndex = pageIndexHandle.blockIndex;
            tempPageIndex.pageIndex = pageIndexHandle.pageIndex;
            // One-page mode fills left and right, with right holding the next page's start or
            // NonePageIndex; the right-end handle is not touched.
            if (getPageNum() == PageNum.One) {
                pageIndexService.setPageIndexLeft(tempPageIndex);
                boolean result = parseFinishData.getNextPage(tempPageIndex);
                if (!result) {
                    pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
                } else {
                    pageIndexService.setPageIndexRight(tempPageIndex);
                }
            } else if (getPageNum() == PageNum.Two) {
                pageIndexService.setPageIndexLeft(tempPageIndex);
                boolean result = parseFinishData.getNextPage(tempPageIndex);
                if (!result) {
                    pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
                    pageIndexService.setPageIndexRightEnd(PageIndexService.NonePageIndex);
                } else {
                    pageIndexService.setPageIndexRight(tempPageIndex);
                    if (!parseFinishData
                            .getNextPage(tempPageIndex)) {
                        pageIndexService.setPageIndexRightEnd(PageIndexService.NonePageIndex);
                    } else {
                        pageIndexService.setPageIndexRightEnd(tempPageIndex);
                    }
                }
            }
        }
        return hasNext;
    }
    @Override
    public boolean isPageEnd(boolean direction) {
        // Starts as true, so a window whose left handle is (-1,-1) counts as an end in either
        // direction.
        boolean isPageEnd = true;
        PageIndexService currentPageIndexService = getCurrentPageIndexService();
        PageIndexHandle pageIndexHandle;
        pageIndexHandle = currentPageIndexService.getPageIndexLeft();
        if (pageIndexHandle.pageIndex != -1
                || pageIndexHandle.blockIndex != -1) {
            if (direction) {
                PageIndexHandle pageIndexRight = currentPageIndexService.getPageIndexRight();
                // Looking forward, the right slot and then, in two-page mode, the right-end slot
                // are checked for a non-negative index.
                if (pageIndexRight.blockIndex >= 0
                        || pageIndexRight.pageIndex >= 0) {
                    pageIndexHandle = currentPageIndexService.getPageIndexRightEnd();
                    if (getPageNum() == PageNum.One
                            || pageIndexHandle.blockIndex >= 0
                            || pageIndexHandle.pageIndex >= 0) {
                        isPageEnd = false;
                    }
                }
            } else {
                // Going backward, the window is at the start only when the left handle is (0,0);
                // any positive field means an earlier page exists.
                if (pageIndexHandle.pageIndex > 0
                        || pageIndexHandle.blockIndex > 0) {
                    isPageEnd = false;
                }
            }
        }
        return isPageEnd;
    }
}
