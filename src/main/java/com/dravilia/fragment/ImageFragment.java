/*
 * Shows one image from a URL, capped at the screen size. The image is loaded each time the
 * fragment resumes and cleared on pause. When a Handler is given, taps send it an empty message
 * and every bitmap is cropped by initBitmap before display.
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

import com.dravilia.activity.BMapApiApp;
import com.dravilia.activity.R;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

public class ImageFragment extends Fragment {

	private Bitmap dd;
	private ImageView imagev;
	private String url;
	private BMapApiApp app;
	private int screenWidth;
	private int screenHeight;
	private Handler callBack;

	public ImageFragment(String url, Handler callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	public ImageFragment(String url) {
		this.url = url;
	}

	public ImageFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_fragment, null);
		// Without a handler the view gets no click listener.
		if (callBack != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.sendEmptyMessage(0);
				}
			});
		}
		app = (BMapApiApp) getActivity().getApplication();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		imagev = (ImageView) view.findViewById(R.id.iv_image_fragment);
		imagev.setMaxWidth(screenWidth);
		imagev.setMaxHeight(screenHeight);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadDrawable may return a bitmap at once, which is shown below, or deliver one later
		// through the callback. The callback skips drawing once the fragment has no activity.
		dd = AsyncImageLoader.loadDrawable(getActivity(), url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap d, int cbId) {
						if (getActivity() != null) {
							if (callBack!=null) {
								d = initBitmap(d);
							}
							imagev.setImageBitmap(d);
							imagev.invalidate();
						}
					}
				}, 0, R.drawable.building_detail_def_img);
		if (dd != null && getActivity() != null) {
			if (callBack!=null) {
				dd = initBitmap(dd);
			}
			imagev.setImageBitmap(dd);
			imagev.invalidate();
		}
		// Drops the field's reference; the image view keeps the bitmap until onPause.
		dd = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the view so the bitmap is not held while paused; onResume loads it again.
		imagev.setImageBitmap(null);
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cuts a horizontal band from the vertical middle, with a height that keeps the bitmap's width
	 * in the same ratio as 180dp to the screen width. Example: a 1080x1920 bitmap, 180dp = 540px
	 * and a screen 1080 wide give h = 540 and y = 690, so rows 690 to 1229 are kept. A bitmap
	 * shorter than h, or no live activity, returns the bitmap unchanged.
	 */
	public Bitmap initBitmap(Bitmap b) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			int h = (int) ((b.getWidth() * AndroidUtils.dip2px(getActivity(),
					180.0F)) / getActivity()
					.getWindowManager()
					.getDefaultDisplay()
					.getWidth());
			if (h <= b.getHeight()) {
				int y = (b.getHeight() - h) / 2;
				b = Bitmap.createBitmap(b, 0, y, b.getWidth(), h);
			}
		}
		return b;
	}

}
