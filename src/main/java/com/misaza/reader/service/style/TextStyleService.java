/*
 * Applies a TextStyle's size, colour, typeface and decoration flags to a StylePainter. Each setter
 * falls back to a default, or makes no call, when the style gives nothing usable. Sizes go through
 * StyleService and typefaces through BookFamilyService's lookup maps.
 */
package com.misaza.reader.service.style;

import android.graphics.Typeface;

import com.misaza.reader.service.book.impl.BookFamilyService;

public class TextStyleService {
    private StyleService styleService;

    public TextStyleService(StyleService styleService) {
        this.styleService = styleService;
    }


    /**
     * Returns the size it set so the caller can use the resolved value; a null style keeps
     * textSize.
     */
    public int setTextSize(TextStyle textStyle, int textSize, StylePainter painter) {
        int resultSize = textSize;
        if (textStyle != null) {
            resultSize = styleService.getValueBySizeUnit(textStyle.fontSize, textSize);
        }
        painter.setTextSize(resultSize);
        return resultSize;
    }

    public void setTextColor(TextStyle textStyle, int defaultColor, StylePainter painter) {
        int color = defaultColor;
        // A colour whose int value is -1 counts as unset.
        if (textStyle != null && textStyle.color != null && textStyle.color.intValue() != -1) {
            color = textStyle.color.rgb();
        }
        painter.setTextColor(color);
    }

    public void setTextTypeface(String fontFamily, StylePainter painter) {
        boolean isValid = !"".equals(fontFamily);
        if (isValid) {
            // A family mapped to a file path takes the cached Typeface for that path; otherwise
            // one is created by name, and a null result leaves the painter unchanged.
            String familyFilePath = (String) BookFamilyService.getFamilyFileMap().get(fontFamily);
            Typeface typeface;
            if (familyFilePath != null && !"".equals(familyFilePath)) {
                typeface = (Typeface) BookFamilyService.getFamilyPathTypefaceMap().get(familyFilePath);
            } else {
                typeface = Typeface.create(fontFamily, Typeface.NORMAL);
            }
            if (typeface != null) {
                painter.setTextTypeface(typeface);
            }
        }
    }
    public interface StylePainter {
        void setTextSize(int size);
        void setTextColor(int color);
        void setTextTypeface(Typeface typeface);
        void setTextStyle(boolean fontBold, boolean fontItalic, boolean fontUnderLine, boolean fontOverLine);
    }
    public void setTextStyle(TextStyle textStyle, StylePainter painter) {
        if (textStyle!=null)
        painter.setTextStyle(textStyle.fontBold,textStyle.fontItalic,textStyle.fontUnderLine,false);
    }
}
