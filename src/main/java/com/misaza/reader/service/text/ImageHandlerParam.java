/*
 * Groups the mutable values used while placing one image element: start x, width, element index
 * and line height, all starting at zero.
 */
package com.misaza.reader.service.text;

class ImageHandlerParam
{
    public int  startX              = 0;

    public int  wordWidth           = 0;

    public int  currentElementIndex = 0;

    public int  lineHeight          = 0;

    public ImageHandlerParam()
    {

    }
}
