/*
 * Shows the second-hand listings of one building and lets the user sort them by total price, unit
 * price or area. onCreate requests every listing in one call, and dataHandler passes the result to
 * doSomeThingWhileGetData. That method fills six sorted maps, two per sort field. Each sort button
 * copies one of those maps into the shared list, which the adapter reads. Paging is done on the
 * device: getCount shows only pageNum*pageSize rows, and pull-to-load raises pageNum.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.ErFangYuanBean;
import com.dravilia.model.bean.ErFangYuanHomeBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Receives its own click events and the XListView load callbacks. The three sort booleans record
 * which direction each field will show next.
 */
public class ErFangListActivity extends DraviLiaStructActivity implements XListView.IXListViewListener{
	private XListView xlistview;
	private Handler mHandler;
	private Adapter adapter;
	/**
	 * Holds three background colours for the feature tags; getView cycles through them by tag
	 * index.
	 */
	private String[] teseColors=new String[3];
	/**
	 * Holds the rows the adapter shows, in the current sort order. initList rebuilds it from one
	 * map.
	 */
	private List<ErFangYuanHomeBean> list=new ArrayList<ErFangYuanHomeBean>();
	private ImageView zongjiaUp;
	private ImageView zongjiaDown;
	private ImageView mianjiUp;
	private ImageView mianjiDown;
	private ImageView danjiaUp;
	private ImageView danjiaDown ;
	private TextView zongjia_tv ;
	private TextView danjia_tv ;
	private TextView mianji_tv ;
	/**
	 * Starts as true because the first load shows zongjiaUpMap, so the first total-price click
	 * switches to descending. The area and unit-price flags start false, so their first click
	 * gives ascending.
	 */
	private boolean zongjiaIsUp=true;
	private boolean mianjiIsUp=false;
	private boolean danjiaIsUp=false;
	
	/**
	 * Each map's comparator never returns 0. A put therefore never replaces an entry, and listings
	 * with equal values are all kept.
	 */
	private Map<Double, ErFangYuanHomeBean>  mianjiUpMap;
	private Map<Double, ErFangYuanHomeBean>  zongjiaUpMap;
	private Map<Double, ErFangYuanHomeBean>  mianjiDownMap;
	private Map<Double, ErFangYuanHomeBean>  zongjiaDownMap;
	private Map<Double, ErFangYuanHomeBean>  danjiaUpMap;
	private Map<Double, ErFangYuanHomeBean>  danjiaDownMap;
	
	private FinalBitmap fb;
	private Bitmap defImg;
	private View rl_building_detail_dialog;
	
	private int pageNum=1;//当前的页号
	private int pageSize=15;//默认每页显示的条数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.er_fangyuan_list);
		initView();
		//获取图片imageLoader
		fb=FinalBitmap.create(getApplicationContext(),GlobalConstant.cacheDir);
		defImg=AndroidUtils.readBitMap(this,R.drawable.default_img_hot);
		// Asks for every listing at once. After that, pageNum and pageSize only limit how many
		// rows getCount shows.
		String url=getIntent().getStringExtra("url")+"&pagenum=0&pageSize="+Integer.MAX_VALUE;//请求所有
		//获取房源列表
		getData(url);
	}
	
	//初始化list
	private void initList(Map<Double, ErFangYuanHomeBean> map){
		// Copies the map's values in iteration order, which is the comparator's sort order, then
		// redraws. Clearing first matters because this is called on every sort click.
		list.clear();
		Set<Map.Entry<Double, ErFangYuanHomeBean>> entrySet = map.entrySet();
		for (Iterator<Map.Entry<Double, ErFangYuanHomeBean>> iterator = entrySet
				.iterator(); iterator.hasNext();) {
			Map.Entry<Double, ErFangYuanHomeBean> entry = iterator.next();
			list.add(entry.getValue());
		}
		adapter.notifyDataSetChanged();
	}
	
	
	private void initView(){
		rl_building_detail_dialog= findViewById(R.id.rl_building_detail_dialog);
		// Keeps the loading overlay visible until doSomeThingWhileGetData hides it after data
		// arrives.
		rl_building_detail_dialog.setVisibility(View.VISIBLE);
		String name=getIntent().getStringExtra("building_name");
		((TextView)findViewById(R.id.tv_title_text)).setText("二手房房源-"+name);
		mHandler = new Handler();
		teseColors[0]="#ffb236";
		teseColors[1]="#8ebd1b";
		teseColors[2]="#36b6bf";
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		xlistview=(XListView) findViewById(R.id.xlistview);
		xlistview.setXListViewListener(this);
		//设置下拉刷新不可用
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(false);
		adapter= new Adapter();
		xlistview.setAdapter(adapter);
		zongjiaUp=(ImageView)findViewById(R.id.zongjia_up);
		zongjiaDown=(ImageView)findViewById(R.id.zongjia_down);
		danjiaUp=(ImageView)findViewById(R.id.danjia_up);
		danjiaDown=(ImageView)findViewById(R.id.danjia_down);
		mianjiUp=(ImageView)findViewById(R.id.mianji_up);
		mianjiDown=(ImageView)findViewById(R.id.mianji_down);
		findViewById(R.id.zongjia_bt).setOnClickListener(this);
		findViewById(R.id.mianji_bt).setOnClickListener(this);
		findViewById(R.id.danjia_bt).setOnClickListener(this);
		zongjia_tv =(TextView)findViewById(R.id.zongjia_tv);
		danjia_tv =(TextView)findViewById(R.id.danjia_tv);
		mianji_tv =(TextView)findViewById(R.id.mianji_tv);
		mianjiUpMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//升序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				// Equal keys compare as 1, so a later listing goes after an earlier one with the
				// same value. For example, two 80.0 areas stay in arrival order.
				return lhs<rhs?-1:1;
			}
		});
		zongjiaUpMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//升序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs<rhs?-1:1;	
			}
		});
		mianjiDownMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//降序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				// The same tie rule as the ascending maps: for equal keys the newer entry sorts
				// after the older one, so ties keep their arrival order.
				return lhs>rhs?-1:1;
			}
		});
		zongjiaDownMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//降序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs>rhs?-1:1;	
			}
		});
		danjiaUpMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//升序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs<rhs?-1:1;
			}
		});
		danjiaDownMap= new TreeMap<Double, ErFangYuanHomeBean>(new Comparator<Double>(){
			//降序比较器
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs>rhs?-1:1;	
			}
		});
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left://返回
			AndroidUtils.draviliaFinish(this);
			break;
		// Each sort case greys out the other two labels and arrows first, so only the active field
		// is highlighted.
		case R.id.zongjia_bt://按总价
			zongjia_tv.setTextColor(Color.parseColor("#ff5a00"));
			mianji_tv.setTextColor(Color.parseColor("#5f5f5f"));
			danjia_tv.setTextColor(Color.parseColor("#5f5f5f"));
			mianjiUp.setImageResource(R.drawable.building_common_shang_hui);
			mianjiDown.setImageResource(R.drawable.building_common_xia_hui);
			danjiaUp.setImageResource(R.drawable.building_common_shang_hui);
			danjiaDown.setImageResource(R.drawable.building_common_xia_hui);
			// The flag records the direction currently shown. A click flips it and shows the
			// opposite map.
			if(zongjiaIsUp){//升序
				zongjiaIsUp=false;
				zongjiaUp.setImageResource(R.drawable.building_common_shang_hui);
				zongjiaDown.setImageResource(R.drawable.building_common_xia_cheng);
				initList(zongjiaDownMap);
			}else{//降序
				zongjiaIsUp=true;
				zongjiaUp.setImageResource(R.drawable.building_common_shang_cheng);
				zongjiaDown.setImageResource(R.drawable.building_common_xia_hui);
				initList(zongjiaUpMap);
			}
			break;
		// Works like the total-price case, but starts from danjiaIsUp = false, so the first click
		// shows ascending unit price.
		case R.id.danjia_bt://按单价
			zongjia_tv.setTextColor(Color.parseColor("#5f5f5f"));
			danjia_tv.setTextColor(Color.parseColor("#ff5a00"));
			mianji_tv.setTextColor(Color.parseColor("#5f5f5f"));
			zongjiaUp.setImageResource(R.drawable.building_common_shang_hui);
			zongjiaDown.setImageResource(R.drawable.building_common_xia_hui);
			mianjiUp.setImageResource(R.drawable.building_common_shang_hui);
			mianjiDown.setImageResource(R.drawable.building_common_xia_hui);
			if(danjiaIsUp){//升序
				danjiaIsUp=false;
				danjiaUp.setImageResource(R.drawable.building_common_shang_hui);
				danjiaDown.setImageResource(R.drawable.building_common_xia_cheng);
				initList(danjiaDownMap);
			}else{//降序
				danjiaIsUp=true;
				danjiaUp.setImageResource(R.drawable.building_common_shang_cheng);
				danjiaDown.setImageResource(R.drawable.building_common_xia_hui);
				initList(danjiaUpMap);
			}
			break;
		// Works like the unit-price case, with the same false start, so the first click shows
		// ascending area.
		case R.id.mianji_bt://按面积
			zongjia_tv.setTextColor(Color.parseColor("#5f5f5f"));
			mianji_tv.setTextColor(Color.parseColor("#ff5a00"));
			danjia_tv.setTextColor(Color.parseColor("#5f5f5f"));
			zongjiaUp.setImageResource(R.drawable.building_common_shang_hui);
			zongjiaDown.setImageResource(R.drawable.building_common_xia_hui);
			danjiaUp.setImageResource(R.drawable.building_common_shang_hui);
			danjiaDown.setImageResource(R.drawable.building_common_xia_hui);
			if(mianjiIsUp){//升序
				mianjiIsUp=false;
				mianjiUp.setImageResource(R.drawable.building_common_shang_hui);
				mianjiDown.setImageResource(R.drawable.building_common_xia_cheng);
				initList(mianjiDownMap);
			}else{//降序
				mianjiIsUp=true;
				mianjiUp.setImageResource(R.drawable.building_common_shang_cheng);
				mianjiDown.setImageResource(R.drawable.building_common_xia_hui);
				initList(mianjiUpMap);
			}
			break;
		default:
			break;
		}
	}
	
	//获取数据
	private void  getData(String url){
		// The result comes back through dataHandler as a Message, with no return value. The
		// "ErFangYuan" argument is passed through as given.
		XmlRequest req=new XmlRequest(this, url, null,dataHandler,"ErFangYuan");
		req.sendRequest();
	}
	
	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		// The result is only used when the first element is an ErFangYuanBean. Any other payload
		// leaves the list and the loading overlay unchanged.
		List<?> list=(List<?>) msg.obj;
		if(list!=null&&list.size()>0&& list.get(0) instanceof ErFangYuanBean){
			ErFangYuanBean e=(ErFangYuanBean) list.get(0);
			for (ErFangYuanHomeBean er : e.getZs()) {
				//二手房
				Double mianji=0.0;
				Double danjia=0.0;
				// Area and unit price share one try. If the area fails to parse, the unit-price
				// parse is skipped too, so both stay 0.0 and the listing sorts with other zero
				// values.
				try {
					 mianji=Double.parseDouble(AndroidUtils.getDouble4String(er.getBuild_area()));
					 danjia=Double.parseDouble(AndroidUtils.getDouble4String(er.getAvg_price()));
				} catch (Exception e1) {}
				// Parsed in its own try, so a non-numeric total price stays 0.0.
				Double zongjia=0.0;
				try {
					zongjia=Double.parseDouble(er.getPrice());
				} catch (Exception e1) {}
				// Each listing goes into all six maps. The maps are not cleared here, so every
				// call adds to the earlier entries.
				mianjiUpMap.put(mianji, er);
				mianjiDownMap.put(mianji, er);
				zongjiaUpMap.put(zongjia, er);
				zongjiaDownMap.put(zongjia, er);
				danjiaUpMap.put(danjia, er);
				danjiaDownMap.put(danjia, er);
			}
			// Shows ascending total price to match zongjiaIsUp's starting value of true, then
			// hides the loading overlay.
			initList(zongjiaUpMap);
			rl_building_detail_dialog.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stops both pull indicators and stamps the current time in month-day hour:minute:second form.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date d=new Date();
		SimpleDateFormat format=new SimpleDateFormat("MM月dd日 HH:mm:ss");
		xlistview.setRefreshTime(format.format(d));
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// Paging starts over at pageNum 1, so getCount shows only the first pageSize rows again.
		// No new request is made.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum=1;
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 0);
	}

	//加载更多
	@Override
	public void onLoadMore() {
			// Each load-more call shows pageSize more rows of the data already loaded. For
			// example, page 2 shows up to 30 rows.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageNum++;
					adapter.notifyDataSetChanged();
					onLoad();
				}
			}, 0);
	}
	private class Adapter extends BaseAdapter {
		private ViewHolder holder;
		@Override
		public int getCount() {
			// Caps the count at the list size. With 40 listings, page 3 asks for 45 and gets 40,
			// and load-more is turned off. Load-more is turned back on whenever more rows remain.
			int count=pageNum*pageSize;//一共加载的条数
			if(count>=list.size()){//最后一页
				count=list.size();
				xlistview.setPullLoadEnable(false);//上拉加载关闭
			}else{//最后一页加载完了不可用，其他时候可用
				xlistview.setPullLoadEnable(true);
			}
			return count;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ErFangYuanHomeBean house=list.get(position);
			View view=null;
			// A new holder is made on every call but is replaced by the tagged one when a row is
			// reused, so the field only holds the current row's holder.
			holder=new ViewHolder();
			if(convertView==null){
				view=View.inflate(ErFangListActivity.this, R.layout.fangyuan_item, null);
				holder.title=(TextView) view.findViewById(R.id.title);
				holder.danjia=(TextView) view.findViewById(R.id.danjia);
				holder.mianji=(TextView) view.findViewById(R.id.mianji);
				holder.zongjia=(TextView) view.findViewById(R.id.zongjia);
				holder.logo=(ImageView)view.findViewById(R.id.logo);
				holder.tese=(LinearLayout) view.findViewById(R.id.tese);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) convertView.getTag();
			}
			// Reused rows still hold the tags from the listing they showed before, so the old tags
			// are removed before the new ones are added.
			holder.tese.removeAllViews();
			if(!TextUtils.isEmpty(house.getTese())){
				// Tags are split on commas. Index j picks colour j%3, so a fourth tag reuses the
				// first colour.
				String[] teses = house.getTese().split(",");
				View v;
				TextView biaoqian;
				for (int j = 0; j < teses.length; j++) {
					v=View.inflate(ErFangListActivity.this, R.layout.fangyuan_item_tese_biaoqian, null);
					biaoqian=(TextView) v.findViewById(R.id.biaoqian);
					biaoqian.setBackgroundColor(Color.parseColor(teseColors[j%3]));
					biaoqian.setText(teses[j]);
					holder.tese.addView(v);
				}
			}
			holder.title.setText(house.getTitle());
			holder.mianji.setText(house.getBuild_area());
			holder.zongjia.setText(house.getPrice()+house.getPrice_unit());
			holder.danjia.setText("("+house.getAvg_price()+")");
			// FinalBitmap loads the logo into the row and uses defImg as the placeholder.
			fb.display(holder.logo, house.getLogopic(), defImg);
			// The listener captures this row's house, so each click opens the detail screen with
			// that listing's link_url.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ErFangListActivity.this, ErFangDetailActivity.class);
					intent.putExtra("url", house.getLink_url());//房源的详情url
					AndroidUtils.draviliaStartActivity(ErFangListActivity.this,intent);
				}
			});
			return view;
	}
	
}
	/**
	 * Static, so the holders kept as row tags hold no reference to the activity.
	 */
	static class ViewHolder {
		TextView  title;//标题
		TextView  danjia;//单价
		TextView  mianji;//面积
		TextView  zongjia;//总价
		ImageView logo;//图片
		LinearLayout  tese;//特色
	}
	
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it is
	 * tied to the main thread's looper. Its messages can therefore update the views directly.
	 */
	protected Handler dataHandler = new Handler() { // 消息处理类
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 2 are used as given. Only code 2 shows a timeout toast and closes the
			// screen.
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(ErFangListActivity.this, R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(ErFangListActivity.this);
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ErFangListActivity.this, ToastText.NEETWORK_EXCEPTION, 1000).show();
				AndroidUtils.draviliaFinish(ErFangListActivity.this);
				break;
			// Empty content only shows a toast. Unlike a network error, the screen stays open,
			// with the loading overlay still shown.
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ErFangListActivity.this, ToastText.CONTENT_NULL, 1000).show();
				break;
			}
		};

	};
	
}
