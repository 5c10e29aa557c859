/*
 * Base for page-turn animations that move only along x, where endX minus startX is the offset.
 * Starting an animation runs one doStep, and each step moves endX by speed and scales speed by
 * speedFactor until a stop condition calls terminate.
 */
package com.misaza.reader.animation;

import android.graphics.Point;

import com.misaza.reader.sdk.SDKPageManager;

abstract class SimpleAnimationProvider extends AnimationProvider {
	SimpleAnimationProvider(SDKPageManager sdkPageManager,int animationSpeed, float speedFactor) {
		super(sdkPageManager,animationSpeed,speedFactor);
	}

	@Override
	public boolean getPageToScrollTo(Point point) {
		// True when the touch lies right of the start point.
		return startX < point.x;
	}

	@Override
	protected void startAnimatedScrollingInternal(float speed) {
		doStep();
	}

	@Override
	public void doStep() {
		if (!getMode().auto) {//手动滑动
			return;
		}
		endX += speed;
		if (myMode == Mode.CancelScrolling) {//取消动画，恢复到初始状态
			if (speed  > 0) {
				if (endX >= startX) {//保证，不会出现相同页面效果
					terminate();
					return;
				}
			}else{//speed为负数值
				if(endX<startX){
					terminate();
					return;
				}
			}
		} else {
			if (speed  > 0) {
				if (endX - startX >= screenWidth) {
					terminate();
					return;
				} else if (endX - startX >= screenWidth - 200) {//接近终点时恢复初始速度
					speed  = initSpeed;
					return;
				}
			} else {
				if (endX - startX <= -screenWidth) {
					terminate();
					return;
				} else if (endX - startX < -(screenWidth - 200)) {
					speed = initSpeed;
					return;
				}
			}
		}
		//加速度
		speed = (int) (speed * speedFactor);
	}

}
