/*
 * Lets a zoomed image pan inside a ViewPager: while isTouch is false, a horizontal drag toward an
 * edge the image has not reached is left to the child instead of turning the page.
 */
package com.dravilia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览用的ViewPager: 放大后的图片未拖到边缘时不翻页, 让图片自己移动
 */
public class MyViewPager extends ViewPager {
	// 图片左边缘已到, 可向前翻页
	private boolean isToLeft = true;
	// 图片右边缘已到, 可向后翻页
	private boolean isToRight = true;
	// 图片未放大超出屏幕, 可自由翻页
	private boolean isTouch = true;
	private float downX;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsToLeft(boolean isToLeft) {
		this.isToLeft = isToLeft;
	}

	public void setIsToRight(boolean isToRight) {
		this.isToRight = isToRight;
	}

	public void setViewPagerIsTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture records its starting x, so later moves are measured from the
			// finger-down point.
			downX = ev.getX();
		} else if (!isTouch && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			// E.g. dragging right by 30 px with isToLeft false returns false, leaving the move to
			// the image.
			if ((dx > 0 && !isToLeft) || (dx < 0 && !isToRight)) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
