/*
 * Shows one image from a URL, with a multi-touch listener that gets the image view, the activity
 * and the pager passed in. The listener is built in onCreateView, so onResume relies on it. After
 * each new bitmap, the listener's initWH runs from a delayed post, and onPause clears the image.
 */
package com.dravilia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravilia.activity.R;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.MutTouchListener;
import com.dravilia.view.MyViewPager;

public class ImageFragment3 extends Fragment {
	private Bitmap dd;
	private ImageView imagev;
	private String url;
	private MutTouchListener mutTouchListener;
	private MyViewPager vp_building_detail_image_big;
	/**
	 * The pager is only handed on to MutTouchListener.
	 */
	public ImageFragment3(String url,MyViewPager vp_building_detail_image_big) {
		this.url = url;
		this.vp_building_detail_image_big = vp_building_detail_image_big;
	}

	public ImageFragment3() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_fragment3, null);
		imagev = (ImageView) view.findViewById(R.id.iv_image_fragment);
		imagev.setFocusable(true);
		imagev.setClickable(true);
		mutTouchListener = new MutTouchListener(imagev, getActivity(), vp_building_detail_image_big);
		// 设置多点触控侦听器
		imagev.setOnTouchListener(mutTouchListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On either path, a bitmap returned now or one delivered to the callback, the image is set
		// and then initWH is queued.
		dd = AsyncImageLoader.loadDrawable(getActivity(), url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap d, int cbId) {
						if (getActivity() != null) {
							imagev.setImageBitmap(d);
							imagev.invalidate();
							// Posting with a 1 ms delay runs initWH in a later message, after the
							// call that set the bitmap has returned.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mutTouchListener.initWH();
								}
							}, 1);
						}
					}
				}, 0, R.drawable.building_detail_def_img);
		if (dd != null && getActivity() != null) {
			imagev.setImageBitmap(dd);
			imagev.invalidate();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mutTouchListener.initWH();
				}
			}, 1);
		}
		dd = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the view's bitmap while paused; onResume loads it and runs initWH again.
		imagev.setImageBitmap(null);
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
