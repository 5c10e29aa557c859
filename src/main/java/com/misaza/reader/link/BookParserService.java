/*
 * Drives the native book parser for one Book, passing the XHTML template and the
 * ReaderClientService along on each parse call. initParseInfo sets up chapter information, and
 * parseBook parses one block by index or from supplied HTML. clear and cancelParser act on the
 * same Book, while debug page options and decryption are set through separate native calls.
 */
package com.misaza.reader.link;

import android.content.Context;

import com.misaza.reader.sdk.Book;

public class BookParserService
{
    private Book book;
    private ReaderClientService clientService;
    private String xhtmlTemplate;
    private boolean isDebug;

    public BookParserService(Book book, String xhtmlTemplate , ReaderClientService clientService,boolean isDebug)
    {
        this.book = book;
        this.xhtmlTemplate=xhtmlTemplate;
        this.clientService = clientService;
        this.isDebug=isDebug;
    }

    public void clear() {
        clear(book);
    }


    /**
     * cancel parser book
     */
    public void cancelParser() {
        cancel(book);
    }

    /**
     * 初始化章节信息
     */
    public int initParseInfo() {
        return initParseInfo(book, xhtmlTemplate,clientService);
    }

    /**
     * 解析指定章节内容
     */
    public int parseBook(long blockIndex) {
        // Index-based parse: the start content is empty and the stored debug flag is passed
        // through.
        return parseBook(book, xhtmlTemplate, clientService, blockIndex,"",isDebug);
    }

    public int parseBook(String html) {
        // HTML-based parse passes -1 as the block index together with the given content.
        return parseBook(book, xhtmlTemplate, clientService, -1,html,isDebug);
    }


    public void setDebugInfo(int extInfoType, int extLineNumberInfoType, int extPageInfoType, int isShowWordInfo) {
        setPageDebug(extInfoType,extLineNumberInfoType,extPageInfoType,isShowWordInfo);
    }

    /**
     * Static, so it can be called without a parser instance.
     */
    public static native void initParameter(String appId, String appKey, String cid, String version, String productId, String seriesId, String sdkType, String deviceId, Context context);


    public native void setDecrypt(int isDecrypt);

    private native void clear(Book obj);

    private native void cancel(Book obj);

    private native int initParseInfo(Book obj, String xhtmlTemplate,ReaderClientService readerClientService);

    private native int parseBook(Book obj, String xhtmlTemplate , ReaderClientService readerClientService, long index,String startContent,boolean isDebug);

    private native void setPageDebug(int extInfoType , int extLineNumberInfoType  , int extPageInfoType , int isShowWordInfo);
}
