/*
 * Works out screen coordinates for the start and end of a stress on the current page. The stress
 * that is the current selection is located directly through the page's element areas by text
 * number. Any other stress is loaded from the stress cache by number and type, and its start or
 * end area is looked up on the left text page, then on the right one when two pages are shown. A
 * null stress, or one with no area on the visible text pages, gives null.
 */
package com.misaza.reader.service.page;

import android.graphics.Point;

import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.SDKPageStressService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.stress.StressCacheManager;
import com.misaza.reader.service.stress.TextStress;
import com.misaza.reader.service.text.struct.entity.ElementArea;

public class PageStressService implements SDKPageStressService {
    private PageManager pageManager;
    private StressCacheManager stressCacheManager;
    private PageSelectionService pageSelectionService;

    public PageStressService(PageManager pageManager, PageSelectionService pageSelectionService, StressCacheManager stressCacheManager) {
        this.pageManager = pageManager;
        this.pageSelectionService = pageSelectionService;
        this.stressCacheManager = stressCacheManager;
    }

    /**
     * Returns the top-left corner (XStart, YStart) of the first element area the stress covers.
     */
    @Override
    public Point getStressStartPoint(Stress stress) {
        if (stress == null) {
            return null;
        }

        Point point = null;
        // The comparison is by identity, so only the exact object held as the live selection takes
        // this shortcut instead of going through the cache.
        if (stress == this.pageSelectionService.getSelectionStress()) {
            Page page = this.pageManager.getCurrentPage();
            ElementArea elementArea = page.getElementArea(stress.textStart.currentNumber());
            point = new Point(elementArea.XStart, elementArea.YStart);
            return point;
        }

        // The cache lookup needs both the number and the stress type; if nothing is cached the
        // method falls through and returns null.
        TextStress textStress = this.stressCacheManager.loadTextStress(stress.getNumber(), stress.stressType);
        if (textStress != null) {
            Page page = this.pageManager.getCurrentPage();
            ElementArea elementArea = textStress.getStartArea(page.textPageLeft);
            if (elementArea != null) {
                point = new Point(elementArea.XStart, elementArea.YStart);
                return point;
            }
            // The right page is searched only in two-page mode, so in one-page mode a stress whose
            // start is off the left page yields null.
            if (this.pageManager.getPageNum() == PageNum.Two) {
                elementArea = textStress.getStartArea(page.textPageRight);
                if (elementArea != null) {
                    point = new Point(elementArea.XStart, elementArea.YStart);
                    return point;
                }
            }
        }

        return point;
    }

    /**
     * Returns the bottom-right corner (XEnd, YEnd) of the last element area, using the same
     * selection-then-cache order as the start point.
     */
    @Override
    public Point getStressEndPoint(Stress stress) {
        if (stress == null) {
            return null;
        }

        Point point = null;
        if (stress == this.pageSelectionService.getSelectionStress()) {
            Page page = this.pageManager.getCurrentPage();
            ElementArea elementArea = page.getElementArea(stress.textEnd.currentNumber());
            point = new Point(elementArea.XEnd, elementArea.YEnd);
            return point;
        }

        TextStress textStress = this.stressCacheManager.loadTextStress(stress.getNumber(), stress.stressType);
        if (textStress != null) {
            Page page = this.pageManager.getCurrentPage();
            ElementArea elementArea = textStress.getStartArea(page.textPageLeft);
            // If the start area already ends at the stress's end text number, the stress fits in
            // that one area and its end corner is used without a separate end-area lookup.
            if (elementArea != null && elementArea.getEndNumber() == stress.getTextEnd().currentNumber()) {
                point = new Point(elementArea.XEnd, elementArea.YEnd);
                return point;
            }
            elementArea = textStress.getEndArea(page.textPageLeft);
            if (elementArea != null) {
                point = new Point(elementArea.XEnd, elementArea.YEnd);
                return point;
            }
            // As with the start point, the right page is tried only in two-page mode.
            if (this.pageManager.getPageNum() == PageNum.Two) {
                elementArea = textStress.getEndArea(page.textPageRight);
                if (elementArea != null) {
                    point = new Point(elementArea.XEnd, elementArea.YEnd);
                    return point;
                }
            }
        }

        return point;
    }
}
