/*
 * Draws one line series around a middle baseline, with a tick and a name under each point.
 * callBack takes the entries, screen width, a series type and a vertical scale, derives the canvas
 * size, then re-measures and asks for a redraw. type picks one of three colors and dot bitmaps;
 * len sets how many pixels one value unit spans. Points are spaced one fifth of the screen width
 * apart, and lastX and lastY carry the previous point from one loop pass to the next.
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

public class HuiBaoView extends View {
    private List<Detail> ds;
    /**
     * Indexed by type; filled in callBack together with the matching dot bitmaps in bs.
     */
    private int[] colors = new int[3];
    private Bitmap[] bs = new Bitmap[3];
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
    /**
     * Index into colors and bs, so it must be 0, 1 or 2.
     */
    private int type;
    /**
     * Vertical scale: one value unit is canvasH / len pixels.
     */
    private int len;

    public HuiBaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Canvas width is jianju per entry plus one, but at least the screen width minus 63 dp.
     */
    public void callBack(Context context, List<Detail> ds, int windowW, int type, int len) {
        this.context = context;
        this.canvasH = (int) dip(context, 240);
        this.windowW = windowW;
        this.jianju = this.windowW / 5;
        this.canvasW = jianju * (ds.size() + 1);
        // 画布宽度不小于屏幕宽度减63dp
        if (canvasW < windowW - dip(context, 63)) {
            canvasW = (int) (windowW - dip(context, 63));
        }
        this.ds = ds;
        this.type = type;
        this.len = len;

        colors[0] = Color.parseColor("#55B15F");
        colors[1] = Color.parseColor("#93E1F9");
        colors[2] = Color.parseColor("#FAA1A1");

        bs[0] = AndroidUtils.readBitMap(context, R.drawable.yiju_dian);
        bs[1] = AndroidUtils.readBitMap(context, R.drawable.sanju_dian);
        bs[2] = AndroidUtils.readBitMap(context, R.drawable.qita_dian);

        // onMeasure ignores both arguments, so this only re-applies the measured size from the new
        // canvasW; invalidate then schedules onDraw with the new data.
        onMeasure(canvasW, (int) dip(context, 240));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // With no data only the draw filter is set; lastX and lastY are already 0 from the
        // previous draw or from construction.
        if (ds == null || ds.size() <= 0) {
            return;
        }
        // The black baseline at 120 dp is the middle of the 240 dp view, where a value of 0 sits.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 字体大小
        mPaint.setTextSize((int) dip(context, 11));
        // 标准线
        mPaint.setColor(Color.parseColor("#000000"));
        // 水平画线
        canvas.drawLine(0, (int) dip(context, 120), canvasW, (int) dip(context, 120), mPaint);

        int now_jianju;
        int nowX;
        int nowY;
        Detail map;

        // 画线
        mPaint.setStrokeWidth(3);
        now_jianju = jianju;
        for (int i = 1; i <= ds.size(); i++) {
            // At density 2 (canvasH 480, dip(120) 240) with len 10, nowY is 480 - 240 = 240 for a
            // value of 0, 0 (the top edge) for 5 and 480 (the bottom) for -5.
            map = ds.get(i - 1);
            // 当前点的x坐标
            nowX = i * now_jianju;
            // 按约定缩放比例缩放后的当前点的y坐标
            nowY = canvasH * (len - Integer.parseInt(map.getValue())) / len - (int) dip(context, 120);
            // 画刻度
            mPaint.setColor(Color.parseColor("#000000"));
            // A 5 dp tick under the baseline, with the name below it starting 13 dp left of the
            // point.
            canvas.drawLine(jianju * i, (int) dip(context, 120), jianju * i, (int) dip(context, 125), mPaint);
            mPaint.setColor(Color.parseColor("#c4c4c4"));
            canvas.drawText(map.getName(), nowX - (int) dip(context, 13), (int) dip(context, 125 + 13 * 1), mPaint);
            // 画折线
            mPaint.setColor(colors[type]);
            // The segment starts 2 dp right of and below the previous point rather than at its
            // centre.
            if (lastX != 0) {
                canvas.drawLine(lastX + (int) dip(context, 2), lastY + (int) dip(context, 2), nowX, nowY, mPaint);
            }
            canvas.drawBitmap(bs[type], nowX - (bs[type].getWidth() / 2), nowY - (bs[type].getHeight() / 2), mPaint);
            lastX = nowX;
            lastY = nowY;
        }
        // Both reset so the next draw does not join its first point to this draw's last one.
        lastX = 0;
        lastY = 0;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before callBack runs canvasW is 0, so a fixed 1000 px width is used; the height is 240
        // dp with no label band.
        if (canvasW == 0) {
            canvasW = 1000;
        }
        setMeasuredDimension(canvasW, (int) dip(context, 240));
    }

    /**
     * dip或dp转px.
     * 
     * @param context the context
     * @param dipValue the dip value
     * @return the px value
     */
    public static float dip(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }
}
