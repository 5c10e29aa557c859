/*
 * Declares one access point for the per-book reader components: page, paint, page content, stress,
 * paragraph cache, image, read history, page number and typeface services, plus the Book and the
 * ReaderStyle.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.book.impl.BookImageService;
import com.misaza.reader.service.page.PageNumberService;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.page.PaintTextPageService;
import com.misaza.reader.service.page.TextPageContentManager;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.stress.StressManager;

public interface ReaderComponentManager
{

    public PaintTextPageService getPaintTextPageService();

    public StressCacheManager getStressCacheManager();

    public TextPageContentManager getTextPageContentManager();

    public TextParagraphServiceCacheManager getTextParagraphServiceCacheManager();

    public BookImageService getBookImageService();

    public BookReadHistoryService getBookReadHistoryService();

    public PageService getPageService();

    public PageNumberService getPageNumberService();

    public Book getBook();

    public ReaderStyle getReaderStyle();

    /**
     * Typed as InteractiveManager, the interface that InteractiveService implements alongside
     * SDKInteractiveManager.
     */
    public InteractiveManager getInteractiveService();

    public StressManager getStressManager();

    public ReaderCurrentTypeFaceManager getReaderCurrentTypeFaceManager();

}
