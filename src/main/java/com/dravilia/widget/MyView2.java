/*
 * Draws the same two-series monthly bar chart as MyView, with slightly smaller text. Here the
 * constructor keeps both series as given while callBack reverses them and appends them to the
 * current lists. Both calls set the view's width, which onMeasure reports unchanged with a 240 dp
 * height. Bars scale to the largest value found across both series, and getCanvasSnapshot renders
 * the view through the drawing cache.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.dravilia.model.bean.BuildingpricelineDetail;
import com.dravilia.model.bean.Price;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class MyView2 extends View {
	SurfaceHolder holder;
	Thread thread;
	float max = 0;
	/**
	 * Start empty so onDraw can run before any data arrives; callBack appends to these lists.
	 */
	List<Price> prices = new ArrayList<Price>();
	List<Price> twoPrices = new ArrayList<Price>();
	private int width = 0;
	Context context;

	/**
	 * Instantiates a new my view
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MyView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * This constructor keeps the lists as given, without reversing them. The width follows the
	 * price series, whichever entry holds it.
	 */
	public MyView2(Context context, List<BuildingpricelineDetail> detail) {
		super(context);
		this.context = context;
		// detail needs at least two entries; only the first entry's id is tested, and if it is not
		// "price" the second entry is taken as the price series.
		if (detail.get(0).getId().equals("price")) {
			prices = detail.get(0).getPrices();
			twoPrices = detail.get(1).getPrices();
		} else {
			prices = detail.get(1).getPrices();
			twoPrices = detail.get(0).getPrices();
		}
		int n = prices.size();
		this.width = dip(n * 72 + 10);
		if (n <= 0) {
			this.width = 0;
		}
	}

	/**
	 * Each call appends both series in reverse order to the lists already held, so repeated calls
	 * add to the earlier entries. Width becomes (n*72+30) dp, raised to windowW, or 0 with no
	 * prices; a null or empty detail changes only the context.
	 */
	public void callBack(Context context, List<BuildingpricelineDetail> detail, int windowW) {
		this.context = context;
		if (detail != null && detail.size() != 0) {
			if (detail.get(0).getId().equals("price")) {
				{
					List<Price> ps = detail.get(0).getPrices();
					for (int i = ps.size() - 1; i >= 0; i--) {
						prices.add(ps.get(i));
					}
				}
				{
					List<Price> ps = detail.get(1).getPrices();
					for (int i = ps.size() - 1; i >= 0; i--) {
						twoPrices.add(ps.get(i));
					}
				}
			} else {
				{
					List<Price> ps = detail.get(1).getPrices();
					for (int i = ps.size() - 1; i >= 0; i--) {
						prices.add(ps.get(i));
					}
				}
				{
					List<Price> ps = detail.get(0).getPrices();
					for (int i = ps.size() - 1; i >= 0; i--) {
						twoPrices.add(ps.get(i));
					}
				}
			}

			int n = prices.size();
			this.width = dip(n * 72 + 30);
			if (n <= 0) {
				this.width = 0;
			} else {
				if (width < windowW) {
					this.width = windowW;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 白色画板
		mPaint.setColor(0xffffffff);
		// White background of a fixed 1000 x 240 dp, whatever the measured width.
		canvas.drawRect(0, 0, dip(1000), dip(240), mPaint);

		mPaint.setColor(0xff000000);
		mPaint.setTextSize(dip(10));
		// findMax
		for (int i = 0; i < this.prices.size(); i++) {
			// Values must be integer strings; the largest across both series sets the scale of
			// every bar.
			if (Integer.parseInt(prices.get(i).getValue()) > this.max) {
				this.max = Integer.parseInt(prices.get(i).getValue());
			}
		}
		for (int i = 0; i < this.twoPrices.size(); i++) {
			if (Integer.parseInt(twoPrices.get(i).getValue()) > this.max) {
				this.max = Integer.parseInt(twoPrices.get(i).getValue());
			}
		}

		canvas.drawLine(0, dip(219), dip(1000), dip(219), mPaint);
		mPaint.setColor(Color.parseColor("#787878"));
		canvas.drawText("月份", dip(5), dip(233), mPaint);
		for (int i = 0; i < this.prices.size(); i++) {
			mPaint.setColor(Color.parseColor("#fdc27d"));
			// Bar height in dp is value / max * 200, truncated: with max 800, a value of 200 gives
			// 50 dp.
			int height = (int) (Double.parseDouble(this.prices.get(i).getValue()) / this.max * 200);
			// 画矩形
			canvas.drawRect(dip(30 + i * 72), dip(219) - dip(height), dip(30 + i * 72 + 30), dip(219), mPaint);
			mPaint.setColor(Color.parseColor("#787878"));
			canvas.drawText(this.prices.get(i).getValue(), dip(30 + i * 72), dip(219) - dip(height + 7), mPaint);
		}
		for (int i = 0; i < this.twoPrices.size(); i++) {
			mPaint.setColor(Color.parseColor("#b9b9b9"));
			// The second bar spans 62 to 92 dp for i = 0, 2 dp right of the price bar.
			int height = (int) (Double.parseDouble(this.twoPrices.get(i).getValue()) / this.max * 200);
			// 画矩形
			canvas.drawRect(dip(62 + i * 72), dip(219) - dip(height), dip(62 + i * 72 + 30), dip(219), mPaint);
			mPaint.setColor(Color.parseColor("#787878"));
			canvas.drawText(this.twoPrices.get(i).getValue(), dip(62 + i * 72), dip(219) - dip(height + 7), mPaint);
		}
		for (int i = 0; i < this.prices.size(); i++) {
			mPaint.setColor(Color.parseColor("#787878"));
			// Times come from the price series only, 15 dp into each group, below the axis at 219
			// dp.
			canvas.drawText(prices.get(i).getPricetime(), dip(45 + i * 72), dip(233), mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unlike MyView there is no cap: the width from the constructor or callBack is used as is.
		setMeasuredDimension(width, (int) AndroidUtils.dip2px(context, 240));
	}

	/**
	 * Gets the canvas snapshot.
	 * 
	 * @return the canvas snapshot
	 */
	public Bitmap getCanvasSnapshot() {
		// The drawing cache stays enabled afterwards; the result is what
		// BitmapUtil.duplicateBitmap gives for the cached bitmap.
		setDrawingCacheEnabled(true);
		buildDrawingCache(true);
		Bitmap bitmap = getDrawingCache(true);
		return BitmapUtil.duplicateBitmap(bitmap);
	}

	/**
	 * Dip
	 * 
	 * @param i
	 *            the i
	 * @return the int
	 */
	public int dip(int i) {
		// Converts through AndroidUtils.dip2px and truncates to int, so context must be set first.
		return (int) AndroidUtils.dip2px(context, i);
	}
}
