/*
 * Runs the two halves of a 3D flip on a view with Rotate3dAnimation. applyFirstRotation speeds up
 * and, for the types that leave a screen, calls a method on the activity by name when it ends;
 * applyLastRotation slows down and calls nothing. The activity and type are fixed for each helper.
 */
package com.dravilia.rotate3danim;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dravilia.utils.Rotate3dAnimation;

/**
 * 地图与列表之间的3D翻转. type 1: 地图转出(结束时调用activity的jumpToSecond), 4: 列表转出(结束时调用jumpToFirst),
 * 2/3: 后半段转入.
 */
public class RotationHelper {
	/**
	 * Both halves use 300 ms, so a first half followed by a last half takes 600 ms.
	 */
	private static final int DURATION = 300;
	private final Activity activity;
	private final int type;

	public RotationHelper(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void applyFirstRotation(final View view, int start, int end) {
		// The centre comes from the current width and height, so call this after layout; before
		// layout both are 0.
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, view.getWidth() / 2f, view.getHeight() / 2f);
		rotation.setDuration(DURATION);
		// fillAfter keeps the end angle applied once the animation finishes instead of snapping
		// back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Types other than 1 and 4 end without any callback.
				if (type == 1) {
					jump(view, "jumpToSecond");
				} else if (type == 4) {
					jump(view, "jumpToFirst");
				}
			}
		});
		view.startAnimation(rotation);
	}

	public void applyLastRotation(View view, int start, int end) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, view.getWidth() / 2f, view.getHeight() / 2f);
		rotation.setDuration(DURATION);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(rotation);
	}

	/** 三个地图界面互不相关, 按方法名回调 */
	private void jump(View view, final String method) {
		// Posted rather than called at once, so the method runs after onAnimationEnd has returned.
		view.post(new Runnable() {
			public void run() {
				try {
					// getMethod finds only public methods that take no arguments; a missing or
					// failing method is rethrown as a RuntimeException on the UI thread.
					activity.getClass().getMethod(method).invoke(activity);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
