/*
 * Singleton of animation helpers that start effects on a view: rotation, scale with an optional
 * fade, translation, and endless circular paths. The two path methods build keyframes for
 * translationX and translationY and loop them with a linear interpolator. They share the centerX,
 * centerY, radius and count fields, and each call overwrites these before building its keyframes.
 */
package com.games.gp.sdks.account;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	/**
	 * Start points for startAnimation, as traced in its loop. A starts on the left of the circle
	 * and C on the right. B starts at the center's x on the getCircleY(true) side, and D starts
	 * there on the other side.
	 */
	private static final int LOCATION_A = 0, LOCATION_B = 1, LOCATION_C = 2,
			LOCATION_D = 3;
	private static AnimationUtil instance = null;
	private float centerX = 0, centerY = 0, radius = 0;
	private int count;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	/**
	 * The pivot is in pixels, at half the width and height passed in, so passing the view's own
	 * size spins it about its middle. The linear interpolator keeps the speed even, and
	 * repeatInfinity makes it loop.
	 */
	public void rotateView(View view, int startDegree, int endDegree,
			int duration, int width, int height, boolean repeatInfinity) {
		try {

			RotateAnimation rotate = new RotateAnimation(startDegree,
					endDegree, width / 2, height / 2);
			rotate.setDuration(duration);
			if (repeatInfinity)
				rotate.setRepeatCount(RotateAnimation.INFINITE);
			AnimationSet as = new AnimationSet(false);
			rotate.setInterpolator(new LinearInterpolator());
			as.addAnimation(rotate);
			if (view != null)
				view.startAnimation(as);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scales from 1 to scale. The fade from 1 to alpha runs twice as long as the scale, so 500 ms
	 * gives a 1000 ms fade, and it is added only when alphaFlag is set. zoomFlag makes each repeat
	 * run backwards, which only shows when isRepeat loops it.
	 */
	public void scaleView(View view, float scale, float pivot, long duration,
			float alpha, boolean alphaFlag, boolean zoomFlag, boolean isRepeat) {
		try {
			// Both pivots sit at this fraction of the view's size.
			ScaleAnimation scale1 = new ScaleAnimation(1f, scale, 1f, scale,
					RotateAnimation.RELATIVE_TO_SELF, pivot,
					RotateAnimation.RELATIVE_TO_SELF, pivot);
			scale1.setDuration(duration);
			if (isRepeat)
				scale1.setRepeatCount(Animation.INFINITE);
			if (zoomFlag)
				scale1.setRepeatMode(Animation.REVERSE);
			scale1.setInterpolator(new LinearInterpolator());
			AlphaAnimation alphaAni = new AlphaAnimation(1, alpha);
			alphaAni.setDuration(duration * 2);
			if (isRepeat)
				alphaAni.setRepeatCount(Animation.INFINITE);
			AnimationSet as = new AnimationSet(false);
			as.setFillAfter(true);// 动画停留在结束位置
			as.setFillBefore(false);
			as.addAnimation(scale1);
			if (alphaFlag)
				as.addAnimation(alphaAni);
			if (view != null)
				view.startAnimation(as);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the view once around a circle per duration, forever, as translation offsets. params
	 * holds centerX, centerY and radius, and there are 4 * radius keyframes, placed at fractions
	 * 1/count up to 1. Each step moves x by one pixel and takes y from getCircleY on the matching
	 * half. With radius 10 there are 40 frames; for LOCATION_A, x runs from centerX-10 to
	 * centerX+9 on one half, then from centerX+10 back to centerX-9 on the other.
	 */
	@SuppressLint("NewApi")
	public void startAnimation(View view, int locationId, long duration,
			float[] params) {
		this.centerX = params[0];
		this.centerY = params[1];
		this.radius = params[2];
		count = (int) (4f * radius);

		Keyframe[] kfTransX = new Keyframe[count];
		Keyframe[] kfTransY = new Keyframe[count];
		float fraction = 1f / count;
		float index = fraction;

		for (int i = 0; i < count; i++, index += fraction) {
			if (locationId == LOCATION_A) {
				if (i < count / 2) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + i - radius);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + i - radius, true));
				} else {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + radius - (i - 2 * radius));
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + radius - (i - 2 * radius), false));
				}
			} else if (locationId == LOCATION_B) {
				// B goes right to the edge by count/4. It then crosses back along the other half
				// until 3*count/4, and finally returns to centerX.
				if (i < count / 4) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + i);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + i, true));
				} else if (i >= count / 4 && i < 3 * count / 4) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + 2 * radius - i);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + 2 * radius - i, false));
				} else {
					kfTransX[i] = Keyframe.ofFloat(index, centerX - 4 * radius + i);
					kfTransY[i] = Keyframe.ofFloat(index, getCircleY(centerX - 4 * radius + i, true));
				}
			} else if (locationId == LOCATION_C) {
				// C moves left from the right edge on the false side for the first half. It then
				// goes right along the true side, starting from centerX-radius.
				if (i >= count / 2) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + i - 3 * radius);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + i - 3 * radius, true));
				} else {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + radius - i);
					kfTransY[i] = Keyframe.ofFloat(index, getCircleY(centerX + radius - i, false));
				}
			} else if (locationId == LOCATION_D) {
				// D mirrors B: it starts at centerX on the false side and heads left first.
				if (i < count / 4) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX - i);
					kfTransY[i] = Keyframe.ofFloat(index, getCircleY(centerX - i, false));
				} else if (i >= count / 4 && i < 3 * count / 4) {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + i - 2 * radius);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + i - 2 * radius, true));
				} else {
					kfTransX[i] = Keyframe.ofFloat(index, centerX + 4 * radius - i);
					kfTransY[i] = Keyframe.ofFloat(index,
							getCircleY(centerX + 4 * radius - i, false));
				}
			}
		}
		PropertyValuesHolder pvhTransX = PropertyValuesHolder.ofKeyframe(
				"translationX", kfTransX);
		PropertyValuesHolder pvhTransY = PropertyValuesHolder.ofKeyframe(
				"translationY", kfTransY);
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
				pvhTransY, pvhTransX).setDuration(duration);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.setInterpolator(new LinearInterpolator());
		oa.start();
	}


	/**
	 * Returns centerY plus (when upper) or minus the circle's half-height at x. For example,
	 * radius 10 and x = centerX + 6 give centerY plus or minus 8.
	 */
	private float getCircleY(float x, boolean upper) {
		if (upper)
			return (float) (centerY + Math.sqrt(radius * radius
					- (x - centerX) * (x - centerX)));
		else
			return (float) (centerY - Math.sqrt(radius * radius
					- (x - centerX) * (x - centerX)));
	}

	/**
	 * Each call waits a random 0 to 999 ms before starting, which staggers several views started
	 * together. reverse makes each repeat play backwards.
	 */
	public void translateAnimation(View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, int duration, boolean reverse,
			boolean isRepeat) {
		try {
			TranslateAnimation tr = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);

			tr.setDuration(duration);
			tr.setStartOffset((long) (Math.random() * 1000));
			if (reverse)
				tr.setRepeatMode(Animation.REVERSE);
			tr.setFillAfter(true);// 动画停留在结束位置
			tr.setFillBefore(false);
			if (isRepeat)
				tr.setRepeatCount(Animation.INFINITE);
			AnimationSet as = new AnimationSet(false);
			tr.setInterpolator(new LinearInterpolator());
			as.addAnimation(tr);
			if (view != null)
				view.startAnimation(tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the view around a circle, one degree per keyframe and 360 keyframes per period,
	 * looping forever. start is added to the angle as a radian value, while i advances in degrees
	 * converted to radians. For example, start 0 and i 90 put the view at centerX, centerY +
	 * radius.
	 */
	@SuppressLint("NewApi")
	public void startAnimationRomate(View view, int direction, long period,
			float[] params, int start) {
		this.centerX = params[0];
		this.centerY = params[1];
		this.radius = params[2];
		count = 360;
		
		Keyframe[] kfTransX = new Keyframe[count];
		Keyframe[] kfTransY = new Keyframe[count];
		float fraction = 1f / count;
		float index = fraction;
		
		for (int i = 0; i < count; i ++, index += fraction) {
			kfTransX[i] = Keyframe.ofFloat(index, centerX + (float)(radius * Math.cos((start + Math.PI / 180 * i))));
			kfTransY[i] = Keyframe.ofFloat(index, centerY + (float)(radius * Math.sin((start + Math.PI / 180 * i))));
		}
		
		PropertyValuesHolder pvhTransX = PropertyValuesHolder.ofKeyframe("translationX", kfTransX);
		PropertyValuesHolder pvhTransY = PropertyValuesHolder.ofKeyframe("translationY", kfTransY);
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhTransY, pvhTransX).setDuration(period);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.setInterpolator(new LinearInterpolator());
		oa.start();
	}
}
