/*
 * Shows a home screen with up to eight image tiles, a city label, a bouncing hint image and
 * buttons for settings, favorites, user settings, scanning and city choice. onCreate wires the
 * views, picks the city from the saved choice, then the saved GPS city, then a fixed default, and
 * when online asks for a location to reconcile the two. onResume recomputes tile sizes from the
 * screen size, replays the entry animations through delayed handlers and loads the background.
 * Label and preference updates for the city all go through changeCityHandler. Tile clicks dispatch
 * on the link type stored in each tile's tag.
 */
package com.dravilia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BGHomePage;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.LocationUtil;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewHomePage extends Activity implements View.OnClickListener, View.OnTouchListener{
	private RelativeLayout home_page;
	/**
	 * Filled by initView with iv1 to iv8 in that order, so index 0 and 1 are the top row, which
	 * takes topM as its top margin, and the rest take the small item spacing.
	 */
	private List<ImageView> homePageItems = new ArrayList<ImageView>();// 封装基本样式各空间集合
	private TextView new_home_city_tv;
	private View new_home_city_ll;
	private View new_home_setting_tv;//设置按钮
	
	private SystemSettingSharedPreferencesUtils sssp;
	private String gpsCity; // gps定位城市
	private String choiceCity; // 手工选择城市
	/**
	 * 当前城市
	 */
	private String city;
	private FinalBitmap fb;
	
	private Animation home_page_item_left_anim;//home_page_item左边小格子动画
	private Animation home_page_item_right_anim;//home_page_item右边大格子动画
	
	private View left_ll;//左边大格子
	private View right_ll;//右边最小格子
	
	/**
	 * Only ever set to true, in onPause; after the first pause setCity returns without showing a
	 * dialog.
	 */
	private boolean isCancel;//页面是否已暂停,暂停后不再弹出切换城市提示
	
	private Dialog dialog;
	/**
	 * False during the first onResume and true afterwards, so the saved choice is reread only when
	 * the activity comes back to the front.
	 */
	private boolean isBack;
	
	private View new_home_right_layout; //底部右边三个按钮
	
	private View residue;//剩余位置
	/**
	 * Top margin for the city bar and the two top tiles; starts as windowH*40/480 and may be
	 * lowered by the delayed runnable in initViewLayout.
	 */
	private int topM;
	
	/**
	 * Created while the activity's fields are initialized, so messages are handled on that
	 * thread's looper. what 1 only shows the city with every 市 removed (北京市 becomes 北京). what 2
	 * also saves the city as choiceCity, sets map_level to 14 and copies the stored GPS
	 * coordinates into jing and wei.
	 */
	private Handler changeCityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new_home_city_tv.setText(city.replace("市", ""));
			} else if (msg.what == 2) {
				sssp.saveStr("choiceCity",city);
				sssp.saveStr("map_level", "14");
				sssp.saveStr("jing", sssp.readStr("GPSJing", ""));
				sssp.saveStr("wei", sssp.readStr("GPSWei", ""));
				new_home_city_tv.setText(city.replace("市", ""));
			}
		}
	};
	private HomePageBean homepageBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_homepage);
		// Must run first, because it creates sssp, which the next two reads use.
		initView();
		// 获取gps定位信息以及手工选择信息
		gpsCity = sssp.readStr("GPSCity", "");
		choiceCity = sssp.readStr("choiceCity", "");
		fb = FinalBitmap.create(getApplicationContext(), GlobalConstant.cacheDir);
		// Loads homepageBean before onResume, whose initBG reads it.
		initImg();
		// Priority order: the manual choice wins, then the last GPS city, then the fixed default.
		if (!TextUtils.isEmpty(choiceCity)) {
			city = choiceCity;
		} else if (!TextUtils.isEmpty(gpsCity)) {
			city = gpsCity;
		} else {
			city = "北京";
		}
		changeCityHandler.sendEmptyMessage(1);
		// 判断是否联网    并初始化定位控件
		if (AndroidUtils.isOnline(this)) {
			initLocation();
		}
		
	}


	

	/**
	 * Worked example for a 480 wide, 800 high screen: topM = 800*40/480 = 66, itemW = 105*480/320
	 * = 157, itemH = 157*15/16 = 147, the left column margin is 30, the right column margin is
	 * 37+157 = 194, and lower tiles get 5*480/320 = 7 spacing.
	 */
	public void initViewLayout(){
		home_page.invalidate();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 300);
		// Hidden here and shown again by the 300 ms runnable below, so the slide-in animations
		// start from an invisible state on every resume.
		left_ll.setVisibility(View.GONE);
		right_ll.setVisibility(View.GONE);
		
		//元素的高度=宽度*15/16
		int windowH = getWindowManager().getDefaultDisplay().getHeight();//屏幕高度[800*480,854*480,960*540,1280*720]
		topM = windowH*40/480;
		int itemSpan = 5; //元素直接的间距
		//item的宽度
		int windowW = getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度[480*800,480*854,540*960,720*1280]
		// Screens wider than 480 use a slightly larger base width before scaling from the 320
		// reference.
		int itemWDp = windowW>480?110:105;
		int itemW = itemWDp*windowW/320;       //按照320宽度屏幕比例换算
		int itemH = itemW*15/16;
		//重置home_page_item_left布局元素
			RelativeLayout.LayoutParams  rlp = (RelativeLayout.LayoutParams)left_ll.getLayoutParams();
			rlp.leftMargin = windowW*20/320;
			left_ll.setLayoutParams(rlp);
		//重置home_page_item_right布局元素
			RelativeLayout.LayoutParams  rlp1 = (RelativeLayout.LayoutParams)right_ll.getLayoutParams();
			rlp1.leftMargin = windowW*25/320+itemW;
			right_ll.setLayoutParams(rlp1);
			RelativeLayout.LayoutParams  rlp2 = (RelativeLayout.LayoutParams)new_home_city_ll.getLayoutParams();
			rlp2.topMargin = topM;
			new_home_city_ll.setLayoutParams(rlp2);
			
				
		for (int i = 0; i < 2; i++) {          //顶部两个格子
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) homePageItems.get(i).getLayoutParams();
			lp2.topMargin = topM;
			homePageItems.get(i).setLayoutParams(lp2);
		}
		
		for (int i = 0; i < homePageItems.size(); i++) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homePageItems.get(i).getLayoutParams();
			lp.width = itemW;
			lp.height=  itemH;
			if(i>1){
				lp.topMargin = itemSpan*windowW/320;
			}
			homePageItems.get(i).setLayoutParams(lp);
			// Clears the scale animation that onTouch leaves applied through fillAfter, so tiles
			// come back at their normal size.
			homePageItems.get(i).clearAnimation();
		}
		
		// Stays invisible until the right column animation ends, when it fades in.
		new_home_right_layout.setVisibility(View.INVISIBLE);
		//获取右边底部按钮区域底部剩余模块高度   从而求得右边三个按钮的底部MarginBottom大小
		new  Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int bottomM = residue.getMeasuredHeight();
				if(bottomM<topM){
					bottomM = (topM+bottomM)/2;
					topM = bottomM;
				}
				
				RelativeLayout.LayoutParams  rlp2 = (RelativeLayout.LayoutParams)new_home_city_ll.getLayoutParams();
				rlp2.topMargin = topM;
				new_home_city_ll.setLayoutParams(rlp2);
				
				for (int i = 0; i < 2; i++) {          //顶部两个格子
					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) homePageItems.get(i).getLayoutParams();
					lp2.topMargin = topM;
					homePageItems.get(i).setLayoutParams(lp2);
				}
				
				// Uses bottomM as the gap under the settings button, which positions the
				// bottom-right button group.
				RelativeLayout.LayoutParams  rlp3 = (RelativeLayout.LayoutParams)new_home_setting_tv.getLayoutParams();//设置边距
				rlp3.bottomMargin = bottomM;
				new_home_setting_tv.setLayoutParams(rlp3);
			}
		}, 500);
		// Reveals both columns and starts their slide animations; the bottom button group fades in
		// when the right animation ends.
		new  Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				left_ll.setVisibility(View.VISIBLE);
				right_ll.setVisibility(View.VISIBLE);
				left_ll.startAnimation(home_page_item_left_anim);
				right_ll.startAnimation(home_page_item_right_anim);
				home_page_item_right_anim.setAnimationListener(new Animation.AnimationListener() {
					
					public void onAnimationStart(Animation animation) {
					}
					
					public void onAnimationRepeat(Animation animation) {
					}
					
					public void onAnimationEnd(Animation animation) {
						new_home_right_layout.setVisibility(View.VISIBLE);
						new_home_right_layout.startAnimation(AnimationUtils.loadAnimation(NewHomePage.this, R.anim.a9));
					}
				});
			}
		}, 300);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		//动画定时添加，实现开机的动画效果
		initViewLayout();
		initBG();
		
		//读取选择的城市   并进行判断
		if(isBack){
			choiceCity = sssp.readStr("choiceCity", "");
			if (!TextUtils.isEmpty(choiceCity)) {
				city = choiceCity;
				changeCityHandler.sendEmptyMessage(1);
			}
			
			// Closes a change-city dialog left from an earlier setCity; any exception from dismiss
			// is swallowed.
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
		isBack = true;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isCancel = true;
	}

	/**
	 * Three cases. With a manual choice, the label shows it, and the GPS city is compared with it,
	 * requesting a fresh location first if none is stored. Without a choice and without a stored
	 * GPS city, a located city is adopted and saved through what 2. Without a choice but with a
	 * stored GPS city, that city is adopted and saved directly.
	 */
	private void initLocation() {
		if (!TextUtils.isEmpty(choiceCity)) {
			city = choiceCity;
			changeCityHandler.sendEmptyMessage(1);
			if (TextUtils.isEmpty(gpsCity)) {
				LocationUtil.getLocation(NewHomePage.this, new LocationUtil.LocationCallback() {
					@Override
					public void onLocation(BDLocation bdLocation) {
						// Stores the located city even when it is empty; the comparison runs only
						// for a non-empty result.
						gpsCity = bdLocation.getCity();
						if (!TextUtils.isEmpty(gpsCity)) {
							setCity(choiceCity, bdLocation.getCity());
						}
					}
				});
			} else {
				setCity(choiceCity, gpsCity);
			}
		} else if (TextUtils.isEmpty(gpsCity)) {
			LocationUtil.getLocation(this, new LocationUtil.LocationCallback() {
				@Override
				public void onLocation(BDLocation bdLocation) {
					if (!TextUtils.isEmpty(bdLocation.getCity())) {
						city = bdLocation.getCity();
						changeCityHandler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			city = gpsCity;
			changeCityHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Callers pass a non-empty choiceCity, so equals is not called on null. Equal cities need no
	 * prompt. Accepting switches to the GPS city and saves it through what 2. Declining keeps the
	 * choice, which the label already shows.
	 */
	private void setCity(final String choiceCity, final String gpsCity) {
		if (isCancel)
			return;
		if (!choiceCity.equals(gpsCity)) {
			// 如果选择的城市和gps定位的城市不一致,弹框提示用户切换城市
			dialog = CommonDialog.getChangeCityDialog(this, new CommonDialog.onChangeCityListener() {
				@Override
				public void change(boolean isChaged) {
					if (isChaged) {
						city = gpsCity;
						changeCityHandler.sendEmptyMessage(2);
					} else {
						city = choiceCity;
					}
				}
			});
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	
	/**
	 * Creates the preferences helper and collects views; the order the tiles are added sets their
	 * index for layout and for the homepage entries.
	 */
	private void initView() {
		sssp = new SystemSettingSharedPreferencesUtils(this);
		home_page = (RelativeLayout) findViewById(R.id.home_page_rl);
		new_home_city_tv = (TextView) findViewById(R.id.new_home_city_tv);
		new_home_city_ll = findViewById(R.id.new_home_city_ll);
		new_home_city_ll.setOnClickListener(this);
		findViewById(R.id.new_home_login_tv).setOnClickListener(this);//用户设置
		findViewById(R.id.new_home_collection_tv).setOnClickListener(this);
		new_home_setting_tv = findViewById(R.id.new_home_setting_tv);//设置
		new_home_setting_tv.setOnClickListener(this);
		findViewById(R.id.new_home_zxing_tv).setOnClickListener(this);//扫一扫
		//初始化动画
		ImageView up_down = (ImageView) findViewById(R.id.new_home_down_anim_iv);
		Animation  animation = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_page_updown);
		// Repeats forever, reversing each cycle, so the hint image moves up and down without
		// stopping.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		up_down.startAnimation(animation);
		//初始化元素
		ImageView iv1 = (ImageView)findViewById(R.id.iv1);
		ImageView iv2 = (ImageView)findViewById(R.id.iv2);
		ImageView iv3 = (ImageView)findViewById(R.id.iv3);
		ImageView iv4 = (ImageView)findViewById(R.id.iv4);
		ImageView iv5 = (ImageView)findViewById(R.id.iv5);
		ImageView iv6 = (ImageView)findViewById(R.id.iv6);
		ImageView iv7 = (ImageView)findViewById(R.id.iv7);
		ImageView iv8 = (ImageView)findViewById(R.id.iv8);
		homePageItems.add(iv1);
		homePageItems.add(iv2);
		homePageItems.add(iv3);
		homePageItems.add(iv4);
		homePageItems.add(iv5);
		homePageItems.add(iv6);
		homePageItems.add(iv7);
		homePageItems.add(iv8);
		
		//初始化动画
		home_page_item_left_anim = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_page_item_left_anim);
		home_page_item_right_anim = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_page_item_right_anim);
		//大的左边      右边  下方按钮组的布局
		left_ll = findViewById(R.id.left_ll);
		right_ll = findViewById(R.id.right_ll);
		new_home_right_layout = findViewById(R.id.new_home_right_layout);
		residue  = findViewById(R.id.residue);
	}
	
	//初始化背景图片
	private void initBG(){
		// Runs only when online and the bean is not marked new. The loader may return a bitmap at
		// once, which is applied here, or supply one later through the callback; both paths set
		// the same background. home_bg is passed to the loader as the default resource.
		if(AndroidUtils.isOnline(this) && !homepageBean.isNew() ){
			String url = homepageBean.getBgHome().getBg();
			Bitmap bitmap = AsyncImageLoader.loadDrawable(this,
					url,
					new AsyncImageLoader.ImageCallback() {
						
						public void imageLoaded(Bitmap image, int objectId) {
							if (image != null) {
								home_page.setBackgroundDrawable(new BitmapDrawable(image));
							}
						}
					}, 0,R.drawable.home_bg);
					if (bitmap != null) {
						home_page.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
		}
	}
	
	private void initImg() {
		// The bean comes from the starting intent. When it is marked new, a stored object is read
		// by a fixed request key and replaces it only if it is a HomePageBean with at least one
		// entry.
		homepageBean = (HomePageBean) getIntent().getSerializableExtra("homepage");
		if (homepageBean != null && homepageBean.isNew()) {
			Object object = AndroidUtils.readObject("http://api.estate.example/app4/androidcolorblock/xml.do?stype=2&city_name=");
			if (object != null && object instanceof HomePageBean) {
				HomePageBean temp = (HomePageBean)object;
				if (temp.getHomepages().size() > 0) {
					homepageBean = temp;
				}
			}
		} 
		initHomePageItem();
	}
	
	/**
	 * Tile i shows homepage entry i; tiles beyond the entry count are hidden, and at most eight
	 * are filled. An image returned at once is set directly, otherwise the entry's bundled
	 * drawable is shown until the callback delivers one. The tag stores the link type that onClick
	 * reads for tiles.
	 */
	public void initHomePageItem(){
		for (int i = 0; i < homePageItems.size(); i++) {
			if (i >= 8) {
				break;
			}
			final ImageView iv = homePageItems.get(i);
			if (i < homepageBean.getHomepages().size()) {
				HomePageBean.HomePage home = (HomePageBean.HomePage) homepageBean.getHomepages().get(i);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(this,
					home.getCoverPicUrl(),
					new AsyncImageLoader.ImageCallback() {
						
						public void imageLoaded(Bitmap image, int objectId) {
							if (image != null) {
								iv.setImageBitmap(image);
								iv.invalidate();
							}
						}
					}, 0,home.getDrawble());
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
						iv.invalidate();
					} else {
						iv.setImageResource(home.getDrawble());
					}
				
				iv.setTag(home.getBlock_linktype());
				iv.setOnClickListener(this);
				iv.setOnTouchListener(this);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Back never closes the page directly: it opens the common exit dialog and reports the key as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKey = true;
			CommonDialog.showCommonExitAlertDialog(this);
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	/**
	 * what 2 shows a short timeout toast and CONTENT_IS_NONE an empty-content toast.
	 * REQUEST_SUCCESS expects obj to be an ArrayList of BaseBean and checks for a single
	 * BGHomePage with a non-empty background.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				AndroidUtils.showToast(NewHomePage.this, R.string.task_run_timeout,300).show();
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(NewHomePage.this, ToastText.CONTENT_NULL,1000).show();
				break;
			case FusionCode.REQUEST_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<BaseBean> base= (ArrayList<BaseBean>)msg.obj;
				if(base !=null && base.size()!=0){
					if(base.size()==1 && base.get(0) instanceof BGHomePage){
						BGHomePage bg = (BGHomePage)base.get(0);
						if(bg.getBg()!=null && !bg.getBg().equals("")){
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Fixed buttons are matched by id. Any other view is treated as a tile and must carry an
	 * Integer link type tag. Types 1 to 3 open the map with building_type "1", "2" or "3" and
	 * isNotBack true, and types 4 to 9 open the other screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_home_setting_tv://设置
			Intent toSetting = new Intent(this, SettingActivity.class);
			AndroidUtils.draviliaStartActivity(this, toSetting);
			break;
		case R.id.new_home_collection_tv://楼盘收藏
			Intent toCollect = new Intent(this,
					BuildingCollectionListActivity.class);
			AndroidUtils.draviliaStartActivity(this, toCollect);
			break;
		case R.id.new_home_login_tv:
			Intent it = new Intent(this, UserSettingActivity.class);
			AndroidUtils.draviliaStartActivity(this, it);
			break;
		case R.id.new_home_zxing_tv://扫一扫
			Intent toScan = new Intent(this,ZXingScanActivity.class);
			AndroidUtils.draviliaStartActivity(this, toScan);
			break;
		case R.id.new_home_city_ll://选择城市
			Intent city = new Intent(NewHomePage.this,LoushiMapCityList.class);
			// Request code 0 is the one handled in onActivityResult.
			AndroidUtils.draviliaStartActivityForResult(NewHomePage.this, city, 0);
			break;
		default:
			   int linktype = (Integer)v.getTag();
			   Intent intent = new Intent();
			   switch (linktype) {
			   case 1:
				   intent.setClass(this,LoushiMapActivity.class);
				   intent.putExtra("isNotBack", true);
				   intent.putExtra("building_type", "1");
				   break;
			   case 2:
				   intent.setClass(this,LoushiMapActivity.class);
				   intent.putExtra("isNotBack", true);
				   intent.putExtra("building_type", "2");
				   break;
			   case 3:
				   intent.setClass(this,LoushiMapActivity.class);
				   intent.putExtra("isNotBack", true);
				   intent.putExtra("building_type", "3");
				   break;
			   case 4:
				   intent.setClass(this,NearByStore.class);
				   break;
			   case 5:
				   intent.setClass(this,HotSaleActivity.class);
				   break;
			   case 6:
				   intent.setClass(this,GroupLookHouse.class);
				   break;
			   case 7:
				   intent.setClass(this,BrandEstateActivity.class);
				   break;
			   case 8:
				   intent.setClass(this,BlogCommentActivity.class);
				   break;
			   case 9:
				   intent.setClass(this,FangDaiJSQActivity.class);
				   break;
			   }
			   AndroidUtils.draviliaStartActivity(this, intent);
		}
	}

	/**
	 * The result code is ignored; only a returned intent with a non-empty "result" changes the
	 * city. The label and choiceCity are updated, and the returned jing, wei and map_level are
	 * saved alongside.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 0: // 城市选择返回
				String choose = data.getStringExtra("result");
				if (!TextUtils.isEmpty(choose)) {
					city = choose;
					changeCityHandler.sendEmptyMessage(1);
					sssp.saveStr("choiceCity", city);
					sssp.saveStr("jing", data.getStringExtra("jing"));
					sssp.saveStr("wei", data.getStringExtra("wei"));
					sssp.saveStr("map_level", data.getStringExtra("map_level"));
				}
				break;
			}
		}
	}
	/**
	 * A press starts home_buttom and a release or cancel starts home_buttom_big, both held through
	 * fillAfter. Returning false leaves the event unconsumed, so the view still delivers the click
	 * to onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Animation  animation = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_buttom);
			animation.setFillAfter(true);
			v.startAnimation(animation);
			break;
		case MotionEvent.ACTION_CANCEL:
			Animation  animation2 = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_buttom_big);
			animation2.setFillAfter(true);
			v.startAnimation(animation2);
			break;
		case MotionEvent.ACTION_UP:
			Animation  animation3 = AnimationUtils.loadAnimation(NewHomePage.this, R.anim.home_buttom_big);
			animation3.setFillAfter(true);
			v.startAnimation(animation3);
			break;
		}
		return false;
	}

}
