/*
 * Draws page turns the same way ShiftAnimationProvider does, moving pages along x even though the
 * class is named for up and down. singleClickScroll sets equal start and end points and a signed
 * speed and hands off to startAnimatedScrolling. doStep overrides the base step without its
 * near-end slowdown: endX moves by speed each step and speed is scaled by speedFactor until one
 * screen width, or when cancelling the start point, is passed.
 */
package com.misaza.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.misaza.reader.sdk.SDKPageManager;

public final class UpDownAnimationProvider extends SimpleAnimationProvider {
	private final Paint myPaint = new Paint();

	public UpDownAnimationProvider(SDKPageManager sdkPageManager, int animationSpeed,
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
		// Forward gets a negative speed so endX moves left; velocity 40 gives -40.
		super.speed = forward ? -velocity : velocity;
		super.startAnimatedScrolling(forward, currentPoint);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		int diff = super.endX - super.startX;
		int x = 0;
		// Screen width 720 and diff 150 put the incoming page at -570 beside the outgoing page at
		// 150.
		if (diff > 0) {// 手指向屏幕右侧滑动,说明上一页
			x = diff - screenWidth;
		} else {
			x = diff + screenWidth;
		}

		Bitmap bitmap = null;
		if (myMode == Mode.ManualScrolling) {// 手指拖动
			drawBitmapTo(canvas, x, 0, myPaint);
			drawBitmapFrom(canvas, diff, 0, myPaint);
		} else {//单击显示的动画
			bitmap = getBottomBitmap();
			drawBitmapTo(canvas, x, 0, bitmap, myPaint);
			bitmap=getTopBitmap();
			drawBitmapFrom(canvas, diff, 0, bitmap, myPaint);
		}
	}

	@Override
	public final void doStep() {
		if (!getMode().auto) {//手动滚动，直接返回即可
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
		} else {//如果是翻页动画
			if (super.speed > 0) {
				if (super.endX >= super.startX+screenWidth) {
					super.terminate();
					return;
				}
			}else{
				// Forward example: startX 300 and screenWidth 720 end once endX is -420 or less.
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
