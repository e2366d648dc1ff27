/*
 * Shows a brand's estates as a two-column grid of tiles that is built by hand inside a ScrollView
 * and revealed 20 entries at a time. onCreate asks for the whole list in a single page, and
 * dataHandler passes a successful reply to doSomeThingWhileGetData, which stores the list and
 * posts the first batch. Later batches come from tapping the footer, or from a drag that ends at
 * the bottom of the scroll view. Each batch posts initBrandItem for the entries from nowCount to
 * nowCount+20 and then advances nowCount, so nowCount and bdbs are the state these paths share.
 * Tapping a tile opens either a building detail screen or a web page, depending on the entry's
 * link type.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BrandDetailBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.mobclick.android.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌楼盘列表
 */
public class BrandEstateDetailActivity extends DraviLiaStructActivity {

	private TextView tv_title_text;
	private LinearLayout all_brand_estate_item;
	private ScrollView sv_brand_detail;
	/**
	 * The full list from the one request; it is null until the reply arrives and is set back to
	 * null in onDestroy.
	 */
	private List<BrandDetailBean> bdbs;
	private FinalBitmap fb;
	/**
	 * Placeholder shown in every logo view while its image loads; it is recycled in onDestroy.
	 */
	private Bitmap defImg;
	private ProgressDialog dialog;
	/**
	 * Inflated on the first batch, then taken off and put back at the bottom after each batch, but
	 * only while entries remain unshown.
	 */
	private View footerView;

	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no movement never
	 * triggers loading.
	 */
	private int index = 0;
	/**
	 * Index of the first entry not yet shown; it grows by 20 after each batch, even when fewer
	 * than 20 were left.
	 */
	private int nowCount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bdbs = null;
		fb = null;
		defImg.recycle();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail);
		initView();
		fb = FinalBitmap.create(getApplicationContext(), GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(this, R.drawable.default_img_hot);
		String url = getIntent().getStringExtra("url");
		// Asks for page 1 with a page size of 2147483647, so the server returns every entry at
		// once and paging happens only on the device.
		url = url + "&pageSize=" + Integer.MAX_VALUE + "&pagenum=" + 1;
		getData(url);
	}

	private void initView() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		all_brand_estate_item = (LinearLayout) findViewById(R.id.all_brand_estate_item);
		sv_brand_detail = (ScrollView) findViewById(R.id.sv_brand_detail);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		String title = getIntent().getStringExtra("title");
		tv_title_text.setText(title);
		// The dialog stays up until the end of the first initBrandItem call.
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastText.COMMON_LOADED_DATA);
		dialog.show();
		sv_brand_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (index > 0) {
						index = 0;
						// 需要加载更多数据
						ScrollView sv = (ScrollView) v;
						int measuredHeight =0;
						measuredHeight = sv.getChildAt(0).getMeasuredHeight();
						// Loads only when the bottom of the content is in view; for example, a
						// content height of 3000, scrollY of 2200 and view height of 800 give 3000
						// <= 3000, which is true.
						if (measuredHeight <= v.getScrollY() + v.getHeight()) {
							if (footerView != null) {
								footerView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
								((TextView) footerView.findViewById(R.id.text)).setText("正在加载...");
							}
							// Posting runs the batch after the current touch event is handled; the
							// field nowCount moves forward only after the rows are added.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									initBrandItem(bdbs, nowCount, 20 + nowCount);
									nowCount += 20;
								}
							});
						}
					}
				}
				// Returning false lets the ScrollView still handle the touch and scroll.
				return false;
			}
		});

	}

	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		super.doSomeThingWhileGetData(msg);
		// Casts without a check, so the request must deliver a List<BrandDetailBean> in msg.obj.
		bdbs = (List<BrandDetailBean>) msg.obj;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initBrandItem(bdbs, nowCount, 20 + nowCount);
				nowCount += 20;
			}
		});
	}

	/**
	 * Adds rows for indices from nowCount up to, but not including, allCount, two entries per row;
	 * the parameters hide the fields of the same names, so the caller must advance the field
	 * nowCount itself.
	 */
	public void initBrandItem(final List<BrandDetailBean> bdbs, final int nowCount, final int allCount) {
		// A reply or a batch that arrives after onDestroy finds the image loader released; a drag
		// before any reply finds no list.
		if (fb == null || bdbs == null)
			return;
		// Taking the footer off before adding rows keeps it below the new rows when it is added
		// back.
		if (footerView != null)
			all_brand_estate_item.removeView(footerView);
		View view;
		LinearLayout ll1;
		LinearLayout ll2;
		ImageView iv_brand_estate_detail_item1;
		TextView tv_brand_estate_detail_item1;
		ImageView iv_brand_estate_detail_item2;
		TextView tv_brand_estate_detail_item2;
		// Steps by two, one row per pair; with 25 entries the first batch adds rows for 0..19 and
		// the second adds rows at 20, 22 and 24, where the row at 24 holds one entry.
		for (int i = nowCount; i < bdbs.size()&&i<allCount; i += 2) {
			final BrandDetailBean b2;
			view = View.inflate(BrandEstateDetailActivity.this, R.layout.brand_estate_detail_item2, null);
			ll1 = (LinearLayout) view.findViewById(R.id.ll_brand_item1);
			ll2 = (LinearLayout) view.findViewById(R.id.ll_brand_item2);
			final BrandDetailBean b1 = bdbs.get(i);
			iv_brand_estate_detail_item1 = (ImageView) view.findViewById(R.id.iv_brand_estate_detail_item1);
			tv_brand_estate_detail_item1 = (TextView) view.findViewById(R.id.tv_brand_estate_detail_item1);

			tv_brand_estate_detail_item1.setText(b1.getName());
			fb.display(iv_brand_estate_detail_item1, b1.getLogo(), defImg);
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Link type "1" opens BuildingDetailTab with the detail URL and name and
					// records an analytics event; any other value opens BrandWebActivity with the
					// link URL.
					if ("1".equals(b1.getLink_type().trim())) {
						MobclickAgent.onEvent(BrandEstateDetailActivity.this, "ENTER_BUILDING_DETAILTAB_FROM_BRAND");
						Intent it = new Intent(BrandEstateDetailActivity.this, BuildingDetailTab.class);
						it.putExtra("url", b1.getDetail_method_xml());
						it.putExtra("building_name", b1.getName());
						AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
					} else {
						Intent it = new Intent(BrandEstateDetailActivity.this, BrandWebActivity.class);
						it.putExtra("url", b1.getLink_url());
						AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
					}
				}
			});
			// The right-hand cell is filled only when another entry exists after i.
			if (i + 1 < bdbs.size()) {
				ll2.setVisibility(View.VISIBLE);
				b2 = bdbs.get(i+1);
				iv_brand_estate_detail_item2 = (ImageView) view.findViewById(R.id.iv_brand_estate_detail_item2);
				tv_brand_estate_detail_item2 = (TextView) view.findViewById(R.id.tv_brand_estate_detail_item2);
				tv_brand_estate_detail_item2.setText(b2.getName());
				fb.display(iv_brand_estate_detail_item2, b2.getLogo(), defImg);
				ll2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ("1".equals(b2.getLink_type().trim())) {
							MobclickAgent.onEvent(BrandEstateDetailActivity.this, "ENTER_BUILDING_DETAILTAB_FROM_BRAND");
							Intent it = new Intent(BrandEstateDetailActivity.this, BuildingDetailTab.class);
							it.putExtra("url", b2.getDetail_method_xml());
							it.putExtra("building_name", b2.getName());
							AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
						} else {
							Intent it = new Intent(BrandEstateDetailActivity.this, BrandWebActivity.class);
							it.putExtra("url", b2.getLink_url());
							AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
						}
					}
				});
			} else {
				// INVISIBLE, not GONE, so the empty cell still takes up its space in the row.
				ll2.setVisibility(View.INVISIBLE);
			}
			all_brand_estate_item.addView(view);
		}
		// Created once; its click handler reads the activity's fields, not this call's parameters,
		// so each tap continues from the current position.
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.brand_detail_footer, null);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					footerView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
					((TextView) footerView.findViewById(R.id.text)).setText("正在加载...");
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							initBrandItem(BrandEstateDetailActivity.this.bdbs, BrandEstateDetailActivity.this.nowCount,
									20 + BrandEstateDetailActivity.this.nowCount);
							BrandEstateDetailActivity.this.nowCount += 20;
						}
					});
				}
			});
		}
		// Puts the footer back to its idle look after a batch, whether the load came from a tap or
		// a drag.
		footerView.findViewById(R.id.progress).setVisibility(View.GONE);
		((TextView) footerView.findViewById(R.id.text)).setText("点击加载更多...");
		// Shown only while entries remain past allCount; with 25 entries it appears after the
		// first batch (allCount 20) but not after the second (allCount 40).
		if (bdbs.size() > allCount){
			all_brand_estate_item.addView(footerView);
		}
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Sends each request outcome code to its handling; only REQUEST_SUCCESS reaches
	 * doSomeThingWhileGetData, and the other known codes show a toast.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				BrandEstateDetailActivity.this.doSomeThingWhileGetData(msg);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(BrandEstateDetailActivity.this, ToastText.NEETWORK_EXCEPTION);
				break;
			case 2:
				AndroidUtils.showToast(BrandEstateDetailActivity.this, R.string.task_run_timeout);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(BrandEstateDetailActivity.this, ToastText.CONTENT_NULL);
				break;
			default:
				break;
			}
		}
	};

	private void getData(String url) {
		// The request reports its result back to dataHandler as a Message.
		XmlRequest req = new XmlRequest(BrandEstateDetailActivity.this, url, null, dataHandler, "BrandEstateDetail");
		req.sendRequest();
	}

	/**
	 * Caches a tile's image and text views on the recycled view through setTag, so getView skips
	 * findViewById on reuse.
	 */
	static class ViewHolder {
		ImageView iv_brand_estate_detail_item;
		TextView tv_brand_estate_detail_item;
		int position = 0;
	}

	/**
	 * Adapter over a list with one tile per entry, using the single-item layout rather than the
	 * two-column rows.
	 */
	private class GVAdapter extends BaseAdapter {
		private List<BrandDetailBean> bdbs;
		private ViewHolder holder;

		public GVAdapter(List<BrandDetailBean> bdbs) {
			this.bdbs = bdbs;
		}

		@Override
		public int getCount() {
			return bdbs.size();
		}

		@Override
		public Object getItem(int position) {
			return bdbs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final BrandDetailBean bdb = bdbs.get(position);
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(BrandEstateDetailActivity.this, R.layout.brand_estate_detail_item, null);
				holder.iv_brand_estate_detail_item = (ImageView) v.findViewById(R.id.iv_brand_estate_detail_item);
				holder.tv_brand_estate_detail_item = (TextView) v.findViewById(R.id.tv_brand_estate_detail_item);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			ImageView iv_brand_estate_detail_item = holder.iv_brand_estate_detail_item;
			fb.display(iv_brand_estate_detail_item, bdb.getLogo(), defImg);
			holder.tv_brand_estate_detail_item.setText(bdb.getName());
			// The listener is replaced on each bind so that a recycled view opens its current
			// entry, not the one it showed before.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("1".equals(bdb.getLink_type().trim())) {
						MobclickAgent.onEvent(BrandEstateDetailActivity.this, "ENTER_BUILDING_DETAILTAB_FROM_BRAND");
						Intent it = new Intent(BrandEstateDetailActivity.this, BuildingDetailTab.class);
						it.putExtra("url", bdb.getDetail_method_xml());
						it.putExtra("building_name", bdb.getName());
						AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
					} else {
						Intent it = new Intent(BrandEstateDetailActivity.this, BrandWebActivity.class);
						it.putExtra("url", bdb.getLink_url());
						AndroidUtils.draviliaStartActivity(BrandEstateDetailActivity.this, it);
					}
				}
			});
			return v;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The left title button closes the screen through draviliaFinish; other ids are left to
		// the parent's onClick.
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(BrandEstateDetailActivity.this);
			break;
		default:
			break;
		}
	}
}
