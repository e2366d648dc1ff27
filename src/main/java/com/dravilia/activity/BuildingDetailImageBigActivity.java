/*
 * Shows a building's pictures full screen in a pager, one ImageFragment3 per picture's big image,
 * under a label of the form "type(n/total)". The picture list comes from the "floor" bean when
 * present, otherwise from the "buildings" extra, and the start page comes from "position". The
 * position field follows the selected page, and onClick uses it to find the picture to save or
 * share. That picture's local copy is looked up as the cache directory plus the md5 of its
 * big-image URL. A full-screen popup holds the share buttons: the title's right button opens it,
 * any other click dismisses it, and the back key closes it before leaving.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment3;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BitmapUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.WeixinUtil;
import com.dravilia.view.MyViewPager;
import com.dravilia.widget.SharePic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BuildingDetailImageBigActivity extends BaseFragmentActivity implements View.OnClickListener{
	private MyViewPager vp_building_detail_image_big;
	private TextView len_big_image;
	protected ImageView ibtnLeft;
	private List<BuildingpicDetail> buildings;
	private int length;
	private int position=0;
	private int pPosition=0;
	private PopupWindow pop;
	private ImageView title_btn_right;
	private RelativeLayout layout;
	private BMapApiApp app;
	private NewBuildingDetailBean floor;
	private TextView  building_name;
	private TextView location_pop_text;
	private ImageView building_map_pic,building_price_pic;
	private TextView building_addr, building_goufang, building_zhoubian;
	private PopupWindow rightPopup;
	private Bitmap bitmapMyView;
	private int windowW;
	private int windowH;
	private boolean isCanShare;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_detail_image_big);
		// Defaults to true. It decides whether the share button is shown and whether shareContent
		// is built in onClick.
		isCanShare = (boolean) this.getIntent().getBooleanExtra("isCanShare", true);
		
		building_name = (TextView) findViewById(R.id.building_name);
		building_price_pic = (ImageView) findViewById(R.id.building_price_pic);
		building_map_pic = (ImageView) findViewById(R.id.building_map_pic);
		building_addr = (TextView) findViewById(R.id.building_addr);
		building_goufang = (TextView) findViewById(R.id.building_goufang);
		building_zhoubian = (TextView) findViewById(R.id.building_zhoubian);
		location_pop_text = (TextView)findViewById(R.id.location_pop_text);
		app = (BMapApiApp)this.getApplication();
		
		floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");	
		// This is applied only at the end of onCreate, once the adapter is set.
		pPosition = getIntent().getIntExtra("position", 0);
		// A floor bean takes priority, so the "buildings" extra is read only when no floor is
		// sent.
		if(null!=floor)
			buildings = floor.getBuildingpicDetails();
		else
			buildings = (List<BuildingpicDetail>) getIntent().getSerializableExtra("buildings");
		
		findViewById(R.id.save_img).setOnClickListener(this);
		ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		if(isCanShare)
			title_btn_right.setVisibility(View.VISIBLE);
		else
			title_btn_right.setVisibility(View.GONE);
		
		ibtnLeft.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
		
		ibtnLeft.setImageResource(R.drawable.common_back);
		
		vp_building_detail_image_big = (MyViewPager) findViewById(R.id.vp_building_detail_image_big);
		len_big_image = (TextView) findViewById(R.id.len_big_image);
		ArrayList<Fragment> fragments = getFragments();
		// Since getFragments makes one fragment per picture, length equals buildings.size().
		length = fragments.size();
		// Only the first picture's type decides the label format. With five pictures of type T,
		// the label reads "T(1/5)", otherwise "1/5".
		if(TextUtil.isEmpty(buildings.get(0).getPictype()))
			len_big_image.setText("1/"+length);
		else
			len_big_image.setText(buildings.get(0).getPictype()+"(1"+"/"+length+")");
		vp_building_detail_image_big.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position2) {
				// Keeps the selected page so that save and share act on the picture on screen.
				position = position2;
				if(TextUtil.isEmpty(buildings.get(0).getPictype()))
					len_big_image.setText((position2+1)+"/"+length);
				else
					len_big_image.setText(buildings.get(position2).getPictype()+"("+(position2+1)+"/"+length+")");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		vp_building_detail_image_big.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager(), fragments));
		
		windowW = getWindowManager().getDefaultDisplay().getWidth();
		windowH = getWindowManager().getDefaultDisplay().getHeight();
		
		initPopupWindow();
		// This must follow setAdapter, because the pager has no pages before an adapter is set.
		vp_building_detail_image_big.setCurrentItem(pPosition);
	}
	
	public void initPopupWindow(){
		layout = (RelativeLayout) ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.building_share_option_layout, null);
		// The sizes -1 are MATCH_PARENT, so the popup covers the screen. Clicks on its background
		// reach onClick and dismiss it.
		pop = new PopupWindow(layout, -1, -1);
		
		layout.setOnClickListener(this);
		Button optBtn = (Button) layout.findViewById(R.id.sina_share_btn);
		optBtn.setOnClickListener(this);
		Button optBtn1 = (Button) layout.findViewById(R.id.qq_share_btn);
		optBtn1.setOnClickListener(this);
		Button optBtn2 = (Button) layout.findViewById(R.id.mail_share_btn);
		optBtn2.setOnClickListener(this);
		Button optBtn3 = (Button) layout.findViewById(R.id.message_share_btn);
		optBtn3.setOnClickListener(this);
		Button optBtn4 = (Button) layout.findViewById(R.id.cancel_share_btn);
		optBtn4.setOnClickListener(this);
		
		Button optBtn5 = (Button) layout.findViewById(R.id.weixin_share_btn);
		optBtn5.setOnClickListener(this);
		
		//人人网
		Button optBtn6 = (Button) layout.findViewById(R.id.renren_share_btn);
		optBtn6.setOnClickListener(this);
		
		Button optBtn7 = (Button) layout.findViewById(R.id.weixinfriends_share_btn);
		optBtn7.setOnClickListener(this);
	}
		
	private ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		 
		for(int i = 0 ; i < buildings.size();i++){
			ImageFragment3 f = new ImageFragment3(buildings.get(i).getBigpic(),vp_building_detail_image_big);
			
			fragments.add(f);
		}
		
		return fragments;
	}
	
	/**
	 * Serves the prebuilt fragment list as is. getItem never creates fragments, so the list must
	 * hold one fragment for every page.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
	/**
	 * Decodes the locally cached file. A null bitmap means it is missing or cannot be decoded yet,
	 * so only a toast is shown. Otherwise the bitmap goes into MediaStore with an empty title and
	 * description, and media-scan broadcasts follow.
	 */
	public void saveImg(String url){
		Bitmap bmp = BitmapFactory.decodeFile(url);
		if(bmp == null)
			AndroidUtils.showToast(BuildingDetailImageBigActivity.this,ToastText.SHARE_IMG_LOADING_TOAST, 0).show();
		else{
			MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "");
			AndroidUtils.showToast(BuildingDetailImageBigActivity.this,ToastText.SAVE_IMG_OK, 0).show();

			// Below KitKat, a MEDIA_MOUNTED broadcast on the external storage root asks for a full
			// rescan.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
			intent.setData(uri);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click, including back, from the current page's big-image URL, so it names
		// the cached copy of the picture on screen.
		final String shareImageString = FileLocalCache.cacheDir+"/"+FileLocalCache.md5(buildings.get(position).getBigpic());
		String shareContent = "";
		
		// When sharing is off, shareContent stays "", and floor is not read here.
		if(isCanShare)
			shareContent =  "图片来自：#安居汇#地图找房频道->#"+(floor.getName())+"#->"
							+buildings.get(position).getPictype()+(position+1)+"(该楼盘位于:"+floor.getLoupandizhi()+")"
							+ "【安居汇--全球领先的房地产多媒体互动平台】http://www.anjuhui.example/m";
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(BuildingDetailImageBigActivity.this);
			break;
		case R.id.title_btn_right:
			File file = new File(shareImageString);
				// Only opens the popup. The dismiss at the end of onClick skips this id, so it
				// stays open.
				pop.showAtLocation(layout, Gravity.CENTER,0,0);
			
			break;
		case R.id.save_img:
			// A Handler made here posts to this thread's looper, so saveImg still runs on the main
			// thread, but only after the click handling has finished.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					saveImg(shareImageString);
				}
			});
			break;
		case R.id.sina_share_btn:
			//新浪微博
			Intent toShareSina = new Intent(this,OptionShareActivity.class);
			toShareSina.putExtra("type", "sina");
			toShareSina.putExtra("picUrl", shareImageString);
			toShareSina.putExtra("content", shareContent);
			AndroidUtils.draviliaStartActivity(this, toShareSina);
			break;
		case R.id.qq_share_btn:
			//腾讯微博 分享
			Intent toShareQQ = new Intent(this,OptionShareActivity.class);
			toShareQQ.putExtra("type", "qq");
			toShareQQ.putExtra("picUrl", shareImageString);
			toShareQQ.putExtra("content", shareContent);
			AndroidUtils.draviliaStartActivity(this, toShareQQ);
			break;
		case R.id.renren_share_btn:
			//人人网 分享
			Intent toShareRenren = new Intent(this,OptionShareActivity.class);
			toShareRenren.putExtra("type", "renren");
			toShareRenren.putExtra("picUrl", shareImageString);
			// This option also passes the remote big-image URL as "picUrl2" beside the cached
			// path.
			toShareRenren.putExtra("picUrl2", buildings.get(position).getBigpic());
			toShareRenren.putExtra("content", shareContent);
			AndroidUtils.draviliaStartActivity(this, toShareRenren);
			break;
		case R.id.weixin_share_btn://微信 分享
			// Starts the share screen only if WeixinUtil.isWeixin() returns true, otherwise it
			// shows a toast.
			if(new WeixinUtil(this).isWeixin()){
				Intent toShareWeixin = new Intent(this,OptionShareActivity.class);
				toShareWeixin.putExtra("type", "weixin");
				toShareWeixin.putExtra("title", floor.getName());
				toShareWeixin.putExtra("picUrl", shareImageString);
				toShareWeixin.putExtra("content", shareContent);
				
				AndroidUtils.draviliaStartActivity(this, toShareWeixin);
			}else
				AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
			break;
		case R.id.weixinfriends_share_btn://微信朋友圈 > 分享
			if(new WeixinUtil(this).isWeixin()){
				Intent toShareWeixin = new Intent(this,OptionShareActivity.class);
				toShareWeixin.putExtra("title", floor.getName());
				toShareWeixin.putExtra("type", "weixinfriends");
				toShareWeixin.putExtra("erweima", floor.getErweima());
				toShareWeixin.putExtra("picUrl", shareImageString);
				toShareWeixin.putExtra("content", shareContent);
				
				AndroidUtils.draviliaStartActivity(this, toShareWeixin);
			}else
				AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
			break;
		case R.id.message_share_btn:
			// An "smsto:" URI with no recipient opens a messaging app with the body filled in.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", shareContent);
			AndroidUtils.draviliaStartActivity(BuildingDetailImageBigActivity.this, intent);
			break;
		case R.id.mail_share_btn:
			AndroidUtils.showToast(BuildingDetailImageBigActivity.this, ToastText.EMAILNOTSUPPORT, 1000).show();
			break;
		default:
			break;
		}
		// Closes the popup after any click except the one that opened it, so choosing an option or
		// cancelling also hides it.
		if(pop != null && v.getId() != R.id.title_btn_right)
			pop.dismiss();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the popup is showing, back only dismisses it. super is skipped, so the activity is
		// not closed by that press.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(pop != null && pop.isShowing()){
				pop.dismiss();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned intent moves the pager to its "position" extra, or to page 0 when that extra
		// is missing.
		if(data != null)
			vp_building_detail_image_big.setCurrentItem(data.getIntExtra("position", 0));
	}
	
	/**
	 * Runs only when floor is set and the device is online. It writes the snapshot as a PNG under
	 * external storage, named from md5PricePic of chatxmlurl plus "shareImage". If that file
	 * already exists or the snapshot is null, nothing is written.
	 */
	protected void onSaveClick(SharePic sharePic) {
		if ((floor != null) && AndroidUtils.isOnline(this)) {
			String strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dravilia/spec/"
					+ FileLocalCache.md5PricePic(floor.getChatxmlurl()+"shareImage")
					+ ".png";// 生成png图片保存路径
			File file = new File(strFilePath);
			if(!file.exists()){
				Bitmap bmp = sharePic.getCanvasSnapshot();
				if(null != bmp)
					BitmapUtil.saveBitmapToSDCard(bmp, strFilePath);
			}
		}
	}
	
}
