/*
 * Draws a magnifier lens over a page bitmap. init sets the zoom factor and builds the rounded clip
 * path and scale matrix, so it must run before onDraw. setPoint records the touch position, and
 * updateBorder styles the border paint from the reader theme. onDraw moves the canvas above the
 * touch point, draws the border, clips to the lens and draws the bitmap scaled around the touch
 * point.
 */
package com.misaza.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;

public class MagnifierService {
    /**
     * The initial 3 is overwritten by init.
     */
    private float scaleFactor = 3f;
    private Paint paint = new Paint();
    private Path mPath;
    private Matrix matrix;


    public void init(float factor){
        scaleFactor = factor;
        mPath =new Path();
        matrix = new Matrix();
        // The lens is a 400 by 200 rectangle with 5-pixel corner radii, matching the border drawn
        // in onDraw.
        mPath.addRoundRect(0,0,400,200,5f,5f, Path.Direction.CW);

        matrix.setScale(scaleFactor, scaleFactor);
    }

    private int mCurrentX;
    private int mCurrentY;

    public void setPoint(Point point){
        mCurrentX = point.x;
        mCurrentY = point.y;
    }

    public void updateBorder(ReaderPageStyle currentReaderStyle){
        paint.setColor(currentReaderStyle.catalogItermSelectedTextColor.rgb());
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void onDraw(Canvas canvas, Bitmap tempBitmap){
        // Places the lens origin 100 pixels left of and 300 pixels above the touch point.
        canvas.translate(mCurrentX-100,mCurrentY-300);
        canvas.drawRect(0,0,400,200,paint);
        canvas.clipPath(mPath);
        // Shifts the scaled bitmap so the touch point lands at (200,200) in lens coordinates.
        // Example: with scaleFactor 3 and x=100, the x offset is 200-300=-100.
        canvas.translate(200-mCurrentX*scaleFactor,200-mCurrentY*scaleFactor);
        canvas.drawBitmap(tempBitmap, matrix, null);
    }
}
