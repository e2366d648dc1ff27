/*
 * Lists the current user's coupons ten at a time and loads the next page when the list is scrolled
 * to its end. With no network, onCreate shows an offline layout that has only a back button.
 * Otherwise it shows a progress dialog, installs the scroll listener and calls getData for the
 * first page. getData sends a paged XmlRequest whose reply reaches dataHandler, which passes
 * successful replies to doSomeThingWhileGetData and then clears the loading flag and dismisses the
 * dialog. That method appends the page to the accumulated list, rebuilds the adapter and scrolls
 * to the first new row, while hasMore, loading and lenNum carry the paging state between these
 * steps.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;

/**
 * 用户的优惠券列表，滚动到底部时分页加载
 */
public class ScanCouponActivity extends DraviLiaStructActivity implements View.OnClickListener {

	/**
	 * Shared by the first load and every page load; it is created only in the online branch, so it
	 * stays null on the offline layout.
	 */
	private ProgressDialog dialog;
	
	private ImageView title_btn_left;
	private ScrollView sv_coupon;
	private ListView lv_scancoupon;
	private ImageView no_coupon;
	private LinearLayout ll_scancoupon;

	 private listAdapter lAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!AndroidUtils.isOnline(ScanCouponActivity.this)) {
			this.setContentView(R.layout.network_offline);
			title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
			title_btn_left.setOnClickListener(this);
		} else {
			this.setContentView(R.layout.scancoupon_layout);
			dialog = new ProgressDialog(this);
			dialog.setMessage(ToastText.COMMON_LOADED_DATA);
			dialog.show();
			no_coupon = (ImageView) findViewById(R.id.no_coupon);
			sv_coupon = (ScrollView) findViewById(R.id.sv_coupon);
			lv_scancoupon = (ListView) this.findViewById(R.id.lv_scancoupon);
			ll_scancoupon = (LinearLayout) findViewById(R.id.ll_scancoupon);
			title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
			title_btn_left.setOnClickListener(this);
			lv_scancoupon.setOnScrollListener(new AbsListView.OnScrollListener() {
				// True only while the last adapter row is on screen, as set in onScroll.
				private boolean scrollStateFlag = false;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// scrollState 0 is SCROLL_STATE_IDLE, so a page is requested once scrolling
					// stops with the last row visible, more rows may exist and no request is in
					// flight.
					if (scrollStateFlag && scrollState == 0 && hasMore && !loading) {
						dialog.show();
						getData();
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: with 10 rows visible starting at index 30 out of 40, 30 + 10 == 40,
					// so the end has been reached.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						scrollStateFlag = true;
					} else {
						scrollStateFlag = false;
					}
				}
			});
			getData();
		}
	}
	
	/**
	 * Cleared when a page comes back empty or with fewer than ten rows, after which scrolling no
	 * longer requests pages.
	 */
	private boolean hasMore = true;
	/**
	 * Set just before each request and cleared by dataHandler whatever the reply, so the scroll
	 * listener never starts a second request while one is pending.
	 */
	private boolean loading = false;
	private ArrayList<MyScanCouponBean> mscbss = new ArrayList<MyScanCouponBean>();
	/**
	 * Page number sent as pagenum; it starts at 1 and goes up by one for each successful reply.
	 */
	int lenNum=1;
	@SuppressWarnings("unchecked")
	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		ArrayList<MyScanCouponBean> mscbs = (ArrayList<MyScanCouponBean>) msg.obj;
		// Incremented before the reply is examined, so the next getData asks for the following
		// page.
		lenNum++;
		if (mscbs == null || mscbs.size() == 0) {
			// The empty-state image appears only when nothing has loaded at all; an empty later
			// page just stops paging.
			if (mscbss.isEmpty()) no_coupon.setVisibility(View.VISIBLE);
			hasMore = false;
			return;
		}
		// A page shorter than the requested size of ten is taken as the last one.
		if(mscbs.size()<10)hasMore = false;
		
		for(MyScanCouponBean m : mscbs){
			mscbss.add(m);
		}
		// A new adapter is built over the whole accumulated list, and setting it moves the list
		// back to the top, which setSelection then corrects.
		lAdapter = new listAdapter(mscbss);
		lv_scancoupon.setAdapter(lAdapter);
		// After page n arrives, lenNum is n+1, so (lenNum-2)*10 is the first row of that page:
		// after page 2, lenNum is 3 and the selection is row 10.
		lv_scancoupon.setSelection((lenNum-2)*10);
	}

	@SuppressWarnings("unchecked")
	protected void doSomeThingWhileGetData1(Message msg) {
		ArrayList<MyScanCouponBean> mscbs = (ArrayList<MyScanCouponBean>) msg.obj;
		if (mscbs == null || mscbs.size() == 0) {
			sv_coupon.setVisibility(View.GONE);
		}
		ll_scancoupon.removeAllViews();
		for (final MyScanCouponBean mscb : mscbs) {
			View view = View.inflate(this, R.layout.scan_coupon, null);
			final ImageView iv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
			TextView building_coupon = (TextView) view.findViewById(R.id.building_coupon);//优惠券标题
			TextView building_name = (TextView) view.findViewById(R.id.building_name);//楼盘名称
			TextView building_date = (TextView) view.findViewById(R.id.building_date);//优惠券有效期至
			
			building_coupon.setText(mscb.getCoupon_subTitle().trim());
			building_date.setText("有效期至:"+mscb.getOverdue().trim());
			building_name.setText(mscb.getBuilding_name().trim());
			Bitmap dd = AsyncImageLoader.loadDrawable(this,
					mscb.getBuilding_logo(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							
							iv_item_icon.setImageBitmap(d);
							iv_item_icon.invalidate();
						}
					}, 0, R.drawable.default_small_img);
			if (dd != null) {
				iv_item_icon.setImageBitmap(dd);
				iv_item_icon.invalidate();
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScanCouponActivity.this,MyCouponActivity.class);
					intent.putExtra("mscb", mscb);
					AndroidUtils.draviliaStartActivity(ScanCouponActivity.this,intent);
				}
			});
			ll_scancoupon.addView(view);
		}
	}

	/**
	 * Each call reads the current time: l is hashed by AndroidUtils.getMD5NewStr into k and also
	 * appended to the appCorrelation value, so both parameters carry the same timestamp.
	 */
	private void getData() {
		long l = System.currentTimeMillis();
		String appCorrelation = AndroidUtils.getMD5NewStr(l);
		Account account = AndroidUtils.getDraviliaAccount(this);
		String url = "http://api.estate.example/estateOpen/v1/API!getCouponByUserid?" + "k=" +appCorrelation+"&appCorrelation="+"android123456"+ l + "&iloushiuserid="
				+ account.getIloushiuserid()+"&pagesize="+10+"&pagenum="+lenNum;
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"MyScanCoupon");
		// loading is set before sendRequest so that a scroll stop during the request cannot
		// trigger a second request.
		loading = true;
		req.sendRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the UI thread with the activity, so replies are handled there; codes 1 and 2 are
	 * the cancellation cases logged below.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils
						.showToast(ScanCouponActivity.this,
								R.string.task_run_timeout, 300)
						.show();
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ScanCouponActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ScanCouponActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				break;

			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			}
			// Runs after every case, so a failed or cancelled page still lets a later scroll
			// retry, and errors leave hasMore unchanged.
			loading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Row views kept in the tag of each recycled row by listAdapter.
	 */
	static class ViewHolder {
		public ImageView iv_item_icon;
		public TextView building_coupon;
		public TextView building_date;
		public TextView building_name;
    }

	/**
	 * Holds the list it is given, which is the activity's accumulated mscbss itself, so appended
	 * pages show up in its count.
	 */
	private class listAdapter extends BaseAdapter{
		
		private ArrayList<MyScanCouponBean> mscbs;
		
		public listAdapter(ArrayList<MyScanCouponBean> mscbs) {
			this.mscbs = mscbs;
		}

		@Override
		public int getCount() {
			return mscbs.size();
		}

		@Override
		public Object getItem(int position) {
			return mscbs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyScanCouponBean mscb = mscbs.get(position);
			ViewHolder holder = new ViewHolder();
			View view;
			if (convertView == null) {
				view = View.inflate(ScanCouponActivity.this, R.layout.scan_coupon, null);
				holder.iv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
				holder.building_coupon = (TextView) view.findViewById(R.id.building_coupon);
				holder.building_name = (TextView) view.findViewById(R.id.building_name);
				holder.building_date = (TextView) view.findViewById(R.id.building_date);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Rows here show the coupon title, while doSomeThingWhileGetData1 shows the subtitle.
			holder.building_coupon.setText(mscb.getCoupon_title().trim());
			holder.building_date.setText("有效期至:"+mscb.getOverdue().trim());
			holder.building_name.setText(mscb.getBuilding_name().trim());
			final ImageView iv_item_icon = holder.iv_item_icon;
			// A bitmap returned at once is applied directly; otherwise the callback sets it later
			// on the captured icon view.
			Bitmap dd = AsyncImageLoader.loadDrawable(ScanCouponActivity.this,
					mscb.getBuilding_logo(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							
							iv_item_icon.setImageBitmap(d);
							iv_item_icon.invalidate();
						}
					}, 0, R.drawable.default_small_img);
			if (dd != null) {
				iv_item_icon.setImageBitmap(dd);
				iv_item_icon.invalidate();
			}
			// The listener is bound again on every call so that a reused row opens the coupon it
			// now shows, passed to MyCouponActivity as the "mscb" extra.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScanCouponActivity.this,MyCouponActivity.class);
					intent.putExtra("mscb", mscb);
					AndroidUtils.draviliaStartActivity(ScanCouponActivity.this,intent);
				}
			});
			return view;
		}
	}
}
