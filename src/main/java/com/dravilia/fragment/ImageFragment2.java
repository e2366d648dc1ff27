/*
 * Shows one image from a URL, capped at the screen size; any tap on it passes the activity to
 * AndroidUtils.draviliaFinish. The image is loaded on each resume and swapped for a default
 * picture on pause.
 */
package com.dravilia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravilia.activity.BMapApiApp;
import com.dravilia.activity.R;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

public class ImageFragment2 extends Fragment implements View.OnClickListener {

	private Bitmap dd;
	private ImageView imagev;
	private String url;
	private BMapApiApp app;
	
	private int screenWidth;
	private int screenHeight;
	private View view;

	public ImageFragment2(String url){
		this.url = url;
	}

	public ImageFragment2() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.image_fragment, null);
		view.setOnClickListener(this);
		app = (BMapApiApp) getActivity().getApplication();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		imagev = (ImageView) view.findViewById(R.id.iv_image_fragment);
		imagev.setMaxWidth(screenWidth);
		imagev.setMaxHeight(screenHeight);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A bitmap returned here is shown at once; otherwise the callback sets it when it arrives.
		dd = AsyncImageLoader.loadDrawable(getActivity(), url, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap d,int cbId) {
				imagev.setImageBitmap(d);
				imagev.invalidate();
			}
		},0,R.drawable.default_small_img);
		if (dd!=null) {
			imagev.setImageBitmap(dd);
			imagev.invalidate();
		}
		dd = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While the activity is finishing, the current image is left in place; otherwise the
		// default_small_img resource replaces it.
		if (!getActivity().isFinishing()) {
			imagev.setImageBitmap(AndroidUtils.readBitMap(getActivity(), R.drawable.default_small_img));
		}
	}

	@Override
	public void onClick(View v) {
		AndroidUtils.draviliaFinish(getActivity());
	}

}
