/*
 * Plain bean holding the book id and the page index, both kept as strings, as the parameters for
 * saving reading progress.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 保存阅读进度请求参数
 */
public class SavePageIndexParam extends BaseParam {

    private String bookId;
    private String pageIndex;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

}
