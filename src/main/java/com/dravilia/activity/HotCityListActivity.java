/*
 * Shows a list of cities with a side letter strip and a floating letter overlay, and hands the
 * chosen city's name, coordinates and map level back to the caller as an activity result. onCreate
 * reads the current city name, builds the views and overlay window, then initData loads a
 * serialized city list cached under the list's URL and, when online, requests a fresh copy. The
 * response arrives on getInfoHandler, which writes it back to the cache and rebuilds the list.
 * onPause detaches the overlay window and onResume re-attaches it.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.HotCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.CityLetterListView;
import com.dravilia.widget.CityLetterListView.OnTouchingLetterChangedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class HotCityListActivity extends DraviLiaStructActivity implements OnClickListener {
	private ListView hotcityListview;
	private CityLetterListView cityLetterListView;
	private ImageView title_btn_left;
	private TextView overlay;
	/**
	 * Set only after onPause actually removed the overlay, so onResume re-adds it once; on the
	 * first resume after onCreate it is false, which keeps a second overlay from being added.
	 */
	private boolean overlayRemoved;
	String cityname;
	/** 加载提示 */
	private ProgressDialog pd = null;

	/**
	 * Holds each distinct non-blank index value in list order and is never cleared, so a rebuild
	 * after a refresh adds only letters not already present.
	 */
	private ArrayList<String> letters = new ArrayList<String>(); // 存放ListView的首部字母
	private String[] sections; // 存放存在的汉语拼音首字母

	private Handler handler;
	private OverlayThread overlayThread;
	private BaseAdapter adapter;

	private ArrayList<HotCityBean> cityBeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotcity);

		// May be null, in which case every comparison against it is skipped and no city is
		// selected or marked as current.
		cityname = getIntent().getStringExtra("city_name");

		initView();
		initData();
	}

	public void initView() {
		hotcityListview = (ListView) findViewById(R.id.hotcityListview);
		cityLetterListView = (CityLetterListView) findViewById(R.id.cityLetterListView);
		cityLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		overlayThread = new OverlayThread();
		handler = new Handler();
		initOverlay();
	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is a separate window that is neither touchable nor focusable, so touches
		// fall through to the list and index strip underneath.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (overlay != null) {
			try {
				WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				// removeView throws if the view is not attached; the exception is logged and
				// overlayRemoved stays false, so onResume will not re-add it.
				windowManager.removeView(overlay);
				overlayRemoved = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (overlayRemoved) {
			overlayRemoved = false;
			initOverlay();
		}
	}

	public void initProgressDialog() {
		pd = new ProgressDialog(this);
		// Cancelable, so the user can dismiss the dialog if no success message ever arrives.
		pd.setMessage(ToastText.COMMON_LOADED_DATA);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.show();
	}

	private Handler getInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only REQUEST_SUCCESS is handled; any other code leaves the dialog and list as they
			// are.
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				try {
					if ((pd != null) && pd.isShowing()) {
						pd.cancel();
					}
				} catch (Exception e) {
				}
				cityBeans = (ArrayList<HotCityBean>) msg.obj;
				// Saving before rendering keeps the cache in step with what is shown.
				saveData();
				initHotCityListData();
				break;
			}
		}
	};

	/**
	 * Trace: online with a non-empty cache renders at once and refreshes silently; online with an
	 * empty or missing cache shows the progress dialog until the response arrives. When offline,
	 * neither branch runs, so the cached list is not rendered here.
	 */
	public void initData() {
		boolean hasCache = false;
		try {
			Object obj = AndroidUtils.readObject("http://api.app.example/app4/pub/ls_map_citys.xml");

			if (obj != null) {
				// instanceof checks only the container type; the elements are cast to HotCityBean
				// unchecked.
				if (obj instanceof ArrayList<?>) {
					cityBeans = (ArrayList<HotCityBean>) obj;
					hasCache = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (AndroidUtils.isOnline(this)) {
			if (hasCache) {
				if ((cityBeans != null) && (cityBeans.size() > 0)) {
					initHotCityListData();
					XmlRequest req = new XmlRequest(HotCityListActivity.this,
							"http://api.app.example/app4/pub/ls_map_citys.xml", null, getInfoHandler, "HotCityList");
					req.sendRequest();
				} else {
					initProgressDialog();
					XmlRequest req = new XmlRequest(HotCityListActivity.this,
							"http://api.app.example/app4/pub/ls_map_citys.xml", null, getInfoHandler, "HotCityList");
					req.sendRequest();
				}
			} else {
				initProgressDialog();
				XmlRequest req = new XmlRequest(HotCityListActivity.this,
						"http://api.app.example/app4/pub/ls_map_citys.xml", null, getInfoHandler, "HotCityList");
				req.sendRequest();
			}
		}
	}

	/**
	 * Writes cityBeans with Java serialization into a "spec" subdirectory, naming the file by the
	 * MD5 of the list URL; if cityBeans is null only the stream header is written. Errors are
	 * logged and not rethrown.
	 */
	public void saveData() {
		File path;
		try {
			path = new File(GlobalConstant.OFFLINE_CACHE_PATH + "/spec");
			if (!path.exists()) {
				path.mkdirs();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(
					GlobalConstant.OFFLINE_CACHE_PATH + "/spec/"
							+ FileLocalCache.md5("http://api.app.example/app4/pub/ls_map_citys.xml"))));
			if (cityBeans != null) {
				oos.writeObject(cityBeans);
			}
			oos.flush();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First collects the letters for the index strip, then binds a fresh adapter, then scrolls to
	 * the current city.
	 */
	public void initHotCityListData() {
		if ((cityBeans != null) && (cityBeans.size() > 0)) {
			for (int i = 0; i < cityBeans.size(); i++) {
				HotCityBean hcb = cityBeans.get(i);
				if ((!letters.contains(hcb.getIndex())) && (hcb.getIndex() != null)
						&& !hcb.getIndex().trim().equals("")) {
					letters.add(hcb.getIndex());
				}
			}
			cityLetterListView.setData(letters);
		}

		adapter = new ListAdapter(HotCityListActivity.this, cityBeans);
		hotcityListview.setAdapter(adapter);

		// 选中当前所在城市
		if (cityBeans != null) {
			// The loop does not break, so the last match wins: if entries 3 and 8 both contain
			// cityname, the list ends at position 8.
			for (int j = 0; j < cityBeans.size(); j++) {
				HotCityBean hcb = cityBeans.get(j);
				if ((hcb.getCityName() != null) && (cityname != null)) {
					if (hcb.getCityName().contains(cityname)) {
						hotcityListview.setSelection(j);
					}
				}
			}
		}

	}

	private String getAlpha(String str) {
		String result = null;
		String str2 = "";
		if (str == null) {
			result = str2;
		} else if (str.trim().length() == 0) {
			result = str2;
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				result = (c + "").toUpperCase();
			} else {
				result = str2;
			}
		}
		return result;
	}

	/**
	 * Renders two kinds of rows from one list: entries with a non-null id are headers showing
	 * index and name, and the rest are city rows showing the city name.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<HotCityBean> cityBeans;
		private LayoutInflater inflater;

		public ListAdapter(Context context, ArrayList<HotCityBean> cityBeans) {
			inflater = LayoutInflater.from(context);
			this.cityBeans = cityBeans;
		}

		@Override
		public int getCount() {
			return cityBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return cityBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HotCityBean hcb = cityBeans.get(position);
			// Recycled rows reuse the ViewHolder stored in the tag, so each branch below must set
			// every view's visibility explicitly.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hotcity_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.currentCityImg = (ImageView) convertView.findViewById(R.id.currentCityImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (hcb.getId() != null) {
				holder.alpha.setText(hcb.getIndex() + " " + hcb.getName());
				holder.alpha.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.currentCityImg.setVisibility(View.GONE);
				convertView.setClickable(false);
			} else {
				holder.name.setVisibility(View.VISIBLE);
				holder.alpha.setVisibility(View.GONE);
				holder.name.setText(hcb.getCityName());
				convertView.setClickable(true);
			}

			// The marker appears when the row's city name contains the current name as a
			// substring, not only when the two are equal.
			if ((cityname != null) && (hcb.getCityName() != null)) {
				if (hcb.getCityName().contains(cityname)) {
					holder.currentCityImg.setVisibility(View.VISIBLE);
				} else {
					holder.currentCityImg.setVisibility(View.GONE);
				}
			}

			holder.position = position;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HotCityBean hcb = cityBeans.get(position);
					// Only entries with a city id produce a result; result code 11 carries the
					// name, longitude ("jing"), latitude ("wei") and map level.
					if (hcb.getCityId() != null) {
						Intent it = new Intent(HotCityListActivity.this, LoushiMapActivity.class);
						it.putExtra("cityName", hcb.getCityName());
						it.putExtra("jing", hcb.getCityLong());
						it.putExtra("wei", hcb.getCityLat());
						it.putExtra("map_level", hcb.getCityMapLevel());
						setResult(11, it);
						AndroidUtils.draviliaFinish(HotCityListActivity.this);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			ImageView currentCityImg;
			int position;
		}
	}

	/**
	 * Moves the list to the first entry whose index equals the touched letter; if none matches,
	 * position stays 0 and the list jumps to the top.
	 */
	private class LetterListViewListener implements OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			int position = 0;
			for (int i = 0; i < cityBeans.size(); i++) {
				HotCityBean hcb = cityBeans.get(i);
				if ((hcb.getIndex() != null) && !hcb.getIndex().equals("")) {
					if (s.equals(hcb.getIndex())) {
						position = i;
						break;
					}
				}
			}
			hotcityListview.setSelection(position);
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Cancelling the pending hide before reposting means rapid touches keep the overlay
			// visible until the delay after the last touch.
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the main thread through the activity's handler, so it can change the overlay
			// view directly.
			overlay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:// 返回
			// No setResult call on this path, so the caller receives the default canceled result
			// with no data.
			AndroidUtils.draviliaFinish(HotCityListActivity.this);
			break;
		}
	}
}
