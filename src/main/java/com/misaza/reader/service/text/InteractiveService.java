/*
 * Answers taps on the current page. It first finds the element area under the point with an
 * ElementFindServiceImpl built over the PageService, then works from that area to return the
 * element itself, its hyperlink, the text stress whose position range covers it, or note text. For
 * notes, it maps a superscript or subscript hyperlink to a target position through
 * BookParserFinishedData, takes that paragraph's text from the TextParagraphServiceCacheManager,
 * and fills the caller's Rect with the area to highlight. Stress icon checks and note placement
 * are passed straight to the PageService.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;
import android.graphics.Rect;

import com.app.base.common.util.Size;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Element;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.SDKInteractiveManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.stress.TextStress;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.List;

public class InteractiveService implements SDKInteractiveManager, InteractiveManager
{

    private PageService                       pageService;

    private ElementFindService                elementFindService;

    private ParseFinishData                   parseFinishData;

    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;

    public InteractiveService( Book book, ReadAreaConfig readAreaConfig, PageService pageService,
                               TextParagraphServiceCacheManager textParagraphServiceCacheManager )
    {
        this.pageService = pageService;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;
        // Created per instance from the book; it supplies hyperlink addresses, note target
        // positions and image thumbnail sizes.
        this.parseFinishData = new BookParserFinishedData( book );

        // The finder shares this PageService and config, so each hit test uses whichever page is
        // current at call time.
        elementFindService = new ElementFindServiceImpl( this.pageService, readAreaConfig );
    }

    public StressArea isOverStressIcon( Point point, int maxRadius )
    {
        return pageService.isOverStressIcon( point, maxRadius );
    }

    public void getNotePossiblePosition( Stress stress, Point centerPoint, Rect notePossiblePositionRect )
    {
        pageService.getNotePossiblePosition( stress, centerPoint, notePossiblePositionRect );
    }

    public Element isSelectElement( Point point )
    {
        ElementArea elementArea = elementFindService.findElementFromPoint( point );

        // The ElementArea itself is returned as the Element, or null when nothing is under the
        // point.
        return elementArea;
    }

    public String getByHyperlinkHttpAddress( TextHyperlink textHyperlink )
    {
        // A hyperlink is identified by its block index together with its id, not by its id alone.
        return parseFinishData.getHttpAddressByHyperlinkId( textHyperlink.blockIndex,
                                                            textHyperlink.hyperlinkId );
    }

    /**
     * Returns an empty string unless the point is on a superscript or subscript hyperlink. Only
     * then, and only when the note position exists, is hyperlinkRect written. The caller must pass
     * a non-null Rect, which is changed in place.
     */
    public String isNotes( Point point, Rect hyperlinkRect )
    {
        String notesWord = "";

        ElementArea elementArea = elementFindService.findElementFromPoint( point );
        if ( elementArea == null )
        {
            return notesWord;
        }

        TextHyperlink hyperlink = elementArea.getHyperlink();
        if ( hyperlink == null )
        {
            return notesWord;
        }

        boolean isVerticalAlign = false;

        {
            TextStyle textStyle = elementArea.getTextStyle();
            // 上下标的超链接视为注释
            {
                if ( textStyle == null )
                {
                    isVerticalAlign = false;
                }
                else
                {
                    if ( (textStyle.verticalAlign == TextStyle.VerticalAlign.Super)
                            || (textStyle.verticalAlign == TextStyle.VerticalAlign.Sub) )
                    {
                        isVerticalAlign = true;
                    }
                }

            }

            if ( isVerticalAlign == false && elementArea.getElementType() == ElementType.Text )
            {

                TextParagraphService service = textParagraphServiceCacheManager.getTextParagraphService( elementArea.getStartPosition() );
                TextElement textElement = service.getElement( elementArea.getStartPosition().getElementIndex() );
                TextWordElement textWordElement = (TextWordElement) textElement;
            }
        }

        if ( isVerticalAlign )
        {
            // A null position means there is no note target for this hyperlink, and the result is
            // an empty string.
            Position notesPosition = parseFinishData.getPositionByHyperlinkId( hyperlink.blockIndex,
                                                                              hyperlink.hyperlinkId );
            if ( notesPosition == null )
            {
                return notesWord;
            }

            TextParagraphService textParagraphService = textParagraphServiceCacheManager.getTextParagraphService( notesPosition );

            // For an image hyperlink, the rectangle's top is raised by the thumbnail height.
            // Example: YStart 400 and thumbnail height 120 give a rectangle from y 280 down to
            // YEnd.
            if ( elementArea.getElementType() == ElementType.ElementImage )
            {
                TextElement textElement = textParagraphServiceCacheManager.getTextParagraphService( elementArea.getStartPosition() )
                                                                          .getElement( elementArea.getStartPosition().getElementIndex() );
                TextImageElement textImageElement = (TextImageElement) textElement;
                Size thumbnailSize = new Size();
                parseFinishData.getImageThumbnailSize( textImageElement.blockIndex,
                                                       textImageElement.imageIndex, thumbnailSize );

                int MarginHeight = thumbnailSize.height;
                MarginHeight = elementArea.YStart - MarginHeight;
                hyperlinkRect.set( elementArea.XStart, MarginHeight, elementArea.XEnd,
                                   elementArea.YEnd );
                return textParagraphService.getText();
            }

            // The rectangle is widened by at most one neighbour on each side, and only when that
            // neighbour also carries a hyperlink; longer linked runs are not followed further.
            ElementArea startElement = elementArea;
            ElementArea previous = startElement.getElementAreaPrevious();
            if ( previous != null )
            {
                if ( previous.getHyperlink() != null )
                {
                    startElement = previous;
                }
            }

            ElementArea endElement = elementArea;
            ElementArea next = endElement.getElementAreaNext();
            if ( next != null )
            {
                if ( next.getHyperlink() != null )
                {
                    endElement = next;
                }
            }

            // The rectangle runs from the start element's top-left corner to the end element's
            // bottom-right corner.
            hyperlinkRect.set( startElement.XStart, startElement.YStart, endElement.XEnd,
                               endElement.YEnd );

            // The result is the whole paragraph at the note position, not the tapped characters.
            notesWord = textParagraphService.getText();

            return notesWord;
        }

        // Plain hyperlinks without superscript or subscript fall through to here and give an empty
        // string.
        return notesWord;
    }

    public Stress clickBookStress( Point point )
    {
        ElementArea elementArea = elementFindService.findElementFromPoint( point );

        // A miss passes null into findStress, which returns null for it, so a tap on empty space
        // yields null.
        AbstractTextStressBase abstractTextStress = findStress( elementArea );
        if ( abstractTextStress != null && abstractTextStress instanceof TextStress )
        {
            return abstractTextStress.getStress();
        }

        return null;
    }

    public TextHyperlink clickHyperlink( Point point )
    {
        ElementArea elementArea = elementFindService.findElementFromPoint( point );
        if ( elementArea != null )
        {
            return elementArea.getHyperlink();
        }

        return null;
    }

    /**
     * Only the left text page's stress list is searched, even when two pages are shown.
     */
    public AbstractTextStressBase findStress( ElementArea elementArea )
    {
        if ( elementArea == null )
        {
            return null;
        }

        Page page = pageService.getCurrentPage();

        // Needs textPageLeft and its stressList to be non-null whenever an element was found.
        List<AbstractTextStressBase> stressList = page.textPageLeft.stressList;
        if ( stressList.size() == 0 )
        {
            return null;
        }

        // Matching uses only the element's start number against inclusive bounds. With a stress
        // from 200 to 260, an element starting at 260 matches and one starting at 261 does not.
        long currentNumber = elementArea.getStartNumber();

        // When stresses overlap, list order decides: the first covering TextStress is returned.
        for ( AbstractTextStressBase abstractTextStress : stressList )
        {
            if ( abstractTextStress instanceof TextStress )
            {
                long startNumber = abstractTextStress.getStartPosition().currentNumber();
                long endNumber = abstractTextStress.getEndPosition().currentNumber();
                if ( currentNumber >= startNumber && currentNumber <= endNumber )
                {
                    return abstractTextStress;
                }
            }
        }

        return null;
    }

}
