package com.misaza.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.misaza.reader.sdk.SDKPageManager;

/**
 * Base of the page-turn animations. The current page (top) moves by endX - startX and uncovers the
 * page it turns to (bottom): the next page while the move goes left, the previous page while it
 * goes right. A drag moves endX by hand (ManualScrolling); a tap or the end of a drag starts the
 * automatic part, and each frame calls doStep and draw until terminate sets NoScrolling.
 */
public abstract class AnimationProvider {

    public enum Mode {
        NoScrolling(false),
        ManualScrolling(false),
        AutoScrollingForward(true),
        AutoScrollingBackward(true),
        CancelScrolling(true);

        /**
         * True while doStep moves the page by itself.
         */
        public final boolean auto;

        Mode(boolean auto) {
            this.auto = auto;
        }
    }

    protected final SDKPageManager sdkPageManager;
    protected Mode myMode = Mode.NoScrolling;
    protected int startX;
    protected int startY;
    protected int endX;
    protected int endY;
    protected int speed;
    protected final int initSpeed;
    protected final float speedFactor;
    protected int screenWidth;

    /**
     * animationSpeed is the first step in pixels; speedFactor multiplies the step after each
     * frame.
     */
    protected AnimationProvider(SDKPageManager sdkPageManager, int animationSpeed, float speedFactor) {
        this.sdkPageManager = sdkPageManager;
        this.initSpeed = animationSpeed;
        this.speed = animationSpeed;
        this.speedFactor = speedFactor;
    }

    public Mode getMode() {
        return myMode;
    }

    public void terminate() {
        myMode = Mode.NoScrolling;
        speed = initSpeed;
    }

    /**
     * A finger went down at (x, y) and is dragging the page.
     */
    public void startManualScrolling(int x, int y) {
        screenWidth = getTopBitmap().getWidth();
        startX = x;
        startY = y;
        endX = x;
        endY = y;
        myMode = Mode.ManualScrolling;
    }

    public void scrollTo(int x, int y) {
        if (myMode == Mode.ManualScrolling) {
            endX = x;
            endY = y;
        }
    }

    /**
     * The finger left a drag at point: the turn runs on to the end when turn is true, otherwise
     * the page slides back to where the drag began.
     */
    public void releaseScrolling(Point point, boolean turn) {
        scrollTo(point.x, point.y);
        boolean dragForward = endX < startX;
        if (turn) {
            speed = dragForward ? -initSpeed : initSpeed;
            myMode = dragForward ? Mode.AutoScrollingForward : Mode.AutoScrollingBackward;
        } else {
            speed = dragForward ? initSpeed : -initSpeed;
            myMode = Mode.CancelScrolling;
        }
        startAnimatedScrollingInternal(speed);
    }

    /**
     * Subclasses set the mode, the start and the speed (see singleClickScroll), then call this.
     */
    public void startAnimatedScrolling(boolean forward, Point point) {
        screenWidth = getTopBitmap().getWidth();
        startAnimatedScrollingInternal(speed);
    }

    public final void draw(Canvas canvas) {
        drawInternal(canvas);
    }

    /**
     * True while the animation turns (or, by hand, drags) toward the next page.
     */
    protected boolean isForward() {
        if (myMode == Mode.AutoScrollingForward) {
            return true;
        }
        if (myMode == Mode.AutoScrollingBackward) {
            return false;
        }
        return endX < startX;
    }

    public Bitmap getTopBitmap() {
        return sdkPageManager.getCurrentBitmapPage().getBitmap();
    }

    public Bitmap getBottomBitmap() {
        if (isForward()) {
            return sdkPageManager.getNextBitmapPage().getBitmap();
        }
        return sdkPageManager.getPreviousBitmapPage().getBitmap();
    }

    protected void drawBitmapTo(Canvas canvas, int x, int y, Paint paint) {
        drawBitmapTo(canvas, x, y, getBottomBitmap(), paint);
    }

    protected void drawBitmapTo(Canvas canvas, int x, int y, Bitmap bitmap, Paint paint) {
        sdkPageManager.drawBitmap(canvas, x, y, bitmap, paint);
    }

    protected void drawBitmapFrom(Canvas canvas, int x, int y, Paint paint) {
        drawBitmapFrom(canvas, x, y, getTopBitmap(), paint);
    }

    protected void drawBitmapFrom(Canvas canvas, int x, int y, Bitmap bitmap, Paint paint) {
        sdkPageManager.drawBitmap(canvas, x, y, bitmap, paint);
    }

    /**
     * Starts an automatic turn from a tap at currentPoint, with velocity as the first step.
     */
    public abstract void singleClickScroll(Point currentPoint, int velocity, boolean forward);

    /**
     * True when point lies on the side of the drag start that leads to the previous page.
     */
    public abstract boolean getPageToScrollTo(Point point);

    /**
     * Moves endX one frame on; ends the animation with terminate.
     */
    public abstract void doStep();

    protected abstract void startAnimatedScrollingInternal(float speed);

    protected abstract void drawInternal(Canvas canvas);
}
