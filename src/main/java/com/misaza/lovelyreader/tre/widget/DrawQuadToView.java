/*
 * Draws a bar background whose flat top edge rises into a rounded bump at the horizontal centre.
 * onMeasure derives the bump's anchor points from the measured width. onDraw builds two nearly
 * identical paths from those points, fills the first and strokes the second as a thin outline just
 * above it.
 */
package com.misaza.lovelyreader.tre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.misaza.lovelyreader.R;
import com.jalnoto.trecorelib.util.DipUtils;

/**
 * 贝塞尔曲线 2面圆角
 */

public class DrawQuadToView extends RelativeLayout {
    private Paint mPaint;
    private Paint linePaint;

    private int startX,startY;
    private int endX,endY;
    private int centerX,centerY;
    private int quadWidth,quadHeight;
    private int quadWidthSmoll;

    public DrawQuadToView(Context context) {
        super(context);
        init(context);
    }


    public DrawQuadToView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sizes are converted from dp once: the flat edge lies quadHeight below the top, quadWidth
     * spans the bump, and quadWidthSmoll is the flat run removed before each shoulder curve.
     */
    private void init(Context context) {
        mPaint = new Paint();
        linePaint = new Paint();
        mPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        quadWidth = DipUtils.dp2px(context, 48);
        quadHeight = DipUtils.dp2px(context, 20);
        quadWidthSmoll = DipUtils.dp2px(context, 15);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = getMeasuredWidth();
        centerX = mWidth / 2;
        centerY = -10;

        // At density 2 and width 360: quadWidth 96 and quadHeight 40 give startX 132 and endX 228,
        // with both ends at y 40.
        startX = centerX - quadWidth/2;
        startY =  quadHeight;
        endX = centerX + quadWidth/2;
        endY = quadHeight;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colors are looked up from resources on every draw, not cached.
        mPaint.setColor(getContext().getResources().getColor(R.color.color_bootom_bg));
        linePaint.setColor(getContext().getResources().getColor(R.color.color_bootom_line));
        mPaint.setStyle(Paint.Style.FILL);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        Path mPath = new Path();
        // The fill path runs flat to the left shoulder, climbs by quad curves to 20px above the
        // baseline, crosses the top with centerX,centerY as control point, and then mirrors down.
        // With startY 40 and centerY -10, the middle curve peaks halfway between 20 and -10, at y
        // 5, so it stays inside the view.
        mPath.moveTo(0, startY);
        mPath.lineTo(startX - quadWidthSmoll, startY);
        mPath.quadTo(startX - 10, startY - 5, startX + 10, startY - 20);
        mPath.quadTo(centerX, centerY, endX - 10, startY - 20);
        mPath.quadTo(endX + 10, endY - 5, endX + quadWidthSmoll, endY);
        // 2 * centerX equals the measured width, or one less when the width is odd, because
        // centerX was rounded down.
        mPath.lineTo(2 * centerX, startY);

        Path mPath1 = new Path();
        // The outline repeats the fill path about 2px higher with slightly shifted control points,
        // so the stroke lies along the top of the filled shape.
        mPath1.moveTo(0, startY - 2);
        mPath1.lineTo(startX - quadWidthSmoll, startY - 2);
        mPath1.quadTo(startX - 10, startY - 4, startX + 10, startY - 20);
        mPath1.quadTo(centerX, centerY - 1, endX - 10, startY - 20);
        mPath1.quadTo(endX + 10, endY - 4, endX + quadWidthSmoll, endY - 2);
        mPath1.lineTo(2 * centerX, startY - 2);
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mPath1, linePaint);
    }
}
