/*
 * Provides the public SDK entry point for one open book. It stores the book, the component manager
 * and the read-area and reader managers passed in, and builds its own page-entry service from the
 * book and those two managers. Most getters forward to the component manager on every call, so
 * they return whatever that manager holds at the time; the catalog comes from a static
 * CatalogService accessor, and the read-area, page-entry and reader managers are the instances
 * held here. exitReader simply delegates to the reader manager.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.SDKBookContentManager;
import com.misaza.reader.sdk.SDKBookImageManager;
import com.misaza.reader.sdk.SDKBookMetaManager;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.sdk.SDKCurrentTypeFaceManager;
import com.misaza.reader.sdk.SDKInteractiveManager;
import com.misaza.reader.sdk.SDKPageEntryManager;
import com.misaza.reader.sdk.SDKPageManager;
import com.misaza.reader.sdk.SDKPageNumberManager;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.SDKPageStressService;
import com.misaza.reader.sdk.SDKReadAreaManager;
import com.misaza.reader.sdk.SDKReaderManager;
import com.misaza.reader.sdk.SDKStressManager;
import com.misaza.reader.sdk.SDKStressMemoryManager;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.page.PageEntryService;

public class ReaderDynamicSDKImpl implements ReaderDynamicSDK {

    private Book book;
    private ReaderSDKComponentManager readerSDKComponentManager;
    private SDKReaderManager sdkReaderManager;
    private SDKReadAreaManager sdkReadAreaManager;
    private SDKPageEntryManager sdkPageEntryManager;

    /**
     * The read-area manager comes before the reader manager in the parameters; the page-entry
     * service built here shares those two managers with this object.
     */
    public ReaderDynamicSDKImpl(Book book,
                                ReaderSDKComponentManager readerSDKComponentManager,
                                SDKReadAreaManager sdkReadAreaManager,
                                SDKReaderManager sdkReaderManager) {
        this.book = book;
        this.readerSDKComponentManager = readerSDKComponentManager;
        this.sdkReaderManager = sdkReaderManager;
        this.sdkReadAreaManager = sdkReadAreaManager;
        this.sdkPageEntryManager = new PageEntryService(book, this.sdkReadAreaManager, this.sdkReaderManager);
    }

    @Override
    public void exitReader() {
        // Delegates entirely to the reader manager passed to the constructor.
        sdkReaderManager.exitReader();
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public String getUserId() {
        // Reads the userId field of the book given at construction on each call.
        return book.userId;
    }

    /**
     * ***********************************************************************
     * SDKCatalogManager 阅读目录
     * ***********************************************************************
     */
    @Override
    public SDKCatalogManager getSDKCatalogManager() {
        // Does not go through the component manager; uses the same static accessor that
        // ReaderComponentService uses.
        return CatalogService.getSDKCatalogManager();
    }

    /**
     * ***********************************************************************
     * SDKReadAreaManager 阅读区域,菜单控制
     * ***********************************************************************
     */
    @Override
    public SDKReadAreaManager getSDKReadAreaManager() {
        return sdkReadAreaManager;
    }

    /**
     * ***********************************************************************
     * SDKPageEntryManager 开始阅读，读取前的页面准备，比如初始化页码等
     * ***********************************************************************
     */
    @Override
    public SDKPageEntryManager getSDKPageEntryManager() {
        // Returns the PageEntryService created in the constructor, the same instance on every
        // call.
        return sdkPageEntryManager;
    }

    /**
     * ***********************************************************************
     * SDKInteractiveManager 屏幕触摸交互
     * ***********************************************************************
     */
    @Override
    public SDKInteractiveManager getSDKInteractiveManager() {
        // Looked up on the component manager at each call rather than cached here, so if that
        // manager's parts are rebuilt this follows them.
        return readerSDKComponentManager.getSDKInteractiveManager();
    }

    /**
     * ***********************************************************************
     * SDKPageNumberManager 页码信息
     * ***********************************************************************
     */
    @Override
    public SDKPageNumberManager getSDKPageNumberManager() {
        return readerSDKComponentManager.getSDKPageNumberManager();
    }

    /**
     * ***********************************************************************
     * SDKCurrentTypeFaceManager 字体样式，扩展字体等
     * ***********************************************************************
     */
    @Override
    public SDKCurrentTypeFaceManager getSDKCurrentTypeFaceManager() {
        return readerSDKComponentManager.getSDKCurrentTypeFaceManager();
    }

    /**
     * ***********************************************************************
     * SDKPageSelectionManager 部分选择服务
     * ***********************************************************************
     */
    @Override
    public SDKPageSelectionManager getSDKPageSelectionManager() {
        // When the component manager is ReaderComponentService, this reaches the painting
        // service's selection service and throws if its components are not yet built.
        return readerSDKComponentManager.getSDKPageSelectionManager();
    }

    /**
     * ***********************************************************************
     * SDKPageStressService 页面标记服务
     * ***********************************************************************
     */
    @Override
    public SDKPageStressService getSDKPageStressService() {
        // With ReaderComponentService this is the page stress service built last in makeComponent,
        // which shares the selection service and the stress cache.
        return readerSDKComponentManager.getSDKPageStressService();
    }

    /**
     * ***********************************************************************
     * SDKStressMemoryManager 本地标记服务
     * ***********************************************************************
     */
    @Override
    public SDKStressMemoryManager getSDKStressMemoryManager() {
        // With ReaderComponentService, this and getSDKStressManager return different objects: the
        // memory-backed stress service and the local-cloud one.
        return readerSDKComponentManager.getSDKStressMemoryManager();
    }

    /**
     * ***********************************************************************
     * SDKStressManager 云端，本地标记服务
     * ***********************************************************************
     */
    @Override
    public SDKStressManager getSDKStressManager() {
        return readerSDKComponentManager.getSDKStressManager();
    }

    /**
     * ***********************************************************************
     * SDKPageManager 文本页面信息
     * ***********************************************************************
     */
    @Override
    public SDKPageManager getSDKPageManager() {
        // With ReaderComponentService this is the same PageService shared by the painter, the
        // typeface holder and the content manager.
        return readerSDKComponentManager.getSDKPageManager();
    }

    /**
     * ***********************************************************************
     * SDKBookContentManager 书籍正文
     * ***********************************************************************
     */
    @Override
    public SDKBookContentManager getSDKBookContentManager() {
        // With ReaderComponentService this is the BookContentService built on the page service.
        return readerSDKComponentManager.getSDKBookContentManager();
    }

    /**
     * ***********************************************************************
     * SDKBookMetaManager 书籍元信息
     * ***********************************************************************
     */
    @Override
    public SDKBookMetaManager getSDKBookMetaManager() {
        // With ReaderComponentService each call yields a fresh BookMetaService, so two calls give
        // different objects.
        return readerSDKComponentManager.getSDKBookMetaManager();
    }

    /**
     * ***********************************************************************
     * SDKBookImageManager 书籍插图图片
     * ***********************************************************************
     */
    @Override
    public SDKBookImageManager getSDKBookImageManager() {
        // With ReaderComponentService this is the image service, which was built with the book's
        // meta service.
        return readerSDKComponentManager.getSDKBookImageManager();
    }

    /**
     * ***********************************************************************
     * BookReadHistoryService 阅读历史
     * ***********************************************************************
     */
    @Override
    public BookReadHistoryService getBookReadHistoryService() {
        // Forwarded like the SDK getters, though BookReadHistoryService is a concrete class from
        // this package rather than an SDK interface.
        return readerSDKComponentManager.getBookReadHistoryService();
    }

    /**
     * ***********************************************************************
     * SDKReaderManager 退出，清理等
     * ***********************************************************************
     */
    @Override
    public SDKReaderManager getSDKReaderManager() {
        // The same object that exitReader calls and that the page-entry service was built with.
        return this.sdkReaderManager;
    }
}
