/*
 * Contract for drawing a window's text pages into its bitmap, and for hit-testing stress icons and
 * placing note pop-ups; PageService calls paint on every refresh and prepare.
 */
package com.misaza.reader.service.page;

import android.graphics.Point;
import android.graphics.Rect;

import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;

public interface PagePainter {
    public void setTraditionalChinese(boolean status);
    public void paint(PageIndexService pageIndexService, Page page);
    public StressArea isOverStressIcon(Point position,int halfIconFatLine);
    public void getNotePossiblePosition(Stress stress,Point offset,Rect note);
}
