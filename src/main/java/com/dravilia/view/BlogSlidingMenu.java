/*
 * RelativeLayout with a right-side menu laid beneath a full-size content view; each toggle slides
 * the content left by the menu's width over 300 ms, or back. setRightView and setCenterView must
 * both be called before the first measure, because onMeasure and showRightView use both views.
 */
package com.dravilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 微博评论的滑动菜单: 中间内容页之下放右侧分类菜单, showRightView时内容页左移露出菜单, 再调用则移回
 */
public class BlogSlidingMenu extends RelativeLayout {
	private static final int DURATION = 300;
	private View centerView;
	private View rightView;
	private boolean showRight;

	public BlogSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightView(View view) {
		rightView = view;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightView.setVisibility(View.INVISIBLE);
		// Index 0 puts the menu first in drawing order, so the content view covers it until moved
		// aside.
		addView(rightView, 0, lp);
	}

	public void setCenterView(View view) {
		centerView = view;
		addView(centerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 右侧菜单占宽度的三分之二
		rightView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) * 2 / 3;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void showRightView() {
		showRight = !showRight;
		// Cancelling first stops a running slide, so a quick second toggle reverses from the
		// current position.
		centerView.animate().cancel();
		if (showRight) {
			rightView.setVisibility(View.VISIBLE);
			centerView.animate().translationX(-rightView.getLayoutParams().width).setDuration(DURATION);
		} else {
			centerView.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
				public void run() {
					// Rechecked because a later toggle may have reopened the menu before this
					// slide ended.
					if (!showRight) {
						rightView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	public boolean isShowRightView() {
		return showRight;
	}
}
