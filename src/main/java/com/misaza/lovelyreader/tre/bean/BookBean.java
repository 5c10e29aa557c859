/*
 * Holds a book's id and the server-side details kept locally for it; DBHelper.modifyBookBean
 * matches saved records by this bookId.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * 网络书籍保存到本地数据库的信息
 */
public class BookBean {
    private String bookId;
    private BookServerInfo bookServerInfo;

    public String getBookId() {
        return bookId;
    }

    public BookServerInfo getBookServerInfo() {
        return bookServerInfo;
    }

    /**
     * 服务端信息
     */
    public static class BookServerInfo {
        /**
         * 服务端记录的最近阅读时间
         */
        private Long updateDate;

        public void setUpdateDate(Long updateDate) {
            this.updateDate = updateDate;
        }
    }
}
