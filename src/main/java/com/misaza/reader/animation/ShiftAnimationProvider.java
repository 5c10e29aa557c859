/*
 * Slides pages sideways: the outgoing page moves by the offset endX minus startX while the
 * incoming page sits one screen width beside it. singleClickScroll seeds equal start and end
 * points and a signed speed, then calls the base class's startAnimatedScrolling. doStep replaces
 * the base version without its near-end speed reset: each step moves endX by speed and scales
 * speed by speedFactor until one screen width, or when cancelling the start point, is passed.
 */
package com.misaza.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.misaza.reader.sdk.SDKPageManager;

public final class ShiftAnimationProvider extends SimpleAnimationProvider {
	private final Paint myPaint = new Paint();

	public ShiftAnimationProvider(SDKPageManager sdkPageManager, int animationSpeed,
			float speedFactor) {
		super(sdkPageManager, animationSpeed,speedFactor);
		myPaint.setColor(Color.rgb(127, 127, 127));
	}

	@Override
	public void singleClickScroll(Point currentPoint, int velocity,
			boolean forward) {
		if (forward) {
			super.startX = currentPoint.x;
			super.startY = currentPoint.y;
			super.endX = currentPoint.x;
			super.endY = currentPoint.y;
			super.myMode = Mode.AutoScrollingForward;
		} else {
			super.startX = currentPoint.x;
			super.startY = currentPoint.y;
			super.endX = currentPoint.x;
			super.endY = currentPoint.y;
			super.myMode = Mode.AutoScrollingBackward;
		}
		// Forward turns get a negative speed so endX moves left; velocity 30 forward gives -30.
		super.speed = forward ? -velocity : velocity;
		super.startAnimatedScrolling(forward, currentPoint);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		// 水平移动位置
		int diff = super.endX - super.startX;
		int x = 0;
		// With screenWidth 720 and diff -100, the incoming page is drawn at 620 and the outgoing
		// page at -100, so together they cover the screen; diff 100 puts the incoming page at
		// -620.
		if (diff > 0) {// 向右滑动，说明上一页  :上一页时,diff 为正数值
			x = diff - screenWidth;//上一页时，该值为负
		} else {
			x = diff + screenWidth;//下一页，该值为正
		}

		Bitmap bitmap = null;
		if (myMode == Mode.ManualScrolling) {//用手指拖动页面
			drawBitmapTo(canvas, x, 0, myPaint);
			drawBitmapFrom(canvas, diff, 0, myPaint);
		} else {//单击出现的滚动效果，不受手指的影响
			bitmap = getBottomBitmap();
			drawBitmapTo(canvas, x, 0, bitmap, myPaint);
			bitmap=getTopBitmap();
			drawBitmapFrom(canvas, diff, 0, bitmap, myPaint);
		}
	}

	@Override
	public final void doStep() {
		if (!getMode().auto) {
			return;
		}
		
		super.endX += super.speed;
		if (super.myMode == Mode.CancelScrolling) {//取消动画，恢复到初始状态
			if (super.speed > 0) {
				if (super.endX >= super.startX) {//保证，不会出现相同页面效果
					super.terminate();
					return;
				}
			}else{//speed为负数值
				if(super.endX<super.startX){
					super.terminate();
					return;
				}
			}
		} else {
			if (super.speed > 0) {
				if (super.endX >= super.startX+screenWidth) {
					super.terminate();
					return;
				}
			}else{
				// Forward example: startX 500 and screenWidth 720 stop once endX is -220 or less.
				if(super.endX<=-screenWidth+super.startX){
					super.terminate();
					return;
				}
			}
		}
		//加速度
		super.speed = (int) (super.speed * super.speedFactor);
	}

}
