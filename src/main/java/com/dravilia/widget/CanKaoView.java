/*
 * Draws one bar per ReferencDetail, with its price above and name below, on a canvas wide enough
 * for all bars and at least the window width minus dip(63). callBack stores the data, computes
 * that width and requests layout so onMeasure picks it up; the height is fixed at dip(270). Bar
 * height scales price against maxPrice, so a bar at maxPrice reaches the top.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.activity.R;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

/**
 * 参考价格柱状图: 每个ReferencDetail一根柱, 高度按maxPrice缩放到240dp(与左侧五条刻度cankao_tv1~5对应)
 */
public class CanKaoView extends View {
	private List<ReferencDetail> rds;
	private int maxPrice;
	// 柱间距
	private int jianju;
	// 柱宽
	private int w;
	private int canvasW;
	Context context;

	public CanKaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void callBack(Context context, List<ReferencDetail> list, int windowW, int maxPrice) {
		this.context = context;
		rds = list;
		this.maxPrice = maxPrice;
		jianju = (int) HistoryView.dip(context, 20);
		w = (int) HistoryView.dip(context, 30);
		// One leading gap plus a bar and gap per item, e.g. 3 items with gap 20 and bar 30 (before
		// dip) give 20 + 3 × 50 = 170.
		canvasW = jianju + list.size() * (w + jianju);
		// 画布宽度不小于屏幕宽度减63dp
		if (canvasW < windowW - HistoryView.dip(context, 63)) {
			canvasW = (int) (windowW - HistoryView.dip(context, 63));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before callBack, for an empty list, or with a non-positive maxPrice,
		// which also avoids dividing by zero below.
		if (rds == null || rds.size() == 0 || maxPrice <= 0) {
			return;
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Bitmap xiasanjiao = AndroidUtils.readBitMap(context, R.drawable.xiasanjiao);
		int bottom = (int) HistoryView.dip(context, 240);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize((int) HistoryView.dip(context, 10));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 底色
		mPaint.setColor(Color.parseColor("#f7f7f7"));
		canvas.drawRect(0, bottom, canvasW, (int) HistoryView.dip(context, 270), mPaint);
		// 背景线
		mPaint.setColor(Color.parseColor("#D6D6D6"));
		for (int i = 1; i <= 5; i++) {
			// Grid lines every dip(48); the fifth falls at dip(240), on the bar baseline.
			canvas.drawLine(0, (int) HistoryView.dip(context, 48 * i), canvasW, (int) HistoryView.dip(context, 48 * i), mPaint);
		}
		canvas.drawRect(0, bottom, canvasW, (int) HistoryView.dip(context, 245), mPaint);
		for (int i = 0; i < rds.size(); i++) {
			ReferencDetail r = rds.get(i);
			// Prices and colour components must be integer strings, or parseInt throws during
			// drawing.
			int price = Integer.parseInt(r.getReference_price());
			int left = jianju + i * (w + jianju);
			// The long cast keeps price × bottom from overflowing int; e.g. price 6000, maxPrice
			// 8000 and bottom 720 give top 720 − 540 = 180.
			int top = bottom - (int) ((long) price * bottom / maxPrice);
			int center = left + w / 2;
			mPaint.setColor(Color.rgb(Integer.parseInt(r.getDraw_R()), Integer.parseInt(r.getDraw_G()), Integer.parseInt(r.getDraw_B())));
			canvas.drawRect(left, top, left + w, bottom, mPaint);
			mPaint.setColor(Color.parseColor("#666666"));
			canvas.drawText(r.getReference_price(), center, top - (int) HistoryView.dip(context, 3), mPaint);
			// Offsetting by half the marker's width centres it under the bar.
			canvas.drawBitmap(xiasanjiao, center - xiasanjiao.getWidth() / 2, (int) HistoryView.dip(context, 245), mPaint);
			canvas.drawText(r.getReference_name(), center, (int) HistoryView.dip(context, 262), mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(canvasW, (int) HistoryView.dip(context, 270));
	}
}
