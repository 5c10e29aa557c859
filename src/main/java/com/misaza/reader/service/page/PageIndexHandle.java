package com.misaza.reader.service.page;

/**
 * A page as (block, page in that block). The parser reads and rewrites both fields in place; -1/-1
 * means not found.
 */
public class PageIndexHandle {
    public int blockIndex;
    public int pageIndex;

    public PageIndexHandle(int blockIndex, int pageIndex) {
        this.blockIndex = blockIndex;
        this.pageIndex = pageIndex;
    }
}
