/*
 * Shows a building's price charts inside a parent tab activity, filling five chart sections from
 * two sources. The parent calls tabInitDataCallBack with a NewBuildingDetailBean, which stores it
 * in floor and reruns onResume. onResume sends an XmlRequest and, without waiting, draws the
 * two-line price chart, the reference-price chart and the pie chart from floor. The request's
 * result arrives on dataHandler, which draws the four-line price chart and the room-type weight
 * chart. Each chart that draws clears the shared isNoData flag, which is read only after the
 * request result to decide whether the no_data view shows.
 */
package com.dravilia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingPriceLineBean;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.NewBuildingPriceFloorBean;
import com.dravilia.model.bean.PieChart;
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.BingView;
import com.dravilia.widget.CanKaoView;
import com.dravilia.widget.Price2DianView;
import com.dravilia.widget.Price4DianView;
import com.dravilia.widget.QuanZhongView;

import java.util.ArrayList;
import java.util.List;

public class NewBuildingPriceActivity extends DraviLiaStructActivity {

	/**
	 * Routes request outcomes by msg.what. Per their log text, what 1 and 2 are cancellations
	 * while waiting and while running; only the second shows a timeout toast. A what value not
	 * listed here is ignored silently.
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
				AndroidUtils.showToast(NewBuildingPriceActivity.this,
						R.string.task_run_timeout, 300).show();
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(NewBuildingPriceActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(NewBuildingPriceActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				break;
			}
		}

	};
	
	/**
	 * 加载成功
	 */
	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		// Unchecked cast of the request result. Only the first bean of the list is drawn; an empty
		// or null list leaves the charts and no_data untouched.
		List<NewBuildingPriceFloorBean> bs = (List<NewBuildingPriceFloorBean>) msg.obj;
		if (bs != null && bs.size() > 0) {
			NewBuildingPriceFloorBean n = bs.get(0);
			initPrice4Dian(this,n.getLists(),windowW);
			initQuanZhong(this,n.getRoomTypeBeans(),windowW);
			// isNoData is never set back to true, so once any chart has drawn, on this or any
			// earlier resume, no_data stays hidden.
			if(isNoData){
				no_data.setVisibility(View.VISIBLE);
			}else{
				no_data.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Finds each series' largest value and hides that series' row in views when the maximum is
	 * zero. It then rounds the overall maximum up to a round axis top and writes five evenly
	 * spaced tick labels. A non-numeric value, or more series than the four rows in views, throws
	 * and lands in the catch, which hides the whole section.
	 */
	private void initPrice4Dian(Context context,List<List<Price4Bean>> lists, int windowW) {
		try{
			price4dian_ll.setVisibility(View.VISIBLE);
			if(lists != null && lists.size() != 0){
				int max = 0;
				List<Integer> maxs = new ArrayList<Integer>();
				for (List<Price4Bean> list : lists) {
					int mi = 0;
					for (Price4Bean p : list) {
						int nowOne = Integer.parseInt(p.getValue());
						if(nowOne > mi){
							mi = nowOne;
						}
					}
					maxs.add(mi);
				}
				for (int i = 0; i < maxs.size(); i++) {
					int m = maxs.get(i);
					if(m == 0){
						views.get(i).setVisibility(View.GONE);
					}
					if(m > max){
						max = m;
					}
				}
				// A maximum of zero or less hides the chart and leaves isNoData as it was.
				if(max <= 0){
					price4dian_ll.setVisibility(View.GONE);
				}else{
					// Example: 23456 has first digit 2, giving (2+1)*10000 = 30000; 123456 has
					// first two digits 12, giving 130000; 4567 gives (4+1)*1000 = 5000. The ticks
					// for 30000 are 6000, 12000, 18000, 24000 and 30000.
					if(max < 100000 && max >= 10000){
						max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 1)) + 1) * 10000;
					}else if(max >= 100000){
						max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 2)) + 1) * 10000;
					}else{
						max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 1)) + 1) * 1000;
					}
					price4dian_tv1.setText(new StringBuilder(String.valueOf(max /5)).toString());
					price4dian_tv2.setText(new StringBuilder(String.valueOf(max /5 * 2)).toString());
					price4dian_tv3.setText(new StringBuilder(String.valueOf(max /5 * 3)).toString());
					price4dian_tv4.setText(new StringBuilder(String.valueOf(max /5 * 4)).toString());
					price4dian_tv5.setText(new StringBuilder(String.valueOf(max)).toString());
					price4dian_view.callBack(context, lists, windowW, max);
					isNoData = false;
				}
			}else{
				price4dian_ll.setVisibility(View.GONE);
			}
			// Scrolls after a short delay so the view has a laid-out width. Scrolling to that
			// width pins the scroll view at its right end, so the latest points show first. This
			// runs even when the section was hidden.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sv_price4dian.scrollTo(price4dian_view.getWidth(), 0);
				}
			}, 5);
		}catch(Exception e){
			price4dian_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a two-year comparison. All detail values of the first room type add up to oneMax, and
	 * those of every later room type add up to twoMax. maxBi is the largest single detail value as
	 * a whole percentage of the larger total, rounded up to a multiple of ten for the axis.
	 */
	private void initQuanZhong(Context context,List<RoomTypeBean> roomTypeBeans, int windowW) {
		try {
			quanzhong_ll.setVisibility(View.VISIBLE);
			if(roomTypeBeans != null && roomTypeBeans.size() != 0){
				int[] maxs = new int[2];
				int maxBi = 0;
				int oneMax = 0;
				int twoMax = 0;
				for (int i = 0; i < roomTypeBeans.size(); i++) {
					RoomTypeBean r = roomTypeBeans.get(i);
					for (Detail d : r.getDetails()) {
						if(i == 0){
							oneMax += Integer.parseInt(d.getValue());
						}else{
							twoMax += Integer.parseInt(d.getValue());
						}
					}
				}
				maxs[0] = oneMax;
				maxs[1] = twoMax;
				int max = 0;
				if(oneMax > twoMax){
					max = oneMax;
				}else{
					max = twoMax;
				}
				if(max != 0){
					for (int i = 0; i < roomTypeBeans.size(); i++) {
						RoomTypeBean r = roomTypeBeans.get(i);
						for (Detail d : r.getDetails()) {
							int value = Integer.parseInt(d.getValue());
							// Example: totals 200 and 150 give max 200; a detail value of 74 gives
							// 7400 / 200 = 37 percent.
							int bi = (value * 100)  / max;
							if(bi > maxBi){
								maxBi = bi;
							}
						}
					}
				}
				if(maxBi != 100){
					// Rounds up to the next ten from the tens digit, so 37 becomes 40. Exactly
					// 100 is left alone.
					maxBi = (maxBi / 10 + 1) * 10;
				}
				// Caps values such as 95, which rounding turned into 100 but which could also
				// reach 110 otherwise.
				if(maxBi > 100){
					maxBi = 100;
				}
				// Both totals must be positive. With a single room type twoMax stays 0, so this
				// check also ensures get(1) below has an element.
				if(maxBi <= 0 || maxs[0] <= 0 || maxs[1] <= 0){
					quanzhong_ll.setVisibility(View.GONE);
				}else{
					RoomTypeBean r = roomTypeBeans.get(0);
					// The colour comes from R, G and B strings parsed as ints. A non-numeric part
					// throws and hides the section through the catch.
					int color = Color.rgb(Integer.parseInt(r.getR()), Integer.parseInt(r.getG()), Integer.parseInt(r.getB()));
					one_year.setTextColor(color);
					one_fang.setBackgroundColor(color);
					one_year.setText(r.getId());
					r = roomTypeBeans.get(1);
					color = Color.rgb(Integer.parseInt(r.getR()), Integer.parseInt(r.getG()), Integer.parseInt(r.getB()));
					two_year.setTextColor(color);
					two_fang.setBackgroundColor(color);
					two_year.setText(r.getId());
					
					// Clears labels from any earlier call so repeated resumes do not stack
					// duplicates.
					ll_quanzhong.removeAllViews();
					// maxBi is at least 10 here, so the divisor is non-zero. Example: maxBi 40
					// gives 240 / 4 = 60 dp per label and five labels, reading 40%, 30%, 20%, 10%
					// and 0% from top to bottom.
					int w = 240/(maxBi / 10);
					for (int i = maxBi / 10; i >= 0 ; i--) {
						TextView tv = (TextView) View.inflate(this, R.layout.quanzhong_tv_item, null);
						tv.setHeight((int) AndroidUtils.dip2px(this, w));
						tv.setText(new StringBuilder(String.valueOf(i * 10)).append("%").toString());
						ll_quanzhong.addView(tv);
					}
					quanzhong_view.callBack(context, roomTypeBeans, windowW, maxBi, maxs);
					isNoData = false;
				}
			}else{
				quanzhong_ll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			quanzhong_ll.setVisibility(View.GONE);
		}
	}

	private View no_data;
	private View one_fang;
	private View two_fang;
	private TextView one_year;
	private TextView two_year;
	/**
	 * Null until tabInitDataCallBack supplies it; onResume branches on it.
	 */
	private NewBuildingDetailBean floor;
	private Price2DianView price2dian_view;
	private Price4DianView price4dian_view;
	private HorizontalScrollView sv_price4dian;
	private HorizontalScrollView sv_price2dian;
	private View rl_building_detail_dialog;
	/**
	 * Screen width in pixels, set in initView and passed to every chart view.
	 */
	private int windowW;
	private View all_bing_view;
	private View all_cankao_view;
	private View all_price2_dian;
	private CanKaoView cankao_view;
	private BingView bing_view;
	private QuanZhongView quanzhong_view;
	private LinearLayout ll_quanzhong;
	private TextView price2dian_tv1;
	private TextView price2dian_tv2;
	private TextView price2dian_tv3;
	private TextView price2dian_tv4;
	private TextView price2dian_tv5;
	private TextView price4dian_tv1;
	private TextView price4dian_tv2;
	private TextView price4dian_tv3;
	private TextView price4dian_tv4;
	private TextView price4dian_tv5;
	private TextView cankao_tv1;
	private TextView cankao_tv2;
	private TextView cankao_tv3;
	private TextView cankao_tv4;
	private TextView cankao_tv5;
	private TextView tv_yishou;
	private TextView tv_shengyu;
	private TextView tv_yiju;
	private TextView tv_erju;
	private TextView tv_sanju;
	private TextView tv_qita;
	private View price4dian_ll;
	private View quanzhong_ll;
	private boolean isNoData = true;
	private View zhoubian_ll;
	private View benpan_ll;
	private BuildingDetailTab tabActivity;
	private TextView xiaoshou_xuke;
	
	/**
	 * Filled in initView in a fixed order; index i must match series i of the four-line price
	 * data.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_building_price);
		// The cast needs this activity to be hosted by a BuildingDetailTab; any other parent
		// throws ClassCastException here.
		tabActivity = (BuildingDetailTab) getParent();
		initView();
	}

	/**
	 * The result comes back asynchronously through dataHandler under the given request name.
	 */
	private void getData(String url) {
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"NewBuildingPrice");
		req.sendRequest();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With data present, each resume requests fresh data and redraws three charts from floor.
		// Without data, it shows the loading dialog and asks the parent tab for data.
		if(floor != null){
			String url = floor.getNewprice_url();
			getData(url);
			rl_building_detail_dialog.setVisibility(View.GONE);
			initPrice2Dian(this,floor.getLines(),windowW);
			initCanKao(this,floor.getRds(),windowW);
			initBing(this,floor.getPc(),windowW);
		}else{
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			tabActivity.buildingPriceTabActivityCallBack();
		}
	}

	/**
	 * Draws the pie only when the five counts sum to non-zero. Remaining stock is shown as the sum
	 * of the one, two, three and other counts, beside the sold count. The per-type labels read
	 * floor.getPc(), which is the same object as pc when called from onResume.
	 */
	private void initBing(Context context,PieChart pc, int windowW) {
		all_bing_view.setVisibility(View.VISIBLE);
		if(pc != null && pc.getOne() + pc.getTwo() + pc.getThree() + pc.getOther() + pc.getSale() != 0){
			try{
				// Shows only the text before the first comma. A null copy_right throws and is
				// swallowed, leaving the previous label text in place.
				xiaoshou_xuke.setText(pc.getCopy_right().split(",")[0]);
			}catch(Exception e){
				
			}
			tv_yishou.setText(new StringBuilder(String.valueOf(pc.getSale())).toString());
			tv_shengyu.setText(new StringBuilder(String.valueOf(pc.getOne()+pc.getThree()+pc.getTwo()+pc.getOther())).toString());
			tv_yiju.setText(new StringBuilder(String.valueOf(floor.getPc().getOne())).toString());
			tv_erju.setText(new StringBuilder(String.valueOf(floor.getPc().getTwo())).toString());
			tv_sanju.setText(new StringBuilder(String.valueOf(floor.getPc().getThree())).toString());
			tv_qita.setText(new StringBuilder(String.valueOf(floor.getPc().getOther())).toString());
			bing_view.callBack(context,pc,windowW);
			isNoData = false;
		}else{
			all_bing_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Scales the reference-price chart to the largest reference price, using the same rounding and
	 * five-tick labelling as the other price charts. A non-numeric price hides the section through
	 * the catch.
	 */
	private void initCanKao(NewBuildingPriceActivity newBuildingPriceActivity,List<ReferencDetail> rds, int windowW) {
		all_cankao_view.setVisibility(View.VISIBLE);
		try{
			if(rds != null && rds.size() > 0){
				int maxPrice = 0;
				for (ReferencDetail r : rds) {
					int price = Integer.parseInt(r.getReference_price());
					if(price > maxPrice){
						maxPrice = price;
					}
				}
				if(maxPrice < 100000 && maxPrice >= 10000){
					maxPrice = (Integer.parseInt(new StringBuilder(String.valueOf(maxPrice)).toString().substring(0, 1)) + 1) * 10000;
				}else if(maxPrice >= 100000){
					maxPrice = (Integer.parseInt(new StringBuilder(String.valueOf(maxPrice)).toString().substring(0, 2)) + 1) * 10000;
				}else if(maxPrice > 0){
					maxPrice = (Integer.parseInt(new StringBuilder(String.valueOf(maxPrice)).toString().substring(0, 1)) + 1) * 1000;
				}
				if(maxPrice > 0){
					cankao_tv1.setText(new StringBuilder(String.valueOf(maxPrice /5)).toString());
					cankao_tv2.setText(new StringBuilder(String.valueOf(maxPrice /5 * 2)).toString());
					cankao_tv3.setText(new StringBuilder(String.valueOf(maxPrice /5 * 3)).toString());
					cankao_tv4.setText(new StringBuilder(String.valueOf(maxPrice /5 * 4)).toString());
					cankao_tv5.setText(new StringBuilder(String.valueOf(maxPrice)).toString());
					
					cankao_view.callBack(newBuildingPriceActivity,rds,windowW,maxPrice);
					isNoData = false;
				}else{
					all_cankao_view.setVisibility(View.GONE);
				}
			}else{
				all_cankao_view.setVisibility(View.GONE);
			}
		}catch(Exception e){
			all_cankao_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Each line bean carries two prices, one per series. A series whose maximum is zero has its
	 * legend row hidden. The axis top is the larger of the two maxima, rounded as in the other
	 * price charts.
	 */
	private void initPrice2Dian(Context context,List<BuildingPriceLineBean> bs, int windowW) {
		try{
			all_price2_dian.setVisibility(View.VISIBLE);
			if(bs != null && bs.size() != 0){
				int maxOne = 0;
				int maxTwo = 0;
				for (BuildingPriceLineBean b : bs) {
					int nowOne = Integer.parseInt(b.getPrice());
					int nowTwo = Integer.parseInt(b.getTwoprice());
					if(nowOne > maxOne){
						maxOne = nowOne;
					}
					if(nowTwo > maxTwo){
						maxTwo = nowTwo;
					}
				}
				if(maxOne == 0){
					benpan_ll.setVisibility(View.GONE);
				}
				if(maxTwo == 0){
					zhoubian_ll.setVisibility(View.GONE);
				}
				int max = 0;
				if(maxOne > maxTwo){
					max = maxOne;
				}else{
					max = maxTwo;
				}
				if(max < 100000 && max >= 10000){
					max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 1)) + 1) * 10000;
				}else if(max >= 100000){
					max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 2)) + 1) * 10000;
				}else if(max > 0){
					max = (Integer.parseInt(new StringBuilder(String.valueOf(max)).toString().substring(0, 1)) + 1) * 1000;
				}
				if(max > 0){
					// Passes floor.getLines() rather than bs; these are the same list when called
					// from onResume.
					price2dian_view.callBack(this,floor.getLines(), windowW, max);
					isNoData = false;
					price2dian_tv1.setText(new StringBuilder(String.valueOf(max /5)).toString());
					price2dian_tv2.setText(new StringBuilder(String.valueOf(max /5 * 2)).toString());
					price2dian_tv3.setText(new StringBuilder(String.valueOf(max /5 * 3)).toString());
					price2dian_tv4.setText(new StringBuilder(String.valueOf(max /5 * 4)).toString());
					price2dian_tv5.setText(new StringBuilder(String.valueOf(max)).toString());
				}else{
					all_price2_dian.setVisibility(View.GONE);
				}
			}else{
				all_price2_dian.setVisibility(View.GONE);
			}
			// Same delayed scroll to the right end as the four-line chart, here for the two-line
			// chart.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sv_price2dian.scrollTo(price2dian_view.getWidth(), 0);
				}
			}, 5);
		}catch(Exception e){
			all_price2_dian.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before any init method, because every view field it sets is null until then.
	 */
	private void initView() {
		no_data = findViewById(R.id.no_data);
		all_bing_view = findViewById(R.id.all_bing_view);
		sv_price4dian = (HorizontalScrollView) findViewById(R.id.sv_price4dian);
		sv_price2dian = (HorizontalScrollView) findViewById(R.id.sv_price2dian);
		one_fang = findViewById(R.id.one_fang);
		two_fang = findViewById(R.id.two_fang);
		one_year = (TextView) findViewById(R.id.one_year);
		two_year = (TextView) findViewById(R.id.two_year);
		all_cankao_view = findViewById(R.id.all_cankao_view);
		price4dian_ll = findViewById(R.id.price4dian_ll);
		quanzhong_ll = findViewById(R.id.quanzhong_ll);
		all_price2_dian = findViewById(R.id.all_price2_dian);
		windowW = getWindowManager().getDefaultDisplay().getWidth();
		rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
		price2dian_view = (Price2DianView) findViewById(R.id.price2dian_view);
		price4dian_view = (Price4DianView) findViewById(R.id.price4dian_view);
		cankao_view = (CanKaoView) findViewById(R.id.cankao_view);
		bing_view = (BingView) findViewById(R.id.bing_view);
		quanzhong_view = (QuanZhongView) findViewById(R.id.quanzhong_view);
		ll_quanzhong = (LinearLayout) findViewById(R.id.ll_quanzhong);
		price2dian_tv1 = (TextView) findViewById(R.id.price2dian_tv1);
		price2dian_tv2 = (TextView) findViewById(R.id.price2dian_tv2);
		price2dian_tv3 = (TextView) findViewById(R.id.price2dian_tv3);
		price2dian_tv4 = (TextView) findViewById(R.id.price2dian_tv4);
		price2dian_tv5 = (TextView) findViewById(R.id.price2dian_tv5);
		price4dian_tv1 = (TextView) findViewById(R.id.price4dian_tv1);
		price4dian_tv2 = (TextView) findViewById(R.id.price4dian_tv2);
		price4dian_tv3 = (TextView) findViewById(R.id.price4dian_tv3);
		price4dian_tv4 = (TextView) findViewById(R.id.price4dian_tv4);
		price4dian_tv5 = (TextView) findViewById(R.id.price4dian_tv5);
		cankao_tv1 = (TextView) findViewById(R.id.cankao_tv1);
		cankao_tv2 = (TextView) findViewById(R.id.cankao_tv2);
		cankao_tv3 = (TextView) findViewById(R.id.cankao_tv3);
		cankao_tv4 = (TextView) findViewById(R.id.cankao_tv4);
		cankao_tv5 = (TextView) findViewById(R.id.cankao_tv5);
		tv_yishou = (TextView) findViewById(R.id.tv_yishou);
		tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
		tv_yiju = (TextView) findViewById(R.id.tv_yiju);
		tv_erju = (TextView) findViewById(R.id.tv_erju);
		tv_sanju = (TextView) findViewById(R.id.tv_sanju);
		tv_qita = (TextView) findViewById(R.id.tv_qita);
		zhoubian_ll = findViewById(R.id.zhoubian_ll);
		benpan_ll = findViewById(R.id.benpan_ll);
		xiaoshou_xuke = (TextView) findViewById(R.id.xiaoshou_xuke);
		// The order of these four rows fixes which price series hides which row in initPrice4Dian.
		views.add(findViewById(R.id.yiju_ll));
		views.add(findViewById(R.id.erju_ll));
		views.add(findViewById(R.id.sanju_ll));
		views.add(findViewById(R.id.qita_ll));
	}

	/**
	 * 接收楼盘详情数据并刷新页面
	 * @param floor 楼盘详情
	 */
	public void tabInitDataCallBack(NewBuildingDetailBean floor) {
		// Calls onResume directly to rerun the request-and-draw path with the new data.
		this.floor = floor;
		onResume();
	}
}
