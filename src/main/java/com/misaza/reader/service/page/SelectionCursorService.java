/*
 * Draws the two selection handles, one at the first selection rectangle and one at the last, with
 * the layout chosen by the style's cursor position. The top-left of each drawn handle is stored in
 * a reused Point field and exposed through the getters. A Point is updated only when its handle is
 * drawn, so it keeps its last value when the selection leaves that end off the page or the style
 * draws nothing.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.paint.PaintService;
import com.misaza.reader.service.text.ReaderStyle;
import com.misaza.reader.service.text.struct.entity.ElementArea;

import java.util.List;

public class SelectionCursorService {
    private PageSelectionService pageSelectionService;
    private PageManager pageManager;
    private Point cursorAboveStartPoint = new Point();
    private Point cursorBelowStartPoint = new Point();
    private ReaderStyle readerStyle;
    private ReadAreaConfig readAreaConfig;

    public SelectionCursorService(ReaderStyle readerStyle, ReadAreaConfig readAreaConfig, PageSelectionService pageSelectionService, PageManager pageManager) {
        this.readerStyle = readerStyle;
        this.pageSelectionService = pageSelectionService;
        this.pageManager = pageManager;
        this.readAreaConfig = readAreaConfig;
    }

    public Point getCursorAboveStartPoint() {
        return this.cursorAboveStartPoint;
    }

    public Point getCursorBelowStartPoint() {
        return this.cursorBelowStartPoint;
    }

    /**
     * Needs the non-empty rectangle list produced by the highlight pass and both the selection's
     * start and end areas; otherwise nothing is drawn and the stored points stay unchanged.
     */
    public void drawSelectionCursor(List<Rect> textSelectionRectangleList, PaintService paintService) {
        if (textSelectionRectangleList == null || textSelectionRectangleList.size() == 0) {
            return;
        }

        ElementArea elementAreaStart = this.pageSelectionService.getStartElementArea();
        ElementArea elementAreaEnd = this.pageSelectionService.getEndElementArea();
        if (elementAreaStart == null || elementAreaEnd == null) {
            return;
        }

        Page page = this.pageManager.getCurrentPage();

        SDKStyleService.CursorPosition selectionCursorPosition = this.readerStyle.getCursorPosition();
        // The start handle is drawn only when the selection begins at or after the first text
        // number of the left page, that is, when its start is on this page.
        if (elementAreaStart.getStartNumber() >= page.textPageLeft.positionStart.currentNumber()) {
            Rect rectangle = textSelectionRectangleList.get(0);
            Bitmap bitmapPrevious = this.readerStyle.getSelectTextAboveIcon();
            if (bitmapPrevious != null) {
                // The handle is centred on the first rectangle's left edge, with its bottom half a
                // line space above the rectangle's top: with top 200, lineSpace 20 and an icon 40
                // by 50, y = 200 - 10 - 50 = 140 and, for left 100, x = 80.
                if (selectionCursorPosition == SDKStyleService.CursorPosition.BothUpDownSide) {
                    int y = rectangle.top - this.readAreaConfig.lineSpace / 2;
                    this.cursorAboveStartPoint.x = rectangle.left - bitmapPrevious.getWidth() / 2;
                    this.cursorAboveStartPoint.y = y - bitmapPrevious.getHeight();
                    paintService.drawBitmap(this.cursorAboveStartPoint.x, this.cursorAboveStartPoint.y, bitmapPrevious);
                } else if (selectionCursorPosition == SDKStyleService.CursorPosition.BothEnds) {
                    this.cursorAboveStartPoint.x = rectangle.left - bitmapPrevious.getWidth() / 2;
                    this.cursorAboveStartPoint.y = rectangle.bottom - bitmapPrevious.getHeight() + 5;
                    paintService.drawBitmap(this.cursorAboveStartPoint.x, this.cursorAboveStartPoint.y, bitmapPrevious);
                }
            }
        }

        // The end handle is drawn only when the selection's end area starts before the left page's
        // last text number, so a selection running past the page shows no end handle.
        if (elementAreaEnd.getStartNumber() < page.textPageLeft.positionEnd.currentNumber()) {
            Rect selectionRectangle = textSelectionRectangleList.get(textSelectionRectangleList.size() - 1);
            // Integer division: with lineSpace 20 the handle starts 6 pixels below the last
            // rectangle.
            int lastRectBottom = selectionRectangle.bottom + this.readAreaConfig.lineSpace / 3;
            Bitmap bitmapNext = this.readerStyle.getSelectTextBelowIcon();
            if (bitmapNext != null) {
                if (selectionCursorPosition == SDKStyleService.CursorPosition.BothUpDownSide) {
                    // The end handle is centred on the last rectangle's right edge.
                    this.cursorBelowStartPoint.x = selectionRectangle.right - bitmapNext.getWidth() / 2;
                    this.cursorBelowStartPoint.y = lastRectBottom;
                    paintService.drawBitmap(this.cursorBelowStartPoint.x, this.cursorBelowStartPoint.y, bitmapNext);
                } else if (selectionCursorPosition == SDKStyleService.CursorPosition.BothEnds) {
                    this.cursorBelowStartPoint.x = selectionRectangle.right - bitmapNext.getWidth() / 2;
                    // At both ends, the end handle's top sits 10 pixels above the last rectangle's
                    // top.
                    this.cursorBelowStartPoint.y = selectionRectangle.top - 10;
                    paintService.drawBitmap(this.cursorBelowStartPoint.x, this.cursorBelowStartPoint.y, bitmapNext);
                }
            }
        }
    }
}
