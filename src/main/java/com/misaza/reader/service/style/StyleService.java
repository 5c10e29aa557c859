/*
 * Converts style sizes given in CSS-like units into pixel values and maps font-size codes to text
 * sizes, using the density given at construction for rounding. The public overloads return the
 * supplied text size whenever the conversion yields zero or less, which covers a null size and any
 * unit the switch does not handle.
 */
package com.misaza.reader.service.style;

import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextStyleElement;

public class StyleService {
    private int density;
    private final String tag = "Style s";

    public StyleService(int density) {
        this.density = density;
    }

    public boolean isStyleElement(TextElement element) {
        return element instanceof TextStyleElement;
    }

    public boolean isControlElement(TextElement element) {
        return element instanceof TextControlElement;
    }

    public int getValueBySizeUnit(TextStyle.Size size, int textSize) {
        int result = getValueBySizeUnit(size, textSize, density);
        return result > 0 ? result : textSize;
    }

    public int getValueBySizeUnit(float value, TextStyle.SizeUnit unit, int textSize) {
        int result = getValueBySizeUnit(value, unit, textSize, density);
        return result > 0 ? result : textSize;
    }

    public int getValueBySizeUnit(TextStyle.Size size, int defaultValue, float density) {
        return size == null ? 0 : getValueBySizeUnit(size.size, size.unit, defaultValue, density);
    }

    /**
     * Absolute units use the 96-per-inch pixel ratio, e.g. 2 CM gives (int)75.6 = 75; relative
     * units scale defaultValue, e.g. PERCENT 150 of 40 gives 60.
     */
    private int getValueBySizeUnit(float value, TextStyle.SizeUnit unit, int defaultValue,
                                   float density) {
        int result = 0;
        switch (unit) {
            case PIXEL:
                result = (int) value;
                break;
            case POINT:
                // POINT adds value to defaultValue minus 10, then rounds up to a multiple of
                // density: defaultValue 40, value 5 and density 3 give 35, remainder 2, result 36.
                int point = defaultValue - 10;
                result = (int) (point + value);
                if (!(density <= 0)) {
                    int residual = result % (int) density;
                    if (residual != 0) {
                        result += (int) density - residual;
                    }
                }
                break;
            case CM:
                result = (int) (37.8f * value);
                break;
            case MM:
                result = (int) (3.78f * value);
                break;
            case PC:
                result = (int) (16f * value);
                break;
            case Q:
                result = (int) (0.945f * value);
                break;
            case IN:
                result = (int) (96f * value);
                break;
            case EM_100:
                result = (int) (defaultValue * value);
                // round up to a multiple of the density
                int r = (int) density > 0 ? result % (int) density : 0;
                if (r != 0) {
                    result = (int) (result + (density - r));
                }
                break;
            case EX_100:
                // EX is half an EM, and REM below is an EM without the density rounding.
                result = (int) (defaultValue * value / 2f);
                break;
            case REM_100:
                result = (int) (defaultValue * value);
                break;
            case PERCENT:
                result = (int) (defaultValue * (value / 100f));
                break;
            case CH:
                // One ch, the width of "0", is taken as half the text size.
                result = (int) (defaultValue * value * 0.5f);
                break;
        }

        return result;
    }

    /**
     * Three font-size codes raise the default by 30, 20 or 10, e.g. 40 with 0x20 gives 60; any
     * other code leaves it unchanged.
     */
    public final int getTextSize(int fontSize, int defaultTextSize) {
        int textSize = defaultTextSize;
        if (fontSize == 0x1f) {
            textSize += 30;
        } else if (fontSize == 0x20) {
            textSize += 20;
        } else if (fontSize == 0x21) {
            textSize += 10;
        }
        return textSize;
    }
}
