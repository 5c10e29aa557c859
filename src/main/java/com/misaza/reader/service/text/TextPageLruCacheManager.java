/*
 * Caches laid-out pages keyed by block and page. On a miss it obtains a pooled page and lays it
 * out through PagePaintService. An evicted page goes back to the pool.
 */
package com.misaza.reader.service.text;

import android.support.v4.util.LruCache;
import android.util.Log;

public class TextPageLruCacheManager extends LruCache<Integer, TextPage> {
    private static final String TAG = "tpl";
    private PagePaintService pagePaintService;

    public TextPageLruCacheManager(int size, PagePaintService pagePaintService) {
        super(size);
        this.pagePaintService = pagePaintService;
    }

    @Override
    protected TextPage create(Integer key) {
        TextPage page = TextPage.obtain();
        page.clear();
        // key = blockIndex * 100000 + pageIndex
        int blockIndex = key / 100000;
        int pageIndex = key - blockIndex * 100000;
        Log.d("TextPageLruCacheManager", " TextPageLruCacheManager  create start blockIndex : " + blockIndex +" pageIndex : " + pageIndex);
        page.pageIndexHandle.blockIndex = blockIndex;
        page.pageIndexHandle.pageIndex = pageIndex;
        int result = pagePaintService.preparePageByPageIndex(page.pageIndexHandle, page);
        Log.d("TextPageLruCacheManager", "TextPageLruCacheManager create finish : " + key);
        // Returning null makes LruCache.get return null without storing an entry.
        if (result < 0) {
            Log.d("paintTextPage", " create finish result < 0 ");
            return null;
        }
        return page;
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, TextPage oldVTextPage, TextPage newVTextPage) {
        // Only evictions return pages to the pool; pages that are removed or replaced are left to
        // the caller.
        if (evicted) {
            oldVTextPage.giveBack();
        }
    }
}
