/*
 * Shows one store's detail page. When the device is online, onCreate inflates the layout, shows a
 * progress dialog and works out the store id, city and logo from intent extras, with fallbacks. It
 * then sends an XML request for the "url" extra. The reply reaches dataHandler, which closes the
 * dialog, keeps the first StoreDetail and calls initData to fill the views and the map thumbnail.
 * The click handlers open the dialer, the map, the sale and rent lists and the agent list, but
 * only once storeDetail is set. When offline, only the offline layout is shown, with a BackListen
 * attached.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingStoreBean;
import com.dravilia.model.bean.StoreDetail;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.StoreMapImgFactory;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MenDianDetailActivity extends DraviLiaStructActivity {
	private Bitmap defImg;
	private ImageView store_detail_logo;
	private String id;
	private String city;
	private String logpic;
	private FinalBitmap fb;
	private RatingBar comment_ratingbar;
	private TextView store_detail_title;
	private TextView store_detail_number;
	private TextView store_detail_count;// 经纪人数量
	private TextView store_detail_all_count;// 房源总数
	private TextView store_detail_tencent_count, store_detail_tencent_count_tv;// 租
	private TextView store_detail_sale_count, store_detail_sale_count_tv;// 售
	private ImageView iv_map_building_detail;
	private TextView store_sells_count_tv;// 房产经纪人数量
	private View store_detail_tencent_rl, store_detail_sale_rl;
	private View layout;

	

	private ProgressDialog progress;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AndroidUtils.isOnline(this)) {

			layout = LayoutInflater.from(MenDianDetailActivity.this).inflate(
					R.layout.mendian_detail, null);
			setContentView(layout);
			fb = FinalBitmap.create(getApplicationContext(),
					GlobalConstant.cacheDir);
			// Placeholder bitmap that FinalBitmap shows for the logo until, or unless, the real
			// image loads.
			defImg = AndroidUtils.readBitMap(MenDianDetailActivity.this, R.drawable.default_img_hot);//默认图片
			// initView must run after setContentView, because it looks every view up in the
			// inflated layout.
			initView();
			progress=new ProgressDialog(this);
			progress.setMessage(ToastText.COMMON_LOADING_DATA);
			progress.show();
			
			String url = getIntent().getStringExtra("url");
			id=getIntent().getStringExtra("id");//id
			// With no "id" extra, the id is cut from the url, so the "url" extra must then be
			// present. Example: "...?id=42&type=1" gives start at the first '=' and end at the
			// first '&', so id is "42". Without a '&', the id runs to the end of the url. The
			// first '=' in the url must be the one for the id.
			if (TextUtils.isEmpty(id)) {
				int start = url.indexOf("=");
				int end = url.indexOf("&");
				if (end != -1) {
					id = url.substring(start+1,end);
				} else {
					id = url.substring(start+1);
				}
			}
			city = getIntent().getStringExtra("city");
			// A missing "city" extra falls back to the saved "choiceCity" preference, or "" if
			// none was saved. The city is only passed on to the map screen.
			if (TextUtils.isEmpty(city)) {
				city = new SystemSettingSharedPreferencesUtils(
						MenDianDetailActivity.this).readStr(
						"choiceCity", "");
			}
			logpic = getIntent().getStringExtra("logpic");// logo
			// This logo URL only feeds the map marker bean in initData. The logo view uses the
			// logo that comes back in the reply.
			if(TextUtils.isEmpty(logpic)){
				logpic="http://api.estate-app.example/estateOpen/upload/storelogo/default.png";
			}
			
			
			
			
			// The "store_detail" tag and dataHandler tell XmlRequest how to parse the reply and
			// where to deliver it. The dialog shown above stays up until that reply arrives.
			XmlRequest request = new XmlRequest(this, url, null, dataHandler, "store_detail");
			request.sendRequest();
			
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}

	
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and can touch views.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any reply, a failed one too, dismisses the progress dialog.
			progress.dismiss();
			switch (msg.what) {
			// Only REQUEST_SUCCESS fills the page. Any other code just closes the dialog and
			// leaves the views empty.
			case FusionCode.REQUEST_SUCCESS:// 店铺详情
				@SuppressWarnings("unchecked")
				ArrayList<StoreDetail> beans = (ArrayList<StoreDetail>) msg.obj;
				// A null or empty list leaves storeDetail null, so the click handlers stay inactive.
				if (beans != null && beans.size() >0) {
					storeDetail=beans.get(0);
					initData();
					
				} 

				break;
			}
		};
	};
	
	
	

	/**
	 * Stays null until the first successful, non-empty reply. Every onClick case except back
	 * checks it first.
	 */
	private StoreDetail storeDetail;

	private void initData() {
		fb.display(store_detail_logo, storeDetail.getLogopic(), defImg);
		// An empty score leaves the rating bar as it is. A score that will not parse is swallowed,
		// so rate stays 0.0 and the bar shows zero.
		if (!TextUtils.isEmpty(storeDetail.getStore_score())) {
			double rate = 0.0;
			try {
				rate = Double.parseDouble(storeDetail.getStore_score());
			} catch (Exception e) {
			}
			comment_ratingbar.setRating((float) rate);
		}
		store_detail_title.setText(storeDetail.getStore_name());
		if (!TextUtils.isEmpty(storeDetail.getTel())) {
			store_detail_number.setText(storeDetail.getTel());
			// The title's call button appears only when a phone number exists. Otherwise the whole
			// phone row is hidden.
			findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.store_detail_number_ll).setVisibility(View.GONE);
		}
		// Both count views show the number of agents, so getSells() must not be null here.
		store_detail_count.setText("" + storeDetail.getSells().size());
		store_sells_count_tv.setText("" + storeDetail.getSells().size());
		storeDetail.getSell_area();
		// Example: zu count "3" and esf count "5" give 8. An empty count counts as 0;
		// Integer.valueOf throws NumberFormatException on a non-numeric count.
		int all = parseCount(storeDetail.getZu_count())+parseCount(storeDetail.getEsf_count());
		store_detail_all_count.setText(all + "");
		store_detail_sale_count.setText(storeDetail.getEsf_count());
		store_detail_tencent_count.setText(storeDetail.getZu_count());
		// The sale row is hidden when the sale count is empty or exactly "0". A value such as "00"
		// still shows it.
		if (!TextUtils.isEmpty(storeDetail.getEsf_count())
				&& !storeDetail.getEsf_count().equals("0")) {
			store_detail_sale_count_tv.setText(storeDetail.getEsf_count());
		}else{
			store_detail_sale_rl.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(storeDetail.getZu_count())
				&& !storeDetail.getZu_count().equals("0")) {
			store_detail_tencent_count_tv.setText(storeDetail.getEsf_count());
		}else{
			store_detail_tencent_rl.setVisibility(View.GONE);
		}
		store_detail_tencent_count_tv.setText(storeDetail.getZu_count());
		
		// StoreMapImgFactory takes a list, so the single store is wrapped in a one-element list.
		// It renders a map thumbnail at the store's coordinates into iv_map_building_detail.
		List<BuildingStoreBean> bs = new ArrayList<BuildingStoreBean>();
		BuildingStoreBean bean=new BuildingStoreBean();;
		bean.setStore_name(storeDetail.getStore_name());
		bean.setLogopic(logpic);
		bean.setLatitude(storeDetail.getLatitude());
		bean.setLongitude(storeDetail.getLongitude());
		bs.add(bean);
		StoreMapImgFactory.getInstance().initMapImage(this, bs,
				iv_map_building_detail);

	}

	/**
	 * Null or empty counts as 0, so a missing count does not throw.
	 */
	private static int parseCount(String count) {
		return TextUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
	}

	/**
	 * Every clickable view registered here sends its clicks to onClick below.
	 */
	private void initView() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		store_detail_logo = (ImageView) findViewById(R.id.store_detail_logo);
		comment_ratingbar = (RatingBar) findViewById(R.id.comment_ratingbar);
		store_detail_title = (TextView) findViewById(R.id.store_detail_title);
		store_detail_number = (TextView) findViewById(R.id.store_detail_number);
		store_detail_count = (TextView) findViewById(R.id.store_detail_count);

		store_detail_sale_count_tv = (TextView) findViewById(R.id.store_detail_sale_count_tv);
		store_detail_tencent_count_tv = (TextView) findViewById(R.id.store_detail_tencent_count_tv);

		store_detail_all_count = (TextView) findViewById(R.id.store_detail_all_count);
		store_detail_tencent_count = (TextView) findViewById(R.id.store_detail_tencent_count);
		store_detail_sale_count = (TextView) findViewById(R.id.store_detail_sale_count);

		iv_map_building_detail = (ImageView) findViewById(R.id.iv_map_building_detail);
		iv_map_building_detail.setOnClickListener(this);

		store_sells_count_tv = (TextView) findViewById(R.id.store_sells_count_tv);

		store_detail_sale_rl = findViewById(R.id.store_detail_sale_rl);
		store_detail_sale_rl.setOnClickListener(this);
		store_detail_tencent_rl = findViewById(R.id.store_detail_tencent_rl);
		store_detail_tencent_rl.setOnClickListener(this);
		findViewById(R.id.store_sells_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// 电话
			if (storeDetail != null) {
				// Dashes are stripped before dialing. For example, "010-1234" becomes
				// "tel:0101234".
				String tel = storeDetail.getTel().replace("-", "").trim();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + tel));
				AndroidUtils.draviliaStartActivity(this, intent);
			}
			break;
		case R.id.iv_map_building_detail:// 小地图
			if (storeDetail != null) {
				Intent intent = new Intent(this,
						BuildingDetailOptionLocationActivity.class);
				// The map screen gets the coordinates from the reply and the city worked out in
				// onCreate.
				intent.putExtra("latitude", storeDetail.getLatitude());
				intent.putExtra("longitude", storeDetail.getLongitude());
				intent.putExtra("city_name", city);
				AndroidUtils.draviliaStartActivity(this, intent);
			}
			break;
		case R.id.store_detail_sale_rl:// 二手房列表页
			if (storeDetail != null) {
				Intent intent = new Intent(this, ErFangListActivity.class);
				intent.putExtra("building_name", storeDetail.getStore_name());

				String url = "http://api.estate-app.example/estateOpen/v2/sellstoreAPI!getHouseList?"
						+ "id=" + id + "&type=2";
				intent.putExtra("url", url);

				AndroidUtils.draviliaStartActivity(this, intent);
			}
			break;
		case R.id.store_detail_tencent_rl:// 出租房源列表页
			if (storeDetail != null) {
				Intent intent = new Intent(this, ZuFangListActivity.class);
				intent.putExtra("building_name", storeDetail.getStore_name());
				String url = "http://api.estate-app.example/estateOpen/v2/sellstoreAPI!getHouseList?"
						+ "id=" + id + "&type=1";
				intent.putExtra("url", url);
				AndroidUtils.draviliaStartActivity(this, intent);
			}
			break;
		case R.id.store_sells_rl:// 经济人列表页面
			if (storeDetail != null) {
				Intent intent = new Intent(this, EconomicManActivity.class);
				// The whole StoreDetail object travels as an extra, so the agent screen needs no
				// new request.
				intent.putExtra("detail", storeDetail);
				AndroidUtils.draviliaStartActivity(this, intent);
			}

			break;
		}
	}
}
