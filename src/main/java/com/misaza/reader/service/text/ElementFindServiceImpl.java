/*
 * Hit-tests a screen point against the text lines of the page PageManager currently holds. The
 * public method searches the left text page first. When the page count is not PageNum.One, it
 * tries the right text page only if the left one gave no match. The private overload scans lines
 * in order and keeps those whose vertical span, widened by lineSpace, contains the point. It
 * returns the first element whose horizontal span, widened by wordSpace, contains the point.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;

import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;

import java.util.List;

public class ElementFindServiceImpl implements ElementFindService
{
    private PageManager        pageManager;

    private ReadAreaConfig     readAreaConfig;

    public ElementFindServiceImpl( PageManager pageManager, ReadAreaConfig readAreaConfig )
    {
        this.pageManager = pageManager;
        this.readAreaConfig = readAreaConfig;
    }

    public ElementArea findElementFromPoint( Point point )
    {
        ElementArea elementArea = null;

        Page page = pageManager.getCurrentPage();
        // A missing or empty left page returns null even in two-page mode, so the right page is
        // not searched in that case.
        if ( (page.textPageLeft == null) || (page.textPageLeft.textLineList == null) )
        {
            return null;
        }

        int size = page.textPageLeft.textLineList.size();
        if ( size == 0 )
        {
            return null;
        }

        elementArea = findElementFromPoint( point, page.textPageLeft );

        // In single-page mode the left page's result is final, even when it is null.
        if ( pageManager.getPageNum() == PageNum.One )
        {
            return elementArea;
        }
        else
        {
            if ( elementArea != null )
            {
                return elementArea;
            }
            else
            {
                if ( (page.textPageRight == null) || (page.textPageRight.textLineList == null) )
                {
                    return null;
                }

                size = page.textPageRight.textLineList.size();
                if ( size == 0 )
                {
                    return null;
                }

                elementArea = findElementFromPoint( point, page.textPageRight );

                return elementArea;
            }

        }
    }

    private ElementArea findElementFromPoint( Point point, TextPage textPage )
    {
        // Both tolerances are read from the shared ReadAreaConfig on every call, so they follow
        // live setting changes.
        int lineSpace = readAreaConfig.lineSpace;
        int wordSpace = readAreaConfig.wordSpace;

        List<TextLine> textLineList = textPage.textLineList;

        for ( TextLine textLine : textLineList )
        {

            Point start = textLine.getTextLineStartPoint();
            // A line that has a start point must also have an end point, since the end point is
            // read below without a null check.
            if ( start == null )
            {
                continue;
            }

            // Example: a line from y 100 to y 130 with lineSpace 10 accepts points with y from 90
            // to 140 inclusive.
            if ( point.y < textLine.getTextLineStartPoint().y - lineSpace )
            {
                continue;
            }

            if ( point.y > textLine.getTextLineEndPoint().y + lineSpace )
            {
                continue;
            }

            List<ElementArea> textElementAreaList = textLine.textElementAreaList;
            for ( ElementArea elementArea : textElementAreaList )
            {
                // The comparisons are strict: with XStart 50, XEnd 70 and wordSpace 2, x must lie
                // between 48 and 72 exclusive. Widened spans of neighbouring elements can overlap,
                // and the first element in list order wins.
                if ( elementArea.XStart - wordSpace < point.x
                        && point.x < elementArea.XEnd + wordSpace )
                {
                    return elementArea;
                }
            }
        }

        // Reached when no line or element matched, including when the point falls in a gap wider
        // than the tolerances.
        return null;
    }
}
