/*
 * Builds a floating control panel: it inflates float_play_layout, keeps references to its speed,
 * play, local, close and current-play controls, and adds the layout as its only child. It also
 * builds WindowManager.LayoutParams anchored at the top-left with wrap-content size and sets them
 * on itself. Touches on the child move the view by updating those same params through the
 * WindowManager, so the view must already be added to that WindowManager before it is dragged.
 */
package com.misaza.lovelyreader.tre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.misaza.lovelyreader.R;

/**
 * 视图
 */

public class FloatWindowView extends RelativeLayout implements View.OnClickListener {

    /**
     * Held for inflating the layout and looking up the window service.
     */
    private Context context;

    private RelativeLayout rl_float_left_speed;
    private RelativeLayout rl_float_right_speed;
    private RelativeLayout rl_float_play;
    private RelativeLayout rl_local;
    private CardView card_float_play_current;
    private RelativeLayout rl_speed_double;
    private RelativeLayout rl_float_close;

    private ImageView iv_float_left_speed;
    private ImageView iv_float_right_speed;
    private ImageView iv_float_play;
    private ImageView iv_float_close;
    private ImageView iv_local;
    private Spinner tv_speed_double;
    private TextView tv_float_play_current;
    private WindowManager.LayoutParams mParams;

    public FloatWindowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width serves only as a first value for mParams.width, which is overwritten
        // with WRAP_CONTENT below; the screen height is not used further.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Inflated with no parent, so the layout_ attributes on the layout root are dropped.
        // mParams is set on this view below instead.
        final View view = View.inflate(context, R.layout.float_play_layout, null);
        rl_float_left_speed = ((RelativeLayout) view.findViewById(R.id.rl_float_left_speed));
        iv_float_left_speed = ((ImageView) view.findViewById(R.id.iv_float_left_speed));
        rl_float_play = ((RelativeLayout) view.findViewById(R.id.rl_float_play));
        iv_float_play = ((ImageView) view.findViewById(R.id.iv_float_play));
        card_float_play_current = ((CardView) view.findViewById(R.id.card_float_play_current));
        tv_float_play_current = ((TextView) view.findViewById(R.id.tv_float_play_current));
        rl_float_right_speed = ((RelativeLayout) view.findViewById(R.id.rl_float_right_speed));
        iv_float_right_speed = ((ImageView) view.findViewById(R.id.iv_float_right_speed));

        rl_local = ((RelativeLayout) view.findViewById(R.id.rl_local));
        iv_local = ((ImageView) view.findViewById(R.id.iv_local));
        rl_speed_double = ((RelativeLayout) view.findViewById(R.id.rl_speed_double));
        tv_speed_double = ((Spinner) view.findViewById(R.id.spinner_speed_double));
        rl_float_close = ((RelativeLayout) view.findViewById(R.id.rl_float_close));
        iv_float_close = ((ImageView) view.findViewById(R.id.iv_float_close));

        this.addView(view);

        // This one params object is both set on the view and later passed to updateViewLayout, so
        // changes to x and y made while dragging are kept on the view.
        mParams = new WindowManager.LayoutParams();
        mParams.width = screenWidth;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.format = PixelFormat.RGBA_8888;

        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = 0;
        mParams.y = 0;
        // These size and position values are the ones that take effect, starting the window at the
        // top-left corner.
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(mParams);

        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**
                 * 设置悬浮框的位置
                 * 圆点坐标为x=(event.getRawX()-悬浮框的长度/2),y=(event.getRawY()-悬浮框的宽度/2)
                 * */
                mParams.x = (int) event.getRawX() - view.getMeasuredWidth() / 2;
                //再向上偏移25
                mParams.y = (int) event.getRawY() - view.getMeasuredHeight() / 2 - 25;
                //刷新
                windowManager.updateViewLayout(FloatWindowView.this, mParams);
                // Returning false leaves the event unconsumed, so the content view's own touch
                // handling still runs after each move.
                return false;
            }
        });
    }

    /**
     * The click handler has no body, so clicks on this view do nothing here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Measuring and drawing are left to RelativeLayout unchanged, so the size comes from the
     * inflated child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
