/*
 * Shows a property listing's detail screen. onCreate builds the views, then requests data from the
 * "url" intent extra through an XmlRequest whose results arrive on dataHandler. On success, the
 * first ZuFangDetailBean fills the text fields, tag labels, seller card and an image pager. Other
 * results show a toast, and the timeout and network-error cases also close the screen. The pager's
 * ImageFragments report taps through imageCallBack, which opens a full-size gallery of the same
 * pictures. zb is set only on success, and both the call button and imageCallBack read it.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.ZuFangDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ErFangDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageView gengduo_xiangqing;
	private TextView tv_xiangqing,price,price_unit,title,jushi,mianji,chaoxiang,louceng,dizhi,release_time,select_count,niandai,leixing,sale_name,sale_gongsi,sale_phone;
	private ZuFangDetailBean zb;
	private TextView pic_size;
	private LinearLayout tese;
	/**
	 * Three background colours used in turn for the feature tags, chosen by tag index modulo 3.
	 * initView fills them in.
	 */
	private String[] teseColors=new String[3];
	/**
	 * Whether the description is expanded; false means it is limited to 4 lines.
	 */
	private boolean xiangqingIsAll = false;
	/**
	 * Loading overlay, made visible in initView and hidden only after a successful, non-empty
	 * result.
	 */
	private View ll_dialog;
	private ImageView sale_icon;
	private FinalBitmap fb;
	private Bitmap defImg;
	private View sale_call;
	/**
	 * Receives XmlRequest results keyed by msg.what. Only REQUEST_SUCCESS fills the screen; case 2
	 * and NETWORK_ERROR finish the activity after the toast.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ErFangDetailActivity.this, ToastText.CONTENT_NULL, 1000).show();
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(ErFangDetailActivity.this, R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(ErFangDetailActivity.this);
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ErFangDetailActivity.this, ToastText.NEETWORK_EXCEPTION , 1000).show();
				AndroidUtils.draviliaFinish(ErFangDetailActivity.this);
				break; //网络请求错误
			default:
				break;
			}
		};
	};
	private ViewPager vp_new_building_detail_image;
	private View default_img;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erfang_detail);
		initView();
		// The extra is passed to the request unchanged.
		String url=getIntent().getStringExtra("url");
		getData(url);
	}
	
	private void initView() {
		fb=FinalBitmap.create(getApplicationContext(),GlobalConstant.cacheDir);
		defImg=AndroidUtils.readBitMap(this, R.drawable.default_guwen_icon);
		default_img = findViewById(R.id.default_img);
		vp_new_building_detail_image = (ViewPager) findViewById(R.id.vp_new_building_detail_image);
		// Keeps at most one page on each side of the current image loaded.
		vp_new_building_detail_image.setOffscreenPageLimit(1);
		pic_size =(TextView) findViewById(R.id.pic_size);
		ll_dialog = findViewById(R.id.ll_dialog);
		ll_dialog.setVisibility(View.VISIBLE);
		tv_xiangqing=(TextView) findViewById(R.id.tv_xiangqing);
		gengduo_xiangqing=(ImageView) findViewById(R.id.gengduo_xiangqing);
		gengduo_xiangqing.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		price=(TextView) findViewById(R.id.price);
		price_unit=(TextView) findViewById(R.id.price_unit);
		title=(TextView) findViewById(R.id.title);
		jushi=(TextView) findViewById(R.id.jushi);
		mianji=(TextView) findViewById(R.id.mianji);
		chaoxiang=(TextView) findViewById(R.id.chaoxiang);
		louceng=(TextView) findViewById(R.id.louceng);
		dizhi=(TextView) findViewById(R.id.dizhi);
		tese=(LinearLayout) findViewById(R.id.tese);
		release_time=(TextView) findViewById(R.id.release_time);
		select_count=(TextView) findViewById(R.id.select_count);
		niandai=(TextView) findViewById(R.id.niandai);
		leixing=(TextView) findViewById(R.id.leixing);
		sale_name=(TextView) findViewById(R.id.sale_name);
		sale_gongsi=(TextView) findViewById(R.id.sale_gongsi);
		sale_phone=(TextView) findViewById(R.id.sale_phone);
		sale_call=findViewById(R.id.sale_call);
		sale_icon=(ImageView) findViewById(R.id.sale_icon);
		teseColors[0]="#ffb236";
		teseColors[1]="#8ebd1b";
		teseColors[2]="#36b6bf";
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		// Switches between 4 lines and 100 lines and swaps the arrow icon, keeping xiangqingIsAll
		// in step with what is shown.
		case R.id.gengduo_xiangqing:
			if(xiangqingIsAll){
				xiangqingIsAll = false;
				tv_xiangqing.setMaxLines(4);
				gengduo_xiangqing.setImageResource(R.drawable.zhankai);
			}else {
				xiangqingIsAll = true;
				tv_xiangqing.setMaxLines(100);
				gengduo_xiangqing.setImageResource(R.drawable.shouqi);
			}
			break;
		default:
			break;
		}
	}
	
	private void getData(String url) {
		// Sends no parameters and parses under the "ZuFangDetail" tag; the outcome is posted to
		// dataHandler.
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,"ZuFangDetail");
		req.sendRequest();
	}
	
	protected void doSomeThingWhileGetData(Message msg) {
		@SuppressWarnings("unchecked")
		List<ZuFangDetailBean> list = (List<ZuFangDetailBean>) msg.obj;
		if(list!=null&&list.size()>0){
			zb=list.get(0);
			// For example, five pictures give " 5张".
			pic_size.setText( " "+zb.getPics().size()+"张");
			tv_xiangqing.setText(zb.getDepict().trim());
			// Short descriptions hide the toggle. Longer ones are clamped to 4 lines, which
			// matches xiangqingIsAll starting as false.
			if(tv_xiangqing.getLineCount() <= 4){
				gengduo_xiangqing.setVisibility(View.GONE);
			}else {
				gengduo_xiangqing.setVisibility(View.VISIBLE);
				tv_xiangqing.setMaxLines(4);
			}
			// Price and unit are joined directly, and the average price is shown in parentheses.
			price.setText(zb.getPrice()+zb.getPrice_unit());
			price_unit.setText("("+zb.getAvg_price()+")");
			title.setText(zb.getTitle());
			jushi.setText(zb.getRoom_type());
			mianji.setText(zb.getBuild_area());
			chaoxiang.setText(zb.getChaoxiang());
			louceng.setText(zb.getFloor());
			dizhi.setText(zb.getAddress());
			release_time.setText(zb.getRelease_time());
			select_count.setText(zb.getSelect_count());
			niandai.setText(zb.getYears());
			leixing.setText(zb.getJianzhuleixing());
			// Tags are comma-separated. "a,b,c,d" gives four labels coloured with teseColors 0, 1,
			// 2, 0, added after any children tese already holds.
			if(!TextUtils.isEmpty(zb.getTese())){
				String[] teses=zb.getTese().split(",");
				for(int j=0;j<teses.length;j++){
					View v=View.inflate(this, R.layout.fangyuan_item_tese_biaoqian, null);
					TextView biaoqian=(TextView) v.findViewById(R.id.biaoqian);
					biaoqian.setBackgroundColor(Color.parseColor(teseColors[j%3]));
					biaoqian.setText(teses[j]);
					tese.addView(v);
				}
			}
			sale_name.setText(zb.getSelldetail_name());
			sale_gongsi.setText("("+zb.getSelldetail_company_name()+")");
			sale_phone.setText(zb.getSelldetail_tel());
			// defImg is the bitmap shown while the seller logo loads.
			fb.display(sale_icon, zb.getSelldetail_logo(),defImg);
			sale_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The number is read from zb at click time, and ACTION_VIEW with a tel: URI
					// opens it for dialling.
					Uri callUri = Uri.parse("tel:"+zb.getSelldetail_tel());    
					Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
					AndroidUtils.draviliaStartActivity(ErFangDetailActivity.this, intent);
				}
			});
			// Hidden before the pager is built, so the images load behind visible content.
			ll_dialog.setVisibility(View.GONE);
			initViewPager(zb.getPics());
		}
	}
	/**
	 * Builds one ImageFragment per picture from its big-image URL, all sharing imageCallBack. The
	 * placeholder image shows only when there are no pictures.
	 */
	private ArrayList<Fragment> getFragments(List<BuildingpicDetail> buildings){
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ImageFragment f=null;
		for (int i = 0; i < buildings.size(); i++) {
			// Set inside the loop, so it becomes true once any picture exists; nothing here sets
			// it back to false.
			isHaveImg = true;
			f = new ImageFragment(buildings.get(i).getBigpic(),imageCallBack);
			fragments.add(f);
		}
		if (!isHaveImg) {
			default_img.setVisibility(View.VISIBLE);
		} else {
			default_img.setVisibility(View.GONE);
		}

		return fragments;
	}
	/**
	 * Serves a fixed list of fragments built once per load.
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

		/**
		 * Uses the default position result without changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
	/**
	 * Tracks whether getFragments has seen at least one picture.
	 */
	private boolean isHaveImg = false;// 是否有图片

	/**
	 * Installs a new adapter over freshly built fragments each time it is called.
	 */
	private void initViewPager(List<BuildingpicDetail> buildingPicDetails) {
			ArrayList<Fragment> fragments = getFragments(buildingPicDetails);
			vp_new_building_detail_image.setAdapter(new MyPagerAdapter(
					getSupportFragmentManager(), fragments));
	}
	/**
	 * Any message from an image fragment opens the big-image gallery with the whole picture list
	 * and sharing disabled. Nothing happens if the list is empty. The cast requires the list's
	 * runtime class to be Serializable.
	 */
	private Handler imageCallBack = new Handler() {
		public void handleMessage(android.os.Message msg) {
				if (zb.getPics().size() > 0) {
					Intent intent = new Intent(ErFangDetailActivity.this,
							BuildingDetailImageBigActivity.class);
					intent.putExtra("buildings",
							(Serializable) zb.getPics());
					intent.putExtra("isCanShare", false);
					AndroidUtils.draviliaStartActivity(
							ErFangDetailActivity.this, intent);
				}
		};
	};
}
