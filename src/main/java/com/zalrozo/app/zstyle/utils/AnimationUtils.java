/*
 * Builds and starts preset animations (shake, pulse, slide, fade, shrink, grow) on any View
 * through one lazily created shared instance. Each start method configures a platform Animation
 * and attaches a new MAnimationListener. That listener forwards only repeat events to the single
 * AnimationListener stored on the instance, so setting a listener affects every animation started
 * afterwards.
 */
package com.zalrozo.app.zstyle.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zalrozo.app.zstyle.interfaces.AnimationListener;

public class AnimationUtils {
	private static AnimationUtils instance;
	/**
	 * May be null, in which case repeat events are ignored.
	 */
	private AnimationListener listener;

	private AnimationUtils() {
	}

	public static AnimationUtils getInstance() {
		if (instance == null) {
			instance = new AnimationUtils();
		}
		return instance;
	}

	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}

	/***
	 * 震 动
	 * 
	 * @param v
	 * @param total 总次数
	 */
	public void startShake(View v, int total) {
		// The true argument makes the children share the set's interpolator. Each loop pass adds a
		// 100 ms cycle around the view centre: 0–25 ms grow to 1.01, 25–75 ms shrink to 0.99,
		// 75–100 ms return to 1.0. With total 3 the cycles start at 0, 100 and 200 ms, so the
		// shake lasts 300 ms; total 0 or less adds nothing.
		AnimationSet animSet = new AnimationSet(true);
		for (int i = 0; i < total; i++) {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.01f, 1.0f,
					1.01f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(25);
			animation.setStartOffset(i * 100);
			ScaleAnimation animation2 = new ScaleAnimation(1.01f, 0.99f, 1.01f,
					0.99f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation2.setDuration(50);
			animation2.setStartOffset(i * 100 + 25);
			ScaleAnimation animation3 = new ScaleAnimation(0.99f, 1.0f, 0.99f,
					1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation3.setDuration(25);
			animation3.setStartOffset(i * 100 + 75);
			animSet.addAnimation(animation);
			animSet.addAnimation(animation2);
			animSet.addAnimation(animation3);
		}
		animSet.setFillAfter(false);
		animSet.setAnimationListener(new MAnimationListener());
		v.startAnimation(animSet);
	}



	/***
	 * 变大
	 * 
	 * @param v
	 */
	public void startBiger(View v) {
		// The pivot sits at 20% of the width and half the height. Each 500 ms cycle repeats 10000
		// times, and every repeat reaches the listener's complete().
		ScaleAnimation animation = new ScaleAnimation(1.0f, (float) 1.1, 1.0f,
				(float) 1.1, Animation.RELATIVE_TO_SELF, (float) 0.2,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation.setDuration(500);
		animation.setFillAfter(false);
		animation.setRepeatCount(10000);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/***
	 * 向右移动消失
	 * 
	 * @param v
	 */
	public void startRightScroll(View v) {
		TranslateAnimation animation;
		// Slides one full own width to the right over 500 ms; fillAfter keeps the view drawn there
		// afterwards.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/***
	 * 从右向左移动出现
	 * 
	 * @param v
	 */
	public void startLeftScroll(View v) {
		TranslateAnimation animation;
		// Mirror of startRightScroll: starts one own width to the right and ends at the normal
		// position.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/***
	 * 向右移动
	 * 
	 * @param v
	 */
	public void startScroll(View v) {
		TranslateAnimation animation;
		// Moves five own widths to the right over 10 s and repeats 10000 times. Without fillAfter
		// each cycle restarts from the original spot, and each repeat triggers complete().
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 5f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(10000);
		animation.setRepeatCount(10000);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/***
	 * 出现
	 * 
	 * @param v
	 */
	public void startShow(View v) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500);
		alpha.setFillAfter(true);
		alpha.setAnimationListener(new MAnimationListener());
		v.startAnimation(alpha);
	}

	/***
	 * 消失
	 * 
	 * @param v
	 */
	public void startDissmiss(View v) {
		// Fades to fully transparent and holds there, but the view still occupies its layout
		// space.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(500);
		alpha.setFillAfter(true);
		alpha.setAnimationListener(new MAnimationListener());
		v.startAnimation(alpha);
	}

	/***
	 * 缩小
	 * 
	 * @param v
	 */
	public void startShrink(View v) {
		// The pivot is at the right edge and the top (x 1, y 0), so the view shrinks to 10% toward
		// its top-right corner and stays that size.
		ScaleAnimation animation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/***
	 * 放大
	 * 
	 * @param v
	 */
	public void startRelease(View v) {
		// Reverse of startShrink with the same top-right pivot, growing from 10% back to full
		// size.
		ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setAnimationListener(new MAnimationListener());
		v.startAnimation(animation);
	}

	/**
	 * Start and end events are dropped. The one-shot animations here never repeat, so they never
	 * call complete().
	 */
	public class MAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (listener != null) {
				listener.complete();
			}
		}

	}

}
