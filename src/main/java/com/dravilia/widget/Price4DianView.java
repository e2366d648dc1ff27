/*
 * Draws up to four price series as coloured polylines on the same grid as Price2DianView. callBack
 * stores the series list, max and window width, and derives spacing and canvas size from the first
 * series; onMeasure reports that size, and onDraw paints the grid, the dates and one line per
 * series. Series i uses colors[i] and bitmaps[i], so the list must hold at most four series. The
 * k-th value of every series is placed at x = (k + 1) * jianju.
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
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

public class Price4DianView extends View {
	
	/**
	 * Outer list has one entry per series; each inner list holds that series' points in drawing
	 * order, left to right.
	 */
	private List<List<Price4Bean>> lists;
	
	/** 上一个画线点坐标 */
	private int lastX, lastY; 
	/**
	 * Line colours, filled in callBack and indexed by series position.
	 */
	private int[] colors = new int[4];
	private int jianju, max, windowW; 
	private int canvasW, canvasH;
	Context context;

	public Price4DianView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	public void callBack(Context context, List<List<Price4Bean>> lists, int windowW, int max) {
		this.context = context;
		canvasH = (int) dip(context, 240);
		this.windowW = windowW;
		jianju = windowW / 5;
		// Width comes from the first series only: windowW 1080 gives jianju 216, and 6 points give
		// 216 * 7 = 1512 px before the minimum-width check.
		canvasW = jianju * (lists.get(0).size() + 1);
		if (canvasW < windowW - dip(context, 63)) {
			canvasW = (int) (windowW - dip(context, 63));
		}
		this.lists = lists;
		this.max = max;
		colors[0] = Color.parseColor("#55B15F");
		colors[1] = Color.parseColor("#FFAC48");
		colors[2] = Color.parseColor("#93E1F9");
		colors[3] = Color.parseColor("#FAA1A1");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画布抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (lists != null && lists.size() != 0) {
			Bitmap yiju = AndroidUtils.readBitMap(context, R.drawable.yiju_dian);
			Bitmap erju = AndroidUtils.readBitMap(context, R.drawable.erju_dian);
			Bitmap sanju = AndroidUtils.readBitMap(context, R.drawable.sanju_dian);
			Bitmap qita = AndroidUtils.readBitMap(context, R.drawable.qita_dian);
			Bitmap[] bitmaps = { yiju, erju, sanju, qita };
			Bitmap xiasanjiao = AndroidUtils.readBitMap(context, R.drawable.xiasanjiao);
			// 新建Paint
			Paint mPaint = new Paint();
			// 抗锯齿
			mPaint.setAntiAlias(true);
			// 画底色
			mPaint.setColor(Color.parseColor("#f7f7f7"));
			/** 参数：左，上，右，下 */
			canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 270), mPaint);
			// 设置颜色
			mPaint.setColor(Color.parseColor("#D6D6D6"));
			/** 画背景线 */
			for (int i = 1; i <= 5; i++) {
				/** 参数：开始点x，开始点y，结束点x，结束点y */
				canvas.drawLine(0, (int) dip(context, 48 * i), canvasW, (int) dip(context, 48 * i), mPaint);
			}
			/** 画时间 */
			mPaint.setTextSize((int) dip(context, 11));
			/** 根据数据条数画线 */
			for (int i = 1; i <= lists.get(0).size(); i++) {
				canvas.drawLine(jianju * i, 0, jianju * i, (int) dip(context, 240), mPaint);
				canvas.drawBitmap(xiasanjiao, jianju * i - xiasanjiao.getWidth() / 2, (int) dip(context, 245), mPaint);
			}
			canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 245), mPaint);
			/** 设置画笔粗细 */
			mPaint.setStrokeWidth(3);
			/** 开始画曲线 */
			for (int i = 0; i < lists.size(); i++) {
				int color = colors[i];
				Bitmap bitmap = bitmaps[i];
				// Resetting per series stops a line from joining the last point of the previous
				// series to the first point of this one.
				lastX = 0;
				lastY = 0;
				for (int k = 0; k < lists.get(i).size(); k++) {
					Price4Bean p = lists.get(i).get(k);
					/** 设置坐标 */
					int nowX = (k + 1) * jianju;
					// Same scaling as the two-series view: canvasH 480, max 8000 and value 2000
					// give 480 * 6000 / 8000 = 360. max must be nonzero, and each value must be a
					// parseable integer.
					int nowY = ((int) canvasH * (max - Integer.parseInt(p.getValue()))) / max;
					/** 画连线 */
					mPaint.setColor(color);
					// lastX is 0 only at k = 0, so get(k - 1) is never reached for the first
					// point. A point whose predecessor is zero is left unconnected.
					if (lastX != 0 && Integer.parseInt(lists.get(i).get(k - 1).getValue()) != 0) {
						canvas.drawLine(lastX + sanju.getWidth() / 2, lastY, nowX, nowY, mPaint);
					}
					/** 画圆点 */
					if (Integer.parseInt(p.getValue()) != 0) {
						canvas.drawBitmap(bitmap, nowX - bitmap.getWidth() / 2, nowY - bitmap.getHeight() / 2, mPaint);
					}
					// Dates come from the first series only, so each column is labelled once.
					if (i == 0) {
						/** 画日期 */
						mPaint.setColor(Color.parseColor("#D6D6D6"));
						canvas.drawText(p.getTime(), nowX - (int) dip(context, 22), (int) dip(context, 240 + 22), mPaint);
					}
					lastX = nowX;
					lastY = nowY;
				}
			}
		}
	}

	/**
	 * Measure specs are ignored; width is canvasW and height is a fixed 270 dp.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = canvasW;
		int height = (int) dip(context, 270);
		setMeasuredDimension(width, height);
	}

	public static float dip(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale + 0.5f;
	}

}
