/*
 * Declares the touch-driven queries the reader answers on the current page. They find the element
 * at a point, the note text and bounding rectangle for a note hyperlink, the stress or hyperlink
 * under a point, and the stress that covers a given element area.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;
import android.graphics.Rect;

import com.misaza.reader.sdk.Element;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

public interface InteractiveManager
{

    public Element isSelectElement( Point point );

    public String isNotes( Point point, Rect rect );

    public Stress clickBookStress( Point point );

    public TextHyperlink clickHyperlink( Point point );

    public AbstractTextStressBase findStress( ElementArea elementArea );
}
