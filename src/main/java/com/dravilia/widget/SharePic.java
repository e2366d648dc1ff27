/*
 * Composes a fixed 640 by 560 share image from a background resource, a caller-supplied picture
 * scaled to 160 pixels tall, an optional cached map image, a two-dimensional code resource, and
 * text from a building detail bean. callBack must run before the first draw, because onDraw reads
 * floorImage and floor without null checks. onDraw reloads and rescales every resource on each
 * pass rather than caching them. getCanvasSnapshot renders the view through its drawing cache and
 * returns the result of BitmapUtil.duplicateBitmap on it.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.activity.R;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BitmapUtil;
import com.dravilia.utils.FileLocalCache;

/**
 * 保持分享图片显示
 */
public class SharePic extends View {

	private Context context;

	/**
	 * Reassigned on every onDraw pass, so it only holds the latest scaled background.
	 */
	private Bitmap backgroundImage;
	private Bitmap floorImage;
	private Bitmap mapImage;

	private NewBuildingDetailBean floor;
	private String picUrlString;

	public SharePic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void callBack(Context context, Bitmap bitmap,
			NewBuildingDetailBean floor, String picUrlString) {
		this.context = context;
		if (bitmap == null) {
			// A missing picture becomes a blank 400 by 160 bitmap, so the aspect-ratio step in
			// onDraw still has a nonzero height to divide by.
			bitmap = Bitmap.createBitmap(400, 160, Bitmap.Config.RGB_565);
		}
		floorImage = bitmap;
		this.floor = floor;
		this.picUrlString = picUrlString;
	}

	/**
	 * 调用onDraw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 给图片抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// 加载背景图片
		backgroundImage = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.share_bg)).getBitmap();
		// 比例缩放
		backgroundImage = AndroidUtils.zoomImage(backgroundImage, 640.0, 560.0);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 加载2维码
		Bitmap ertong = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dravilia_2wei)).getBitmap();

		// 按照固定的比例对原图片进行缩放
		double wIH = floorImage.getWidth() / (double) floorImage.getHeight();
		// Keeps the aspect ratio at a fixed height: an 800 by 400 picture gives a ratio of 2.0 and
		// is asked for 320 by 160. The result replaces floorImage, so each later draw scales the
		// already scaled bitmap.
		floorImage = AndroidUtils.zoomImage(floorImage, wIH * 160.0, 160.0);
		// Fixed target size with no aspect-ratio check, unlike the picture above.
		ertong = AndroidUtils.zoomImage(ertong, 586.0, 190.0);

		// 画出背景
		canvas.drawBitmap(backgroundImage, 0, 0, paint);
		canvas.drawBitmap(floorImage, 27, 96, paint);

		// 小区地图
		String filename = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dravilia/spec/";
		// The map file name is the md5PricePic result for the chat XML URL plus the suffix
		// mapImage, stored as a PNG under the spec folder on external storage.
		String picCacheUrl = FileLocalCache.md5PricePic(floor.getChatxmlurl()
				+ "mapImage");
		filename = filename + picCacheUrl + ".png";
		mapImage = BitmapFactory.decodeFile(filename);

		// BitmapFactory.decodeFile returns null when the file is missing or unreadable, so the map
		// is simply skipped.
		if (mapImage != null) {
			canvas.drawBitmap(mapImage, 27, 262, paint);
		}

		// 画出2维码
		canvas.drawBitmap(ertong, 27,
				backgroundImage.getHeight() - ertong.getHeight(), paint);
		// 画出地址
		paint.setTextSize(20F);
		paint.setColor(Color.rgb(120, 120, 120));
		// Positioned relative to the scaled background height, 103 pixels above its bottom edge.
		canvas.drawText(floor.getLoupandizhi(), 240,
				backgroundImage.getHeight() - 103, paint);
		// 画出平均价格
		paint.setTextSize(18F);
		canvas.drawText("购房均价:", 430, 130, paint);
		String priceUnit = "";
		// When the price text contains 暂无, no unit is appended.
		if (!floor.getPrice().contains("暂无")) {
			priceUnit = floor.getPriceUnit();
		}
		canvas.drawText(floor.getPrice() + priceUnit, 480, 155, paint);
		canvas.drawText("周边均价:", 430, 185, paint);
		// Reset so the surrounding price does not inherit the unit chosen for the first price.
		priceUnit = "";
		if (!floor.getTwoprice().contains("暂无")) {
			priceUnit = floor.getPriceUnit();
		}
		canvas.drawText(floor.getTwoprice() + priceUnit, 480, 210, paint);
		// 画出题目
		paint.setTextSize(24F);
		paint.setColor(Color.rgb(45, 45, 45));
		canvas.drawText(floor.getName(), 270, 32, paint);
	}

	/**
	 * 设置画布的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the same size the background is
		// scaled to.
		setMeasuredDimension(640, 560);
	}

	/**
	 * 以Bitmap格式返回自定义View
	 */
	public Bitmap getCanvasSnapshot() {
		// Enabling and building the cache forces a render of the current state, so callBack data
		// must already be set.
		setDrawingCacheEnabled(true);
		buildDrawingCache(true);
		final Bitmap bmp = getDrawingCache(true);
		return BitmapUtil.duplicateBitmap(bmp);
	}
}
