/*
 * Implements all four AnimatorListener callbacks as no-ops, so a subclass overrides only the
 * events it needs.
 */
package com.app.base.ui;

import android.animation.Animator;

/**
 * 动画监听的空实现, 子类只覆盖需要的回调
 */
public class AnimatorDefaultListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
