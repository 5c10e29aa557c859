/*
 * Forwards touch gestures from the view layer to a ReaderEvent supplied at construction. Each
 * gesture method passes its point straight to the matching ReaderEvent method, except
 * onFingerEventCancelled, which does nothing. Single taps are also written to the debug log.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;
import android.util.Log;

import com.misaza.reader.sdk.ReaderEvent;

public final class FingerCallBack
{
    public static final String  DAY         = "defaultLight";

    public static final String  NIGHT       = "defaultDark";

    private static final String Tag         = FingerCallBack.class.getSimpleName();

    private ReaderEvent         readerEvent = null;

    /**
     * readerEvent is not checked, so a null passed here makes every forwarding call throw
     * NullPointerException.
     */
    public FingerCallBack( ReaderEvent readerEvent )
    {
        this.readerEvent = readerEvent;
    }

    public void onFingerSingleTap( Point point )
    {
        // The string literal "Tag" is the log tag here, not the Tag field.
        Log.d( "Tag", "onFingerSingleTap" );

        readerEvent.onClick( point );

    }

    public void onFingerPress( Point point )
    {
        readerEvent.onPress( point );
    }

    public void onFingerMove( Point point )
    {
        readerEvent.onMove( point );
    }

    public void onFingerRelease( Point point )
    {
        readerEvent.onRelease( point );
    }

    public void onFingerEventCancelled()
    {

    }

    public void onLongPress( Point point )
    {
        readerEvent.onLongPress( point );
    }

    public void onReleaseLongPress( Point point )
    {
        readerEvent.onReleaseLongPress( point );
    }

    public void onMoveLongPress( Point point )
    {
        readerEvent.onMoveLongPress( point );
    }
}
