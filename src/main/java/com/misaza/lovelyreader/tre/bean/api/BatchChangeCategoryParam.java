/*
 * Holds the parameters for a batch category change: the book ids as one string and the target
 * category id, plus whatever BaseParam supplies.
 */
package com.misaza.lovelyreader.tre.bean.api;

public class BatchChangeCategoryParam extends BaseParam {

    private String bookIds;
    /**
     * A primitive long, so an unset category id reads as 0 rather than null.
     */
    private long categoryId;

    public String getBookIds() {
        return bookIds;
    }

    public void setBookIds(String bookIds) {
        this.bookIds = bookIds;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
