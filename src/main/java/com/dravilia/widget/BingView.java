/*
 * Draws five counts from a PieChart as a pie in a square whose side is set by callBack as the
 * smaller of half the window width and dip(200). Until callBack runs, size is 0 and nothing is
 * drawn; the label text sits inside any slice of at least 20 degrees.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.model.bean.PieChart;

/**
 * 销售饼图: 已售、一居、二居、三居、其他各占一块, 从12点方向顺时针排列
 */
public class BingView extends View {
	/** 已售、一居、二居、三居、其他 */
	private static final int[] COLORS = { Color.parseColor("#B5B5B5"), Color.parseColor("#5BC0DE"),
			Color.parseColor("#F0AD4E"), Color.parseColor("#5CB85C"), Color.parseColor("#D9534F") };
	private PieChart pc;
	// 饼图边长
	private int size;
	Context context;

	public BingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void callBack(Context context, PieChart pc, int windowW) {
		this.context = context;
		this.pc = pc;
		// E.g. a 1080 px window gives 540, unless dip(200) is smaller.
		size = Math.min(windowW / 2, (int) HistoryView.dip(context, 200));
		// requestLayout is needed because the new size only takes effect in onMeasure.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pc == null) {
			return;
		}
		int[] values = { pc.getSale(), pc.getOne(), pc.getTwo(), pc.getThree(), pc.getOther() };
		int total = 0;
		for (int v : values) {
			total += v;
		}
		// An all-zero chart draws nothing, which also keeps the division below from dividing by
		// zero.
		if (total <= 0) {
			return;
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize((int) HistoryView.dip(context, 11));
		mPaint.setTextAlign(Paint.Align.CENTER);
		float pad = HistoryView.dip(context, 5);
		RectF oval = new RectF(pad, pad, size - pad, size - pad);
		float radius = oval.width() / 2;
		// In drawArc angles -90 is 12 o'clock, and positive sweeps run clockwise.
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			// E.g. counts 10, 20, 30, 40, 0 give sweeps of 36, 72, 108, 144 and 0 degrees.
			float sweep = 360f * values[i] / total;
			mPaint.setColor(COLORS[i]);
			canvas.drawArc(oval, start, sweep, true, mPaint);
			// 块足够大时在块中写百分比
			if (sweep >= 20) {
				// Labels sit at 60% of the radius along the slice's middle angle; adding a third
				// of the text size roughly centres the text vertically on that point.
				double mid = Math.toRadians(start + sweep / 2);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(Math.round(100f * values[i] / total) + "%", (float) (oval.centerX() + radius * 0.6 * Math.cos(mid)),
						(float) (oval.centerY() + radius * 0.6 * Math.sin(mid)) + mPaint.getTextSize() / 3, mPaint);
			}
			start += sweep;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes size by size.
		setMeasuredDimension(size, size);
	}
}
