/*
 * Shows a building's rental price page as several charts: reference prices, a two-way room-type
 * comparison, three return charts and a price trend chart. onCreate binds the views and reads the
 * building bean from the intent. onResume then either requests the price XML from the bean's URL
 * and draws the trend chart from the bean's own data, or shows a waiting dialog and asks the
 * parent tab to load the bean, which returns through tabInitDataCallBack. A successful response
 * reaches doSomeThingWhileGetData through dataHandler and fills the other sections. Each section
 * works out a rounded axis maximum, writes the axis labels, hands the data to its custom view, and
 * hides itself on empty data or on any exception. The shared isNoData flag is cleared by any
 * section that draws, and it decides whether the no-data view shows.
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

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.model.bean.ZuFangPriceBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.CanKaoView;
import com.dravilia.widget.HuiBaoView;
import com.dravilia.widget.Price4DianView;
import com.dravilia.widget.QuanZhongView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘 价格_租房价格
 */
public class ZuBuildingPriceActivity extends DraviLiaStructActivity{

	/**
	 * Shown only when no section has drawn anything.
	 */
	private View no_data;
	private View quanzhong_ll;
	private View price4dian_ll;
	private View all_cankao_view;
	private TextView one_year;
	private TextView two_year;
	private View one_fang;
	private View two_fang;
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
	private HorizontalScrollView sv_price4dian;
	private HorizontalScrollView sv_huibao1;
	private HorizontalScrollView sv_huibao2;
	private HorizontalScrollView sv_huibao3;
	private Price4DianView price4dian_view;
	/**
	 * Default display width in pixels, set in initView and passed to every chart's callBack.
	 */
	private int windowW;
	private CanKaoView cankao_view;
	private QuanZhongView quanzhong_view;
	private HuiBaoView huibao_view;
	private HuiBaoView huibao_view2;
	private HuiBaoView huibao_view3;
	private LinearLayout ll_quanzhong;
	private LinearLayout ll_huibao;
	private LinearLayout ll_huibao2;
	private LinearLayout ll_huibao3;
	private View huibao1;
	private View huibao2;
	private View huibao3;
	private View rl_building_detail_dialog;
	
	/**
	 * Comes from the intent or from tabInitDataCallBack; while it is null, onResume shows the
	 * waiting dialog instead of loading.
	 */
	private NewBuildingDetailBean floor ;
	private BuildingDetailTab tabActivity;
	/**
	 * Trend-chart rows in the order added by initView; initPrice4Dian hides the row whose index
	 * matches a series with no positive value, and a fifth series would throw, hiding the whole
	 * trend section.
	 */
	private List<View> views = new ArrayList<View>();
	
	/**
	 * Only ever cleared, including by the trend chart drawn in onResume before the network data
	 * arrives.
	 */
	private boolean isNoData = true;//判断该楼盘是否 没有价格
	@Override
	protected void doSomeThingWhileGetData(Message msg) {

		// Unchecked cast; a null or empty list leaves every section and the no-data view
		// unchanged, and only the first element is read.
		List<Object> datas = (List<Object>) msg.obj;
		if (datas != null && datas.size() > 0) {
			// Sections fill in order reference, room type, then the three return charts (types 0,
			// 1, 2), so the isNoData check below sees all of them.
			ZuFangPriceBean z = (ZuFangPriceBean) datas.get(0);
			
			//初始化 参考价格
			initCanKao(this,z.getReference_prices(),windowW);
			//初始化  全景比对
			initQuanZhong(this,z.getRoom_type(),windowW);
			//初始化 回报
			initHuiBao(this,z.getSecond(),windowW,0,huibao1,huibao_view,ll_huibao,sv_huibao1);
			initHuiBao(this,z.getLend(),windowW,1,huibao2,huibao_view2,ll_huibao2,sv_huibao2);
			initHuiBao(this,z.getReward(),windowW,2,huibao3,huibao_view3,ll_huibao3,sv_huibao3);
			
			//判断是否已经无价格可以显示了
			if (isNoData) {
				no_data.setVisibility(View.VISIBLE);
			} else {
				no_data.setVisibility(View.GONE);
			}
		}
		
	}
	
	// 初始化 回报
	private void initHuiBao(Context context,List<Detail> ds,int windowW, final int type,
			View view, final HuiBaoView huibao, LinearLayout ll,
			final HorizontalScrollView sv_huibao) {
		try {
			view.setVisibility(View.VISIBLE);
			
			if (ds == null || ds.size() == 0) {
				view.setVisibility(View.GONE);
			} else {
				// Starting at the extremes lets the first value set both bounds.
				int max = Integer.MIN_VALUE;
				int min = Integer.MAX_VALUE;
				//find max
				for (Detail d : ds) {
					// A non-numeric value throws, and the catch then hides this block.
					int value = Integer.parseInt(d.getValue());
					if (value > max) {
						max = value;
					}
					if (value < min) {
						min = value;
					}
				}
				
				// The span is twice the larger magnitude plus a margin of 10, so the chart is
				// symmetric around zero; values 12 and -30 give (30+10)*2 = 80, a range of ±40.
				int len = 0;
				if (max > -min) {
					len = (max + 10) * 2;
				} else {
					len = (-min + 10) * 2;
				}
				if (len > 0) {
					// For len 80 this is 40; the loop below writes 40.00%, 26.67%, 13.33%, 0.00%,
					// -13.33%, -26.67%, -40.00% from top to bottom.
					int maxHuibao = len/2;
					ll.removeAllViews();
					for (int index = 7; index >= 1; index--) {
						// Each of the seven labels is 38dp high.
						TextView tv = (TextView) View.inflate(this, R.layout.quanzhong_tv_item, null);
						tv.setHeight((int) (AndroidUtils.dip2px(this, 38)));
						DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
						String db = df.format((Double.parseDouble(maxHuibao+"")/3)*(index-4))+"%";
						tv.setText(db);
						ll.addView(tv);
					}
					// The chart gets the full span, not the half used for the labels.
					huibao.callBack(context, ds, windowW, type, len);
					isNoData = false;
				} else {
					view.setVisibility(View.GONE);
				}
				view.setVisibility(View.VISIBLE);
			}
			// The scroll is posted with a short delay instead of run now, so it happens after this
			// method returns; scrolling by the chart's width brings its right end into view. It is
			// posted even when the list is empty.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//默认 让 scrollView 移动到 第一个view的 最右
					sv_huibao.scrollTo(huibao.getWidth(), 0);
					
				}
			}, 5);
		} catch (Exception e) {
			// A NumberFormatException from a non-numeric value lands here too.
			view.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zu_building_price);
		initView();
		//初始傻是从Tabhost 传过来的
		floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (floor != null) {
			// With the bean present the dialog goes and both the request and the trend chart
			// start; the trend chart does not wait for the response.
			rl_building_detail_dialog.setVisibility(View.GONE);
			//接口
			String url = floor.getZuprice_url();
			//请求网络
			getData(url);
			//初始化价格走势图
			initPrice4Dian(this,floor.getLend_price(),windowW);
			
		} else {
			// getParent() is cast, so this activity must be hosted by a BuildingDetailTab; the tab
			// is expected to call tabInitDataCallBack later.
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			//当还没有 数据的时候
			tabActivity = (BuildingDetailTab) getParent();
			tabActivity.buildingPriceTabActivityCallBack();
		}
	}

	//初始化 全景比对
	private void initQuanZhong(Context context,List<RoomTypeBean> roomTypeBeans,int windowW) { 
		try {
			quanzhong_ll.setVisibility(View.VISIBLE);
			if (roomTypeBeans == null || roomTypeBeans.size() == 0) {
				quanzhong_ll.setVisibility(View.GONE);
				return;
			}
			
			//算出 maxs 用来 缩放 view ，不然 会一般比较奇怪
			int[] maxs = new int[2];
			int oneMax = 0;
			int twoMax = 0;
			for (int index = 0; index < roomTypeBeans.size(); index++) {
				RoomTypeBean r = roomTypeBeans.get(index);
				List<Detail> ds = r.getDetails();
				for (Detail d : ds) {
					if (index == 0) {
						oneMax += Integer.parseInt(d.getValue());
					} else {
						twoMax += Integer.parseInt(d.getValue());
					}
				}
			}
			maxs[0] = oneMax;
			maxs[1] = twoMax;
			
			int max = 0;
			if (oneMax > twoMax) {
				max = oneMax;
			} else {
				max = twoMax;
			}
			
			// maxBi becomes the largest single value as an integer percentage of the larger total;
			// value 37 against a total of 100 gives 37.
			int maxBi = 0;
			if (max != 0) {
				for (int index =0;index < roomTypeBeans.size();index ++) {
					RoomTypeBean r = roomTypeBeans.get(index);
					List<Detail> ds = r.getDetails();
					for (Detail d : ds) {
						int value = Integer.parseInt(d.getValue());
						//value/ max = x/100
						int bi = (value * 100) / max;
						if (bi > maxBi) {
							maxBi = bi;
						}
					}
				}
			}
			// Rounds a share up to the next ten, e.g. 37 becomes 40 and 5 becomes 10.
			// A share of 0 becomes 10, and exactly 100 is left alone.
			if (maxBi != 100) {
				int flag = maxBi/10+1;
				maxBi =  flag *10;
			}
			// Rounding can pass 100, e.g. 95 becomes 100 via 10*10 and 100 is the cap.
			if (maxBi > 100) {
				maxBi = 100;
			} 
			// With one room type the second total is 0, so this returns before get(1) below.
			if (maxBi <= 0 || maxs[0] <= 0 || maxs[1] <= 0) {
				quanzhong_ll.setVisibility(View.GONE);
				return;
			}
			
			RoomTypeBean r = roomTypeBeans.get(0);
			// Color channels are parsed from strings; a bad value throws and hides the section.
			int color  = Color.rgb(Integer.parseInt(r.getR()), Integer.parseInt(r.getG()), Integer.parseInt(r.getB()));
			one_year.setTextColor(color);
			one_fang.setBackgroundColor(color);
			one_year.setText(r.getId());
			RoomTypeBean r1 = roomTypeBeans.get(1);
			color  = Color.rgb(Integer.parseInt(r1.getR()), Integer.parseInt(r1.getG()), Integer.parseInt(r1.getB()));
			two_year.setTextColor(color);
			two_fang.setBackgroundColor(color);
			two_year.setText(r1.getId());
			
			ll_quanzhong.removeAllViews();
			// Label height in dp keeps the column near 240dp; maxBi 40 gives w 60 and five labels
			// 40% down to 0%. Rounding makes maxBi at least 10 here, so the divisor is never 0.
			int w = 240/(maxBi/10);
			for (int index =maxBi/10; index >= 0; index--) {
				TextView tv = (TextView) View.inflate(this, R.layout.quanzhong_tv_item, null);
				tv.setHeight((int) (AndroidUtils.dip2px(this, w)));
				tv.setText((index*10) + "%");
				ll_quanzhong.addView(tv);
			}
			//回调
			quanzhong_view.callBack(context,roomTypeBeans,windowW,maxBi,maxs);
			isNoData = false;
		} catch (Exception e) {
			quanzhong_ll.setVisibility(View.GONE);
		}
	}

	private void initCanKao(Context context,List<ReferencDetail> rds,int windowW) {
		try {
			all_cankao_view.setVisibility(View.VISIBLE);
			if (rds == null || rds.size() <= 0) {
				all_cankao_view.setVisibility(View.GONE);
				return;
			} 
			
			//属于 [1,10)W 之间的 
			int a1 = 10000;
			//[10,1000) W 之间
			int a2 = 100000;
			
			int maxPrice = 0;
			for (ReferencDetail r : rds) {
				// maxPrice starts at 0, so zero or negative prices leave it 0 and hide the section
				// below.
				int price = Integer.parseInt(r.getReference_price());
				if (price > maxPrice) {
					maxPrice = price;
				}
			}
			
			// Scale is rounded up past the largest price by its leading digit(s): 3456 becomes
			// 4000, 23456 becomes 30000, and 234567 keeps two digits, 23+1, giving 240000. Any
			// maxPrice below 10000 is rounded at its own place, e.g. 800 becomes 900, and 0 stays 0.
			if (maxPrice < a2 && maxPrice >= a1) {
				//[1,10)W 之间的
				int flag = Integer.parseInt((maxPrice+"").substring(0, 1))+1;
				maxPrice = flag*10000;
			} else if (maxPrice >= a2) {
				//[10,1000) W 之间
				int flag = Integer.parseInt((maxPrice+"").substring(0, 2))+1;
				maxPrice = flag*10000;
			} else if (maxPrice > 0) {
				int flag = Integer.parseInt((maxPrice+"").substring(0, 1))+1;
				int unit = (int) Math.pow(10, (maxPrice+"").length() - 1);
				maxPrice = flag*unit;
			}
			if (maxPrice <= 0) {
				all_cankao_view.setVisibility(View.GONE);
				return;
			}
			
			// Five evenly spaced labels by integer division; 40000 gives 8000, 16000, 24000,
			// 32000, 40000.
			cankao_tv1.setText(maxPrice / 5 + "");
			cankao_tv2.setText(maxPrice / 5 * 2 + "");
			cankao_tv3.setText(maxPrice / 5 * 3 + "");
			cankao_tv4.setText(maxPrice / 5 * 4 + "");
			cankao_tv5.setText(maxPrice + "");
			//回调
			cankao_view.callBack(context,rds,windowW,maxPrice);
			isNoData = false;
		} catch (Exception e) {
			all_cankao_view.setVisibility(View.GONE);
		}
	}
	
	//初始化 走势图
	private void initPrice4Dian(Context context, List<List<Price4Bean>> lists, int windowW) {
		try {
			price4dian_ll.setVisibility(View.VISIBLE);
			if (lists == null || lists.size() == 0) {
				price4dian_ll.setVisibility(View.GONE);
			} else {
				//算出每个 List里面 最大的一个
				List<Integer> maxs = new ArrayList<Integer>();
				int max = 0;
				for (List<Price4Bean> list : lists) {
					// Values at or below 0 never raise a series maximum above 0.
					int mi = 0;
					for (Price4Bean p : list) {
						int nowOne = Integer.parseInt(p.getValue());
						if (nowOne > mi) {
							mi = nowOne;
						}
					}
					maxs.add(mi);
				}
				
				//如果一个list 的最大的值是 0 不显示，并且 总的值 也取大的
				for (int index = 0;index < maxs.size(); index ++) {
					int m = maxs.get(index);
					if (m == 0) {
						// Hides the row for a series with no positive value; the other series
						// still draw.
						views.get(index).setVisibility(View.GONE);
					}
					if (m > max) {
						max = m;
					}
				}
				
				// No positive value in any series hides the whole trend section.
				if (max <= 0) {
					price4dian_ll.setVisibility(View.GONE);
				} else {
					//属于 [1,10)W 之间的 
					int a1 = 10000;
					//[10,1000) W 之间
					int a2 = 100000;
					// Same rounding as the reference prices: 23456 becomes 30000, 234567 becomes
					// 240000, 800 becomes 900.
					if (max < a2 && max >= a1) {
						// [1,10)W 之间的
						int flag = Integer.parseInt((max+"").substring(0, 1))+1;
						max = flag*10000;
					} else if (max >= a2) {
						//[10,1000) W 之间
						int flag = Integer.parseInt((max+"").substring(0, 2))+1;
						max = flag*10000;
					} else {
						int flag = Integer.parseInt((max+"").substring(0, 1))+1;
						int unit = (int) Math.pow(10, (max+"").length() - 1);
						max = flag*unit;
					}

					// Axis labels at fifths of the rounded maximum.
					price4dian_tv1.setText(max / 5 + "");
					price4dian_tv2.setText(max / 5 * 2 + "");
					price4dian_tv3.setText(max / 5 * 3 + "");
					price4dian_tv4.setText(max / 5 * 4 + "");
					price4dian_tv5.setText(max + "");
					
					//回调
					price4dian_view.callBack(context, lists, windowW, max);
					isNoData = false;
				}
			}
			// Same delayed scroll to the right end as the return charts; also posted when the
			// section is hidden.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//默认 让 scrollView 移动到 第一个view的 最右
					sv_price4dian.scrollTo(price4dian_view.getWidth(), 0);
					
				}
			}, 5);
		} catch (Exception e) {
			// Covers parse failures and an out-of-range index into views.
			price4dian_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求数据
	 * 
	 * @param url
	 */
	private void getData(String url) {
		// 获取数据
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"ZuBuildingPrice");
		// The result comes back as a Message to dataHandler; the tag string identifies this
		// request.
		req.sendRequest();

	}
	
	/**
	 * Created during construction of the activity, so it is bound to the main thread's looper and
	 * may touch views.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 2 are cancellations; only the second tells the user.
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(ZuBuildingPriceActivity.this,
						 R.string.task_run_timeout, 300).show();
				break;
			// Only this case fills the sections.
			case FusionCode.REQUEST_SUCCESS:
				// 显示数据成功后的回调
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ZuBuildingPriceActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ZuBuildingPriceActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				break;
			default:
				break;
			}
		}
	};
	
	//初始化 控件
	private void initView() {
		no_data = findViewById(R.id.no_data);
		
		sv_huibao1 = (HorizontalScrollView) findViewById(R.id.sv_huibao1);
		sv_huibao2 = (HorizontalScrollView) findViewById(R.id.sv_huibao2);
		sv_huibao3 = (HorizontalScrollView) findViewById(R.id.sv_huibao3);
		sv_price4dian = (HorizontalScrollView) findViewById(R.id.sv_price4dian);
		rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
		one_fang = findViewById(R.id.one_fang);
		two_fang = findViewById(R.id.two_fang);
		one_year = (TextView) findViewById(R.id.one_year);
		two_year = (TextView) findViewById(R.id.two_year);
		price4dian_ll = findViewById(R.id.price4dian_ll);
		all_cankao_view = findViewById(R.id.all_cankao_view);
		quanzhong_ll = findViewById(R.id.quanzhong_ll);//价格 全景比对
		huibao1 = findViewById(R.id.huibao1);
		huibao2 = findViewById(R.id.huibao2);
		huibao3 = findViewById(R.id.huibao3);
		// Read before the charts are filled, since every callBack uses it.
		windowW = getWindowManager().getDefaultDisplay().getWidth();
		price4dian_view = (Price4DianView) findViewById(R.id.price4dian_view);
		cankao_view = (CanKaoView) findViewById(R.id.cankao_view);
		quanzhong_view = (QuanZhongView) findViewById(R.id.quanzhong_view);
		ll_quanzhong = (LinearLayout) findViewById(R.id.ll_quanzhong);
		
		ll_huibao = (LinearLayout) findViewById(R.id.ll_huibao);
		huibao_view = (HuiBaoView) findViewById(R.id.huibao_view);
		ll_huibao2 = (LinearLayout) findViewById(R.id.ll_huibao2);
		huibao_view2 = (HuiBaoView) findViewById(R.id.huibao_view2);
		ll_huibao3 = (LinearLayout) findViewById(R.id.ll_huibao3);
		huibao_view3 = (HuiBaoView) findViewById(R.id.huibao_view3);
		
		//走势图
		price4dian_tv1 = (TextView) findViewById(R.id.price4dian_tv1);
		price4dian_tv2 = (TextView) findViewById(R.id.price4dian_tv2);
		price4dian_tv3 = (TextView) findViewById(R.id.price4dian_tv3);
		price4dian_tv4 = (TextView) findViewById(R.id.price4dian_tv4);
		price4dian_tv5 = (TextView) findViewById(R.id.price4dian_tv5);
		//参考价格
		cankao_tv1 = (TextView) findViewById(R.id.cankao_tv1);
		cankao_tv2 = (TextView) findViewById(R.id.cankao_tv2);
		cankao_tv3 = (TextView) findViewById(R.id.cankao_tv3);
		cankao_tv4 = (TextView) findViewById(R.id.cankao_tv4);
		cankao_tv5 = (TextView) findViewById(R.id.cankao_tv5);
		
		// Order must match the series order in the trend data, since hiding goes by index.
		views.add(findViewById(R.id.yiju_ll));
		views.add(findViewById(R.id.erju_ll));
		views.add(findViewById(R.id.sanju_ll));
		views.add(findViewById(R.id.qita_ll));
	}

	//tab回调
	public void tabInitDataCallBack(NewBuildingDetailBean floor) {
		// Calling onResume directly repeats the load path: with a non-null bean it sends the
		// request and redraws the trend chart.
		this.floor = floor;
		onResume();
	}

}
