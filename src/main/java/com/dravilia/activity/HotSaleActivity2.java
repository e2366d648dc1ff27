/*
 * Shows hot-selling buildings for the user's chosen city on a two-tab ViewPager. initData reads
 * the saved city name and requests the city list. cityHandler resolves cityid on a worker thread,
 * then initHotBuildingFragmentAdapter requests the building list for that id. hotSaleHandler keeps
 * the first result's info beans, and initDataContent builds the two pages from them. The tabs tv1
 * and tv4 and the indicator view follow the pager, and the title text opens a type popup.
 */
package com.dravilia.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilia.fragment.HotBuildingFragment;
import com.dravilia.fragment.MainFragmentPagerAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSaleActivity2 extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,View.OnKeyListener {
	private TextView tv1, tv4;
	private ImageView title_btn_left, title_btn_right;
	private ViewPager viewPager;
	private View dong_building_collection;
	private HotBuildingFragment hotbuildingFragment,newestBuildingFragment;
	private List<BrandAndBuildingBean.InfoBean> adapterData ;
	private List<ChangeCityBean> cityBeans;
	private BrandAndBuildingBean allBuildingBeans;

	private String cityName;

	private String cityid = "";
	private PopupWindow tapPopup;
	private ListView typeListView;
	private TextView tv_title_text;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Only REQUEST_SUCCESS is handled, so any other message code leaves cityid empty and no
	 * building request is sent.
	 */
	private Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				cityBeans = (List<ChangeCityBean>) msg.obj;
				if (cityBeans != null && cityBeans.size() > 0) {
					// The city lookup and the building request both start on this new thread,
					// which writes cityid and cityName.
					new Thread(){
						@Override
						public void run() {
							for (ChangeCityBean cityBean : cityBeans) {
								// This is a substring match and the first hit wins, so list order
								// decides between several matching names. An empty cityName
								// matches no city here, so the fallback below is used.
								if (!TextUtils.isEmpty(cityName) && cityBean.getCity_name() != null && cityBean.getCity_name().contains(cityName)) {
									cityid = cityBean.getId();
									break;
								}
							}
							// 未匹配到所选城市时回退到北京市
							if (TextUtils.isEmpty(cityid)) {
								// cityName is overwritten with the fallback so that later code
								// sees the city actually used; if no entry contains it either,
								// cityid stays empty.
								cityName = "北京市";
								for (ChangeCityBean cityBean : cityBeans) {
									if (cityBean.getCity_name() != null && cityBean.getCity_name().contains(cityName)) {
										cityid = cityBean.getId();
										break;
									}
								}
							}
							// Reached whether or not a city matched, so the building list is
							// requested even with an empty cityid.
							initHotBuildingFragmentAdapter();
						}

					}.start();
				}

				break;
			}
		}
	};


	private Handler hotSaleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				List<com.dravilia.model.bean.BrandAndBuildingBean> hotBuildings = (List<com.dravilia.model.bean.BrandAndBuildingBean>) msg.obj;
				// A null or empty result leaves adapterData as it was, which is null before any
				// success.
				if (hotBuildings != null && hotBuildings.size() > 0) {
					allBuildingBeans = hotBuildings.get(0);
					adapterData = allBuildingBeans.getInfoBeans();
				}
				// Called even when the result is empty, so the pages are always built after a
				// successful response.
				initDataContent();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When offline, only the offline layout and BackListen are set up, and the views, data and
		// popup are never created.
		if (AndroidUtils.isOnline(this)) {
			setContentView(R.layout.hotsale_building2);
			initView();
			initData();
			initTypePopup();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}
	public void initTypePopup(){
		View view = getLayoutInflater().inflate(R.layout.hotsale_popup, null);
		// The final true makes the popup focusable so that it can receive key events.
		tapPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		tapPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		tapPopup.setOutsideTouchable(true);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		tapPopup.setBackgroundDrawable(new BitmapDrawable());
		// onKey closes the popup on a key press while it has focus.
		tapPopup.getContentView().setOnKeyListener(this);

		typeListView = (ListView) view.findViewById(R.id.typeListView);
		ArrayList<String> todoItems = new ArrayList<String>();
		// Fills the popup list with five fixed entries, "中国人:0" to "中国人:4".
		for (int i = 0; i < 5; i++) {
			todoItems.add("中国人:" + i);
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, todoItems);
		typeListView.setAdapter(aa);
	}
	public void initView() {
		title_btn_left = (ImageView) this.findViewById(R.id.title_btn_left);
		title_btn_right = (ImageView) this.findViewById(R.id.title_btn_right);
		dong_building_collection = this.findViewById(R.id.dong_building_collection);
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv4 = (TextView) this.findViewById(R.id.tv4);
		tv1.setOnClickListener(this);
		tv4.setOnClickListener(this);
		viewPager = (ViewPager) this.findViewById(R.id.vp);
		tv_title_text = (TextView)this.findViewById(R.id.tv_title_text);
		tv_title_text.setOnClickListener(this);
		FragmentManager fm = getSupportFragmentManager();
		// The pager gets an adapter over the still-empty fragments list here; initDataContent
		// replaces it once data arrives.
		viewPager.setAdapter(new MainFragmentPagerAdapter(fm, fragments));
	}

	public void initData(){
		// Missing preference gives "", which matches no city and triggers the 北京市 fallback.
		cityName = new SystemSettingSharedPreferencesUtils(this).readStr("choiceCity","");
		// 获取城市id
		XmlRequest requeset = new XmlRequest(this, "http://api.housing.example/v4/phonecity/getCity.do?type=2",null,cityHandler,"BrandHotCity");
		requeset.sendRequest();
	}

	public void initDataContent() {
		// Both pages are HotBuildingFragment over the same adapterData, so tab 0 and tab 1 start
		// from the same list.
		hotbuildingFragment = new HotBuildingFragment(this,this,adapterData,viewPager);
		fragments.add(hotbuildingFragment);
		newestBuildingFragment = new HotBuildingFragment(this,this,adapterData,viewPager);
		fragments.add(newestBuildingFragment);
		FragmentManager fm = getSupportFragmentManager();
		// A new adapter is set so the pager picks up the two fragments just added.
		viewPager.setAdapter(new MainFragmentPagerAdapter(fm, fragments));
		viewPager.setOnPageChangeListener(this);
	}

	public void initHotBuildingFragmentAdapter(){
		// Names longer than three characters are cut to three plus "..", e.g. "哈尔滨市" becomes
		// "哈尔滨.."; "北京市" stays as is.
		if(cityName != null && cityName.length() > 3){
			cityName = cityName.substring(0, 3)+"..";
		}
		// 获取热销楼盘列表
		XmlRequest requeset = new XmlRequest(this, "http://api.housing.example/v4/phonehotbuildinglist/xml.do?cityid="+cityid,null,hotSaleHandler,"BrandHot");
		requeset.sendRequest();
	}
	/**
	 * A back-key press calls draviliaFinish and is then still passed to super, so the default back
	 * handling also runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截返回
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AndroidUtils.draviliaFinish(this);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_text:
			// Shows the popup only when it is not already open.
			if(tapPopup != null && !tapPopup.isShowing()){
				tapPopup.showAsDropDown(tv_title_text);
			}
			break;
		case R.id.tv1:
			// tv1 selects page 0 and tv4 selects page 1.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv4:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		View view = null;
		// The indicator offset is the scroll fraction times tv1's width, e.g. width 200 and arg1
		// 0.5 gives x = 100.
		int x = (int) (tv1.getWidth() * arg1);
		switch (arg0) {
		case 0:
			view = tv1;
			break;
		case 1:
			view = tv4;
			break;
		default:
			break;
		}
		// The indicator takes the bounds of the current page's tab, shifted right by x; for page 0
		// with x = 100 it sits 100px right of tv1.
		int fl = view.getLeft();
		int ft = view.getTop();
		int fr = view.getRight();
		int fb = view.getBottom();
		dong_building_collection.layout(fl + x, ft, fr + x, fb);

	}

	@Override
	public void onPageSelected(int arg0) {
		// Both tabs are reset to grey first, so only the selected tab ends up orange.
		tv1.setTextColor(Color.parseColor("#7e7e7e"));
		tv4.setTextColor(Color.parseColor("#7e7e7e"));
		switch (arg0) {
		case 0:
			tv1.setTextColor(Color.parseColor("#ff8b00"));
			break;
		case 1:
			tv4.setTextColor(Color.parseColor("#ff8b00"));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the popup's content view: any key-down dismisses it, and returning false
		// leaves the event for further handling.
		if (v == tapPopup.getContentView()) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				tapPopup.dismiss();
				break;
			default:
				break;
			}
		}
		return false;
	}
}
