/*
 * Answers the SDK's page-number questions: the current page number comes from the left handle of
 * the page service's current window, turned into an index by parse results built from the book,
 * and the total count comes from those same parse results.
 */
package com.misaza.reader.service.page;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKPageNumberManager;

public class PageNumberService implements SDKPageNumberManager {
    private ParseFinishData parseFinishData;
    private PageService pageService;
    public PageNumberService(Book book, PageService pageService)
    {
        this.pageService = pageService;
        parseFinishData = new BookParserFinishedData(book);
    }
    @Override
    public int getCurrentPageIndex() {
        PageIndexHandle pageIndexHandle = pageService.currentPageIndexService.getPageIndexLeft();
        int pageIndex = parseFinishData.getPageIndex(pageIndexHandle);
        return pageIndex;
    }
    @Override
    public int getTotalPageCount() {
        return parseFinishData == null ? 0 :parseFinishData.getTotalPageCount();
    }
}
