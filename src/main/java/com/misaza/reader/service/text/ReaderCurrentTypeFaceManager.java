/*
 * Internal interface for reading and replacing the reader's current typeface.
 */
package com.misaza.reader.service.text;

import android.graphics.Typeface;

public interface ReaderCurrentTypeFaceManager {
    Typeface getCurrentTypeFace();
    void setCurrentTypeFace(Typeface mCurrentTypeface);
}
