/*
 * Plain bean holding the book id and the last sync date, both as strings, as the parameters for
 * fetching reading progress.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 获取阅读进度请求参数
 */
public class GetPageIndexParam extends BaseParam {

    private String bookId;
    private String lastSyncDate;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }
}
