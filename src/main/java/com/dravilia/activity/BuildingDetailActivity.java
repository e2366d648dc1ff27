/*
 * Shows one building's detail page inside a BuildingDetailTab parent: a photo pager, prices, unit
 * counts, nearby facilities, a short list of resale or rental listings, and coupon and
 * parking-loan entries. The floor bean comes from the parent. While it is null, onResume asks for
 * it through buildingDetailActivityCallBack, and tabInitDataCallBack stores it and runs onResume
 * again to fill the views. Picture and listing data arrive through XmlRequest into dataHandler1
 * and dataHandler. Coupon and parking-loan status are fetched with blocking calls on worker
 * threads into volatile fields that onClick reads later. Every follow-on screen is started through
 * the parent tab with AndroidUtils.draviliaStartActivity.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.Details;
import com.dravilia.model.bean.ErFangYuanBean;
import com.dravilia.model.bean.ErFangYuanHomeBean;
import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.ZuFangYuanBean;
import com.dravilia.model.bean.ZuFangYuanHomeBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.StoreMapImgFactory;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view registered in initView and onResume, switching on the
 * view id.
 */
public class BuildingDetailActivity extends BaseFragmentActivity implements OnClickListener{
	private ViewPager vp_new_building_detail_image;// 轮播详情
	/**
	 * Building bean supplied by the parent tab; it stays null until tabInitDataCallBack runs, and
	 * onResume takes a completely different branch while it is null.
	 */
	private NewBuildingDetailBean floor;
	private TextView building_name;//楼盘名字
	private TextView chengjia_price;//成交价
	private TextView baojia_price;//报价
	private ImageView gengduo_zhoubian;
	private TextView chengjiao_unit,baojia_unit;
	private TextView tao_keshou;//可售
	private TextView tao_yishou;//已售
	private TextView tao_shengyu;//剩余
	private TextView shengyu_huxing;//剩余户型
	private TextView xiaoshou_xuke;//销售许可
	private View ll_zhongjie_all;//总的销售数目栏目
	private TextView content_store;
	private TextView pic_len_new_building_detail;//图片张数
	private ImageView iv_map_building_detail;//地图图片
	private View default_img;
	private Bitmap defImg;//二手房图片
	private View img_notify;
	private View dialog_fangyuan;
	private FinalBitmap fb;
	private TextView ershou_text;//二手房text
	private TextView tv_fangyuan_len;//查看全部多少房源
	private TextView tv_xiaoshou_len;
	private View rl_xiaoshou_len;//（二手房-》获取点击多少房源的）
	private LinearLayout ll_fangyuan;//存放所有房源item
	private View ll_fangyuan_all;//包括没有房源时候显示的无房源和代佣无二手房，“查看全部...房源”
	private LinearLayout ll_jibenxinxi;//基本信息
	private LinearLayout ll_zhoubian;//周边配套
	private List<BuildingpicDetail> buildingpicDetails;
	private String url;
	private String shareImgUrl;//图片分享大图链接
	/**
	 * Once getFragments sets this to true it is never reset, so a later picture list with no kept
	 * types still hides the default image.
	 */
	private boolean isHaveImg = false;//当前楼盘有没有图片
	private Intent pIntent;
	private TextView couponTxt;
	private TextView cheweidaiTitle;
	private TextView cheweidaiTitle_p;
	private RelativeLayout ll_property;
	private RelativeLayout ll_property2;
	private String propertyCoupon, propertyParking;
	private ImageView iv_arrow;
	private ImageView iv_arrow2;
	private NewBuildingDetailBean.ParkingLoan parkingLoan;
	/**
	 * Written by getParkingInfo on worker threads and read on the UI thread in onClick; it stays
	 * null (meaning "not applied") until the server returns a non-empty answer.
	 */
	private volatile IsParkingInfo isParkingInfoBean;// 车位贷 是否申请数据
	/**
	 * Filled only when the coupon check reports the coupon as already taken; it is passed to
	 * MyCouponActivity when lFlag is true.
	 */
	private volatile MyScanCouponBean mscb;// 优惠券 是否领取数据
	private String couponId;
	private String couponTitle;
	private String couponSubTitle;
	private String couponOverdue;
	private String couponDeadline;
	private String couponisOverdue;
	/**
	 * True after the coupon check finds the coupon already taken; it decides which screen the
	 * coupon tap opens.
	 */
	private volatile boolean lFlag = false;
	private int select_position = 0;
	private String city_name = null;
	private boolean jieshaoFlag = false;
	private boolean zhoubianFlag=false;
	/**
	 * Set by the worker thread started in onResume; the parking-loan tap refreshes its status only
	 * when this is not null.
	 */
	private volatile Account account = null;
	private BuildingDetailTab tabActivity;
	private TextView price1_tishi;
	private View ll_price1;
	private View ll_price2;
	/**
	 * Entry point for the parent tab once it has the building: shows the picture count, starts the
	 * picture request, then reruns onResume so the non-null branch fills every view.
	 */
	public void tabInitDataCallBack(NewBuildingDetailBean floor){
		this.floor=floor;
		if(floor!=null){
			pic_len_new_building_detail.setText(" "+floor.getPic_count());
			getData(floor.getPic_url());
		}
		//刷新
		onResume();
	}
	/**
	 * 利用Handler对将获取的数据进行处理
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			// Routes results of the listing request started by getData(url, type); on failure or a
			// running-task cancel only the listings section is hidden.
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData1(msg);
				break;

			case FusionCode.NETWORK_ERROR:// 异步任务执行失败
				ll_fangyuan_all.setVisibility(View.GONE);
				break;

			// Codes 1 and 2 are cancel notices, per their log lines: 1 while waiting, 2 while
			// running.
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;

			case 2:
				Log.d(TAG, "task was cancelled when running.");
				ll_fangyuan_all.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Tag background colours, filled in initMoreHousing and cycled by tag index in
	 * doSomeThingWhileGetData1.
	 */
	private String[] teseColors=new String [3];

	/**
	 * 利用Handler对将获取的数据进行处理
	 */
	protected Handler dataHandler1 = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			// Routes results of the picture request; unlike the listing handler, a network error
			// or running-task cancel closes the whole activity, because the page cannot be shown
			// without it.
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;

			case FusionCode.NETWORK_ERROR:// 异步任务执行失败
				AndroidUtils.showToast(
						BuildingDetailActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				AndroidUtils.draviliaFinish(BuildingDetailActivity.this);
				break;

			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;

			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(BuildingDetailActivity.this,
						R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(BuildingDetailActivity.this);
				break;
			// Empty content only shows a toast; the activity stays open.
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(BuildingDetailActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_detail);
		pIntent = getIntent();
		// The parent must be a BuildingDetailTab; the cast assumes it, and all later navigation
		// and callbacks go through it.
		tabActivity=(BuildingDetailTab) getParent();
		initView();
	}
	/**
	 * Counts the usable entries in the "周边配套" group and sets the expand arrow and section
	 * visibility; other groups are ignored.
	 */
	public void initZhoubianLen(Details ds){
		if(ds.getName().equals("周边配套")){
			zhoubian_ll_gone.setVisibility(View.VISIBLE);
			int len=0;
			// An entry counts only if its trimmed value is not empty, not the text "null" and not
			// "暂无数据"; initZhoubian applies the same filter.
			for (int i = 0; i < ds.getDetails().size(); i++) {
				Detail d = ds.getDetails().get(i);
				if (d.getValue().trim() != null
						&& !d.getValue().trim().equals("")
						&& !d.getValue().trim().equals("null")
						&& !d.getValue().trim().equals("暂无数据")) {
					len++;
				}
				
			}
			// The collapsed view shows at most two rows, so the arrow is needed only for three or
			// more: for example, 3 usable entries keep the arrow, 2 hide it, and 0 also hide the
			// whole section.
			if(len<=2){
				gengduo_zhoubian.setVisibility(View.GONE);
			}
			if(len<=0){
				zhoubian_ll_gone.setVisibility(View.GONE);
			}
			// Every refresh resets to the collapsed state so the arrow icon matches the two-row
			// list that onResume draws next.
			zhoubianFlag = false;
			gengduo_zhoubian.setImageResource(R.drawable.zhankai);
		}
	}
	/**
	 * Rebuilds the "周边配套" rows from scratch, looking only at the first len entries and skipping
	 * unusable ones inside that range. With len 2 and an unusable first entry, only one row
	 * appears.
	 */
	public void initZhoubian(Details ds,int len){
		if(ds.getName().equals("周边配套")){
			ll_zhoubian.removeAllViews();
			if(len>0){
				// Bounded by both len and the list size, so passing the full size (expanded) or 2
				// (collapsed) never reads past the end.
				for (int i = 0; i < len && i < ds.getDetails().size(); i++) {
					Detail d = ds.getDetails().get(i);
					if (d.getValue().trim() != null
							&& !d.getValue().trim().equals("")
							&& !d.getValue().trim().equals("null")
							&& !d.getValue().trim().equals("暂无数据")) {
						TextView tv = new TextView(this);
						tv.setLineSpacing(AndroidUtils.dip2px(this, 4), 1.0f);
						tv.setTextSize(14);
						// Each row is rendered as the name in black followed by the value in grey,
						// joined by a colon.
						Spanned xx = Html
								.fromHtml("<font color='#000000'>"
										+ d.getName().trim()
										+ ": </FONT><font color='#9f9f9f'>"
										+ d.getValue().trim() + "</FONT>");
						tv.setText(xx);
						ll_zhoubian
								.addView(tv);
					}
				}
			}
		}
	}
	private View zhoubian_ll_gone;
	private void initView() {
		img_notify=findViewById(R.id.img_notify);
		
		// Bitmap loader with a disk cache, used for listing logos; defImg is the placeholder it
		// shows while a logo loads or when it fails.
		fb = FinalBitmap.create(getApplicationContext(),GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(this,R.drawable.default_img_hot);
		ll_zhongjie_all=findViewById(R.id.ll_zhongjie_all);
		baojia_unit=(TextView) findViewById(R.id.baojia_unit);
		chengjiao_unit=(TextView) findViewById(R.id.chengjiao_unit);
		content_store = (TextView) findViewById(R.id.content_store);//地图没图片时候item地点
		default_img = findViewById(R.id.default_img);//默认没有图片
		default_img.setOnClickListener(this);
		pic_len_new_building_detail = (TextView) findViewById(R.id.pic_len_new_building_detail);//图片张数
		vp_new_building_detail_image = (ViewPager) findViewById(R.id.vp_new_building_detail_image);
		// Keeps one page on each side of the current picture alive.
		vp_new_building_detail_image.setOffscreenPageLimit(1);
		zhoubian_ll_gone=findViewById(R.id.zhoubian_ll_gone);
		building_name = (TextView) findViewById(R.id.building_name);//楼盘名字
		chengjia_price = (TextView) findViewById(R.id.chengjia_price);//成交价格
		baojia_price = (TextView) findViewById(R.id.baojia_price);//报价
		rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);//进度
		rl_building_detail_dialog.setOnClickListener(this);
		//项目
		ll_jibenxinxi = (LinearLayout) findViewById(R.id.ll_jibenxinxi);//基本信息
		ll_zhoubian = (LinearLayout) findViewById(R.id.ll_zhoubian);//周边配套
		tao_keshou = (TextView) findViewById(R.id.tao_keshou);//可售
		tao_yishou = (TextView) findViewById(R.id.tao_yishou);//已售
		tao_shengyu = (TextView) findViewById(R.id.tao_shengyu);//剩余
		shengyu_huxing = (TextView) findViewById(R.id.shengyu_huxing);//剩余户型
		xiaoshou_xuke = (TextView) findViewById(R.id.xiaoshou_xuke);//销售许可
		tv_xiaoshou_len = (TextView) findViewById(R.id.tv_xiaoshou_len);//点击多少中介出售
		gengduo_zhoubian = (ImageView) findViewById(R.id.gengduo_zhoubian);
		gengduo_zhoubian.setOnClickListener(this);
		findViewById(R.id.xiangqing_tv).setOnClickListener(this);
		iv_map_building_detail = (ImageView) findViewById(R.id.iv_map_building_detail);
		iv_map_building_detail.setOnClickListener(this);
		
		ershou_text = (TextView) findViewById(R.id.ershou_text);
		tv_fangyuan_len = (TextView) findViewById(R.id.tv_fangyuan_len);
		rl_xiaoshou_len = findViewById(R.id.rl_xiaoshou_len);
		ll_fangyuan = (LinearLayout) findViewById(R.id.ll_fangyuan);
		ll_fangyuan_all = findViewById(R.id.ll_fangyuan_all);
		dialog_fangyuan = findViewById(R.id.dialog_fangyuan);
		couponTxt = (TextView) findViewById(R.id.couponTxt);
		cheweidaiTitle = (TextView) findViewById(R.id.cheweidaiTitle);
		cheweidaiTitle_p = (TextView) findViewById(R.id.cheweidaiTitle_p);
		ll_property = (RelativeLayout) findViewById(R.id.ll_property);// 抢购优惠券
		ll_property2 = (RelativeLayout) findViewById(R.id.ll_property2);// 车位贷
		ll_property.setOnClickListener(this);
		ll_property2.setOnClickListener(this);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);// 箭头
		iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);// 箭头
		price1_tishi=(TextView) findViewById(R.id.price1_tishi);
		ll_price1=findViewById(R.id.ll_price1);
		ll_price2=findViewById(R.id.ll_price2);
	}

	/**
	 * 车位贷 与优惠券信息提取
	 */
	public void initCouponAndCheweidai() {
		// Only the first parking loan and the first coupon are used; a later call with empty lists
		// keeps the values from earlier calls.
		if(this.floor!=null){
			if (floor.getParkingLoans().size() > 0) {
				parkingLoan = floor.getParkingLoans().get(0);
			}
			if (floor.getFloorDetailCoupons().size() > 0) {
				floorDetailCoupon = floor.getFloorDetailCoupons().get(0);
			}
		}
		if (parkingLoan != null) {
			// With an empty loan title, the fallback text goes to the second title view and the
			// first is left as it is.
			if (!TextUtils.isEmpty(parkingLoan.getTitle_cdata().trim()))
				cheweidaiTitle.setText(parkingLoan.getTitle_cdata().trim());
			else
				cheweidaiTitle_p.setText("车位贷");

		}
		if (floorDetailCoupon != null) {
			if (!TextUtils.isEmpty(floorDetailCoupon.getCouponTitle().trim()))
				couponTxt.setText(floorDetailCoupon.getCouponTitle().trim());
			else
				couponTxt.setText("优惠券");
		}
		// These "1"/other flags decide in onResume whether the coupon and parking-loan rows are
		// visible.
		propertyCoupon = floor.getPropertyCoupon();//优惠券有无
		propertyParking = floor.getPropertyParking();//车位贷有无
	}

	private NewBuildingDetailBean.FloorDetailCoupon floorDetailCoupon;
	@Override
	protected void onResume() {
		super.onResume();
		// The url extra is reread on every resume and forwarded to the coupon and parking-loan
		// screens.
		if(pIntent!=null)
			url = pIntent.getStringExtra("url");
		if (floor != null) {
			// Shared one-shot flag: the notice fades in and out once, then the flag is cleared so
			// later resumes skip it.
			if(BMapApiApp.buildingImageIsNotify==true){
				alphAnim(img_notify);
				BMapApiApp.buildingImageIsNotify=false;
			}
			// A picture list kept from an earlier response is reused; otherwise the picture
			// request is sent again.
			if (buildingpicDetails != null) {
				initViewPager(buildingpicDetails);
			} else
				getData(floor.getPic_url());
			// This must run before the coupon fields below are copied, because it sets
			// floorDetailCoupon and propertyCoupon.
			initCouponAndCheweidai();
			// initMoreHousing fills teseColors, so it has to run before the listing request whose
			// response reads them.
			initMoreHousing();
			
			rl_xiaoshou_len.setOnClickListener(this);
			
			// Building type "2" loads the resale listings; any other type loads the rental ones.
			// The type string is also parsed as the request type, so "3" goes to the rental branch
			// of getData(url, type).
			if (floor.getBuildingType().equals("2")) {
				getData(floor.getEsf_url(), Integer.parseInt(floor
						.getBuildingType()));
			} else {
				getData(floor.getZu_url(), Integer.parseInt(floor
						.getBuildingType()));
			}
			
			// Loads the map thumbnail for the building coordinates into the map view, with
			// content_store and ll_zhongjie_all passed along to the factory.
			StoreMapImgFactory.getInstance().initMapImage(this, floor.getLongitude_b(),
					floor.getLatitude_b(), iv_map_building_detail,
					content_store,ll_zhongjie_all);// 地图
			
			building_name.setText(floor.getName());// 楼盘名称
			rl_building_detail_dialog.setVisibility(View.GONE);
			city_name = floor.getCity_name();// 获取城市名字
			
			// The coupon fields are copied so the coupon tap can forward them as extras; they stay
			// as before when the building has no coupon.
			if(floorDetailCoupon != null){
				couponId = floorDetailCoupon.getCouponId();//优惠券id
				couponTitle = floorDetailCoupon.getCouponTitle();//优惠券名字
				couponSubTitle = floorDetailCoupon.getCouponSubTitle();//标题
				couponOverdue = floorDetailCoupon.getCouponOverdue();
				couponDeadline = floorDetailCoupon.getCouponDeadline();//终止时间
				couponisOverdue = floorDetailCoupon.getCouponisOverdue();
			}
			// The coupon row is shown only when the building's coupon flag is "1".
			if(propertyCoupon.trim().equals("1")){//有优惠券
				if (couponOverdue != null && couponOverdue.equals("1")) {//过期
					ll_property.setBackgroundResource(R.drawable.prop_buildingdetail2);
				} else {
					ll_property.setBackgroundResource(R.drawable.prop_buildingdetail2);
				}
				ll_property.setVisibility(View.VISIBLE);
				iv_arrow.setVisibility(View.VISIBLE);
			}else{
				ll_property.setVisibility(View.GONE);
				iv_arrow.setVisibility(View.GONE);
			}
			// A null parking flag hides the row, the same as any value other than "1".
			if (propertyParking != null) {
				if (propertyParking.trim().equals("1")) {
					ll_property2.setVisibility(View.VISIBLE);
					iv_arrow2.setVisibility(View.VISIBLE);
				} else {
					ll_property2.setVisibility(View.GONE);
					iv_arrow2.setVisibility(View.GONE);
				}
			}else{
				ll_property2.setVisibility(View.GONE);
				iv_arrow2.setVisibility(View.GONE);
			}
			// Type "3" shows a single rent price and hides the second price block; other types
			// show the deal price and the quoted price.
			if(floor.getBuildingType().equals("3")){
				this.price1_tishi.setText("最新租价: ");
				ll_price2.setVisibility(View.INVISIBLE);
				String price = floor.getNew_zuoffer_price();//租房
				// The parse only tests whether the price is an integer; for example "8500" keeps
				// the unit visible, while a non-numeric price text hides the unit next to it.
				try {
					Integer.parseInt(price);
				} catch (Exception e) {
					chengjiao_unit.setVisibility(View.GONE);
				}
				chengjiao_unit.setText(floor.getNew_zuoffer_price_unit());
				chengjia_price.setText(price);
			}else{
			String price = floor.getNew_esfdeal_price();//成交价
			try {
				Integer.parseInt(price);
			} catch (Exception e) {
				chengjiao_unit.setVisibility(View.GONE);
			}
			chengjiao_unit.setText(floor.getNew_esfdeal_price_unit());
			chengjia_price.setText(price);
			String twoprice = floor.getNew_erfoffer_price();//报价
			try {
				Integer.parseInt(twoprice);
			} catch (Exception e) {
				baojia_unit.setVisibility(View.GONE);
			}
			baojia_unit.setText(floor.getNew_erfoffer_price_unit());
			baojia_price.setText(twoprice);
			}
			// The stock block is filled only when the four remaining-layout counts add to more
			// than zero.
			if(floor.getPc()!=null&&floor.getPc().getOne()+floor.getPc().getTwo()+floor.getPc().getThree()+floor.getPc().getOther()!=0){
				// Sold units are added back for the total: for example one=2, two=3, three=1,
				// other=0, sale=4 shows 10 for sale, 4 sold and 6 remaining.
				int keshou = floor.getPc().getOne() + floor.getPc().getTwo()
						+ floor.getPc().getThree() + floor.getPc().getOther()
						+ floor.getPc().getSale();
				int yishou = floor.getPc().getSale();
				int shengyu = floor.getPc().getOne() + floor.getPc().getTwo()
						+ floor.getPc().getThree() + floor.getPc().getOther();
				tao_keshou.setText(keshou + "套");
				tao_yishou.setText(yishou + "套");
				tao_shengyu.setText(shengyu + "套");
				Spanned xx = Html
						.fromHtml("剩余户型: <font color='#9f9f9f'>一居</FONT><font color='#ff5a00'>"
								+ floor.getPc().getOne()
								+ "</FONT><font color='#9f9f9f'>套|二居</FONT><font color='#ff5a00'>"
								+ floor.getPc().getTwo()
								+ "</FONT><font color='#9f9f9f'>套|三居</FONT><font color='#ff5a00'>"
								+ floor.getPc().getThree()
								+ "</FONT><font color='#9f9f9f'>套|其他</FONT><font color='#ff5a00'>"
								+ floor.getPc().getOther()
								+ "</FONT><font color='#9f9f9f'>套</FONT>");
				shengyu_huxing.setText(xx);
				xx = Html.fromHtml("销售许可: <font color='#9f9f9f'>"
						+ floor.getPc().getCopy_right() + "</FONT>");
				xiaoshou_xuke.setText(xx);
			}
			
			// Each resume recounts and redraws the facilities in collapsed form, using two rows.
			for (Details ds : floor.getDetailInfo()) {
				initZhoubianLen(ds);
				initZhoubian(ds, 2);
			}
			// The account lookup and both status checks make blocking calls, so they run on a new
			// worker thread; the results land in the volatile fields.
			new Thread() {
				@Override
				public void run() {
					if (AndroidUtils
							.isOnline(BuildingDetailActivity.this)) {
						account = AndroidUtils
								.getDraviliaAccount(BuildingDetailActivity.this);
						if (account != null) {
							//重新获取优惠券的验证
							try {
								// The coupon check needs a logged-in phone number and a coupon id;
								// couponId is non-empty only after floorDetailCoupon was set, and
								// getData(tel, couponid) relies on that.
								if (propertyCoupon != null
										&& propertyCoupon.equals("1")
										&& !TextUtil.isEmpty(account.getTel())
										&& !TextUtil.isEmpty(couponId)) {
									getData(account.getTel(), couponId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The parking status is fetched only when the building offers a loan
							// and the first loan was found.
							if (propertyParking != null
									&& propertyParking.equals("1")
									&& parkingLoan != null) {
								getParkingInfo(account.getTel(),
										parkingLoan.getParking_id());
							}
						}
					}
				};
			}.start();
		}else{
			// Without a building the progress view stays up and the parent is asked to load it;
			// the parent answers through tabInitDataCallBack.
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			tabActivity.buildingDetailActivityCallBack();
		}
		
	}

	private void initMoreHousing() {
		// The three tag colours are set here so that doSomeThingWhileGetData1 can cycle through
		// them by tag index.
		teseColors[0]="#ffb236";
		teseColors[1]="#8ebd1b";
		teseColors[2]="#36b6bf";
		if (floor.getBuildingType().equals("2")){
			ershou_text.setText("   二手房源");
		}
		else {
			ershou_text.setText("   租房房源");
		}
	}

	/**
	 * Blocking GET for the user's application state on this parking loan; call it only off the UI
	 * thread, as both callers do.
	 */
	private void getParkingInfo(String tel, String parkingId) {
		String url = "http://api.example/estateOpen/v2/parkingAPI!validTel"
				+ "?parkingid=" + parkingId + "&tel=" + tel;
		try {
			String resultJson = new ConnectUtil(BuildingDetailActivity.this)
					.get(url);// 判定此楼盘是否已经使用
			// An empty or null reply leaves the previous isParkingInfoBean in place, so a user who
			// has not applied keeps the null "not applied" state.
			if (null != resultJson && !resultJson.equals("")) {
				JSONObject jo = new JSONObject(resultJson);
				String auditTime = JSONHandle.getString(jo, "auditTime");// 审核时间
				// audit_status drives the routing in onClick: -1 not passed, 0 not yet audited, 1
				// passed.
				String audit_status = JSONHandle.getString(jo, "audit_status");// 审核状态
																				// -1审核不通过，
																				// 0未审核，
																				// 1审核通过
				String collectionTime = JSONHandle.getString(jo,
						"collectionTime");// 催收时间
				String equipmentAddress = JSONHandle.getString(jo,
						"equipmentAddress");// 设备地址?
				String id = JSONHandle.getString(jo, "id");// 申请id
				String parkingCode = JSONHandle.getString(jo, "parkingCode");// 停车code
				String parkingid = JSONHandle.getString(jo, "parkingid");// 停车Id
				String pay_status = JSONHandle.getString(jo, "pay_status");// 1缴纳保证金，0仅申请
				String recommend = JSONHandle.getString(jo, "recommend");// 推荐人?
				String smsDetail = JSONHandle.getString(jo, "smsDetail");// 短信详情?
				String use_status = JSONHandle.getString(jo, "use_status");// 使用状态

				String userTel = JSONHandle.getString(jo, "userTel");// 申请的电话号码
				String utilityTime = JSONHandle.getString(jo, "utilityTime");// 应用时间
				String qr_url = JSONHandle.getString(jo, "qr_url");// 二维码路径
				IsParkingInfo isParkingInfoBean = new IsParkingInfo();
				isParkingInfoBean.setAuditTime(auditTime);
				isParkingInfoBean.setAudit_status(audit_status);
				isParkingInfoBean.setCollectionTime(collectionTime);
				isParkingInfoBean.setEquipmentAddress(equipmentAddress);
				isParkingInfoBean.setId(id);
				isParkingInfoBean.setParkingCode(parkingCode);
				isParkingInfoBean.setParkingid(parkingid);
				isParkingInfoBean.setPay_status(pay_status);
				isParkingInfoBean.setRecommend(recommend);
				isParkingInfoBean.setSmsDetail(smsDetail);
				isParkingInfoBean.setUse_status(use_status);
				isParkingInfoBean.setUserTel(userTel);
				isParkingInfoBean.setUtilityTime(utilityTime);
				isParkingInfoBean.setQr_url(qr_url);
				// The bean is fully filled before this single assignment, so UI-thread readers
				// never see a half-set object.
				this.isParkingInfoBean = isParkingInfoBean;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询是否已经领取优惠券
	 * 
	 */
	private void getData(String tel, String couponid) throws JSONException {
		// Blocking POST asking whether this phone number has already taken the coupon; an
		// unparsable reply throws JSONException to the caller.
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://api.example/estateOpen/v1/API!validTel";
		// The same millisecond timestamp feeds both k, through AndroidUtils.getMD5NewStr, and
		// appCorrelation, so the two parameters must come from one reading of the clock.
		long l = System.currentTimeMillis();
		String appCorrelation = AndroidUtils.getMD5NewStr(l);
		params.put("k", appCorrelation);
		params.put("appCorrelation", "android123456" + l);
		params.put("tel", tel);
		params.put("couponid", couponid);

		String resultJson = new ConnectUtil(BuildingDetailActivity.this).post(
				url, params, false, false);
		JSONObject jo = new JSONObject(resultJson);
		String user_have_get_coupons = JSONHandle.getString(jo,
				"user_have_get_coupons");
		// Only "1" counts as already taken; any other value, or a missing one, clears lFlag so the
		// tap leads to the claim screens.
		if ("1".equals(user_have_get_coupons)) {// 1:已经领取
			MyScanCouponBean mscb = new MyScanCouponBean();
			mscb.setBuilding_name(floor.getName());
			// floorDetailCoupon is non-null here because the caller requires a non-empty couponId,
			// which is copied from it.
			mscb.setCoupon_subTitle(floorDetailCoupon.getCouponSubTitle());
			mscb.setCoupon_phonemessage(jo.getString("sms"));
			mscb.setOverdue(floorDetailCoupon.getCouponOverdue());		
			mscb.setTel(jo.getString("tel"));
			this.mscb = mscb;
			lFlag = true;
		} else {
			lFlag = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 answered with result code 11 closes this page as well.
		if (requestCode == 11
				&& resultCode == 11) {
			AndroidUtils.draviliaFinish(BuildingDetailActivity.this);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(BuildingDetailActivity.this);
			break;
		case R.id.default_img:// 点击默认图片跳转到 相应的图片列表
			imageCallBack.sendEmptyMessage(0);
			break;
		// 优惠券
		case R.id.ll_property:// 1:已领取 0：再次领取
			// An already-taken coupon opens the user's coupon view; otherwise a logged-in user
			// with an id goes to the claim screen, and everyone else goes to the login-and-claim
			// screen.
			if (lFlag) {
				Intent intent=new Intent(BuildingDetailActivity.this,MyCouponActivity.class);
				intent.putExtra("mscb", mscb);
				AndroidUtils.draviliaStartActivity(tabActivity, intent);
			} else {
				Account account = AndroidUtils
						.getDraviliaAccount(BuildingDetailActivity.this);
				// A logged-in user counts only when an account exists and has a non-empty
				// getIloushiuserid value.
				if (null != account
						&& !TextUtils.isEmpty(account.getIloushiuserid())) {
					Intent propertyIntent = new Intent(
							BuildingDetailActivity.this, PropertyActivity.class);
					propertyIntent
							.putExtra("id", account.getIloushiuserid());
					propertyIntent.putExtra("tel", account.getTel());
					propertyIntent.putExtra("name", account.getNickname());
					propertyIntent.putExtra("icon", account.getHeadpic());
					propertyIntent.putExtra("couponId", couponId);
					propertyIntent.putExtra("couponTitle", couponTitle);
					propertyIntent.putExtra("couponSubTitle", couponSubTitle);
					propertyIntent.putExtra("couponOverdue", couponOverdue);
					propertyIntent.putExtra("couponisOverdue", couponisOverdue);
					propertyIntent.putExtra("couponDeadline", couponDeadline);
					propertyIntent.putExtra("floorName", floor.getName());
					propertyIntent.putExtra("floor_id", floor.getId());
					propertyIntent.putExtra("url", url);
					propertyIntent.putExtra("floor", floor);
					AndroidUtils.draviliaStartActivity(tabActivity,
							propertyIntent);
				} else {
					Intent propertyIntent = new Intent(
							BuildingDetailActivity.this,
							LoginPropertyActivity.class);
					propertyIntent.putExtra("couponId", couponId);
					propertyIntent.putExtra("couponTitle", couponTitle);
					propertyIntent.putExtra("couponSubTitle", couponSubTitle);
					propertyIntent.putExtra("couponOverdue", couponOverdue);
					propertyIntent.putExtra("couponisOverdue", couponisOverdue);
					propertyIntent.putExtra("couponDeadline", couponDeadline);
					propertyIntent.putExtra("floorName", floor.getName());
					AndroidUtils.draviliaStartActivity(tabActivity,
							propertyIntent);
				}
			}
			break;
		case R.id.ll_property2:
			if(propertyParking != null){
				//重新获取车位贷的验证
				try {
					// The refresh runs only for a logged-in account with an offered loan;
					// otherwise the status from the last resume is used.
					if(propertyParking != null && propertyParking.equals("1") && parkingLoan != null && this.account != null) {
						// The request may not run on the UI thread; the tap waits for its answer.
						Thread parking = new Thread() {
							public void run() {
								getParkingInfo(account.getTel(),parkingLoan.getParking_id());
							}
						};
						parking.start();
						// join makes the tap wait until getParkingInfo has stored its answer, so
						// the routing below sees the fresh status.
						parking.join();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 车位贷
			Intent intents = null;
			// No stored status means the user has not applied, so the application screen opens
			// with the loan, the building and the url.
			if (isParkingInfoBean == null) {// 未申请
				intents = new Intent(BuildingDetailActivity.this,
						BuildingCheWeiDai.class);
				intents.putExtra("ParkingLoan", parkingLoan);
				intents.putExtra("BuildingTitle", floor.getName());
				intents.putExtra("BuildingId", floor.getId());
				intents.putExtra(
						"floor",
						(NewBuildingDetailBean) floor);
				intents.putExtra("url", url);
			} else {
				// Status -1 or -2 sends the user back to the application screen to apply again.
				if (isParkingInfoBean.getAudit_status().equals("-1")
						|| isParkingInfoBean.getAudit_status().equals("-2")) {// 审核不通过,驳回重新申请
					intents = new Intent(BuildingDetailActivity.this,
							BuildingCheWeiDai.class);
					intents.putExtra("ParkingLoan", parkingLoan);
					intents.putExtra("BuildingTitle", floor.getName());
					intents.putExtra("BuildingId", floor.getId());
					intents.putExtra(
							"floor",
							(NewBuildingDetailBean) floor);
					intents.putExtra("url", url);
				} else if (isParkingInfoBean.getAudit_status().equals("1")) {
					// For a passed application, a loan with a coupon whose deposit is not paid
					// (pay_status "0") opens the coupon step; a paid one, or a loan without a
					// coupon, opens the code screen.
					if (parkingLoan.getHas_coupon().equals("1")) {// 再判断有无优惠券
						if (isParkingInfoBean.getPay_status().equals("0")) {// 0:未申请优惠券
							intents = new Intent(
									BuildingDetailActivity.this,
									BuildingCheWeiDaiYouhui.class);
							intents.putExtra("ParkingLoan", parkingLoan);
							intents.putExtra("IsParkingInfoBean",
									isParkingInfoBean);
							intents.putExtra("BuildingTitle", floor.getName());
							intents.putExtra("BuildingId", floor.getId());
						} else {// 已申请优惠券
							intents = new Intent(
									BuildingDetailActivity.this,
									BuildingCheWeiDaiCode.class);
							intents.putExtra("IsParkingInfoBean",
									isParkingInfoBean);
							intents.putExtra("BuildingTitle", floor.getName());
						}
					} else {// 无优惠券
						intents = new Intent(
								BuildingDetailActivity.this,
								BuildingCheWeiDaiCode.class);
						intents.putExtra("IsParkingInfoBean",
								isParkingInfoBean);
						intents.putExtra("BuildingTitle", floor.getName());
					}

				} else if (isParkingInfoBean.getAudit_status().equals("0")) {// 审核中
					intents = new Intent(BuildingDetailActivity.this,
							BuildingCheWeiDaiShenQing.class);
					intents.putExtra("BuildingTitle", floor.getName());
				}
			}
			if (intents != null)
				AndroidUtils.draviliaStartActivity(tabActivity, intents);
			break;
		case R.id.iv_map_building_detail:
			//附近店铺
			Intent nearByStoreIntent = new Intent(BuildingDetailActivity.this,NearByStore.class);
			nearByStoreIntent.putExtra("buildingId", floor.getId());
			nearByStoreIntent.putExtra("latitude", floor.getLatitude_b());
			nearByStoreIntent.putExtra("longitude", floor.getLongitude_b());
			AndroidUtils.draviliaStartActivity(tabActivity, nearByStoreIntent);
			break;
		case R.id.rl_xiaoshou_len://（二手房-》获取点击多少房源的）
			// The same type rule as in onResume picks the full resale list or the full rental
			// list.
			if (floor.getBuildingType().equals("2")) {
				Intent erfang = new Intent(BuildingDetailActivity.this,
						ErFangListActivity.class);
				erfang.putExtra("url", floor.getEsf_url());
				erfang.putExtra("building_name", floor.getName());
				AndroidUtils.draviliaStartActivity(tabActivity, erfang);
			} else {
				Intent zufang = new Intent(BuildingDetailActivity.this,
						ZuFangListActivity.class);
				zufang.putExtra("url", floor.getZu_url());
				zufang.putExtra("building_name", floor.getName());
				AndroidUtils.draviliaStartActivity(tabActivity, zufang);
			}
			break;
		case R.id.gengduo_zhoubian:
			// Toggles between two rows and every entry; initZhoubian filters unusable values in
			// both states.
			if (zhoubianFlag) {
				zhoubianFlag=false;
				gengduo_zhoubian.setImageResource(R.drawable.zhankai);
				for (Details ds : floor.getDetailInfo()) {
					initZhoubian(ds, 2);
				}
			} else {
				gengduo_zhoubian.setImageResource(R.drawable.shouqi);
				zhoubianFlag = true;
				for (Details ds : floor.getDetailInfo()) {
					initZhoubian(ds, ds.getDetails().size());
				}
			}
			break;
		case R.id.xiangqing_tv:
			Intent buildingDetails = new Intent(BuildingDetailActivity.this,
					BuildingDetailDetailsActivity.class);
			// The detail groups are passed as a Serializable extra, so the list from getDetailInfo
			// must be serializable.
			buildingDetails.putExtra("DetailInfo", (Serializable) floor.getDetailInfo());
			AndroidUtils.draviliaStartActivity(tabActivity, buildingDetails);
			break;
		default:
			break;
		}
	}

	/**
	 * The parser key tells XmlRequest which bean to build: type 2 gives "ErFangYuan" and anything
	 * else "ZuFangYuan". The result goes to dataHandler.
	 */
	private void getData(String url, int type) {
		String s = null;
		if (type == 2) {
			s = "ErFangYuan";
		} else {
			s = "ZuFangYuan";
		}
		XmlRequest req = new XmlRequest(BuildingDetailActivity.this, url, null,
				dataHandler, s);
		req.sendRequest();
	}

	/**
	 * Fills the listing section from the first bean in the result list; the rental and resale
	 * branches differ only in the bean types, the fields shown and the detail screen.
	 */
	protected void doSomeThingWhileGetData1(Message msg) {
		if (dialog_fangyuan != null) {
			dialog_fangyuan.setVisibility(View.GONE);
		}
		List list = (List) msg.obj;
		// An empty or null list changes nothing except hiding the loading view.
		if (list != null && list.size() > 0) {
			Object o = list.get(0);
			if (o instanceof ZuFangYuanBean) {
				final ZuFangYuanBean z = (ZuFangYuanBean) o;
				// The total count picks the layout: above 3 shows the "查看全部 N" link, 1 to 3 hides
				// that link because every listing already fits, and empty or 0 hides the section.
				if (!TextUtils.isEmpty(z.getAllcount())
						&& Integer.parseInt(z.getAllcount()) > 3)
					tv_fangyuan_len.setText("查看全部 " + z.getAllcount() + " ");
				else if (!TextUtils.isEmpty(z.getAllcount())
						&& Integer.parseInt(z.getAllcount()) > 0)
					rl_xiaoshou_len.setVisibility(View.GONE);
				else
					ll_fangyuan_all.setVisibility(View.GONE);
				ll_fangyuan.removeAllViews();
				// At most three listings are drawn; the row container is cleared first so that
				// repeated responses do not stack rows.
				for (int i = 0; i < z.getZs().size() && i < 3; i++) {
					final ZuFangYuanHomeBean zh = z.getZs().get(i);
					View view = View.inflate(BuildingDetailActivity.this,
							R.layout.fangyuan_item, null);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView view1 = (TextView) view.findViewById(R.id.danjia);
					TextView mianji = (TextView) view.findViewById(R.id.mianji);
					TextView zongjia = (TextView) view
							.findViewById(R.id.zongjia);
					View line_fangyuan_item=view.findViewById(R.id.line_fangyuan_item);
					// The divider is hidden under the last row drawn: either the last listing or
					// the third row.
					if(i==z.getZs().size()-1||i==2){
						line_fangyuan_item.setVisibility(View.GONE);
					}
					LinearLayout tese=(LinearLayout) view.findViewById(R.id.tese);
					if(!TextUtils.isEmpty(zh.getTese())){
					String []teses=zh.getTese().split(",");
						for (int j = 0; j < teses.length; j++) {
							View v=View.inflate(BuildingDetailActivity.this, R.layout.fangyuan_item_tese_biaoqian, null);
							TextView biaoqian=(TextView) v.findViewById(R.id.biaoqian);
							// Tag colours cycle by index: tags 0, 1, 2, 3 get colours 0, 1, 2, 0.
							biaoqian.setBackgroundColor(Color.parseColor(teseColors[j%3]));
							biaoqian.setText(teses[j]);
							tese.addView(v);
						}
					}
					ImageView logo = (ImageView) view.findViewById(R.id.logo);
					title.setText(zh.getTitle());
					mianji.setText(zh.getZu_area());
					zongjia.setText(zh.getPrice() + zh.getPrice_unit());
					// The logo loads asynchronously, and defImg stands in until it arrives.
					fb.display(logo, zh.getLogopic(), defImg);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									BuildingDetailActivity.this,
									ZuFangDetailActivity.class);
							intent.putExtra("url", zh.getLink_url());
							AndroidUtils.draviliaStartActivity(
									tabActivity, intent);
						}
					});
					ll_fangyuan.addView(view);
				}
			} else if (o instanceof ErFangYuanBean) {
				final ErFangYuanBean e = (ErFangYuanBean) o;
				// Same count rule as the rental branch: more than 3, 1 to 3, or empty/0.
				if (!TextUtils.isEmpty(e.getAllcount())
						&& Integer.parseInt(e.getAllcount()) > 3)
					tv_fangyuan_len.setText("查看全部 " + e.getAllcount() + " ");
				else if (!TextUtils.isEmpty(e.getAllcount())
						&& Integer.parseInt(e.getAllcount()) > 0)
					rl_xiaoshou_len.setVisibility(View.GONE);
				else
					ll_fangyuan_all.setVisibility(View.GONE);
				ll_fangyuan.removeAllViews();
				for (int i = 0; i < e.getZs().size() && i < 3; i++) {
					final ErFangYuanHomeBean eh = e.getZs().get(i);
					View view = View.inflate(BuildingDetailActivity.this,
							R.layout.fangyuan_item, null);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView danjia = (TextView) view
							.findViewById(R.id.danjia);
					TextView mianji = (TextView) view.findViewById(R.id.mianji);
					TextView zongjia = (TextView) view
							.findViewById(R.id.zongjia);
					ImageView logo = (ImageView) view.findViewById(R.id.logo);
					View line_fangyuan_item=view.findViewById(R.id.line_fangyuan_item);
					if(i==e.getZs().size()-1||i==2){
						line_fangyuan_item.setVisibility(View.GONE);
					}
					LinearLayout tese=(LinearLayout) view.findViewById(R.id.tese);
					if(!TextUtils.isEmpty(eh.getTese())){
						String []teses=eh.getTese().split(",");
							for (int j = 0; j < teses.length; j++) {
								View v=View.inflate(BuildingDetailActivity.this, R.layout.fangyuan_item_tese_biaoqian, null);
								TextView biaoqian=(TextView) v.findViewById(R.id.biaoqian);
								biaoqian.setBackgroundColor(Color.parseColor(teseColors[j%3]));
								biaoqian.setText(teses[j]);
								tese.addView(v);
							}
					}
					title.setText(eh.getTitle());
					mianji.setText(eh.getBuild_area());
					zongjia.setText(eh.getPrice() + eh.getPrice_unit());
					// Only resale rows fill the unit-price field, wrapped in parentheses.
					danjia.setText("(" + eh.getAvg_price() + ")");
					fb.display(logo, eh.getLogopic(), defImg);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									BuildingDetailActivity.this,ErFangDetailActivity.class);
							intent.putExtra("url", eh.getLink_url());
							AndroidUtils.draviliaStartActivity(
									tabActivity, intent);
						}
					});
					ll_fangyuan.addView(view);
				}
			}
		}
	}

	/******************* 获取楼盘图片 ****************************/
	private View rl_building_detail_dialog;
	/**
	 * Starts the picture request with the "NewBuildingPic" parser; the result goes to dataHandler1
	 * and then doSomeThingWhileGetData.
	 */
	private void getData(String url) {
		XmlRequest req = new XmlRequest(BuildingDetailActivity.this, url, null,
				dataHandler1, "NewBuildingPic");
		req.sendRequest();
	}

	/**
	 * The list is kept in the field and on the building, so later resumes build the pager from it
	 * without another request.
	 */
	protected void doSomeThingWhileGetData(Message msg) {
		rl_building_detail_dialog.setVisibility(View.GONE);
		buildingpicDetails = (List<BuildingpicDetail>) msg.obj;
		floor.setBuildingpicDetails(buildingpicDetails);
		initViewPager(buildingpicDetails);
	}

	/**
	 * A null or empty list hides the pager and shows the default image instead.
	 */
	private void initViewPager(List<BuildingpicDetail> buildingpicDetails) {
		if (buildingpicDetails != null && buildingpicDetails.size() > 0) {
			ArrayList<Fragment> fragments = getFragments(buildingpicDetails);
			vp_new_building_detail_image.setAdapter(new MyPagerAdapter(
					getSupportFragmentManager(), fragments));
		} else {
			vp_new_building_detail_image.setVisibility(View.GONE);
			default_img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one ImageFragment per picture of the four kept types and updates the default image
	 * and the share link.
	 */
	private ArrayList<Fragment> getFragments(
			List<BuildingpicDetail> buildingpicDetails) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < buildingpicDetails.size(); i++) {
			//过滤掉别的类型
			String pictype=buildingpicDetails.get(i).getPictype();
			// Only these four picture types are shown; for example types [户型图, 实景图, 效果图] give two
			// pages.
			if("规划图".equals(pictype)||"效果图".equals(pictype)||"实景图".equals(pictype)||"样板间".equals(pictype)){
				// The first kept picture becomes the share image, reported to the parent only
				// once, because shareImgUrl is never cleared.
				if (shareImgUrl == null) {
					shareImgUrl = buildingpicDetails.get(i).getBigpic();
					BuildingDetailTab bdt=(BuildingDetailTab) getParent();
					bdt.shareImageStrCallBack(shareImgUrl);
				}
				isHaveImg = true;
				ImageFragment f = new ImageFragment(buildingpicDetails.get(i).getBigpic(), imageCallBack);
				fragments.add(f);
			}
		}
		if (!isHaveImg) {
			default_img.setVisibility(View.VISIBLE);
		} else {
			default_img.setVisibility(View.GONE);
		}
		return fragments;
	}

	private Handler imageCallBack = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Opens the full gallery only when the picture count parses to a number above 0; a
			// count that does not parse counts as 0, and then nothing happens.
			int len = 0;
			try {
				len = Integer.parseInt(floor.getPic_count());
			} catch (Exception e) {

			}
			if (len > 0) {
				Intent bintent = new Intent(BuildingDetailActivity.this,
						BuildingDetailImageActivity.class);
				bintent.putExtra("floor", floor);
				AndroidUtils.draviliaStartActivity(tabActivity, bintent);
			}
		}
	};

	// 适配器
	private class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * A fixed list of pages built by getFragments; a new adapter is created for each new list.
		 */
		private ArrayList<Fragment> fragments;

		/**
		 * @param fm
		 * @param fragments 要分页显示的Fragment
		 */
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
			// Keeps the base position policy, so existing pages are not recreated when the data
			// changes.
			return super.getItemPosition(object);
		}
	}

	/**
	 * Shows a view briefly: hidden at once, faded in over 400 ms after 500 ms, held for 1000 ms,
	 * then faded out over 400 ms and set to GONE, about 2.3 s in all.
	 */
	private void alphAnim(final View view) {
		view.setVisibility(View.GONE);
		// The Handler is created on the calling thread, so alphAnim must be called on the UI
		// thread, as onResume does.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
				AlphaAnimation outAlphAnim = new AlphaAnimation(0.0f, 1.0f);
				outAlphAnim.setDuration(400);
				view.startAnimation(outAlphAnim);
				outAlphAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AlphaAnimation outAlphAnim = new AlphaAnimation(1.0f, 0.0f);
								outAlphAnim.setDuration(400);
								// fillAfter keeps the view transparent between the end of the fade
								// and the GONE below, so it does not flash back for a frame.
								outAlphAnim.setFillAfter(true);
								view.startAnimation(outAlphAnim);
								outAlphAnim.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										view.setVisibility(View.GONE);
									}
								});
							}
						}, 1000);
					}
				});
			}
		}, 500);
	}
}
