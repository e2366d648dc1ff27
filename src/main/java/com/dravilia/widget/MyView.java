/*
 * Draws a two-series bar chart: for each month a price bar and a second bar, scaled to the largest
 * value in either series, with value labels above the bars and times along the bottom. Data comes
 * from the list constructor, which reverses both series, or from callBack, which keeps them as
 * given; either way the entry whose id is "price" becomes the orange series. Both set width, which
 * onMeasure caps to 2.5 times the view height. getCanvasSnapshot renders the view through the
 * drawing cache and hands back a bitmap from it.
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

public class MyView extends View {
    SurfaceHolder holder;
    Thread thread;
    /**
     * Orange series, taken from the detail entry whose id is "price".
     */
    List<Price> prices;
    /**
     * Gray series, taken from the other detail entry.
     */
    List<Price> twoPrices;
    float max = 0;
    /**
     * Measured width in px; set from the price count and possibly lowered in onMeasure.
     */
    private int width = 0;
    Context context;

    /**
     * Instantiates a new my view.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * detail needs at least two entries. Only the first entry's id is tested; if it is not
     * "price", the second entry is taken as the price series. Width is 72 dp per price group plus
     * 10 dp, or 0 with no prices.
     */
    public MyView(Context context, List<BuildingpricelineDetail> detail) {
        super(context);
        this.context = context;
        prices = new ArrayList<Price>();
        twoPrices = new ArrayList<Price>();
        if (detail.get(0).getId().equals("price")) {
            List<Price> ps = detail.get(0).getPrices();
            for (int i = ps.size() - 1; i >= 0; i--) {
                prices.add(ps.get(i));
            }
            ps = detail.get(1).getPrices();
            for (int i = ps.size() - 1; i >= 0; i--) {
                twoPrices.add(ps.get(i));
            }
        } else {
            List<Price> ps = detail.get(1).getPrices();
            for (int i = ps.size() - 1; i >= 0; i--) {
                prices.add(ps.get(i));
            }
            ps = detail.get(0).getPrices();
            for (int i = ps.size() - 1; i >= 0; i--) {
                twoPrices.add(ps.get(i));
            }
        }
        int n = prices.size();
        this.width = dip(n * 72 + 10);
        if (n <= 0) {
            this.width = 0;
        }

    }

    /**
     * Unlike the constructor, this keeps the lists as given, without reversing them. The width is
     * recomputed to (n*72+30) dp but at least windowW. A null or empty detail changes nothing but
     * the context.
     */
    public void callBack(Context context, List<BuildingpricelineDetail> detail, int windowW) {
        this.context = context;
        if (detail != null && detail.size() != 0) {
            if (detail.get(0).getId().equals("price")) {
                prices = detail.get(0).getPrices();
                twoPrices = detail.get(1).getPrices();
            } else {
                prices = detail.get(1).getPrices();
                twoPrices = detail.get(0).getPrices();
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
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xffffffff);
        // 画矩形
        canvas.drawRect(0, 0, dip(1000), dip(240), mPaint);

        mPaint.setColor(0xff000000);
        mPaint.setTextSize(dip(11));
        // The lists are null only when the view was inflated and callBack has not yet set them.
        if (this.prices == null || this.twoPrices == null) {
            return;
        }
        // max is recomputed on every draw from the current values. Values must be integer
        // strings.
        this.max = 0;
        for (int i = 0; i < this.prices.size(); i++) {
            if (Integer.parseInt(prices.get(i).getValue()) > this.max) {
                this.max = Integer.parseInt(prices.get(i).getValue());
            }

        }
        for (int i = 0; i < this.twoPrices.size(); i++) {
            if (Integer.parseInt(twoPrices.get(i).getValue()) > this.max) {
                this.max = Integer.parseInt(twoPrices.get(i).getValue());
            }
        }
        // Black axis at 219 dp, the base of every bar.
        canvas.drawLine(0, dip(219), dip(1000), dip(219), mPaint);
        mPaint.setColor(Color.parseColor("#787878"));
        canvas.drawText("月份", dip(5), dip(233), mPaint);
        for (int i = 0; i < this.prices.size(); i++) {
            mPaint.setColor(Color.parseColor("#fdc27d"));
            // Bar height in dp is value / max * 200, truncated: with max 12000, a value of 9000
            // gives 150 dp, and the largest value in either series gets the full 200 dp.
            int height = (int) (Double.parseDouble(this.prices.get(i).getValue()) / this.max * 200);
            // 画矩形
            canvas.drawRect(dip(30 + i * 72), dip(219) - dip(height), dip(30 + i * 72 + 30), dip(219), mPaint);
            mPaint.setColor(Color.parseColor("#787878"));
            canvas.drawText(this.prices.get(i).getValue(), dip(30 + i * 72), dip(219) - dip(height + 7), mPaint);
        }
        for (int i = 0; i < this.twoPrices.size(); i++) {
            mPaint.setColor(Color.parseColor("#b9b9b9"));
            int height = (int) (Double.parseDouble(this.twoPrices.get(i).getValue()) / this.max * 200);
            // 画矩形
            canvas.drawRect(dip(62 + i * 72), dip(219) - dip(height), dip(62 + i * 72 + 30), dip(219), mPaint);
            mPaint.setColor(Color.parseColor("#787878"));
            canvas.drawText(this.twoPrices.get(i).getValue(), dip(62 + i * 72), dip(219) - dip(height + 7), mPaint);
        }
        for (int i = 0; i < this.prices.size(); i++) {
            mPaint.setColor(Color.parseColor("#787878"));
            // Times come from the price series only, one per group, 15 dp into it and below the
            // axis.
            canvas.drawText(prices.get(i).getPricetime(), dip(45 + i * 72), dip(233), mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap applies when 160 / h * width exceeds 400, that is when width exceeds 2.5 * h:
        // with h 480 px any width above 1200 becomes 1200. The field is overwritten, so the
        // lowered width stays for later measures.
        double h = (int) AndroidUtils.dip2px(context, 240);
        double dw = 160.0 / h * width;
        if (dw > 400) {
            width = (int) (400.0 / (160.0 / h));
        }
        setMeasuredDimension(width, (int) AndroidUtils.dip2px(context, 240));
    }

    /**
     * Gets the canvas snapshot.
     * 
     * @return the canvas snapshot
     */
    public Bitmap getCanvasSnapshot() {
        // The drawing cache stays enabled after this returns; the result is what
        // BitmapUtil.duplicateBitmap gives for the cached bitmap.
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap bitmap = getDrawingCache(true);
        return BitmapUtil.duplicateBitmap(bitmap);
    }

    /**
     * Dip.
     * 
     * @param i the i
     * @return the int
     */
    public int dip(int i) {
        // Converts through AndroidUtils.dip2px and truncates to int, so context must be set first.
        return (int) AndroidUtils.dip2px(context, i);
    }
}
