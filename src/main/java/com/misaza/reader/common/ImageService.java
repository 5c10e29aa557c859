/*
 * Makes a new grayscale bitmap of the same size as the source and only reads from the source.
 */
package com.misaza.reader.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageService {

    /**
     * A grayscale copy of the bitmap, for the ink theme.
     */
    public Bitmap getGrayBitmap(Bitmap bitmap) {
        // ARGB_8888 keeps the source's alpha in the copy.
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each pixel into a gray of matching brightness.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
}
