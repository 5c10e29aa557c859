/*
 * An Android view that draws the page manager's current bitmap, or lets the reader event draw a
 * page animation, and passes the bitmap to the reader event for further drawing. Page preparation
 * and refresh work runs on a one-thread executor, so tasks run one after another in the order they
 * were submitted. The executor is shut down on detach and created again on reattach. Raw touch
 * events become tap, press, move, release and long-press callbacks, and the release velocity is
 * stored for later reading.
 */
package com.misaza.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.misaza.reader.common.ViewService;
import com.misaza.reader.sdk.ReaderEvent;
import com.misaza.reader.sdk.SDKReadAreaManager;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.service.AndroidResourceService;
import com.misaza.reader.service.book.BookConfigManager;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.text.FingerCallBack;
import com.misaza.reader.service.text.ReaderStyle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadAreaView
        extends View
        implements SDKReadAreaManager, ReadAreaManager, SDKStyleService.BackgroundColorChangelistener,
        View.OnLongClickListener {
    private static final String tag = "ReadAreaView";

    /**
     * One worker thread, so a queued preparation never overlaps another. The field is not final
     * because onAttachedToWindow replaces it after a shutdown.
     */
    private ExecutorService PrepareServiceThreadPool = Executors.newFixedThreadPool(1);
    protected Integer colorLevel;
    private final Paint paint = new Paint();

    /**
     * Both flags are written by onTouchEvent and by LongClickRunnable. A pending press stays true
     * from ACTION_DOWN until the finger moves far enough horizontally, lifts or cancels.
     */
    private volatile boolean myPendingPress;
    private volatile boolean myLongClickPerformed;
    private volatile LongClickRunnable myPendingLongClickRunnable;
    /**
     * Recorded on ACTION_DOWN and reused for onFingerPress and onLongPress, so those callbacks
     * report where the finger went down rather than where it is now.
     */
    private int myPressedX, myPressedY;
    private ReaderEvent readerEvent;
    private PageManager pageManager;
    private BookConfigManager bookConfigManager;
    private ReaderStyle readerStyle;
    private AndroidResourceService androidResourceService;
    private FingerCallBack fingerCallBack;
    private VelocityTracker mVelocityTracker;
    private int mPointerId;
    /**
     * Velocity in pixels per 100 ms, taken at ACTION_UP. For example, a finger moving at 3 px/ms
     * is stored as 300.
     */
    private float velocityX, velocityY;
    private boolean screenIsTouched;

    public ReadAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Supplies the collaborators used by drawing and touch handling. init runs before they are
     * assigned.
     */
    public ReadAreaView(Context context, ReaderEvent readerEvent, PageManager pageManager,
                        BookConfigManager bookConfigManager, ReaderStyle readerStyle) {
        super(context);
        init(context);
        this.readerEvent = readerEvent;
        this.pageManager = pageManager;
        this.bookConfigManager = bookConfigManager;
        this.readerStyle = readerStyle;
        androidResourceService = new AndroidResourceService();
        fingerCallBack = new FingerCallBack(readerEvent);
    }

    /**
     * 每次渲染都会调用
     * 解析未完成或没有绘制翻页动画时，绘制当前页的静态图片
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until enough of the book is parsed, only the static page is drawn. After that, the
        // animation takes over whenever onDrawPageAnimation reports that it drew something.
        if (!bookConfigManager.getParseFinishPart()) {//正在解析中
            Bitmap bitmap = onDrawStatic(canvas);
            readerEvent.onDraw(canvas, bitmap);

            android.util.Log.d(tag, "No data !!");
        } else if (!readerEvent.onDrawPageAnimation(canvas)) {//没有动画时绘制静态页
            Bitmap bitmap = onDrawStatic(canvas);
            readerEvent.onDraw(canvas, bitmap);
        }
    }

    /**
     * Draws at the origin with the shared paint, so any colour level set by updateColorLevel
     * applies. It returns the bitmap so that readerEvent.onDraw can draw over it.
     */
    private Bitmap onDrawStatic(Canvas canvas) {
        Page page = pageManager.getCurrentPage();
        android.graphics.Bitmap bitmap = page.getBitmap();

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    private void onDrawInScrolling(Canvas canvas) {

        if (readerEvent.onDrawPageAnimation(canvas)) {
            postInvalidate();
        } else {
            onDrawStatic(canvas);
        }


    }

    @Override
    public void computeScroll() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor cannot accept tasks again, so a view that is reattached needs a
        // fresh one.
        if (PrepareServiceThreadPool.isShutdown()) {
            PrepareServiceThreadPool = Executors.newFixedThreadPool(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdown lets tasks already queued finish but refuses new ones. The isShutdown checks
        // before each submit depend on this.
        PrepareServiceThreadPool.shutdown();
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        setOnLongClickListener(this);

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (screenIsTouched) {
            screenIsTouched = false;
        }
    }


    @Override
    public void refresh() {
        // Only invalidates. postInvalidate can be called from the worker thread as well as the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void repaint() {
        // Rebuilds the current page on the caller's thread before invalidating, unlike repaintAll,
        // which rebuilds on the executor.
        pageManager.refreshCurrentPage();
        postInvalidate();
    }

    @Override
    public void repaintAll() {
        Runnable prepareCurrentPage = new Runnable() {
            @Override
            public void run() {
                // The visible page is rebuilt and invalidated first, so it redraws without waiting
                // for the next and previous pages to be rebuilt.
                pageManager.refreshCurrentPage();
                postInvalidate();

                pageManager.refreshNextPage();
                pageManager.refreshPrefixPage();
            }
        };
        // A task that arrives after onDetachedFromWindow (listening or parsing still running) is
        // dropped, because submit on a shut-down executor throws.
        if (!PrepareServiceThreadPool.isShutdown()) {
            PrepareServiceThreadPool.submit(prepareCurrentPage);
        }
    }

    @Override
    public void preparePage(PageIndexHandle pageIndexHandle) {
        Runnable prepareCurrentPage = new Runnable() {
            @Override
            public void run() {
                // The current page is positioned from the handle first, because the next and
                // previous pages are prepared relative to it. Invalidation waits until all three
                // are ready.
                pageManager.prepareCurrentPage(pageIndexHandle);
                pageManager.prepareNextPage();
                pageManager.preparePreviousPage();
                postInvalidate();
            }
        };
        if (!PrepareServiceThreadPool.isShutdown()) {
            PrepareServiceThreadPool.submit(prepareCurrentPage);
        }
    }

    @Override
    public void setCurrentPage(boolean forward) {
        // Shifts synchronously and asks for no redraw. The caller must request one.
        pageManager.shift(forward);
    }

    @Override
    public void prepareNextPage() {
        Runnable prepareNextPage = new Runnable() {
            @Override
            public void run() {
                pageManager.prepareNextPage();
            }
        };
        if (!PrepareServiceThreadPool.isShutdown()) {
            PrepareServiceThreadPool.submit(prepareNextPage);
        }
    }

    @Override
    public void preparePreviousPage() {
        Runnable preparePreviousPage = new Runnable() {
            @Override
            public void run() {
                pageManager.preparePreviousPage();
            }
        };
        if (!PrepareServiceThreadPool.isShutdown()) {
            PrepareServiceThreadPool.submit(preparePreviousPage);
        }
    }

    /**
     * Resets the flags for a new gesture, reuses the runnable if one exists and fires it after 200
     * ms. A release or a large enough move before then removes it.
     */
    private void postLongClickRunnable() {
        myLongClickPerformed = false;
        myPendingPress = false;

        if (myPendingLongClickRunnable == null) {
            myPendingLongClickRunnable = new LongClickRunnable();
        }
        postDelayed(myPendingLongClickRunnable, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Before parsing finishes, events are ignored. The method still returns true so the view
        // keeps receiving the rest of the gesture.
        if (bookConfigManager.getParseFinishPart()) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            acquireVelocityTracker(event);
            VelocityTracker verTracker = mVelocityTracker;
            // getAction keeps pointer-index bits, so secondary pointer events match no case and
            // only feed the velocity tracker.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    postLongClickRunnable();
                    myPendingPress = true;
                    screenIsTouched = true;
                    myPressedX = x;
                    myPressedY = y;
                    mPointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    // The velocity must be read before releaseVelocityTracker recycles the
                    // tracker.
                    verTracker.computeCurrentVelocity(100);
                    velocityX = verTracker.getXVelocity(mPointerId);
                    velocityY = verTracker.getYVelocity(mPointerId);
                    releaseVelocityTracker();
                    // Three outcomes: a long press already fired, a press that never moved past
                    // the threshold counts as a single tap, and anything else is a drag release.
                    if (myLongClickPerformed) {
                        fingerCallBack.onReleaseLongPress(new Point(x, y));
                    } else {
                        if (myPendingLongClickRunnable != null) {
                            removeCallbacks(myPendingLongClickRunnable);
                            myPendingLongClickRunnable = null;
                        }
                        if (myPendingPress) {
                            fingerCallBack.onFingerSingleTap(new Point(x, y));
                        } else {
                            fingerCallBack.onFingerRelease(new Point(x, y));
                        }
                    }
                    myPendingPress = false;
                    screenIsTouched = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Only horizontal distance counts, against half the touch slop. With a slop of
                    // 16, a press at x=100 becomes a drag once the finger reaches x=109. Vertical
                    // movement alone keeps the press pending.
                    final boolean interruptMove = Math.abs(myPressedX - x) > slop / 2;

                    if (myPendingPress && interruptMove) {
                        if (myPendingLongClickRunnable != null) {
                            removeCallbacks(myPendingLongClickRunnable);
                        }
                        // Converts the pending press into a press at the down point. The same
                        // event then also reports onFingerMove.
                        fingerCallBack.onFingerPress(new Point(myPressedX, myPressedY));
                        myPendingPress = false;
                    }
                    if (!myPendingPress) {
                        fingerCallBack.onFingerMove(new Point(x, y));
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Clears every piece of gesture state so the next ACTION_DOWN starts clean,
                    // then notifies the callback.
                    releaseVelocityTracker();
                    myPendingPress = false;
                    screenIsTouched = false;
                    myLongClickPerformed = false;

                    if (myPendingLongClickRunnable != null) {
                        removeCallbacks(myPendingLongClickRunnable);
                        myPendingLongClickRunnable = null;
                    }
                    fingerCallBack.onFingerEventCancelled();
                    android.util.Log.i(tag, "MotionEvent.ACTION_CANCEL");
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Reached through performLongClick in LongClickRunnable. Returning true makes that call
        // report the click as handled.
        fingerCallBack.onLongPress(new Point(myPressedX, myPressedY));
        return true;
    }


    @Override
    public float getVelocityX() {
        return velocityX;
    }

    @Override
    public float getVelocityY() {
        return velocityY;
    }

    private void acquireVelocityTracker(MotionEvent event) {

        // The tracker is obtained lazily on the first event of a gesture and receives every event
        // until it is released.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // recycle returns the tracker to the framework pool. Nulling the field makes the next
            // gesture obtain a fresh one.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public final void setScreenBrightness(int percent) {
    }

    @Override
    public final int getScreenBrightness() {
        return -1;
    }

    @Override
    public void onBackgroundColorChange(int color) {
        // Applied as the view background, which lies behind the page bitmap.
        setBackgroundColor(color);
    }

    protected void updateColorLevel() {
        // Changes the shared paint, so the new level appears on the next static draw.
        ViewService.setColorLevel(paint, colorLevel);
    }

    private class LongClickRunnable implements Runnable {
        @Override
        public void run() {
            // The flag is set only when the long click was handled, which makes ACTION_UP report
            // onReleaseLongPress instead of a tap or release.
            if (performLongClick()) {
                myLongClickPerformed = true;
            }
        }
    }
}
