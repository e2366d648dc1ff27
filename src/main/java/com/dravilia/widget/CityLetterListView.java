/*
 * A vertical letter index bar: setData supplies the letters, onDraw splits the view's height into
 * equal rows with one centred letter in each, and onTouchEvent maps the finger's y position to a
 * row. The field choose is shared by drawing and touch handling. It holds the touched row, darkens
 * the background and highlights that letter, and each change of row is reported once to the
 * listener.
 */
package com.dravilia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 城市列表右侧的字母索引条, 触摸时回报所触字母
 */
public class CityLetterListView extends View {
	private ArrayList<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no finger is down; any other value is an index into letters.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public CityLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(HistoryView.dip(context, 12));
	}

	public void setData(ArrayList<String> letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int size = letters.size();
		if (size == 0) {
			return;
		}
		// Example: a 520 px bar with 26 letters gives rows of 20 px, and each baseline sits half a
		// row plus half the text size below its row's top.
		float singleHeight = (float) getHeight() / size;
		for (int i = 0; i < size; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			canvas.drawText(letters.get(i), getWidth() / 2f, singleHeight * i + (singleHeight + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		int size = letters.size();
		if (size == 0) {
			return true;
		}
		// Scales y into a row index, e.g. y 130 on a 520 px bar with 26 letters gives 6; results
		// outside 0..size-1 are ignored by the check below.
		int c = (int) (event.getY() / getHeight() * size);
		// Only a change of row notifies the listener, so holding the finger on one letter reports
		// it once.
		if (c >= 0 && c < size && c != choose) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
			}
			invalidate();
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
