/*
 * Lets an ImageView be dragged and pinch-zoomed by editing a Matrix, and fits and centres the
 * image in the window at start-up. Each constructor measures the window minus the status bar. A
 * background thread then waits 500 ms, records the drawable's unscaled size in
 * imageWidth/imageHeight, scales the image to fit, centres it and has handler apply the matrix.
 * onTouch rebuilds the matrix from savedMatrix on every move; on release it pulls edges back to
 * the window and corrects zoom that went past five times the recorded size or shrank below it.
 * With a pager supplied, each event also reports the image's edge state to it.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravilia.view.MyViewPager;

import java.lang.reflect.Field;

/**
 * 图片多点触摸效果
 * 
 */
public class MutTouchListener implements View.OnTouchListener{

	/**
	 * Base image size that the release-time zoom limits are measured against; set by the start-up
	 * thread before fitting, by initWH, or on an ACTION_DOWN while still 0.
	 */
	private float imageWidth = 0;
	private float imageHeight = 0;
	/**
	 * Current gesture: NONE, DRAG after one finger goes down, ZOOM after a second finger lands
	 * more than 10 px away.
	 */
	private int mode = 0;

	/**
	 * matrix is the live transform shown by the view; savedMatrix is the snapshot taken when a
	 * gesture starts, and every move rebuilds matrix from it so offsets and scale are measured
	 * from the gesture start instead of accumulating.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * start is the first finger's down point; oldDist is the finger spacing when zoom began, the
	 * denominator of the pinch scale.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private ImageView view;
	/**
	 * Window size in pixels, height minus the status bar; all fitting, centring and edge clamping
	 * compare against these.
	 */
	private float windowW, windowH;
	
	/**
	 * Direction of the last pinch move, true when its scale was above 1; the release handler uses
	 * it to choose which zoom limit to enforce.
	 */
	private boolean proW = true;

	/**
	 * Pager told after each touch about the image's edge state; null with the two-argument
	 * constructor, which skips that step.
	 */
	private MyViewPager vp_building_detail_image_big;
	
	public MutTouchListener(ImageView view, Activity activity) {
		this.view = view;
		// Reads the status bar height through reflection on the platform's internal dimen class;
		// any failure leaves it at 0, so the full display height is used.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = activity.getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		windowW = activity.getWindowManager().getDefaultDisplay().getWidth();
		windowH = activity.getWindowManager().getDefaultDisplay().getHeight()
				- statusBarHeight;

		// The 500 ms pause runs before the drawable's bounds are read, so the view needs its
		// drawable by then. The thread edits matrix off the UI thread and leaves the final
		// setImageMatrix to handler.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// Matrix values: index 0 is the X scale, 2 and 5 the X and Y translation. Height
				// also uses the X scale, which holds while scaling stays uniform.
				float[] values = new float[9];
				matrix.getValues(values);
				Rect rect = view.getDrawable().getBounds();
				float left = values[2];
				float top = values[5];
				float right = left + (rect.width() * values[0]);
				float width = rect.width() * values[0];
				float height = rect.height() * values[0];
				float bottom = top + height;
				imageWidth = width;
				imageHeight = height;
				// Fit rule: scale so the overflowing side matches the window, and when both
				// overflow use the side with the larger ratio; an image smaller on both sides is
				// not scaled, only centred. Example: 2160x900 in a 1080x1800 window scales by 0.5
				// to 1080x450.
				if (width != 0 && height != 0) {
					// 适应图片缩放到屏幕大小
					if (width >= windowW && height <= windowH) {
						matrix.postScale(windowW / width, windowW / width,
								windowW / 2, windowH / 2);
					} else if (width <= windowW && height >= windowH) {
						matrix.postScale(windowH / height, windowH / height,
								windowW / 2, windowH / 2);
					} else if (width >= windowW && height >= windowH) {
						if (width / windowW > height / windowH) {
							matrix.postScale(windowW / width, windowW / width,
									windowW / 2, windowH / 2);
						} else {
							matrix.postScale(windowH / height, windowH / height,
									windowW / 2, windowH / 2);
						}
					}
					// 实现居中显示图片
					values = new float[9];
					matrix.getValues(values);
					rect = view.getDrawable().getBounds();
					left = values[2];
					top = values[5];
					right = left + (rect.width() * values[0]);
					width = rect.width() * values[0];
					height = rect.height() * values[0];
					bottom = top + height;
					// Moves the image centre onto the window centre. Continuing the example,
					// scaling about (540, 900) leaves left 270 and top 450, so the shift is (-270,
					// 225), giving left 0 and top 675.
					matrix.postTranslate(windowW / 2 - width / 2 - left, windowH
							/ 2 - height / 2 - top);
					handler.sendEmptyMessage(0);
				}
			}
			
		}.start();
	}
	
	/**
	 * Same set-up as the two-argument constructor, plus the pager that onTouch reports edge state
	 * to.
	 */
	public MutTouchListener(ImageView view, Activity activity,MyViewPager vp_building_detail_image_big) {
		this.vp_building_detail_image_big = vp_building_detail_image_big;
		this.view = view;
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = activity.getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		windowW = activity.getWindowManager().getDefaultDisplay().getWidth();
		windowH = activity.getWindowManager().getDefaultDisplay().getHeight()
				- statusBarHeight;

		// Same fit-and-centre pass as the first constructor's thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				float[] values = new float[9];
				matrix.getValues(values);
				Rect rect = view.getDrawable().getBounds();
				float left = values[2];
				float top = values[5];
				float right = left + (rect.width() * values[0]);
				float width = rect.width() * values[0];
				float height = rect.height() * values[0];
				float bottom = top + height;
				imageWidth = width;
				imageHeight = height;
				if (width != 0 && height != 0) {
					// 适应图片缩放到屏幕大小
					if (width >= windowW && height <= windowH) {
						matrix.postScale(windowW / width, windowW / width,
								windowW / 2, windowH / 2);
					} else if (width <= windowW && height >= windowH) {
						matrix.postScale(windowH / height, windowH / height,
								windowW / 2, windowH / 2);
					} else if (width >= windowW && height >= windowH) {
						if (width / windowW > height / windowH) {
							matrix.postScale(windowW / width, windowW / width,
									windowW / 2, windowH / 2);
						} else {
							matrix.postScale(windowH / height, windowH / height,
									windowW / 2, windowH / 2);
						}
					}
					// 实现居中显示图片
					values = new float[9];
					matrix.getValues(values);
					rect = view.getDrawable().getBounds();
					left = values[2];
					top = values[5];
					right = left + (rect.width() * values[0]);
					width = rect.width() * values[0];
					height = rect.height() * values[0];
					bottom = top + height;
					matrix.postTranslate(windowW / 2 - width / 2 - left, windowH
							/ 2 - height / 2 - top);
					handler.sendEmptyMessage(0);
				}
			}
			
		}.start();
	}

	/**
	 * 初始化图片宽高
	 * 
	 */
	public void initWH() {

		// Re-measures the image from the current matrix, keeps any nonzero width or height as the
		// new base size, then centres and applies at once. It then runs the same fit and centre
		// pass and applies the result through handler. Nothing moves if either dimension is zero.
		float[] values = new float[9];
		matrix.getValues(values);
		Rect rect = view.getDrawable().getBounds();
		float left = values[2];
		float top = values[5];
		float right = left + (rect.width() * values[0]);
		float width = rect.width() * values[0];
		float height = rect.height() * values[0];
		float bottom = top + height;
		if (width != 0) {
			imageWidth = width;
		}
		if (height != 0) {
			imageHeight = height;
		}
		if (width != 0 && height != 0) {
			// This first centring uses the unscaled size; the centring after the fit below
			// corrects for the new size.
			matrix.postTranslate(windowW / 2 - width / 2 - left, windowH / 2
					- height / 2 - top);
			view.setImageMatrix(matrix);
		}
		if (width != 0 && height != 0) {
			// 适应图片缩放到屏幕大小
			if (width >= windowW && height <= windowH) {
				matrix.postScale(windowW / width, windowW / width, windowW / 2,
						windowH / 2);
			} else if (width <= windowW && height >= windowH) {
				matrix.postScale(windowH / height, windowH / height,
						windowW / 2, windowH / 2);
			} else if (width >= windowW && height >= windowH) {
				if (width / windowW > height / windowH) {
					matrix.postScale(windowW / width, windowW / width,
							windowW / 2, windowH / 2);
				} else {
					matrix.postScale(windowH / height, windowH / height,
							windowW / 2, windowH / 2);
				}
			}
			// 实现居中显示图片
			values = new float[9];
			matrix.getValues(values);
			rect = view.getDrawable().getBounds();
			left = values[2];
			top = values[5];
			right = left + (rect.width() * values[0]);
			width = rect.width() * values[0];
			height = rect.height() * values[0];
			bottom = top + height;
			matrix.postTranslate(windowW / 2 - width / 2 - left, windowH / 2
					- height / 2 - top);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created with the constructing thread's looper, so setImageMatrix runs there even when the
	 * matrix was prepared on the background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.setImageMatrix(matrix);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			// Snapshot of transform and finger position; each move is measured from here.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());

			float[] value1 = new float[9];
			matrix.getValues(value1);
			Rect rect = view.getDrawable().getBounds();
			float left = value1[2];
			float top = value1[5];
			float right = left + (rect.width() * value1[0]);
			float width = rect.width() * value1[0];
			float height = rect.height() * value1[0];
			float bottom = top + height;

			// Fills the base size on first touch if the start-up pass never set it.
			if (imageWidth == 0) {
				imageWidth = width;
			}
			if (imageHeight == 0) {
				imageHeight = height;
			}
			mode = DRAG;
			break;
		}
			// 多点时
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A spacing of 10 px or less leaves the mode unchanged, so a second finger landing
			// that close starts no zoom.
			oldDist = spacing(event);
			// 两个手指滑动时大于10才认为用户在缩放，否则认为是误触摸
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		}
			// 多点松开
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting any finger ends the gesture; the clamps below act on the matrix as it
			// stands.
			mode = NONE;
			float[] value2 = new float[9];
			matrix.getValues(value2);
			Rect rect = view.getDrawable().getBounds();
			float left = value2[2];
			float top = value2[5];
			float right = left + (rect.width() * value2[0]);
			float width = rect.width() * value2[0];
			float height = rect.height() * value2[0];
			float bottom = top + height;

			// 处理缩放后
			// 图片大于屏幕时，去掉边缘的空白
			// 处理X方向
			if (left > 0 && width > windowW) {
				matrix.postTranslate(-left, 0);
			}
			if (right < windowW && width > windowW) {
				matrix.postTranslate(windowW - right, 0);
			}
			// 处理Y轴方向
			if (top > 0 && height > windowH) {
				matrix.postTranslate(0, -top);

			}
			if (bottom < windowH && height > windowH) {
				matrix.postTranslate(0, windowH - bottom);
			}

			// 处理缩放重置区间界线，现在由一倍至五倍
				if(proW){//向外张时0>>5
					// Zoom-in cap at five times the base size. If that size would still fit across
					// the window's width or height, the first two branches fit the window;
					// otherwise the image scales back to exactly 5x along the side with the larger
					// ratio. Example: base 400x400, window 1080x1800, width 2400: 2000/1080 beats
					// 2000/1800, so scaling by 2000/2400 restores width 2000.
					if ((width >= imageWidth*5) || (height >= imageHeight*5)) {
						// 到达顶端之后框还没充满
						if (imageWidth*5 <= windowW && imageHeight*5 >= windowH
								&& width > windowW) {
							matrix.postScale(windowW / width, windowW / width,
									windowW / 2, windowH / 2);
							// 到达底端之后框还没充满
						} else if (imageHeight*5 <= windowH && imageWidth*5 >= windowW
								&& height > windowH) {
							matrix.postScale(windowH / height, windowH / height,
									windowW / 2, windowH / 2);
							// 当图片大小超出屏幕，这时两边都有空隙
						} else if (imageWidth*5 >= windowW && imageHeight*5 >= windowH) {
							if (imageWidth*5 / windowW > imageHeight*5 / windowH) {
								matrix.postScale(imageWidth*5  / width,
										imageWidth*5  / width, windowW / 2, windowH / 2);
							} else {
								matrix.postScale(imageHeight*5  / height,
										imageHeight*5  / height, windowW / 2,
										windowH / 2);
							}
						}
					}	
				}else{//向内缩1>>0
					// Zoom-out floor, applied once the image is no larger than its base size and
					// fits the window. A base larger than the window refits to the window; a
					// smaller base returns to base size, e.g. base 400x300 in 1080x1800 at width
					// 200 scales by 2. The image is then re-centred.
					if ((width <= imageWidth) && (height <= imageHeight)
							&& (width <= windowW) && (height <= windowH)) {
						if (imageWidth >= windowW || imageHeight >= windowH) {// 原图大小比屏幕要大，不能恢复原图大小
							// 到达顶端之后恢复原图大小后框还没充满
							if (imageWidth / windowW > imageHeight / windowH) {
								matrix.postScale(windowW / width, windowW / width,
										windowW / 2, windowH / 2);
								// 到达底端之后恢复原图大小后框还没充满
							} else {
								matrix.postScale(windowH / height, windowH / height,
										windowW / 2, windowH / 2);
							}
						} else {// 原图大小不比屏幕大，恢复到了原图即可
							// 到达顶端之后恢复原图大小后框还没充满
							if (imageWidth / windowW > imageHeight / windowH) {
								matrix.postScale(imageWidth / width, imageWidth
										/ width, windowW / 2, windowH / 2);
								// 到达底端之后恢复原图大小后框还没充满
							} else {
								matrix.postScale(imageHeight / height,
										imageHeight / height, windowW / 2,
										windowH / 2);
							}
						}
						// 实现居中显示图片
						float[] values = new float[9];
						matrix.getValues(values);
						Rect rect2 = view.getDrawable().getBounds();
						left = values[2];
						top = values[5];
						right = left + (rect2.width() * values[0]);
						width = rect2.width() * values[0];
						height = rect2.height() * values[0];
						bottom = top + height;
						matrix.postTranslate(windowW / 2 - width / 2 - left, windowH
								/ 2 - height / 2 - top);
					}	
				}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 拖拽
			if (mode == DRAG) {
				// Rebuilds from the snapshot and applies the whole offset from the down point, so
				// the image follows the finger without drift. Only axes on which the image
				// overflows the window can move; an image that fits both ways stays put.
				matrix.set(savedMatrix);

				float[] value3 = new float[9];
				matrix.getValues(value3);
				Rect rect = view.getDrawable().getBounds();
				float left = value3[2];
				float top = value3[5];
				float right = left + (rect.width() * value3[0]);
				float width = rect.width() * value3[0];
				float height = rect.height() * value3[0];

				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				// 把图片放到窗口中，去掉周围白色区域
				// 横向超出，纵向未超出
				// 只允许沿x轴拖动
				if (width > windowW && height <= windowH) {

					matrix.postTranslate(dx, 0);// 只允许沿x轴拖动
				} else if (width <= windowW && height > windowH) {
					// 只允许沿y轴拖动
					matrix.postTranslate(0, dy);
				} else if (width > windowW && height > windowH) {
					// 允许沿任意轴拖动
					matrix.postTranslate(dx, dy);
				}
			}

			// 多点时的缩放
			else if (mode == ZOOM) {
				// Scale is relative to the spacing at zoom start and pivots on the window centre:
				// fingers 200 px apart moving to 300 give 1.5.
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					
					if(scale>1){
						proW = true;
					}else{
						proW = false;
					}
					
					matrix.postScale(scale, scale, windowW / 2, windowH / 2); // 缩放

					float[] value4 = new float[9];
					matrix.getValues(value4);
					Rect rect = view.getDrawable().getBounds();
					float left = value4[2];
					float top = value4[5];
					float right = left + (rect.width() * value4[0]);
					float width = rect.width() * value4[0];
					float height = rect.height() * value4[0];

				}
			}
			break;
		}
		}
		try{
			// Runs after every event on the final matrix. The left flag is true when left > -3, so
			// the left edge is at most 3 px off-screen; the right flag likewise uses windowW + 3;
			// the touch flag holds while the image is at most 5 px wider than the window. Any
			// exception here is ignored and the matrix is still applied.
			if(vp_building_detail_image_big!=null){
				//判断viewPager是否可滑动
				float[] value4 = new float[9];
				matrix.getValues(value4);
				Rect rect = view.getDrawable().getBounds();
				float left = value4[2];
				float top = value4[5];
				float right = left + (rect.width() * value4[0]);
				float width = rect.width() * value4[0];
				float height = rect.height() * value4[0];
				float bottom = top + height;
				if(-3<left){
					vp_building_detail_image_big.setIsToLeft(true);
				}else{
					vp_building_detail_image_big.setIsToLeft(false);
				}
				if(right<=windowW+3){
					vp_building_detail_image_big.setIsToRight(true);
				}else{
					vp_building_detail_image_big.setIsToRight(false);
				}
				
				if(width - 5 <= windowW){
					vp_building_detail_image_big.setViewPagerIsTouch(true);
				}else{
					vp_building_detail_image_big.setViewPagerIsTouch(false);
				}
			}
		}catch(Exception ex){
			
		}
		
		// Returning true consumes the event, which keeps the later events of the gesture coming to
		// this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, so the event needs at least two pointers.
		// Example: offsets 30 and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		// Average of pointers 0 and 1, written into the given point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
