/*
 * Shows hot-selling buildings for one city, with a category popup that filters the list and a city
 * switcher. When online, onCreate builds the views, shows a progress dialog, then initFile
 * restores the saved city and any cached city list, and initData fetches the city list from the
 * network into cityHandler. Once a city list is present, requestBuilding resolves the city id on a
 * worker thread and posts to dataRequest, which requests the buildings into hotSaleHandler.
 * hotSaleHandler fills the list and builds the popup through initDialog. A city picked in
 * ChangeCityActivity comes back through onActivityResult and reruns the building request.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.adapter.HotSaleAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 热销楼盘
 */
public class HotSaleActivity extends DraviLiaStructActivity implements XListView.IXListViewListener{
	private ImageView title_btn_left, title_choice_btn, brand_dialog_cancle;//左侧按钮,切换城市
	private TextView tv_title_text, title_tv_right;//标题文本 ，右侧按钮
	private RelativeLayout layout;//右侧按钮PopWindow的依附
	private XListView xlv_hotsale_list;//热销楼盘
	private ProgressDialog progress;
	private LinearLayout layout_net_offline;//网络错误时提示页面
	/**
	 * city is both the title text and the substring matched against city names; cityid starts
	 * empty so requestBuilding can tell whether a match was found, and it is appended to the
	 * building URL.
	 */
	private String city = "",cityid = "";//当前城市
	private List<ChangeCityBean> cityBeans;//城市数据
	/**
	 * The list the adapter currently shows; a category choice in the popup replaces it with the
	 * full list or one category's children.
	 */
	private List<BrandAndBuildingBean.InfoBean> adapterData;
	private ImageView iv_hotsale_nocontent;
	private FinalBitmap fb;//图片加载框架
	/**
	 * First element of the building response; its type list drives the popup and its info list is
	 * the unfiltered data.
	 */
	private BrandAndBuildingBean allBuildingBeans;//品牌数据
	/**
	 * Built only by initDialog after a non-empty building response; the right title button stays
	 * disabled until then, so its click never reaches a null popup.
	 */
	private PopupWindow pop;
	private Bitmap defImg;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fb=null;
		allBuildingBeans=null;
		adapterData=null;
		cityBeans = null;
		System.gc();
	}

	/**
	 * Runs after initView because it writes the title view; an unset preference falls back to 北京市.
	 */
	private void initFile(){
		city = new SystemSettingSharedPreferencesUtils(this).readStr("choiceCity","");
		if("".equals(city) || city == null){
			city = "北京市";
		}
		tv_title_text.setText(city);
		try {
			// Reads with the same city-list URL string that saveData hashes into its cache file
			// name.
			Object o = AndroidUtils.readObject("http://api.housing.example/app4/phonecity/getCity.do?type=2");
			// The instanceof test guards the unchecked cast; with a cached list the building
			// request starts before the network city list arrives.
			if(o != null && o instanceof ArrayList){
				cityBeans = (List<ChangeCityBean>)o;
				requestBuilding();
			}else{
				cityBeans = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 缓存数据
	 */
	public void saveData(){
		try {
			File file = new File(GlobalConstant.OFFLINE_CACHE_PATH+"/spec");
			if(!file.exists()){
				file.mkdirs();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(GlobalConstant.OFFLINE_CACHE_PATH+"/spec/"+FileLocalCache.md5("http://api.housing.example/app4/phonecity/getCity.do?type=2"))));
			if(cityBeans != null){
				oos.writeObject(cityBeans);
			}
			oos.flush();
			oos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Created on the main thread, so the network request and view updates run there even when
	 * requestBuilding posts from its worker thread; only what 1 is acted on.
	 */
	private Handler dataRequest = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				layout_net_offline.setVisibility(View.GONE);
				tv_title_text.setText(city);
				title_tv_right.setText("分类查询");
				XmlRequest buildX = new XmlRequest(HotSaleActivity.this, "http://api.housing.example/app4/phonehotbuildinglist/xml.do?cityid="+cityid,
						null, hotSaleHandler, "BrandHot");
				buildX.sendRequest();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 查找当前城市的id后请求楼盘数据
	 */
	private void requestBuilding(){
		// Matching is by substring, so a saved name such as 北京 matches 北京市, and the first hit
		// wins. The 北京市 fallback runs only while cityid is still empty after the first scan.
		new Thread(){
			public void run() {
				for (ChangeCityBean cityBean : cityBeans) {
					if(cityBean.getCity_name() != null && cityBean.getCity_name().contains(city)){
						cityid = cityBean.getId();
						break;
					}
				}
				if(TextUtils.isEmpty(cityid)){
					city = "北京市";
					for (ChangeCityBean cityBean : cityBeans) {
						if(cityBean.getCity_name() != null && cityBean.getCity_name().contains(city)){
							cityid = cityBean.getId();
							break;
						}
					}
				}
				// Hands control back to the main thread through dataRequest to send the building
				// request.
				dataRequest.sendEmptyMessage(1);
			};
		}.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline, only the offline layout and a back listener are set up; no views, loader or
		// requests exist.
		if(AndroidUtils.isOnline(this)){
			setContentView(R.layout.hotsale_building);
			fb = FinalBitmap.create(getApplicationContext(),
					GlobalConstant.cacheDir);
			// Placeholder bitmap shared by every adapter this screen creates.
			defImg = AndroidUtils.readBitMap(this,R.drawable.default_img_hot);
			initView();
			initFile();
			initData();
		}else{
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}
	
	private void initData(){
		// Always fetches the city list, even when a cached one was loaded, so the cache gets
		// refreshed.
		XmlRequest cityX = new XmlRequest(HotSaleActivity.this,"http://api.housing.example/app4/phonecity/getCity.do?type=2",null,cityHandler,"BrandHotCity");
		cityX.sendRequest();
	}
	
	/**
	 * Only REQUEST_SUCCESS is handled; the response is a list whose first element carries both the
	 * buildings and the category types.
	 */
	private Handler hotSaleHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				List<BrandAndBuildingBean> buildingBeans = (List<BrandAndBuildingBean>) msg.obj;
				
				if(buildingBeans != null && buildingBeans.size() > 0){
					allBuildingBeans = buildingBeans.get(0);
					adapterData = allBuildingBeans.getInfoBeans();
					// An empty building list shows the no-content image instead of the list but
					// still enables the category button.
					if(adapterData!=null && adapterData.size() > 0){
						xlv_hotsale_list.setVisibility(View.VISIBLE);
						iv_hotsale_nocontent.setVisibility(View.GONE);
						HotSaleAdapter hotSaleAdpter = new HotSaleAdapter(fb,defImg,city,adapterData,HotSaleActivity.this);
						xlv_hotsale_list.setAdapter(hotSaleAdpter);
					}else{
						xlv_hotsale_list.setVisibility(View.GONE);
						iv_hotsale_nocontent.setVisibility(View.VISIBLE);
					}
					title_tv_right.setEnabled(true);
					// Called only in this branch because initDialog reads allBuildingBeans, which
					// is set just above.
					initDialog();
					try {
						progress.dismiss();
					} catch (Exception e) {
					}
				} else {
					xlv_hotsale_list.setVisibility(View.GONE);
					iv_hotsale_nocontent.setVisibility(View.VISIBLE);
					try {
						progress.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			}
		};
	};
	
	/**
	 * If a cached list was loaded earlier, requestBuilding has already run, so this only replaces
	 * and re-saves the list. Without a cache it saves the list and starts the building request
	 * itself. An empty response shows the no-content image and closes the progress dialog.
	 */
	private Handler cityHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if(cityBeans != null && cityBeans.size() != 0){
					cityBeans = (List<ChangeCityBean>) msg.obj;
					if(cityBeans != null && cityBeans.size() > 0){
						saveData();
					}
				}else{
					cityBeans = (List<ChangeCityBean>) msg.obj;
					
					if(cityBeans != null && cityBeans.size() > 0){
						saveData();
						requestBuilding();
					} else {
						xlv_hotsale_list.setVisibility(View.GONE);
						iv_hotsale_nocontent.setVisibility(View.VISIBLE);
						try {
							progress.dismiss();
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		};
	};
	
	/**
	 * 分类选择PopWindow
	 */
	private void initDialog(){
		layout = (RelativeLayout) View.inflate(HotSaleActivity.this,R.layout.brank_right_dialog,null); // 设置布局
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		brand_dialog_cancle = (ImageView) layout.findViewById(R.id.brand_dialog_cancle);
		brand_dialog_cancle.setOnClickListener(this);
		RelativeLayout rl_brand_dialog1=(RelativeLayout)layout.findViewById(R.id.rl_brand_dialog1);
		RelativeLayout rl_brand_dialog2=(RelativeLayout)layout.findViewById(R.id.rl_brand_dialog2);
		RelativeLayout rl_brand_dialog=null;
		if(allBuildingBeans.getAllTypes().size()>6){
			rl_brand_dialog2.setVisibility(View.GONE);
			rl_brand_dialog1.setVisibility(View.VISIBLE);
			rl_brand_dialog=rl_brand_dialog1;
		}else{
			rl_brand_dialog2.setVisibility(View.VISIBLE);
			rl_brand_dialog1.setVisibility(View.GONE);
			rl_brand_dialog=rl_brand_dialog2;
			// The chosen container's own cancel view gets this activity as listener as well as the
			// first cancel view found across the whole layout.
			rl_brand_dialog.findViewById(R.id.brand_dialog_cancle).setOnClickListener(this);
		}
		LinearLayout ll_brand_right_dialog = (LinearLayout) rl_brand_dialog.findViewById(R.id.ll_brand_right_dialog);
		for (int i = 0; i < allBuildingBeans.getAllTypes().size(); i++) {
			View view = View.inflate(HotSaleActivity.this, R.layout.brand_dialog_item, null);
			final TextView tv_brand_dialog_item=(TextView)view.findViewById(R.id.tv_brand_dialog_item);
			final TextView line_brand_dialog_item=(TextView)view.findViewById(R.id.line_brand_dialog_item);
			tv_brand_dialog_item.setText(((BrandAndBuildingBean.Types) allBuildingBeans.getAllTypes().get(i)).getType_name());
			// The row index is kept as the tag so the shared click logic can find its type.
			view.setTag(Integer.valueOf(i));
			// Gives press feedback by swapping colours on down and restoring them on up or cancel;
			// returning false lets the click listener still receive the gesture.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_bg2));
						tv_brand_dialog_item.setTextColor(Color.parseColor("#ffffff"));
						line_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_line2));
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						tv_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_bg1));
						tv_brand_dialog_item.setTextColor(Color.parseColor("#000000"));
						line_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_line1));
						break;
					default:
						break;
					}
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					BrandAndBuildingBean.Types types = (BrandAndBuildingBean.Types) allBuildingBeans.getAllTypes().get(num);
					// Type id "0" shows the full info list; any other type shows that type's child
					// list, which may be empty or null and then shows the no-content image.
					if(types.getType_id().equals("0")){
						adapterData = allBuildingBeans.getInfoBeans();
					}else{
						adapterData = types.getChildInfoBeans();
					}
					
					if (adapterData != null && adapterData.size() != 0) {
						xlv_hotsale_list.setVisibility(View.VISIBLE);
						iv_hotsale_nocontent.setVisibility(View.GONE);
						HotSaleAdapter hotSaleAdpter = new HotSaleAdapter(fb,defImg,city,adapterData,HotSaleActivity.this);
						xlv_hotsale_list.setAdapter(hotSaleAdpter);
						xlv_hotsale_list.invalidate();
					} else {
						xlv_hotsale_list.setVisibility(View.GONE);
						iv_hotsale_nocontent.setVisibility(View.VISIBLE);
					}
					// The button label becomes the chosen category name, replacing 分类查询.
					title_tv_right.setText(types.getType_name());
					try { 
						pop.dismiss(); 
					} catch (Exception e) {
					}
				}
			});
			ll_brand_right_dialog.addView(view);
		}
		// The popup fills the screen so taps outside the item list land on the layout and dismiss
		// it.
		pop = new PopupWindow(layout, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		
		title_choice_btn = (ImageView) findViewById(R.id.title_choice_btn);
		title_choice_btn.setOnClickListener(this);
		
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setOnClickListener(this);
		
		title_tv_right = (TextView) findViewById(R.id.title_tv_right);
		title_tv_right.setOnClickListener(this);
		//当数据没有返回值之前设置不可点击
		title_tv_right.setEnabled(false);
		
		iv_hotsale_nocontent = (ImageView) findViewById(R.id.iv_hotsale_nocontent);
		layout_net_offline = (LinearLayout) findViewById(R.id.layout_net_offline);
		
		progress = new ProgressDialog(HotSaleActivity.this);
		progress.setMessage(ToastText.COMMON_LOADED_DATA);
		try {
			progress.show();
		} catch (Exception e) {
		}
		
		xlv_hotsale_list = (XListView) findViewById(R.id.xlv_hotsale_list);
		xlv_hotsale_list.setXListViewListener(this);
		// Only pull-to-refresh is available; loading more is turned off.
		xlv_hotsale_list.setPullLoadEnable(false);
	}
	
	/**
	 * Stops both indicators and stamps the refresh time without reloading any data, so a pull only
	 * updates the label.
	 */
	private void onLoad() {
		xlv_hotsale_list.stopRefresh();
		xlv_hotsale_list.stopLoadMore();
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		xlv_hotsale_list.setRefreshTime(sdf.format(d));
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	/**
	 * The city picker opens only once a city list exists; the list is passed as a Serializable
	 * extra with request code 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.tv_title_text:
		case R.id.title_choice_btn:
			if(cityBeans != null){
				Intent intent=new Intent(HotSaleActivity.this,ChangeCityActivity.class);
				intent.putExtra("citys", (Serializable)cityBeans);
				AndroidUtils.draviliaStartActivityForResult(this, intent, 0);
			}
			break;
		case R.id.brand_dialog_cancle:
			try { 
				pop.dismiss(); 
			} catch (Exception e) {
			}
			break;
		case R.id.title_tv_right:
			// Reached only while the button is enabled, which happens after initDialog has created
			// the popup.
			pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; 0 carries the chosen city.
		switch (resultCode) {
		case 0:// 切换城市
			if(data != null){
				ChangeCityBean cityss = (ChangeCityBean) data.getSerializableExtra("cityBean");
				city = cityss.getCity_name();
				// The returned bean supplies the id directly, so the name search in
				// requestBuilding is skipped.
				cityid = cityss.getId();
				if(AndroidUtils.isOnline(this)){
					progress.show();
					dataRequest.sendEmptyMessage(1);
				}else{
					// Offline, the list is hidden behind the network error page and the category
					// button is disabled until a later request succeeds.
					xlv_hotsale_list.setVisibility(View.GONE);
					layout_net_offline.setVisibility(View.VISIBLE);
					tv_title_text.setText(city);
					title_tv_right.setText("分类查询");
					title_tv_right.setEnabled(false);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Closes the progress dialog when the screen is paused.
			if(progress != null && progress.isShowing()){
				progress.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes through AndroidUtils.draviliaFinish on key down, and the event is still
		// passed to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				AndroidUtils.draviliaFinish(this);
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
