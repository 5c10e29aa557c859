/*
 * Drives text selection across the displayed pages by wrapping one TextSelection built from the
 * page manager and read-area config. Cursor moves and initialisation update the selection's ends,
 * then add that same TextSelection object to the stress lists of the left and right text pages of
 * the current, next and previous pages whose position range it overlaps. stopSelection removes it
 * from those lists and clears it, and the getters turn the selection's start and end areas into
 * points for drawing cursors.
 */
package com.misaza.reader.service.stress;

import android.graphics.Point;

import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.SelectionPage;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

public class TextSelectionService {

    /**
     * Kept final because stopSelection must remove this same object from the page lists it was
     * added to.
     */
    private final TextSelection textSelection;
    private PageManager pageManager;

    public TextSelectionService(PageManager pageManager, ReadAreaConfig readAreaConfig) {
        this.pageManager = pageManager;
        this.textSelection = new TextSelection(pageManager, readAreaConfig);
    }

    public TextSelection getTextSelection() {
        return textSelection;
    }

    /**
     * Get start point of cursor display;
     *
     * @return null if there is no start area
     */
    public Point getTextSelectionCursorStartPoint(TextPage textPage) {
        ElementArea startArea = textSelection.getStartArea(textPage);
        return startArea == null ? null : new Point(startArea.XStart, (startArea.YStart + startArea.YEnd) / 2);
    }

    public Point getTextSelectionStartPoint() {
        // Takes the top-left corner of the start area, while getTextSelectionEndPoint takes the
        // bottom-right corner of the end area, so together they bound the selection.
        ElementArea startArea = textSelection.getStartArea(null);
        Point p = new Point(startArea.XStart, startArea.YStart);
        return p;
    }

    public Point getTextSelectionEndPoint() {
        ElementArea endArea = textSelection.getEndArea(null);
        Point p = new Point(endArea.XEnd, endArea.YEnd);
        return p;
    }

    public boolean isSelected() {
        return textSelection.isSelected();
    }

    public void setStartElementArea(ElementArea elementArea) {
        textSelection.setStartElementArea(elementArea.getStartPosition());
    }

    /**
     * The end is recorded from the area's start position, just as the start is in
     * setStartElementArea.
     */
    public void setEndElementArea(ElementArea elementArea) {
        textSelection.setEndElementArea(elementArea.getStartPosition());
    }

    public ElementArea getStartElementArea() {
        ElementArea elementArea = textSelection.getStartArea(null);
        return elementArea;
    }

    public ElementArea getEndElementArea() {
        ElementArea elementArea=textSelection.getEndArea(null);
        return elementArea;
    }

    /**
     * Inclusive overlap test on position numbers. With a page of 100 to 200, a selection of 150 to
     * 300 matches by its start, 50 to 150 by its end, 50 to 250 by spanning the page, and 50 to 90
     * not at all. A page lacking either bound never matches.
     */
    private boolean isContain(long selectStartPosition, long selectEndPosition, TextPage textPage) {
        boolean result=false;
        if (textPage.positionStart != null && textPage.positionEnd != null) {
            long pageStart = textPage.positionStart.currentNumber();
            long pageEnd = textPage.positionEnd.currentNumber();
            if ((selectStartPosition >= pageStart && selectStartPosition <= pageEnd)
                    || (selectEndPosition >= pageStart && selectEndPosition <= pageEnd)
                    || (selectStartPosition <= pageStart && selectEndPosition >= pageEnd)) {
                result=true;
            }
        }
        return result;
    }

    /**
     * The contains check keeps repeated calls from adding the selection twice, and both ends are
     * dereferenced, so the selection needs positions before this runs.
     */
    private void addSelectionToTextPage(TextPage textPage) {
        if (textPage != null) {
            long selectionEndNumber = textSelection.getEndPosition().currentNumber();
            long selectionStartNumber = textSelection.getStartPosition().currentNumber();
            if (!textPage.stressList.contains(textSelection) && isContain(selectionStartNumber, selectionEndNumber, textPage)) {
                textPage.stressList.add(textSelection);
            }
        }
    }

    /**
     * Covers neighbouring pages too, so a selection reaching past the visible page is also drawn
     * there; null text pages are skipped in addSelectionToTextPage.
     */
    private void checkAndAddToPage() {
        TextPage textPage = pageManager.getCurrentPage().textPageLeft;
        addSelectionToTextPage(textPage);
        textPage = pageManager.getNextPage().textPageLeft;
        addSelectionToTextPage(textPage);
        textPage = pageManager.getPreviousPage().textPageLeft;
        addSelectionToTextPage(textPage);
        textPage = pageManager.getCurrentPage().textPageRight;
        addSelectionToTextPage(textPage);
        textPage = pageManager.getNextPage().textPageRight;
        addSelectionToTextPage(textPage);
        textPage = pageManager.getPreviousPage().textPageRight;
        addSelectionToTextPage(textPage);
    }

    /**
     * Extends the selection first, so the attach step sees the moved end and reaches pages it
     * newly covers.
     */
    public void moveSelectionCursorTo(SelectionPage selectionPage, Point point) {
        Page page = pageManager.getCurrentPage();
        textSelection.expandTo(page, selectionPage, point);
        checkAndAddToPage();
    }

    public void sureFixPosition(Point currentPoint) {
        textSelection.sureFixPosition(currentPoint);
    }

    /**
     * Both ends come from the start positions of the two areas, and the attach step then shows the
     * selection on every overlapping page.
     */
    public void initSelectionParameter(ElementArea elementArea, ElementArea endElementArea,Point selectionCursorPoint) {
        textSelection.initSelectionParameter(elementArea.getStartPosition(), endElementArea.getStartPosition());

        checkAndAddToPage();
    }

    /**
     * Removes the selection from the page lists that checkAndAddToPage may fill and then clears
     * it; in PageNum.One mode only the left pages are cleaned.
     */
    public void stopSelection() {
        Page page=pageManager.getCurrentPage();
        if(page.textPageLeft!=null) {
            TextPage textPage = page.textPageLeft;
            textPage.stressList.remove(textSelection);
        }
        page=pageManager.getNextPage();
        if(page.textPageLeft!=null) {
            TextPage textPage = page.textPageLeft;
            textPage.stressList.remove(textSelection);
        }
        page=pageManager.getPreviousPage();
        if(page.textPageLeft!=null) {
            TextPage textPage = page.textPageLeft;
            textPage.stressList.remove(textSelection);
        }
        if (pageManager.getPageNum() == PageNum.One) {
            textSelection.clear();
        } else {
            page=pageManager.getCurrentPage();
            if(page.textPageRight!=null)
                page.textPageRight.stressList.remove(textSelection);
            page=pageManager.getNextPage();
            if(page.textPageRight!=null)
                page.textPageRight.stressList.remove(textSelection);
            page=pageManager.getPreviousPage();
            if(page.textPageRight!=null)
                page.textPageRight.stressList.remove(textSelection);
            textSelection.clear();
        }
    }

    public AbstractTextStressBase getSelectionHighlighting() {
        return textSelection;
    }

    public Position getSelectionStartPosition() {
        return textSelection.getStartPosition();
    }

    public Position getSelectionEndPosition() {
        return textSelection.getEndPosition();
    }

    public boolean isSelectionEmpty() {
        return textSelection.isEmpty();
    }

    /**
     * Passes the page's start and end numbers to the selection's own range test, so both page
     * bounds must be non-null here.
     */
    public boolean intersects(TextPage pagePositionBounds) {
        return textSelection.intersects(pagePositionBounds.positionStart.currentNumber(), pagePositionBounds.positionEnd.currentNumber());
    }

    public Point getSelectionCursorPoint(TextPage textPage) {
        ElementArea startArea = textSelection.getStartArea(textPage);
        return startArea == null ? null : new android.graphics.Point(startArea.XStart, (startArea.YStart + startArea.YEnd) / 2);
    }

    public Stress getStress() {
        Stress stress=textSelection.getStress();
        return stress;
    }
}
