/*
 * Holds one laid-out text page: its lines, stresses, element areas, text position range and
 * counters. Instances come from a synchronized pool of 20 that init pre-fills. obtain reuses a
 * pooled page or makes a new one, and giveBack returns a page. clear resets a page's contents, and
 * its callers run it before refilling a reused page.
 */
package com.misaza.reader.service.page;

import android.support.v4.util.Pools;

import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TextPage {
    /**
     * Also sets the capacity of TextPageLruCacheManager, so the pool and the cache hold the same
     * number of pages.
     */
    public static final int TextPageCacheSize = 20;

    private static final Pools.SynchronizedPool<TextPage> Pool = new Pools.SynchronizedPool<>(TextPageCacheSize);

    public static void init() {
        for (int i = 0; i < TextPageCacheSize; ++i) {
            // Once the pool is full, further released pages are dropped, so calling init again
            // adds nothing.
            new TextPage().giveBack();
        }
    }

    public static TextPage obtain() {
        TextPage textPage = Pool.acquire();
        return (textPage == null) ? new TextPage() : textPage;
    }

    /**
     * Returning a page does not clear it; its old contents stay until clear runs.
     */
    public void giveBack() {
        Pool.release(this);
    }

    /**
     * Resets counters and lists, but leaves pageIndexHandle and both positions as they were.
     */
    public void clear() {
        this.trCount = 0;
        this.brCount = 0;
        this.contentTotalHeight = 0;

        // Each line is cleared and returned to its own pool before the list is emptied, so the
        // lines are recycled rather than lost.
        for (TextLine textLine : this.textLineList) {
            textLine.clear();
            textLine.giveBack();
        }
        this.textLineList.clear();
        this.stressList.clear();
        this.elementAreaList.clear();
        this.elementAreaIndexMap.clear();
    }

    public PageIndexHandle pageIndexHandle = new PageIndexHandle(0, 0);
    public Position positionStart = new Position();
    public Position positionEnd = new Position();
    public List<TextLine> textLineList = new ArrayList<>();
    public final LinkedList<AbstractTextStressBase> stressList = new LinkedList<>();
    public List<ElementArea> elementAreaList = new ArrayList<>();
    public Map<Long, Integer> elementAreaIndexMap = new HashMap<>();
    public int brCount;
    public int trCount;
    public int contentTotalHeight;
}
