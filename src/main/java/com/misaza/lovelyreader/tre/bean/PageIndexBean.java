package com.misaza.lovelyreader.tre.bean;

/**
 * A reading position kept on the server.
 */
public class PageIndexBean {

    private String bookId;
    private String pageIndex;

    public String getBookId() {
        return bookId;
    }

    public String getPageIndex() {
        return pageIndex;
    }
}
