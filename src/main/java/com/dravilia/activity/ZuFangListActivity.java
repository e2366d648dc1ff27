/*
 * Shows every rental listing for a building in a pull-to-load list that can be sorted by rent or
 * area. onCreate requests the whole set in one response by appending page number 0 and a page size
 * of Integer.MAX_VALUE to the incoming URL. On success each listing goes into four TreeMaps keyed
 * by area and rent, ascending and descending, and initList copies one map's values into list.
 * Paging is then purely local: pageNum times pageSize caps what the adapter reports, and load-more
 * only raises pageNum. Tapping a row opens ZuFangDetailActivity with that row's link.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.ZuFangYuanBean;
import com.dravilia.model.bean.ZuFangYuanHomeBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * @ClassName: ZuFangListActivity
 * @Description: 租房房源列表
 */
public class ZuFangListActivity extends DraviLiaStructActivity implements
		XListView.IXListViewListener {
	private XListView xlistview;
	private View rl_building_detail_dialog;
	private ImageView zujinUp, zujinDown, mianjiUp, mianjiDown;
	private Handler mHandler;
	/**
	 * Three tag background colors cycled by index modulo 3; filled in initView.
	 */
	private String[] teseColors = new String[3];
	/**
	 * Rows in the current sort order; rebuilt by initList on every sort change.
	 */
	private List<ZuFangYuanHomeBean> list = new ArrayList<ZuFangYuanHomeBean>();
	/**
	 * Starts true to match the ascending rent order shown after loading, so the first rent tap
	 * switches to descending.
	 */
	private boolean zujinIsUp = true;
	/**
	 * Starts false, so the first area tap sorts ascending.
	 */
	private boolean mianjiIsUp = false;
	/**
	 * Number of pageSize blocks the adapter exposes; e.g. pageNum 2 shows at most 30 rows.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	private Adapter adapter;
	private FinalBitmap fb;
	private TextView mianji_tv, zujin_tv;

	/**
	 * All four maps are filled together by doSomeThingWhileGetData and only read by initList, so
	 * each holds every listing once.
	 */
	private Map<Double, ZuFangYuanHomeBean> mianjiUpMap;
	private Map<Double, ZuFangYuanHomeBean> mianjiDownMap;
	private Map<Double, ZuFangYuanHomeBean> zujinUpMap;
	private Map<Double, ZuFangYuanHomeBean> zujinDownMap;
	private Bitmap defImg;

	/**
	 * Dispatches on msg.what: 1 only logs, 2 and network errors toast and close the screen,
	 * success hands over to doSomeThingWhileGetData, and an empty result toasts while the overlay
	 * stays.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(ZuFangListActivity.this,
						R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(ZuFangListActivity.this);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ZuFangListActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				AndroidUtils.draviliaFinish(ZuFangListActivity.this);
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ZuFangListActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zu_fangyuan_list);
		initView();
		fb = FinalBitmap.create(getApplicationContext(),GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(this, R.drawable.default_img_hot);
		String url = getIntent().getStringExtra("url");
		// Fetches everything in one request; later pages come from list through pageNum and
		// pageSize, never from the server.
		url += "&pagenum=0&pageSize=" + Integer.MAX_VALUE;
		getData(url);
	}

	/**
	 * Replaces list with the map's values in its comparator order and refreshes the adapter;
	 * pageNum is untouched, so rows already revealed stay revealed under the new order.
	 */
	private void initList(Map<Double, ZuFangYuanHomeBean> map) {
		list.clear();
		Set<Map.Entry<Double, ZuFangYuanHomeBean>> en = map.entrySet();
		Iterator<Map.Entry<Double, ZuFangYuanHomeBean>> it = en.iterator();
		while (it.hasNext()) {
			Map.Entry<Double, ZuFangYuanHomeBean> e = it.next();
			list.add(e.getValue());
		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
		rl_building_detail_dialog.setVisibility(View.VISIBLE);
		String buildingName = getIntent().getStringExtra("building_name");
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("租房房源-" + buildingName);
		mHandler = new Handler();
		teseColors[0] = "#ffb236";
		teseColors[1] = "#8ebd1b";
		teseColors[2] = "#36b6bf";
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		// Only pull-up loading is used; getCount turns it off once every row is shown.
		xlistview.setPullRefreshEnable(false);
		adapter = new Adapter();
		xlistview.setAdapter(adapter);
		zujinUp = (ImageView) findViewById(R.id.zujin_up);
		zujinDown = (ImageView) findViewById(R.id.zujin_down);
		mianjiUp = (ImageView) findViewById(R.id.mianji_up);
		mianjiDown = (ImageView) findViewById(R.id.mianji_down);

		findViewById(R.id.zujin_bt).setOnClickListener(this);
		findViewById(R.id.mianji_bt).setOnClickListener(this);

		zujin_tv = (TextView) findViewById(R.id.zujin_tv);
		mianji_tv = (TextView) findViewById(R.id.mianji_tv);
		// the comparators never return 0 so that equal keys are all kept
		mianjiUpMap = new TreeMap<Double, ZuFangYuanHomeBean>(
				new Comparator<Double>() {
					// Equal keys return 1, so a new entry sorts after the existing one and equal
					// areas or rents keep arrival order.
					public int compare(Double a, Double b) {
						return a < b ? -1 : 1;
					}
				});
		zujinUpMap = new TreeMap<Double, ZuFangYuanHomeBean>(
				new Comparator<Double>() {
					public int compare(Double a, Double b) {
						return a < b ? -1 : 1;
					}
				});
		mianjiDownMap = new TreeMap<Double, ZuFangYuanHomeBean>(
				new Comparator<Double>() {
					public int compare(Double a, Double b) {
						// Reversed order; ties still return 1, so equal keys keep arrival order
						// here too.
						return a > b ? -1 : 1;
					}
				});
		zujinDownMap = new TreeMap<Double, ZuFangYuanHomeBean>(
				new Comparator<Double>() {
					public int compare(Double a, Double b) {
						return a > b ? -1 : 1;
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		// Highlights the area header, greys the rent arrows, then flips mianjiIsUp and shows the
		// matching map; from the initial state the first tap lists the smallest area first.
		case R.id.mianji_bt:
			zujin_tv.setTextColor(Color.parseColor("#5f5f5f"));
			mianji_tv.setTextColor(Color.parseColor("#ff5a00"));
			zujinUp.setImageResource(R.drawable.building_common_shang_hui);
			zujinDown.setImageResource(R.drawable.building_common_xia_hui);
			if (mianjiIsUp) {
				mianjiIsUp = false;
				mianjiUp.setImageResource(R.drawable.building_common_shang_hui);
				mianjiDown
						.setImageResource(R.drawable.building_common_xia_cheng);
				initList(mianjiDownMap);
			} else {
				mianjiIsUp = true;
				mianjiUp.setImageResource(R.drawable.building_common_shang_cheng);
				mianjiDown
						.setImageResource(R.drawable.building_common_xia_hui);
				initList(mianjiUpMap);
			}
			break;
		// Mirror of the area case; since loading already shows rent ascending, the first tap lists
		// the highest rent first.
		case R.id.zujin_bt:
			zujin_tv.setTextColor(Color.parseColor("#ff5a00"));
			mianji_tv.setTextColor(Color.parseColor("#5f5f5f"));
			mianjiUp.setImageResource(R.drawable.building_common_shang_hui);
			mianjiDown.setImageResource(R.drawable.building_common_xia_hui);
			if (zujinIsUp) {
				zujinIsUp = false;
				zujinUp.setImageResource(R.drawable.building_common_shang_hui);
				zujinDown
						.setImageResource(R.drawable.building_common_xia_cheng);
				initList(zujinDownMap);
			} else {
				zujinIsUp = true;
				zujinUp.setImageResource(R.drawable.building_common_shang_cheng);
				zujinDown
						.setImageResource(R.drawable.building_common_xia_hui);
				initList(zujinUpMap);
			}
			break;
		default:
			break;
		}
	}

	private void getData(String url) {
		// The tag "ZuFangYuan" is handed to XmlRequest alongside dataHandler, which receives the
		// outcome.
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"ZuFangYuan");
		req.sendRequest();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		// Only a ZuFangYuanBean as first element is handled; anything else leaves the overlay
		// showing.
		List<Object> list = (List<Object>) msg.obj;
		if (list != null && list.size() > 0) {
			Object o = list.get(0);
			if (o instanceof ZuFangYuanBean) {
				ZuFangYuanBean z = (ZuFangYuanBean) o;

				for (ZuFangYuanHomeBean zu : z.getZs()) {
					// An area or price that fails to parse falls back to 0.0, so such listings
					// sort as the smallest value; area text goes through getDouble4String first,
					// while price is parsed as is.
					Double mianji = 0.000;
					try {
						mianji = Double.parseDouble(AndroidUtils
								.getDouble4String(zu.getZu_area()));
					} catch (Exception e) {
					}
					Double zujin = 0.000;
					try {
						zujin = Double.parseDouble(zu.getPrice());
					} catch (Exception e) {
					}
					mianjiUpMap.put(mianji, zu);
					zujinUpMap.put(zujin, zu);
					mianjiDownMap.put(mianji, zu);
					zujinDownMap.put(zujin, zu);
				}
				// The initial order is rent ascending, matching zujinIsUp.
				initList(zujinUpMap);
				rl_building_detail_dialog.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Ends both pull states and stamps the header with the current time in "MM月dd日 HH:mm:ss" form.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		xlistview.setRefreshTime(format.format(d));
	}

	@Override
	public void onRefresh() {
		// Posted with no delay; shrinks back to the first page of rows without refetching.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// Reveals the next pageSize rows from the already loaded list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum += 1;
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 0);
	}

	private class Adapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			// E.g. with 40 rows at pageNum 2, count 30 is below 40 and loading stays enabled; at
			// pageNum 3, count 45 is capped to 40 and pull-to-load is switched off.
			int count = pageNum * pageSize;
			if (count >= list.size()) {
				count = list.size();
				xlistview.setPullLoadEnable(false);
			} else {
				xlistview.setPullLoadEnable(true);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ZuFangYuanHomeBean zh = list.get(position);
			holder = new ViewHolder();
			View view = convertView;
			if (convertView == null) {
				view = View.inflate(ZuFangListActivity.this,
						R.layout.fangyuan_item, null);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.danjia = (TextView) view.findViewById(R.id.danjia);
				holder.mianji = (TextView) view.findViewById(R.id.mianji);
				holder.zongjia = (TextView) view.findViewById(R.id.zongjia);
				holder.tese = (LinearLayout) view.findViewById(R.id.tese);
				holder.logo = (ImageView) view.findViewById(R.id.logo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows still hold the previous row's tags, so they are removed before new
			// ones are added.
			holder.tese.removeAllViews();
			if (!TextUtils.isEmpty(zh.getTese())) {
				String[] teses = zh.getTese().split(",");
				for (int i = 0; i < teses.length; i++) {
					View v = View.inflate(ZuFangListActivity.this,
							R.layout.fangyuan_item_tese_biaoqian, null);
					TextView biaoqian = (TextView) v.findViewById(R.id.biaoqian);
					biaoqian.setBackgroundColor(Color
							.parseColor(teseColors[i % 3]));
					biaoqian.setText(teses[i]);
					holder.tese.addView(v);
				}
			}
			holder.title.setText(zh.getTitle());
			holder.mianji.setText(zh.getZu_area());
			holder.zongjia.setText(zh.getPrice() + zh.getPrice_unit());
			
			// FinalBitmap loads the logo from its URL with a cache under GlobalConstant.cacheDir,
			// showing defImg as the loading image.
			fb.display(holder.logo, zh.getLogopic(),defImg);
			// The listener is reattached on every bind so a recycled row opens the link of the
			// listing it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZuFangListActivity.this,
							ZuFangDetailActivity.class);
					intent.putExtra("url", zh.getLink_url());
					AndroidUtils
							.draviliaStartActivity(ZuFangListActivity.this,
									intent);
				}
			});
			return view;
		}
	}

	/**
	 * Holds the row's child views, stored as the view's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView title, danjia, mianji, zongjia;
		LinearLayout tese;
		ImageView logo;
	}
}
