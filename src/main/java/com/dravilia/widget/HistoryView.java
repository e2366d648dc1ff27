/*
 * Draws a horizontally laid-out line chart of history values. callBack stores the entries, screen
 * width and vertical maximum, and derives the canvas size that onMeasure reports. onDraw paints a
 * grid, one dot per entry joined by line segments, and each entry's name in a band under the plot.
 * Points sit one fifth of the screen width apart, the first one step in from the left edge.
 * callBack must run before measuring or drawing, because onDraw reads ds and maxHistory and
 * onMeasure reads canvasW.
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
import com.dravilia.utils.AndroidUtils;

import java.util.List;

/**
 * 历史数据分析view
 */
public class HistoryView extends View {
    /**
     * Entries plotted in order; each value must parse as an integer and each name becomes that
     * point's label.
     */
    private List<Detail> ds;
    // 屏幕宽度的五分之一(x轴上每个点与之前的点的间距)
    private int jianju;
    Context context;
    // 上一个x轴的点
    private int lastX;
    private int lastY;
    // 画布高度
    private int canvasH;
    // 画布宽度
    private int canvasW;
    // 屏幕宽度
    private int windowW;
    // 纵轴最大值
    private int maxHistory;

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Example at windowW 1080 and density 3: jianju is 216, three entries give 216 * 4 = 864 px,
     * which is below 1080 - 189.5, so canvasW becomes 890.
     */
    public void callBack(Context context, List<Detail> ds, int windowW, int maxHistort) {
        this.context = context;
        this.canvasH = (int) HistoryView.dip(context, 240);
        this.windowW = windowW;
        this.jianju = this.windowW / 5;
        this.canvasW = jianju * (ds.size() + 1);
        // 画布宽度不小于屏幕宽度减63dp
        if (canvasW < windowW - dip(context, 63)) {
            canvasW = (int) (windowW - dip(context, 63));
        }
        this.ds = ds;
        maxHistory = maxHistort;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The dot marks each point; the triangle sits under each vertical grid line.
        Bitmap lishi_dian = AndroidUtils.readBitMap(context, R.drawable.lishi_dian);
        Bitmap xiasanjiao = AndroidUtils.readBitMap(context, R.drawable.xiasanjiao);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#f7f7f7"));
        // 画矩形
        canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 270), mPaint);
        mPaint.setColor(Color.parseColor("#D6D6D6"));
        // Lines at 48 dp steps; the fifth, at 240 dp, is the bottom edge of the plot area.
        for (int i = 1; i <= 5; i++) {
            // 水平画线
            canvas.drawLine(0, (int) dip(context, 48 * i), canvasW, (int) dip(context, 48 * i), mPaint);
        }
        // 字体大小
        mPaint.setTextSize((int) dip(context, 11));
        int now_jianju;
        int nowX;
        int nowY;
        Detail map;
        for (int i = 1; i <= ds.size(); i++) {
            // 竖直画线
            canvas.drawLine(jianju * i, 0, jianju * i, (int) dip(context, 240), mPaint);
            canvas.drawBitmap(xiasanjiao, jianju * i - (xiasanjiao.getWidth() / 2), (int) dip(context, 245), mPaint);
        }
        // A 5 dp strip in the grid color between the plot area and the triangles drawn from 245
        // dp.
        canvas.drawRect(0, (int) dip(context, 240), canvasW, (int) dip(context, 245), mPaint);

        // 画折线
        mPaint.setStrokeWidth(3);
        now_jianju = jianju;
        for (int i = 1; i <= ds.size(); i++) {
            // Value maps to y with maxHistory at the top and 0 at the bottom, multiplying before
            // the integer division: with canvasH 480 and maxHistory 100, a value of 25 gives 480 *
            // 75 / 100 = 360.
            map = ds.get(i - 1);
            // 当前点的x坐标
            nowX = i * now_jianju;
            // 按约定缩放比例缩放后的当前点的y坐标
            nowY = canvasH * (maxHistory - Integer.parseInt(map.getValue())) / maxHistory;
            // 画折线
            mPaint.setColor(Color.parseColor("#A1E0F6"));
            // lastX is 0 only before the first point, so no segment leads into it; each segment
            // starts at the right edge of the previous dot.
            if (lastX != 0) {
                canvas.drawLine(lastX + (lishi_dian.getWidth() / 2), lastY, nowX, nowY, mPaint);
            }
            canvas.drawBitmap(lishi_dian, nowX - (lishi_dian.getWidth() / 2), nowY - (lishi_dian.getHeight() / 2), mPaint);
            // 画x轴
            mPaint.setColor(Color.parseColor("#D6D6D6"));
            // 时间数据
            canvas.drawText(map.getName(), nowX - (int) dip(context, 22), (int) dip(context, 240 + 22), mPaint);
            // The label starts 22 dp left of the point, with its baseline 22 dp into the bottom
            // band.
            lastX = nowX;
            lastY = nowY;
        }
        // Resetting lastX keeps the next draw from joining its first point to this draw's last
        // one.
        lastX = 0;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and asks for canvasW by 270 dp, the plot plus the label
        // band.
        setMeasuredDimension(canvasW, (int) dip(context, 240 + 30));
    }

    /**
     * dip或dp转px.
     * 
     * @param context the context
     * @param dipValue the dip value
     * @return the px value
     */
    public static float dip(Context context, float dipValue) {
        // The added 0.5 makes a later int cast round to the nearest pixel, e.g. 63 dp at density 3
        // gives 189.5.
        float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }
}
