/*
 * Keeps the current typeface and forwards each accepted change to the page manager.
 */
package com.misaza.reader.service.text;

import android.graphics.Typeface;

import com.misaza.reader.sdk.SDKCurrentTypeFaceManager;
import com.misaza.reader.service.page.PageManager;

public class ReaderCurrentTypeFace implements SDKCurrentTypeFaceManager, ReaderCurrentTypeFaceManager {

    private Typeface typeface;
    private PageManager pageManager;

    public ReaderCurrentTypeFace(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    /**
     * Null until a non-null typeface has been set.
     */
    @Override
    public Typeface getCurrentTypeFace() {
        return typeface;
    }

    /**
     * A null argument is ignored: the previous typeface stays and the page manager is not told.
     */
    @Override
    public void setCurrentTypeFace(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
            pageManager.setTypeface(this.typeface);
        }
    }
}
