/*
 * Draws a fixed line chart of twelve hard-coded monthly prices. onDraw paints a white panel, three
 * value labels, horizontal grid lines, a vertical axis, the month labels and a polyline with a dot
 * per price. max is found from the price array during drawing, and every y position is scaled
 * against it. The view has only a Context constructor, so it is created in code rather than
 * inflated from layout XML.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import com.dravilia.utils.AndroidUtils;

public class PriceView extends View {
	/**
	 * price and riqi are parallel arrays: riqi[i] labels the month of price[i], so both must keep
	 * the same length.
	 */
	int[] price = { 65000, 66000, 56000, 71000, 74000, 77000, 62000, 64000, 71000, 66000, 56000, 71000 };
	String[] riqi = { "2011-9", "2011-10", "2011-11", "2011-12", "2012-1", "2012-2", "2012-3", "2012-4", "2012-5", "2012-6", "2012-7", "2012-8" };
	/**
	 * Only grows: it is never reset, so it holds the largest price seen across all draws.
	 */
	float max = 0;
	private Context context;

	public PriceView(Context context) {
		super(context);
		this.context = context;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画布抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);// 打开抗锯齿
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		/** 参数：左，上，右，下 */
		canvas.drawRect(0, 0, 1000, (int) AndroidUtils.dip2px(context, 220), mPaint);
		/** 画左侧价格、月份 */
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(AndroidUtils.dip2px(context, 10));
		for (int i = 0; i < price.length; i++)
			if (price[i] > max)
				max = price[i];
		// Labels are drawn at max, two thirds of max and one third of max, as float text; with max
		// 77000 the middle label is about 51333.33.
		canvas.drawText(max + "", 0, (int) AndroidUtils.dip2px(context, 12), mPaint);
		canvas.drawText(max / 3 * 2 + "", 0, (int) AndroidUtils.dip2px(context, 72), mPaint);
		canvas.drawText(max / 3 + "", 0, (int) AndroidUtils.dip2px(context, 132), mPaint);
		canvas.drawText("价格", 0, (int) AndroidUtils.dip2px(context, 180), mPaint);
		canvas.drawText("月份", 0, (int) AndroidUtils.dip2px(context, 210), mPaint);
		/** 画横轴 */
		/** 参数：开始点x，开始点y，结束点x，结束点y */
		canvas.drawLine((int) AndroidUtils.dip2px(context, 20), (int) AndroidUtils.dip2px(context, 2), (int) AndroidUtils.dip2px(context, 480), (int) AndroidUtils.dip2px(context, 2), mPaint);
		canvas.drawLine((int) AndroidUtils.dip2px(context, 20), (int) AndroidUtils.dip2px(context, 62), (int) AndroidUtils.dip2px(context, 480), (int) AndroidUtils.dip2px(context, 62), mPaint);
		canvas.drawLine((int) AndroidUtils.dip2px(context, 20), (int) AndroidUtils.dip2px(context, 122), (int) AndroidUtils.dip2px(context, 480), (int) AndroidUtils.dip2px(context, 122), mPaint);
		canvas.drawLine((int) AndroidUtils.dip2px(context, 20), (int) AndroidUtils.dip2px(context, 192), (int) AndroidUtils.dip2px(context, 480), (int) AndroidUtils.dip2px(context, 192), mPaint);
		/** 画纵轴 */
		canvas.drawLine((int) AndroidUtils.dip2px(context, 40), (int) AndroidUtils.dip2px(context, 0), (int) AndroidUtils.dip2px(context, 40), (int) AndroidUtils.dip2px(context, 192), mPaint);
		/** 画时间 */
		mPaint.setColor(Color.parseColor("#ff8b00"));
		for (int i = 0; i < riqi.length; i++) {
			canvas.drawText(riqi[i], (int) AndroidUtils.dip2px(context, 50 + i * 50), (int) AndroidUtils.dip2px(context, 210), mPaint);
		}
		float shangX = 0, shangY = 0;
		for (int i = 0; i < price.length; i++) {
			// Each point sits 50 dp right of the previous one, starting at 50 dp, which matches
			// the month labels drawn at 50 + i * 50 dp.
			float x = shangX + (int) AndroidUtils.dip2px(context, 50);
			// Maps a price to a position from 2 to 182 dp below the top: 77000 gives 2 dp, and
			// 56000 gives 2 + 21000 / 77000 * 180, about 51.1 dp.
			float y = (int) AndroidUtils.dip2px(context, 2 + (max - price[i]) / max * 180);
			// The first point has no predecessor, so only later points draw a segment back to
			// (shangX, shangY).
			if (i != 0) {
				canvas.drawLine(shangX, shangY, x, y, mPaint);
			}
			// Dot radius is 5 pixels, not dp, so it does not scale with screen density.
			canvas.drawCircle(x, y, 5, mPaint);
			shangX = x;
			shangY = y;
		}
		
	}
}
