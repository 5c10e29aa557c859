/*
 * Fills the text page objects of the current page with laid-out content and the stresses that fall
 * inside it. A page is cleared, given the page index, laid out by TextPageService, then given
 * stresses from StressCacheManager for its text range. The stress cache and page manager are
 * injected through setters and must be set before preparePage or loadCache runs, since both use
 * them without null checks.
 */
package com.misaza.reader.service.page;

import android.util.Log;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.text.ReaderCurrentTypeFaceManager;
import com.misaza.reader.service.text.TextPageService;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;

public class TextPageContentManager {
    private static final String Tag = TextPageContentManager.class.getSimpleName();
    private TextPageService textPageService;
    private ParseFinishData parseFinishData;
    private Book book;
    private ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager;
    private StressCacheManager stressCacheManager;
    private PageManager pageManager;
    /**
     * Two scratch handles that loadCache reuses on every call, so walking neighbouring pages
     * allocates nothing.
     */
    private PageIndexHandle loadPageCachePreviousTempPageIndex = new PageIndexHandle(0, 0);
    private PageIndexHandle loadPageCacheNextTempPageIndex = new PageIndexHandle(0, 0);


    public TextPageContentManager(Book book, ReadAreaConfig readAreaConfig, TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.book = book;
        this.parseFinishData = new BookParserFinishedData(this.book);
        this.textPageService = new TextPageService(this.book, readAreaConfig, textParagraphServiceCacheManager);
    }

    public void setReaderCurrentTypeFaceManager(ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager) {
        this.readerCurrentTypeFaceManager = readerCurrentTypeFaceManager;
        this.textPageService.setReaderCurrentTypeFaceManager(readerCurrentTypeFaceManager);
    }

    /**
     * Builds the left text page from the index service's left page index; in one-page mode the
     * method returns right after that.
     */
    public void preparePage(PageIndexService pageIndexService, final Page page) {
        PageIndexHandle pageIndexLeft = pageIndexService.getPageIndexLeft();
        this.makeTextPage(pageIndexLeft, page.textPageLeft, page);
        if (this.pageManager.getPageNum() == PageNum.One) {
            return;
        }
    }

    private TextPage makeTextPage(final PageIndexHandle pageIndexHandle, TextPage textPage, Page page) {
        long start = System.currentTimeMillis();
        // Clearing first makes sure lines and stresses from the previous use of this TextPage are
        // not mixed into the new layout.
        textPage.clear();
        // The index values are copied into the page's own handle instead of sharing the caller's
        // object, so later changes to the caller's handle do not move the page.
        textPage.pageIndexHandle.blockIndex = pageIndexHandle.blockIndex;
        textPage.pageIndexHandle.pageIndex = pageIndexHandle.pageIndex;

        //core function,把text内容找出来
        int result = this.textPageService.preparePageByPageIndex(textPage.pageIndexHandle, textPage, page);
        // A negative result skips the stress lookup and timing log, and the page is returned
        // cleared but without stresses.
        if (result >= 0) {
            //find stress information
            this.stressCacheManager.findStress(textPage.positionStart.currentNumber(), textPage.positionEnd.currentNumber(), textPage.stressList);
            long temp = System.currentTimeMillis();
            Log.d("makeTextPage", "makeTextPage use times : " + (temp - start));
        }
        return textPage;
    }

    public void setStressCacheManager(final StressCacheManager stressCacheManager) {
        this.stressCacheManager = stressCacheManager;
    }

    public void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    /**
     * Copies the current left page index into both scratch handles so that the index service's own
     * handle is never passed on.
     */
    public void loadCache(Page page) {
        PageIndexService pageIndexService = this.pageManager.getCurrentPageIndexService();
        PageIndexHandle pageIndex = pageIndexService.getPageIndexLeft();
        this.loadPageCachePreviousTempPageIndex.blockIndex = pageIndex.blockIndex;
        this.loadPageCachePreviousTempPageIndex.pageIndex = pageIndex.pageIndex;

        this.loadPageCacheNextTempPageIndex.blockIndex = pageIndex.blockIndex;
        this.loadPageCacheNextTempPageIndex.pageIndex = pageIndex.pageIndex;

        // 前面的和后面的
        for (int i = 0; i < 3; ++i) {
            this.parseFinishData.getPreviousPage(this.loadPageCachePreviousTempPageIndex);
            this.parseFinishData.getNextPage(this.loadPageCacheNextTempPageIndex);
        }

    }
}
