/*
 * A ListView with pull-down refresh and pull-up or tap-to-load-more. A header whose container
 * height grows as the user drags down at the top, and a footer whose bottom margin grows as the
 * user drags up at the bottom, act as the pull indicators. onTouchEvent measures each move, damps
 * it by OFFSET_RADIO and gives it to one of them. On release, a header taller than its content
 * starts a refresh and a footer margin beyond 50 dp starts a load, both reported through
 * IXListViewListener, and startScrollBack animates the size back. The caller ends each with
 * stopRefresh or stopLoadMore.
 */
package com.dravilia.widget.pullfresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.activity.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView. 头部始终是第0行.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * Length of the spring-back animation in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	// 上拉超过该距离(dp)松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 拉动阻尼
	private static final float OFFSET_RADIO = 1.8f;

	/** 调用方在请求进行中置为false, 此时不触发加载更多 */
	public boolean isCanLoadMore = true;

	private IXListViewListener listViewListener;
	private OnScrollListener scrollListener;
	private ValueAnimator scrollBack;
	/**
	 * Raw screen y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	/**
	 * Copied from onScroll; compared with the last visible position to tell whether the footer row
	 * is on screen.
	 */
	private int totalItemCount;

	// 高度随下拉变化的容器
	private View headerContainer;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View headerProgress;
	/**
	 * Full height of the header content as laid out; pulling the container past it arms a refresh,
	 * and a running refresh rests at it.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;
	private int headerState = STATE_NORMAL;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers with the base class directly, because the override below only stores a
		// caller's listener, which onScroll and onScrollStateChanged then forward to.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContainer = headerView.findViewById(R.id.xlistview_header_container);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		// Taken from the layout params, so the layout has to give the header content a fixed pixel
		// height.
		headerHeight = headerContent.getLayoutParams().height;
		addHeaderView(headerView);
		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		// Load more starts disabled, with the footer content hidden until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图只加一次, 且在最后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling also clears a running load, so the footer returns to its normal hint.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// The whole footer row is clickable, so a tap starts a load just as a pull does.
			footerView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a stray call leaves the header alone.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// With pullRefreshing now false, the header springs back to zero height.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void setHeaderState(int state) {
		// Repeated calls with the same state are skipped, so the hint is not reset on every move.
		if (state == headerState) {
			return;
		}
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
		headerState = state;
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// Loading hides the hint and shows progress; READY and NORMAL differ only in the hint
		// text.
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Clamped at 0, so a fast upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// The state follows the height only while no refresh runs; during a refresh the header
			// keeps its loading hint.
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// 刷新中且头部未完全显示时不回弹
		if (height == 0 || (pullRefreshing && height <= headerHeight)) {
			return;
		}
		// Springs back to zero, or to the full content height while refreshing, e.g. a 250 px
		// header during a refresh with headerHeight 180 animates to 180.
		startScrollBack(true, height, pullRefreshing ? headerHeight : 0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// The threshold is in pixels, e.g. 50 dp is 150 px at density 3.0; the unclamped
			// margin is compared.
			setFooterState(margin > dip(PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			startScrollBack(false, margin, 0);
		}
	}

	private void startLoadMore() {
		// Each guard stops a request: load more disabled, a load already running, or the caller
		// has cleared isCanLoadMore.
		if (!enablePullLoad || pullLoading || !isCanLoadMore) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int dip(int value) {
		// Rounds to the nearest pixel, e.g. 50 dp at density 2.625 is 131.25, plus 0.5 truncates
		// to 131.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when no DOWN was seen, so the first delta of the gesture is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (scrollBack != null) {
				// A new touch stops any spring-back, so the finger takes over from the current
				// size.
				scrollBack.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the move when row 0 is on screen and it is already showing or the
			// finger moves down; otherwise the footer takes it when the last row is visible and it
			// already has margin or the finger moves up.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Damped by 1.8, e.g. a 90 px drag adds 50 px of header height.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Sign flipped so an upward drag, which has a negative delta, grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture and release the pull.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Releasing past the full content height starts one refresh; a refresh already
				// running is not restarted.
				if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (getFooterBottomMargin() > dip(PULL_LOAD_MORE_DELTA)) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is always passed on, so the list still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	/** 松手后头部高度或底部边距回弹 */
	private void startScrollBack(final boolean header, int from, int to) {
		// One animator serves header and footer, so starting a spring-back cancels any other still
		// running.
		if (scrollBack != null) {
			scrollBack.cancel();
		}
		scrollBack = ValueAnimator.ofInt(from, to);
		scrollBack.setDuration(SCROLL_DURATION);
		scrollBack.setInterpolator(new DecelerateInterpolator());
		scrollBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterBottomMargin(value);
				}
			}
		});
		scrollBack.start();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored before forwarding, for the touch handler's last-row checks.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
