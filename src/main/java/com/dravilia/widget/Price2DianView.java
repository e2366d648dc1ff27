/*
 * Draws a two-series price line chart. callBack stores the nodes in reverse order and derives the
 * column spacing and canvas size, onMeasure reports that size, and onDraw paints the grid, the
 * date strip and the two polylines. The twoprice values form the blue line with sanju dots, and
 * the price values form the orange line with erju dots. Every value is scaled against the max
 * passed to callBack, so callBack must run before the view is measured and drawn; until then
 * canvasW is 0 and nothing is plotted.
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
import com.dravilia.model.bean.BuildingPriceLineBean;
import com.dravilia.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class Price2DianView extends View {
	/** 价格节点 */
	private List<BuildingPriceLineBean> bs = new ArrayList<BuildingPriceLineBean>();
	/** 相邻节点的水平间距 */
	private int jianju;
	/** 所有值中，最大值 */
	private int max; 
	/** 画布宽度、高度 */
	private int canvasW, canvasH;
	/** 上一个画线点坐标，第一个参数表示均价，第二个表示实际售价 */
	private int lastX, oneLastY, twoLastY;
	/** 上下文 */
	Context context;

	public Price2DianView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	/**
	 * 获取数据结果集，用作画图使用
	 * @param list 价格节点列表
	 * @param windowW 窗口宽度
	 * @param max 最大值
	 */
	public void callBack(Context context, List<BuildingPriceLineBean> list, int windowW, int max) {
		this.context = context;
		// Clearing first means a repeated callBack replaces the nodes rather than appending to
		// them.
		bs.clear();
		// 倒序保存节点
		for (int i = list.size() - 1; i >= 0; i--)
			bs.add(list.get(i));
		// 根据数据条数与每条的间距算出宽度，高度固定
		canvasH = (int) dip(context, 240);
		// One column per fifth of the window: windowW 1080 gives jianju 216, and with 3 nodes
		// canvasW = 216 * 4 = 864.
		jianju = (int) windowW / 5;
		canvasW = (int) jianju * (list.size() + 1);
		// Keeps the chart at least windowW minus 63 dp wide: at density 3 that is 1080 - 189.5, so
		// the 864 above becomes 890.
		if (canvasW < windowW - dip(context, 63)) canvasW = (int) (windowW - dip(context, 63));
		this.max = max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画布抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (bs != null && bs.size() > 0) {
			/** 三居点 */
			Bitmap sanju = AndroidUtils.readBitMap(context, R.drawable.sanju_dian);
			/** 二居点 */
			Bitmap erju = AndroidUtils.readBitMap(context, R.drawable.erju_dian);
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
			for (int i = 1; i <= 5; i++)
				/** 参数：开始点x，开始点y，结束点x，结束点y */
				canvas.drawLine(0, (int) dip(context, 48 * i), canvasW, (int) dip(context, 48 * i), mPaint);
			/** 画时间 */
			mPaint.setTextSize((int) dip(context, 11));
			/** 根据数据条数画线 */
			for (int i = 1; i <= bs.size(); i++) {
				// Vertical grid line with a downward triangle marker under it, both centred on x =
				// jianju * i for each node column.
				canvas.drawLine(jianju * i, 0, jianju * i, (int) dip(context, 240), mPaint);
				canvas.drawBitmap(xiasanjiao, jianju * i - xiasanjiao.getWidth() / 2, (int) dip(context, 245), mPaint);
			}
			canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 245), mPaint);
			/** 设置画笔粗细 */
			mPaint.setStrokeWidth(3);
			/** 开始画曲线 */
			for (int i = 1; i <= bs.size(); i++) {
				/** 首先实例化日期，各类型数据 */
				BuildingPriceLineBean b = bs.get(i - 1);
				/** 设置坐标 */
				int nowX = i * jianju;
				// Y grows downward, so a value equal to max lands at 0 and a value of 0 lands at
				// canvasH; e.g. canvasH 480, max 10000 and price 7500 give 480 * 2500 / 10000 =
				// 120. max must be nonzero, and the price strings must parse as integers or
				// NumberFormatException is thrown.
				int nowOneY = ((int) canvasH * (max - Integer.parseInt(b.getTwoprice()))) / max;
				int nowTwoY = ((int) canvasH * (max - Integer.parseInt(b.getPrice()))) / max;
				/** 画均线 */
				mPaint.setColor(Color.parseColor("#20C3F3"));
				// lastX is 0 only before the first node, so the short-circuit keeps bs.get(i - 2)
				// from being read at i = 1. A segment is drawn only when the previous value is
				// nonzero, and it starts half a dot width right of the previous point.
				if (lastX != 0 && Integer.parseInt(bs.get(i - 2).getTwoprice()) != 0)
					canvas.drawLine(lastX + sanju.getWidth() / 2, oneLastY, nowX, nowOneY, mPaint);
				/** 画价格 */
				mPaint.setColor(Color.parseColor("#FFCD91"));
				if (lastX != 0 && Integer.parseInt(bs.get(i - 2).getPrice()) != 0) canvas.drawLine(lastX + sanju.getWidth() / 2, twoLastY, nowX, nowTwoY, mPaint);
				/** 画均线圆点 */
				if (Integer.parseInt(b.getTwoprice()) != 0) canvas.drawBitmap(sanju, nowX - sanju.getWidth() / 2, nowOneY - sanju.getHeight() / 2, mPaint);
				/** 画价格圆点 */
				if (Integer.parseInt(b.getPrice()) != 0) canvas.drawBitmap(erju, nowX - sanju.getWidth() / 2, nowTwoY - sanju.getHeight() / 2, mPaint);
				/** 画日期 */
				mPaint.setColor(Color.parseColor("#D6D6D6"));
				// Date text is shifted 22 dp left of its column and placed at 262 dp, inside the
				// grey strip below the 240 dp plot area.
				canvas.drawText(b.getPricetime(), nowX - (int) dip(context, 22), (int) dip(context, 240 + 22), mPaint);
				lastX = nowX;
				oneLastY = nowOneY;
				twoLastY = nowTwoY;
			}
			/** 画完将数据重置 */
			lastX = 0;
			// Together with lastX, zeroing these makes the next onDraw treat its first node as
			// having no predecessor.
			oneLastY = 0;
			twoLastY = 0;
		}
	}

	/**
	 * Ignores the measure specs: width is the canvasW from callBack, and height is a fixed 270 dp,
	 * the 240 dp plot plus the 30 dp date strip.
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
		// Converts dp to pixels and adds 0.5 so that callers' (int) casts round to nearest: 240 dp
		// at density 2 gives 480.5, which is cast to 480.
		final float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale + 0.5f;
	}
}
