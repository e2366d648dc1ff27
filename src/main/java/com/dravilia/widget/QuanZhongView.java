/*
 * Draws a grouped bar chart. callBack stores the room-type series, the axis maximum maxBi and a
 * per-series maximum array, and sizes the canvas from the first series' detail count; onDraw
 * paints the grid and one bar per detail per series. Each bar's height is the detail's value as a
 * percentage of its own series' maximum, then scaled against maxBi, so the series are compared in
 * relative rather than absolute terms. Each group leaves room for two bars, and maxs is indexed by
 * series.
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
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

public class QuanZhongView extends View {
	List<RoomTypeBean> roomTypeBeans;
	private int jianju;
	private int maxBi;
	private int w;
	private int canvasW;
	/**
	 * Per-series maximum used to turn each value into a percentage; maxs[i] belongs to
	 * roomTypeBeans.get(i) and must be nonzero.
	 */
	int[] maxs = new int[2];
	
	Context context;

	public QuanZhongView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}
	
	public void callBack(Context context, List<RoomTypeBean> list, int windowW, int maxBi, int[] maxs) {
		this.context = context;
		roomTypeBeans = list;
		jianju = (int) dip(context, 15);
		w = (int) dip(context, 20);
		// Each group takes two bar widths plus one gap, with one leading gap: at density 2, jianju
		// 30 and w 40, so 5 details give 30 + 5 * 110 = 580 px.
		canvasW = jianju + (list.get(0).getDetails().size() * (w * 2 + jianju));
		if (canvasW < windowW - dip(context, 63))
			canvasW = (int) (windowW - dip(context, 63));
		this.maxBi = maxBi;
		this.maxs = maxs;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画布抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// maxBi is checked because it is the divisor in both the grid spacing and the bar height.
		if (roomTypeBeans != null && roomTypeBeans.size() > 0 && maxBi != 0) {
			Bitmap xiasanjiao = AndroidUtils.readBitMap(context, R.drawable.xiasanjiao);
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setTextSize((int) dip(context, 10));
			/** 画底色 */
			mPaint.setColor(Color.parseColor("#f7f7f7"));
			/** 参数：左，上，右，下 */
			canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 270), mPaint);
			/** 画线 */
			mPaint.setColor(Color.parseColor("#D6D6D6"));
			/** 画底部线 */
			/** 参数：左，上，右，下 */
			canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 245), mPaint);
			/** 画背景线 */
			for (int i = 1; i <= maxBi / 10; i++)
				/** 参数：开始点x，开始点y，结束点x，结束点y */
				canvas.drawLine(0, (int) dip(context, 240 / (maxBi / 10) * i), canvasW, (int) dip(context, 240 / (maxBi / 10) * i), mPaint);
			// 开始画图
			for (int i = 0; i < roomTypeBeans.size(); i++) {
				RoomTypeBean r = roomTypeBeans.get(i);
				// Series colour is built from three decimal strings, each parsed as an int.
				int color = Color.rgb(Integer.parseInt(r.getR()), Integer.parseInt(r.getG()), Integer.parseInt(r.getB()));
				for (int j = 0; j < r.getDetails().size(); j++) {
					Detail d = (Detail) r.getDetails().get(j);
					/** 设置坐标 */
					int left = i * w + j * 2 * w + (j + 1) * jianju;
					// value * 100 / maxs[i] is an integer percentage, which is then mapped into
					// the 240 dp plot: maxBi 100, value 30 and maxs 60 give 50 percent, so top =
					// 50 * 480 / 100 = 240 px at density 2.
					int top = (maxBi - Integer.parseInt(d.getValue()) * 100 / maxs[i]) * (int) dip(context, 240) / maxBi;
					int right = left + w;
					int bottom = (int) dip(context, 240);
					mPaint.setColor(color);
					canvas.drawRect(left, top, right, bottom, mPaint);
					// Labels and markers come from the first series only; the triangle is centred
					// at left + w, the seam between the two bars of the group.
					if (i == 0) {
						mPaint.setColor(Color.parseColor("#D6D6D6"));
						canvas.drawBitmap(xiasanjiao, left + w - xiasanjiao.getWidth() / 2, (int) dip(context, 245), mPaint);
						canvas.drawText(d.getName(), left + (int) dip(context, 12), (int) dip(context, 260), mPaint);
					}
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

	/**
	 * 数值转换
	 */
	public static float dip(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale + 0.5f;
	}
}
