/*
 * Assembles and holds the reader components for one Book. The constructor only stores the book;
 * makeComponent then builds config, marking (stress) storage, the paragraph cache, page content,
 * paging, typeface, painting, touch interaction, images, page numbers and read history, each after
 * the objects it takes. Getters hand out those same instances, often one object under two
 * interfaces, an internal one and an SDK-facing one, so both views share state. Until
 * makeComponent runs, every getter except getBook, getSDKCatalogManager and getSDKBookMetaManager
 * returns null, and getSDKPageSelectionManager throws a NullPointerException.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKBookContentManager;
import com.misaza.reader.sdk.SDKBookImageManager;
import com.misaza.reader.sdk.SDKBookMetaManager;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.sdk.SDKConfigManager;
import com.misaza.reader.sdk.SDKCurrentTypeFaceManager;
import com.misaza.reader.sdk.SDKInteractiveManager;
import com.misaza.reader.sdk.SDKPageManager;
import com.misaza.reader.sdk.SDKPageNumberManager;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.SDKPageStressService;
import com.misaza.reader.sdk.SDKStressManager;
import com.misaza.reader.sdk.SDKStressMemoryManager;
import com.misaza.reader.sdk.ScreenNotchService;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.book.BookMetaManager;
import com.misaza.reader.service.book.impl.BookContentService;
import com.misaza.reader.service.book.impl.BookImageService;
import com.misaza.reader.service.book.impl.BookMetaService;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.configservice.ReadAreaConfigService;
import com.misaza.reader.service.page.PageNumberService;
import com.misaza.reader.service.page.PagePainter;
import com.misaza.reader.service.page.PagePainterImpl;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.page.PageStressService;
import com.misaza.reader.service.page.PaintTextPageService;
import com.misaza.reader.service.page.TextPageContentManager;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.stress.StressLocalCloudService;
import com.misaza.reader.service.stress.StressManager;
import com.misaza.reader.service.stress.StressMemoryService;

import java.util.concurrent.locks.Lock;

/**
 * Serves both the internal component interface and the SDK-facing one, so callers of either see
 * the same objects.
 */
public class ReaderComponentService implements ReaderSDKComponentManager, ReaderComponentManager {

    private static final String TAG = ReaderComponentService.class.getName();

    private Book book;
    private SDKConfigManager sdkConfigManager;
    /**
     * Read once from the config service in makeComponent and passed to the content, page, painting
     * and interactive services, so they all share one instance.
     */
    private ReadAreaConfig readAreaConfig;
    private ReaderStyle readerStyle;
    private BookMetaManager bookMetaService;
    /**
     * Holds the same StressLocalCloudService as sdkStressManager.
     */
    private StressManager stresseManager;
    private StressCacheManager stressCacheManager;
    private TextPageContentManager textPageContentManager;
    private PageService pageService;
    //文本段落缓存
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;
    private InteractiveService interactiveService;
    private PaintTextPageService paintTextPageService;
    private BookImageService bookImageService;
    private PageNumberService pageNumberService;
    private ReaderCurrentTypeFace readerCurrentTypeFace;
    private BookReadHistoryService bookReadHistoryService;

    /**
     * SDK-facing views; the first two are the same objects as stresseManager and
     * stressCacheManager.
     */
    private SDKStressManager sdkStressManager;
    private SDKStressMemoryManager sdkStressMemoryManager;
    private SDKPageStressService sdkPageStressService;
    private BookContentService bookContentService;

    /**
     * Only stores the book; makeComponent must be called before the components are used.
     */
    public ReaderComponentService(Book book) {
        this.book = book;
    }

    /**
     * Must run before the getters are used; calling it again replaces every component with new
     * instances, while objects handed out earlier still refer to the old ones. The notch info is
     * passed only to the painting service.
     */
    public void makeComponent(ScreenNotchService.ScreenNotchInfo screenNotchInfo) {

        ReadAreaConfigService readAreaConfigService = new ReadAreaConfigService();
        this.sdkConfigManager = readAreaConfigService;
        this.readAreaConfig = readAreaConfigService.getReadAreaConfig();
        this.readerStyle = new ReaderStyle();

        this.bookMetaService = new BookMetaService(book);

        // The stress service is built from the book's userId and the book, and serves as both the
        // internal and the SDK stress manager.
        StressLocalCloudService stressLocalCloudService = new StressLocalCloudService(book.userId, book);
        this.stresseManager = stressLocalCloudService;
        sdkStressManager = stressLocalCloudService;

        BookParseCacheService parseCacheService = new BookParseCacheService();
        // The paragraph cache is placed under a cache path derived from the book's file path.
        String currentBookCachePath = parseCacheService.getBookCachePath(book.bookPath);
        this.textParagraphServiceCacheManager =
                new TextParagraphServiceCacheManager(book, currentBookCachePath);

        // TextPageContentManager is built before PageService because PageService takes it in its
        // constructor; the links from the content manager back to the typeface, page service and
        // stress cache are set afterwards through setters, once those objects exist.
        this.textPageContentManager = new TextPageContentManager(book, readAreaConfig, textParagraphServiceCacheManager);
        this.pageService = new PageService(book, readAreaConfig, textPageContentManager);
        // The typeface holder gets the page service so that a typeface set later is pushed on to
        // paging.
        this.readerCurrentTypeFace = new ReaderCurrentTypeFace(pageService);
        this.textPageContentManager.setReaderCurrentTypeFaceManager(readerCurrentTypeFace);

        // The memory stress service needs the page service, so it can only be created after paging
        // exists.
        StressMemoryService stressMemoryService = new StressMemoryService(book, book.userId, this.pageService);
        this.stressCacheManager = stressMemoryService;
        sdkStressMemoryManager = stressMemoryService;
        this.textPageContentManager.setPageManager(this.pageService);
        this.textPageContentManager.setStressCacheManager(this.stressCacheManager);

        this.bookContentService = new BookContentService(this.pageService, book);

        // The painter takes nearly everything built so far, so it has to come after all of it.
        this.paintTextPageService = new PaintTextPageService(book, screenNotchInfo,
                this.readerStyle, pageService, readAreaConfig, readerCurrentTypeFace, stressCacheManager,
                textParagraphServiceCacheManager);
        // The painter gets the page service's own paint lock, so painting and other code using
        // that lock exclude each other; the painter is then registered back on the page service.
        java.util.concurrent.locks.Lock lock = this.pageService.getPaintLock();
        PagePainter pagePainter = new PagePainterImpl(paintTextPageService, this.pageService, lock);
        this.pageService.setPagePainter(pagePainter);

        this.interactiveService = new InteractiveService(book, readAreaConfig, this.pageService, textParagraphServiceCacheManager);
        this.bookImageService = new BookImageService(book, this.bookMetaService);
        this.pageNumberService = new PageNumberService(book, pageService);
        this.bookReadHistoryService = new BookReadHistoryService(book);
        // Built last because it takes the selection service owned by the painting service.
        sdkPageStressService = new PageStressService(pageService, paintTextPageService.getPageSelectionService(), stressCacheManager);
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public ReaderStyle getReaderStyle() {
        return readerStyle;
    }

    @Override
    public PageService getPageService() {
        return pageService;
    }

    @Override
    public StressManager getStressManager() {
        return stresseManager;
    }

    @Override
    public StressCacheManager getStressCacheManager() {
        return stressCacheManager;
    }

    @Override
    public TextPageContentManager getTextPageContentManager() {
        return textPageContentManager;
    }

    @Override
    public TextParagraphServiceCacheManager getTextParagraphServiceCacheManager() {
        return textParagraphServiceCacheManager;
    }

    @Override
    public PaintTextPageService getPaintTextPageService() {
        return paintTextPageService;
    }

    @Override
    public InteractiveManager getInteractiveService() {
        return interactiveService;
    }

    @Override
    public BookImageService getBookImageService() {
        return bookImageService;
    }

    @Override
    public PageNumberService getPageNumberService() {
        return pageNumberService;
    }

    @Override
    public ReaderCurrentTypeFaceManager getReaderCurrentTypeFaceManager() {
        return readerCurrentTypeFace;
    }

    @Override
    public SDKCurrentTypeFaceManager getSDKCurrentTypeFaceManager() {
        return readerCurrentTypeFace;
    }

    /**
     * Comes from a static accessor on CatalogService, not from a per-book field.
     */
    @Override
    public SDKCatalogManager getSDKCatalogManager() {
        return CatalogService.getSDKCatalogManager();
    }

    @Override
    public SDKPageNumberManager getSDKPageNumberManager() {
        return pageNumberService;
    }

    /**
     * Read through the painting service on each call, so it throws before makeComponent has run.
     */
    @Override
    public SDKPageSelectionManager getSDKPageSelectionManager() {
        return paintTextPageService.getPageSelectionService();
    }

    @Override
    public SDKStressMemoryManager getSDKStressMemoryManager() {
        return sdkStressMemoryManager;
    }

    @Override
    public SDKStressManager getSDKStressManager() {
        return sdkStressManager;
    }

    @Override
    public SDKPageStressService getSDKPageStressService() {
        return sdkPageStressService;
    }

    @Override
    public SDKInteractiveManager getSDKInteractiveManager() {
        return interactiveService;
    }

    @Override
    public SDKPageManager getSDKPageManager() {
        return pageService;
    }

    /**
     * Creates a new BookMetaService on every call instead of returning the bookMetaService field,
     * so each caller gets its own instance, and this works even before makeComponent.
     */
    @Override
    public SDKBookMetaManager getSDKBookMetaManager() {
        return new BookMetaService(book);
    }

    @Override
    public SDKBookImageManager getSDKBookImageManager() {
        return bookImageService;
    }

    @Override
    public SDKBookContentManager getSDKBookContentManager() {
        return bookContentService;
    }

    @Override
    public BookReadHistoryService getBookReadHistoryService() {
        return bookReadHistoryService;
    }

    /**
     * Not part of either interface; reachable only through this class, like getReadAreaConfig
     * below.
     */
    public SDKConfigManager getSdkConfigManager() {
        return sdkConfigManager;
    }

    public ReadAreaConfig getReadAreaConfig() {
        return this.readAreaConfig;
    }
}
