/*
 * Callback contract implemented by ReaderActivity: notices of partial and full parse completion,
 * plus the typeface in use.
 */
package com.misaza.reader.page;

import android.graphics.Typeface;

import com.misaza.reader.service.page.PageIndexHandle;

public interface ReaderManager {
    void finishPart(PageIndexHandle pageIndexHandle);
    void finishAll(boolean isNeedBookRelatedData);
    Typeface getTypeface(); //取得当前正在使用的字体
}
