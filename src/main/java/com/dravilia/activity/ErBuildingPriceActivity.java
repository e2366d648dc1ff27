/*
 * Shows price charts for one building, using a NewBuildingDetailBean that comes from the "floor"
 * intent extra or later from the parent tab through tabInitDataCallBack. Each onResume with a
 * floor draws the average-price chart from floor data right away and sends an XML request to its
 * esfprice_url. The answer reaches dataHandler, and a success message goes to
 * doSomeThingWhileGetData, which feeds the first result bean to the reference, room-type and
 * history chart builders. Each builder finds a maximum, rounds it into an axis top, labels five
 * ticks and hands the data to a custom view, hiding its own section on empty, zero or unparsable
 * input. The builders share windowW, set in initView, and isNoData, which any drawn chart clears.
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
import com.dravilia.model.bean.ErFangPriceBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.CanKaoView;
import com.dravilia.widget.HistoryView;
import com.dravilia.widget.Price4DianView;
import com.dravilia.widget.QuanZhongView;

import java.util.ArrayList;
import java.util.List;

public class ErBuildingPriceActivity extends DraviLiaStructActivity {

	private HorizontalScrollView sv_history;
	private HorizontalScrollView sv_price4dian;
	private View one_fang;
	private View two_fang;
	private TextView one_year;
	private TextView two_year;
	private View price4dian_ll;
	private TextView history_tv1;
	private TextView history_tv2;
	private TextView history_tv3;
	private TextView history_tv4;
	private TextView history_tv5;
	private CanKaoView cankao_view;
	private QuanZhongView quanzhong_view;
	private HistoryView history_view;
	private LinearLayout ll_quanzhong;
	private Price4DianView price4dian_view;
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
	/**
	 * Source of the request URL and of the average-price series; while null the loading dialog
	 * stays visible and the parent tab is asked for data.
	 */
	private NewBuildingDetailBean floor;
	private View rl_building_detail_dialog;
	private BuildingDetailTab tabActivity;
	private View no_data;
	/**
	 * Starts true and is only ever set to false, by a chart builder that draws something;
	 * doSomeThingWhileGetData reads it to choose whether no_data shows.
	 */
	private boolean isNoData = true;
	/**
	 * Screen width in pixels, read in initView, so initView must run before any chart builder.
	 */
	private int windowW;
	private View quanzhong_ll;
	private View all_cankao_view;
	private View all_history_view;
	/**
	 * Row views indexed like the outer list of second_price; initPrice4Dian hides row i when
	 * series i has no positive value.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.er_building_price);
		// The extra may be absent, leaving floor null; onResume then takes the parent-tab path.
		this.floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");
        initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, and again when tabInitDataCallBack calls it, so the request is
		// sent again each time.
		if(floor != null){
	        rl_building_detail_dialog.setVisibility(View.GONE);  
	        String url = floor.getEsfprice_url();
	        getData(url);
	        List<List<Price4Bean>> beans = floor.getSecond_price();
	        // This chart uses data already in floor, so it is drawn before the network answer
	        // arrives.
	        initPrice4Dian(this, beans, windowW);
		}else{
			 rl_building_detail_dialog.setVisibility(View.VISIBLE);
			 // With no floor, ask the parent tab for the data. It arrives through
			 // tabInitDataCallBack. Under PriceTabActivity the floor extra is set, so only
			 // BuildingDetailTab is cast here.
			 tabActivity = (BuildingDetailTab) getParent();
			 tabActivity.buildingPriceTabActivityCallBack();
		}
	}
	@Override
    protected void doSomeThingWhileGetData(Message msg) {
        // Unchecked cast; obj is expected to be the parsed list for this request.
        List<ErFangPriceBean> beans = (List<ErFangPriceBean>) msg.obj;
        if(beans != null && beans.size() > 0){
        	// Only the first bean is used; any later ones are ignored.
        	ErFangPriceBean bean = beans.get(0);
        	initCanKao(this, bean.getReference_prices(), windowW);
        	initQuanZhong(this, bean.getRoom_type(), windowW);
        	initHistoryView(this, bean.getSecond_history(), windowW);
        	// Checked after all three builders, so a drawn average-price chart from onResume also
        	// keeps no_data hidden.
        	if(isNoData){
        		no_data.setVisibility(View.VISIBLE);
        	} else {
        		no_data.setVisibility(View.GONE);
        	}
        }
    }
	
	private void getData(String url) {
        // The "ErBuildingPrice" tag and dataHandler go with the request; results come back as
        // messages to dataHandler.
        XmlRequest req = new XmlRequest(this,url, null,
                dataHandler, "ErBuildingPrice");
        req.sendRequest();
    }
    private void initView() {   
    	no_data = this.findViewById(R.id.no_data);
    	sv_history = (HorizontalScrollView) findViewById(R.id.sv_history);
    	sv_price4dian = (HorizontalScrollView) findViewById(R.id.sv_price4dian);
    	rl_building_detail_dialog = this.findViewById(R.id.rl_building_detail_dialog);
    	one_fang = this.findViewById(R.id.one_fang);
    	two_fang = this.findViewById(R.id.two_fang);
    	one_year = (TextView) this.findViewById(R.id.one_year);
    	two_year = (TextView) this.findViewById(R.id.two_year);
    	price4dian_ll = this.findViewById(R.id.price4dian_ll);
    	quanzhong_ll = this.findViewById(R.id.quanzhong_ll);
    	all_cankao_view = this.findViewById(R.id.all_cankao_view);
    	all_history_view = this.findViewById(R.id.all_history_view);
    	// Width in pixels of the default display, passed unchanged to every chart view.
    	windowW = this.getWindowManager().getDefaultDisplay().getWidth();
    	price4dian_view = (Price4DianView) findViewById(R.id.price4dian_view);
    	cankao_view = (CanKaoView) findViewById(R.id.cankao_view);
    	quanzhong_view = (QuanZhongView) findViewById(R.id.quanzhong_view);
    	history_view = (HistoryView) findViewById(R.id.history_view);
    	ll_quanzhong = (LinearLayout) findViewById(R.id.ll_quanzhong);
    	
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
    	
    	history_tv1 = (TextView) findViewById(R.id.history_tv1);
    	history_tv2 = (TextView) findViewById(R.id.history_tv2);
    	history_tv3 = (TextView) findViewById(R.id.history_tv3);
    	history_tv4 = (TextView) findViewById(R.id.history_tv4);
    	history_tv5 = (TextView) findViewById(R.id.history_tv5);
    	// Order of adding sets the index each row has in initPrice4Dian.
    	views.add(findViewById(R.id.yiju_ll));
    	views.add(findViewById(R.id.erju_ll));
    	views.add(findViewById(R.id.sanju_ll));
    	views.add(findViewById(R.id.qita_ll));
    }
       
    /**
     * 给tab页做初始化数据
     * @param floor
     */
    public void tabInitDataCallBack(NewBuildingDetailBean floor){
    	// Stores the floor and calls onResume directly, which now takes the non-null path and
    	// fetches.
    	this.floor = floor;
    	onResume();
    }
    
    /**
     * 均价比
     */
    private void initPrice4Dian(Context context, List<List<Price4Bean>> beans, int windowW) {
    	try {
			price4dian_ll.setVisibility(View.VISIBLE);
	    	if(beans != null && beans.size() != 0){
	    		int maxNumber = 0;
	    		List<Integer> maxs = new ArrayList<Integer>();
	    		for(List<Price4Bean> bl : beans){
		    		// Largest value of this series, staying 0 when all values are zero or
		    		// negative.
		    		int mi = 0;
	    			for(Price4Bean p : bl){
			    		// A non-numeric value throws NumberFormatException, and the catch below
			    		// then hides the whole section.
			    		int nowOne = Integer.parseInt(p.getValue());
			    		if(nowOne > mi){
			    			mi = nowOne;
			    		}
	    			}
	    			maxs.add(mi);
	    		}
	    		for(int i = 0; i < maxs.size(); i++){
	    			int m = maxs.get(i);
		    		if(m == 0){
		    			// With more series than the four rows, views.get throws and the catch
		    			// hides the section.
		    			views.get(i).setVisibility(View.GONE);
		    		}
		    		if(m > maxNumber){
		    			maxNumber = m;
		    		}
	    		}
	    		if(maxNumber <= 0){
		    		price4dian_ll.setVisibility(View.GONE);
	    		} else {
	    			// Round the largest value up to a tidy axis top. From 10000 up to below
	    			// 100000 uses the first digit, so 23456 gives 30000. From 100000 on uses the
	    			// first two digits, so 234567 gives 240000. Otherwise it steps by 1000, so
	    			// 4500 gives 5000.
	    			if(maxNumber < 100000 && maxNumber >= 10000){
	    				maxNumber = (Integer.parseInt(String.valueOf(maxNumber).substring(0, 1)) + 1) * 10000;
				    } else if(maxNumber >= 100000){
				    	maxNumber = (Integer.parseInt(String.valueOf(maxNumber).substring(0, 2)) + 1) * 10000;
				    } else {
				    	maxNumber = (Integer.parseInt(String.valueOf(maxNumber).substring(0, 1)) + 1) * 1000;
				    }
		    		// Ticks sit at fifths with integer division, so a top of 30000 gives 6000,
		    		// 12000, 18000, 24000 and 30000.
		    		price4dian_tv1.setText(maxNumber / 5 + "");
		        	price4dian_tv2.setText(maxNumber / 5 * 2 + "");
		        	price4dian_tv3.setText(maxNumber / 5 * 3 + "");
		        	price4dian_tv4.setText(maxNumber / 5 * 4 + "");
		        	price4dian_tv5.setText(maxNumber + "");
			    	price4dian_view.callBack(context, beans, windowW, maxNumber);
			    	isNoData = false;
	    		}
	    	} else {
	    		price4dian_ll.setVisibility(View.GONE);
	    	}
	    	/**
	         * 稍作延迟后滚动到最右侧
	         */
	       new Handler().postDelayed(new Runnable(){  
	           public void run() {  
	        	   sv_price4dian.scrollTo(price4dian_view.getWidth(),0);  
	           }  
	       }, 5);
		} catch (Exception e) {
			price4dian_ll.setVisibility(View.GONE);
		}
    }
    /**
     * 参考价格
     */
    private void initCanKao(Context context, List<ReferencDetail> beans, int windowW) {
    	try {
			all_cankao_view.setVisibility(View.VISIBLE);
	    	// Stays 0 when every price is zero or negative, and then the max > 0 check hides the
	    	// section.
	    	int max = 0;
	    	if(beans != null && beans.size() > 0){
	    		for(ReferencDetail r : beans){
	    			int nowPrice = Integer.parseInt(r.getReference_price());
	    			if(nowPrice > max){
	    				max = nowPrice;
	    			}
	    		}
	    		// Same rounding as initPrice4Dian, so 8700 gives 9000 and 56000 gives 60000; the
	    		// max > 0 guard keeps 0 from becoming 1000.
	    		if(max < 100000 && max >= 10000){
					max = (Integer.parseInt(String.valueOf(max).substring(0, 1))+1)*10000;
				} else if(max >= 100000){
					max = (Integer.parseInt(String.valueOf(max).substring(0, 2))+1)*10000;
				} else if(max > 0){
					max = (Integer.parseInt(String.valueOf(max).substring(0, 1))+1)*1000;
				}
		    	if(max > 0){
		        	cankao_tv1.setText(max / 5 + "");
		        	cankao_tv2.setText(max / 5 * 2 + "");
		        	cankao_tv3.setText(max / 5 * 3 + "");
		        	cankao_tv4.setText(max / 5 * 4 + "");
		        	cankao_tv5.setText(max + "");
			    	cankao_view.callBack(context, beans, windowW, max);
			    	isNoData = false;
		    	} else {
		    		all_cankao_view.setVisibility(View.GONE);
		    	}
	    	} else {
	    		all_cankao_view.setVisibility(View.GONE);
	    	}
		} catch (Exception e) {
			all_cankao_view.setVisibility(View.GONE);
		}
    }
    /**
     * 房间类型
     * @param context
     * @param beans
     * @param windowW
     */
    private void initQuanZhong(Context context, List<RoomTypeBean> beans, int windowW) {
    	try {
			quanzhong_ll.setVisibility(View.VISIBLE);
	    	if(beans != null && beans.size() != 0){
	    		int oneMax = 0;
	    		int twoMax = 0;
	    		int maxs[] = new int[2];
		    	int i = 0;
		    	// i counts beans: details of the first bean add up into oneMax, and details of
		    	// every later bean add up into twoMax.
		    	for(RoomTypeBean r : beans){
		    		List<Detail> ds = r.getDetails();
		    		for(Detail d : ds){
		    			if(i == 0){
		    				oneMax += Integer.parseInt(d.getValue());
		    			} else {
		    				twoMax += Integer.parseInt(d.getValue());
		    			}
		    		}
		    		i++;
		    	}
		    	maxs[0] = oneMax;
		    	maxs[1] = twoMax;
		    	int max = 0;
		    	if(oneMax > twoMax){
		    		max = oneMax;
		    	} else {
		    		max = twoMax;
		    	}
		    	int maxBi = 0;
		    	if(max != 0){
			    	for(i = 0; i < beans.size(); i++){
			    		RoomTypeBean r = beans.get(i);
			    		List<Detail> ds = r.getDetails();
			    		for(Detail d : ds){
			    			int value = Integer.parseInt(d.getValue());
			    			// Each detail as a whole percentage of the larger total, so 30 out of
			    			// 120 gives 25.
			    			int bi = value * 100 / max;
			    			if(bi > maxBi){
			    				maxBi = bi;
			    			}
			    		}
			    	}
		    	}
		    	// Round the largest percentage up to the next ten, capped at 100 below: 25 gives
		    	// 30 and 47 gives 50. Exactly 100 is left alone.
		    	if(maxBi != 100){
		    		// When max is 0, maxBi becomes 10 here, but the totals check below still hides
		    		// the section.
		    		maxBi = (maxBi / 10 + 1) * 10;
		    	}
		    	if(maxBi > 100){
		    		maxBi = 100;
		    	}
		    	// Both totals positive means at least two beans had details, so beans.get(1) below
		    	// has an element.
		    	if(maxBi > 0 && maxs[0] > 0 && maxs[1] > 0){
			    	RoomTypeBean r = beans.get(0);
			        // The colour parts are parsed from strings; a non-numeric part throws and
			        // hides the section.
			        int color = Color.rgb(Integer.parseInt(r.getR()), Integer.parseInt(r.getG()),Integer.parseInt(r.getB()));
			        one_year.setTextColor(color );
			        one_fang.setBackgroundColor( color );
			        one_year.setText(r.getId());
			        RoomTypeBean r1 = beans.get(1);
			        color = Color.rgb(Integer.parseInt(r1.getR()), Integer.parseInt(r1.getG()),Integer.parseInt(r1.getB()));
			        two_year.setTextColor(color );
			        two_fang.setBackgroundColor( color );
			        two_year.setText(r1.getId());
			        ll_quanzhong.removeAllViews();
			        // 240 dip is split over maxBi/10 steps, so maxBi 50 gives 48 dip per step, and
			        // the loop adds six labels from 50% down to 0%.
			        int w = 240 / (maxBi / 10);
			    	for(i=(maxBi / 10); i >= 0; i--){
			    		// Old labels are removed above, so redrawing does not stack labels.
			    		TextView tv = (TextView) View.inflate(this, R.layout.quanzhong_tv_item, null);
			    		tv.setHeight((int)AndroidUtils.dip2px(this, w));
			    		tv.setText(i*10+"%");
			    		ll_quanzhong.addView(tv);
				    }
			    	quanzhong_view.callBack(context, beans, windowW, maxBi, maxs);
			    	isNoData = false;
		    	} else {
		    		quanzhong_ll.setVisibility(View.GONE);
		    	}
	    	} else {
	    		quanzhong_ll.setVisibility(View.GONE);
	    	}
    	} catch (Exception e) {
    		quanzhong_ll.setVisibility(View.GONE);
		}
    }
    /**
     * 二手房历史成交价
     */
    public void initHistoryView(Context context, List<Detail> ds, int windowW) {
    	try {
    		all_history_view.setVisibility(View.VISIBLE);
    		// An empty or null list hides the section, but the scroll is still posted below.
    		if(ds == null || ds.size() == 0){
    			all_history_view.setVisibility(View.GONE);
    		} else {
    			int max = 0;
    			for(Detail d : ds){
    				int value = Integer.parseInt(d.getValue());
    				if(value > max){
    					max = value;
    				}
    			}
    			if(max == 0){
    				all_history_view.setVisibility(View.GONE);
    			} else {
    				// Adds 20 of headroom instead of rounding, so a top value of 180 gives 200 and
    				// ticks of 40, 80, 120, 160 and 200.
    				max = max + 20;
    				history_tv1.setText(max / 5 + "");
    				history_tv2.setText(max / 5 * 2 + "");
    				history_tv3.setText(max / 5 * 3 + "");
    				history_tv4.setText(max / 5 * 4 + "");
    				history_tv5.setText(max + "");
    				// Passes the activity itself, not the context parameter.
    				history_view.callBack(this, ds, windowW, max);
    				isNoData = false;
    			}
    		}
    		/**
	         * 稍作延迟后滚动到最右侧
	         */
	       new Handler().postDelayed(new Runnable(){  
	           public void run() {  
	        	   sv_history.scrollTo(history_view.getWidth(),0);  
	           }  
	       }, 5);
		} catch (Exception e) {
			all_history_view.setVisibility(View.GONE);
		}
    }
    
    /**
     * handler 的 一些处理
     */
    protected Handler dataHandler = new Handler() {

        private final String TAG = "APPHandler";

        // Created with the thread that builds the activity, so messages are handled on the UI
        // thread, where views can be changed.
        public void handleMessage(Message msg) {

            switch (msg.what) {

            // Codes 1 and 2 report cancellation; the other cases use FusionCode constants.
            case 1:
                Log.d(TAG, "task was cancelled when waitting.");
                break;
            case 2:
                Log.d(TAG, "task was cancelled when running.");
                AndroidUtils.showToast(ErBuildingPriceActivity.this,
                        R.string.task_run_timeout, 300).show();
                break;
            case FusionCode.NETWORK_ERROR:
            	AndroidUtils.showToast(ErBuildingPriceActivity.this, ToastText.NEETWORK_EXCEPTION,
                        1000).show();
            	break;
            case FusionCode.REQUEST_SUCCESS:
            	// On success msg.obj must hold a List of ErFangPriceBean, which
            	// doSomeThingWhileGetData casts without checking.
            	doSomeThingWhileGetData(msg);  
            	break;
            case FusionCode.CONTENT_IS_NONE:
            	  AndroidUtils.showToast(ErBuildingPriceActivity.this, ToastText.CONTENT_NULL,
                          1000).show();
                break;
            }
        }
    };
}
