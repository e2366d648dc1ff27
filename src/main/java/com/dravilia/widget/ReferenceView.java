/*
 * Draws one vertical bar per reference price, each 40 dp wide on a 50 dp pitch, with its name
 * below and its price printed in white just inside the bar top. Bar heights are scaled so the
 * largest price fills 200 dp. callBack or the list constructor must supply the list before
 * drawing, and only callBack sets the width reported by onMeasure.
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

import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BitmapUtil;

import java.util.List;

public class ReferenceView extends View {
	float max = 0;
	Context context;
	SurfaceHolder holder;
	private List<ReferencDetail> rds;
	Thread t;
	/**
	 * Measured width in pixels, which stays 0 until callBack runs.
	 */
	private int h = 0;

	/** xml加载时使用 */
	public ReferenceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	/** new出对象时使用 */
	public ReferenceView(Context context, List<ReferencDetail> rds) {
		super(context);
		this.context = context;
		this.rds = rds;
	}

	/**
	 * 根据数据条数进行画图
	 * @param list 数据列表
	 * @param windowW 屏幕宽度
	 */
	public void callBack(Context context, List<ReferencDetail> list, int windowW) {
		this.context = context;
		rds = list;
		// Width covers one 50 dp slot per item plus 10 dp of margin, raised to at least windowW;
		// an empty list collapses the view to 0 width.
		h = dip(list.size() * 50 + 10);
		if (list.size() <= 0) {
			h = 0;
		} else if (h < windowW) {
			h = windowW;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画布抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 新建Paint
		Paint mPaint = new Paint();
		// 抗锯齿
		mPaint.setAntiAlias(true);
		// 背景色
		mPaint.setColor(Color.WHITE);
		// 画背景色
		canvas.drawRect(0, 0,dip(1000), dip(220), mPaint);

		/** 画背景色参照线、数值等 */
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(dip(10));
		// max is recomputed from the current list on every draw.
		max = 0;
		for (int i = 0; i < rds.size(); i++)
			if (Integer.parseInt(rds.get(i).getReference_price()) > max)
				max = Integer.parseInt(rds.get(i).getReference_price());
		/** 数线 */
		canvas.drawLine(0, dip(200), dip(1000), dip(200), mPaint);
		/** 标识 */
		for (int i = 0; i < rds.size(); i++) {
			// Height is price / max * 200 dp, truncated to whole dp: max 20000 and price 15000
			// give 150, so the top is dip(200) - dip(150).
			double top = dip(200) - dip((int) (Double.parseDouble(rds.get(i).getReference_price()) / max*200));
			int rgb = Color.rgb(Integer.parseInt(rds.get(i).getDraw_R()), Integer.parseInt(rds.get(i).getDraw_G()), Integer.parseInt(rds.get(i).getDraw_B()));
			mPaint.setColor(rgb);
			canvas.drawRect(dip(i * 50 + 10), (float) top, dip(i * 50 + 50), dip(200), mPaint);
			canvas.drawText(rds.get(i).getReference_name(), dip(i * 50 + 10), dip(213), mPaint);
			mPaint.setColor(Color.parseColor("#ffffff"));
			// The price text baseline sits 13 dp below the bar top, inside the bar.
			canvas.drawText(rds.get(i).getReference_price(), dip(i * 50 + 12), (float) (dip(13) + top), mPaint);
		}
	}

	/**
	 * Measure specs are ignored; width is h from callBack and height is a fixed 220 dp.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = h;
		int height = (int) AndroidUtils.dip2px(context, 220);
		setMeasuredDimension(width, height);
	}

	public Bitmap getCanvasSnapshot() {
		// Turns on the drawing cache and rebuilds it so the bitmap reflects the current drawing;
		// the result is whatever BitmapUtil.duplicateBitmap produces from it.
		setDrawingCacheEnabled(true);
		buildDrawingCache(true);
		Bitmap bmp = getDrawingCache(true);
		return BitmapUtil.duplicateBitmap(bmp);
	}

	/**
	 * 数值转换
	 */
	public int dip(int dipValue) {
		// Truncates the pixel value from AndroidUtils.dip2px to an int.
		return (int) AndroidUtils.dip2px(context, dipValue);
	}
}
