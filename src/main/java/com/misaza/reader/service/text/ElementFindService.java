/*
 * Declares the lookup that maps a touch point to the laid-out element area under it.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;

import com.misaza.reader.service.text.struct.entity.ElementArea;

public interface ElementFindService
{
    public ElementArea findElementFromPoint( Point point );
}
