/*
 * Draws a page by delegating to PaintTextPageService. It draws the background for the window's
 * left handle, then the left text page and, in two-page mode, the right one, holding a
 * caller-supplied lock while text is painted. The other methods pass straight through.
 */
package com.misaza.reader.service.page;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;

import java.util.concurrent.locks.Lock;

public class PagePainterImpl implements PagePainter {
    /**
     * Supplied by the constructor; text painting holds it so it does not overlap other work on the
     * same lock.
     */
    private Lock paintLock;
    private PageManager pageManager;
    private PaintTextPageService paintTextPageService;

    public PagePainterImpl(PaintTextPageService paintTextPageService,PageManager pageManager,Lock lock)
    {
        this.paintTextPageService = paintTextPageService;
        this.pageManager = pageManager;
        this.paintLock = lock;
    }


    @Override
    public synchronized void paint(PageIndexService pageIndexService,Page page)
    {
        // Background drawing happens outside the lock, and the elapsed time logged below counts it
        // together with the left page.
        long startPaint = System.currentTimeMillis();
        paintTextPageService.paintBackground(pageIndexService.getPageIndexLeft(),page.getPaintService());
        try {
            paintLock.lock();
            paintTextPageService.paintTextPage(page.textPageLeft, page.getPaintService());
            long endPaint = System.currentTimeMillis() - startPaint;
            Log.d("time", "paintTextPage : " + endPaint);
            // In one-page mode the right text page is skipped; the return still passes through
            // finally, so the lock is released.
            if (pageManager.getPageNum() == PageNum.One) {
                return;
            }
            paintTextPageService.paintTextPage(page.textPageRight, page.getPaintService());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            paintLock.unlock();
        }
    }

    @Override
    public void setTraditionalChinese(boolean status) {
        paintTextPageService.setTraditionalChinese(status);
    }

    @Override
    public StressArea isOverStressIcon(Point position, int halfIconFatLine) {
        return paintTextPageService.isOverStressIcon(position,halfIconFatLine);
    }

    @Override
    public void getNotePossiblePosition(Stress stress, Point offset, Rect note) {
        paintTextPageService.getNotePossiblePosition(stress,offset,note);
    }
}
