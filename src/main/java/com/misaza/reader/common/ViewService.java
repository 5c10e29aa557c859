package com.misaza.reader.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ViewService {

    /**
     * Dims what the paint draws to colorLevel/255 of its colour; null draws it as it is.
     */
    public static void setColorLevel(Paint paint, Integer colorLevel) {
        if (colorLevel == null) {
            paint.setColorFilter(null);
            return;
        }
        float scale = colorLevel / 255f;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(scale, scale, scale, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
