/*
 * Holds one laid-out page: its text lines, stress marks, element areas with an index map, start
 * and end word positions, and its block/page handle. Pages are recycled through a synchronized
 * pool of 20. obtain takes a pooled page or makes a new one, giveBack returns it, and clear
 * empties it and gives its lines back to their own pool.
 */
package com.misaza.reader.service.text;

import android.support.v4.util.Pools;

import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.ElementPosition;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TextPage {
    public static final int TextPageCacheSize = 20;
    /**
     * The support-library pool drops a release when it is full, so at most 20 pages are kept for
     * reuse. Giving back a page that is already pooled makes it throw IllegalStateException.
     */
    private static final Pools.SynchronizedPool<TextPage> Pool = new Pools.SynchronizedPool<>(TextPageCacheSize);
    public int trCount;
    public int brCount;
    public ElementPosition wordPositionStart;
    public ElementPosition textWordPositionEnd;
    public PageIndexHandle pageIndexHandle = new PageIndexHandle(0, 0);
    public List<TextLine> textLineList;
    public final LinkedList<AbstractTextStressBase> stressList;
    public List<ElementArea> elementAreaList;
    public int contentTotalHeight;
    public Map<Long, Integer> elementAreaIndexMap;


    /**
     * Fills the pool up to its size before reading starts.
     */
    public static void init() {
        for (int i = 0; i < TextPageCacheSize; i++) {
            // If init runs again once the pool is full, it only creates pages that the pool
            // rejects.
            new TextPage().giveBack();
        }
    }

    public static TextPage obtain() {
        TextPage t = Pool.acquire();
        return t == null ? new TextPage() : t;
    }

    /**
     * giveBack does not clear the page, so whoever obtains it must call clear before filling it,
     * as the LRU cache does.
     */
    public void giveBack() {
        Pool.release(this);
    }

    public TextPage() {
        wordPositionStart = new ElementPosition();
        textWordPositionEnd = new ElementPosition();
        textLineList = new ArrayList<>();
        stressList = new LinkedList<>();
        elementAreaList = new ArrayList<>();
        elementAreaIndexMap = new HashMap<>();
    }


    public void clear() {
        trCount = 0;
        brCount = 0;
        contentTotalHeight = 0;
        // Each line is cleared and returned to its pool before the list is emptied, so those lines
        // must not be used after this.
        for (TextLine textLine : textLineList) {
            textLine.clear();
            textLine.giveBack();
        }
        textLineList.clear();
        stressList.clear();
        elementAreaList.clear();
        elementAreaIndexMap.clear();
    }
}
