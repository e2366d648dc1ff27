/*
 * Shows a city picker for the map screen: the located city at the top, then domestic and foreign
 * hot-city lists. A cached city list, if one is stored, is shown at once while a network request
 * refreshes it; with no cache a progress dialog waits for that request. Each successful response
 * is saved back to the offline cache and splits the cities into the two lists by type. Any choice
 * of the located city, or a city returned by the "more hot cities" screen, is sent back as a
 * result intent with the city, longitude, latitude and map zoom, and the activity finishes.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.adapter.LoushiCityListAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.CityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class LoushiMapCityList extends DraviLiaStructActivity{
private String jingdu,weidu;//位置标点的经度、纬度
/**
 * Only this starting value reaches cityResult's initializer; onCreate then replaces currentCity
 * with the saved "choiceCity" preference, or an empty string.
 */
private String currentCity="北京市";
private String cityResult=currentCity;//定位未选择城市的情况下
private RelativeLayout gpsLayout;
private ImageView leftLine;//左侧显示
private ArrayList<CityBean>citys;//城市 项目 或 小区,所有城市
private LoushiCityListAdapter adapter1,adapter2;
private ListView countryListView;
private ListView foreignListView;
private String gpsCity;//定位城市
private ArrayList<CityBean> countryList;
private ArrayList<CityBean> foreignList;
private SystemSettingSharedPreferencesUtils sssp;
private ImageView choiceBtn;//右侧显示
private ProgressDialog pd=null;
/**
 * Tells initData whether to add the footer; it is flipped on each successful response.
 */
private boolean isFirst=false;
private String isFrom="";
	/** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState){
	     super.onCreate(savedInstanceState);
	     // Offline devices get only the offline layout with a back listener; no views or requests
	     // are set up.
	     if(AndroidUtils.isOnline(this)){
	  	   setContentView(R.layout.loushi_map_city_list);
	  	   sssp=new SystemSettingSharedPreferencesUtils(this);
	  	   gpsCity=sssp.readStr("GPSCity", "");
	  	   currentCity=sssp.readStr("choiceCity", "");
	  	 
	  	 	// An intent without extras throws here, which leaves isFrom empty; an empty isFrom
	  	 	// later selects the custom exit animation.
	  	 	try {
	  	 		if(getIntent()!=null)
	  	 		isFrom=getIntent().getExtras().getString("isFrom");
	  	 	} catch (Exception e) {
	  	 		isFrom="";
	  	 	}
	  	 
	  	   TextView tv=(TextView)findViewById(R.id.GPS_city_name);
	  	   tv.setText(gpsCity);
			 tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(LoushiMapCityList.this, LoushiMapActivity.class);
					// Zoom level "10" here differs from the "14" sent when the surrounding GPS
					// layout is tapped.
					it.putExtra("result", gpsCity);
					// Microdegrees are turned into degrees as text, e.g. 116397000 / 1E6 gives
					// "116.397".
					it.putExtra("jing",""+ProjectInfo.getMyLocation(LoushiMapCityList.this).getLongitudeE6()/1E6);
					it.putExtra("wei", ""+ProjectInfo.getMyLocation(LoushiMapCityList.this).getLatitudeE6()/1E6);
					it.putExtra("map_level", "10");
					setResult(0, it);
					AndroidUtils.draviliaFinish(LoushiMapCityList.this); 		
				}
			});
	  	  initTitleViews();
		try {
			// The hot-city URL is the key for a previously stored list; anything that is not an
			// ArrayList counts as no cache.
			Object obj=AndroidUtils.readObject("http://api.housing.example/app4/pub/hotcity.xml");
			if(obj!=null&&obj instanceof ArrayList<?>){
				citys=(ArrayList<CityBean>)obj;    
				}else{
					citys=null;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(AndroidUtils.isOnline(LoushiMapCityList.this)){
			// With a cache, its lists are built now and the request only refreshes them. Without
			// one, the dialog stays up until the response arrives.
			if(citys!=null&&citys.size()>0){
				isFirst=false;
				initMapCityList();
				XmlRequest req=new XmlRequest(LoushiMapCityList.this,"http://api.housing.example/app4/pub/hotcity.xml",null,getInfoHandler,"getCityList");
					 req.sendRequest();
			}else{
				isFirst=true;
				initProgressDialog();
				XmlRequest req=new XmlRequest(LoushiMapCityList.this,"http://api.housing.example/app4/pub/hotcity.xml",null,getInfoHandler,"getCityList");
				 req.sendRequest();
			}
		 }
	     }else{
	    	setContentView(R.layout.network_offline);
		   	new BackListen(this);
	     }	     
	}
	
	
	/**
	 * Writes the current city list to a file under the offline cache path named by the MD5 of the
	 * hot-city URL. When citys is null the file is still created, with nothing written to it.
	 * Failures are printed and the stream is closed.
	 */
	public void saveData() {
		ObjectOutputStream oos=null;
		try {
			File path=new File(GlobalConstant.OFFLINE_CACHE_PATH+"/spec");
			if(!path.exists()){
					path.mkdirs();
			}
			oos=new ObjectOutputStream(new FileOutputStream(new File(GlobalConstant.OFFLINE_CACHE_PATH+"/spec/"+FileLocalCache.md5("http://api.housing.example/app4/pub/hotcity.xml"))));
			
			if(citys!=null){
				oos.writeObject(citys);
			}
			oos.flush();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(oos!=null){
				try {
					oos.close();
				} catch (Exception ignored) {
				}
			}
		}
		
	}


	@SuppressWarnings("unchecked")
	private Handler getInfoHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case FusionCode.REQUEST_SUCCESS:
					try {
						if(pd!=null&&pd.isShowing()){
							pd.cancel();
						}
					} catch (Exception e) {
					}
					citys =(ArrayList<CityBean>)msg.obj;
					// Cache shown first: isFirst false becomes true, so the rebuild adds no second
					// footer. No cache: true becomes false, so the first build gets its footer.
					isFirst=!isFirst;
					// The list is saved before the views are rebuilt, so the cache holds the
					// latest response.
					saveData();
					initMapCityList();
			  break;
			}		
		}
	};

	
	

	public void initProgressDialog() {
		pd=new ProgressDialog(LoushiMapCityList.this);
		pd.setMessage(ToastText.COMMON_LOADED_DATA);
		pd.setIndeterminate(true);
		// The user can dismiss the dialog; the request still runs and later rebuilds the lists.
		pd.setCancelable(true);
		pd.show();
	}
	
	 /**
	  * 初始化标题试图
	  */
		public void initTitleViews(){
			ImageView ibtnRight = (ImageView) findViewById(R.id.title_btn_right);
			ImageView ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
			TextView view = (TextView) findViewById(R.id.tv_title_text);
			// Both title buttons and the GPS layout use the activity as listener, so their taps go
			// to onClick below.
			ibtnLeft.setOnClickListener(this);
			ibtnRight.setOnClickListener(this);
			gpsLayout=(RelativeLayout)findViewById(R.id.GPS_city_name_layout);
			gpsLayout.setOnClickListener(this);
			leftLine=(ImageView)findViewById(R.id.leftLine);
			choiceBtn=(ImageView)findViewById(R.id.title_choice_btn);
			countryListView=(ListView)findViewById(R.id.own_country_city_name_layoutList);
			foreignListView=(ListView)findViewById(R.id.foreign_country_city_name_layoutList);
			
		}
	


	@Override
	public void onItemClick(AdapterView<?> adapterView, View convertView,
			int position, long id) {
	  
	}


	/**
	 * New adapters are made on every call, so each response replaces the shown rows rather than
	 * adding to them.
	 */
	public void initData() {
			if(countryList!=null){
				adapter1=new LoushiCityListAdapter(this,countryList);
				View footerviewView=getFooterView();
				// The footer is added before setAdapter, which older ListView versions require.
				if(!isFirst){
					countryListView.addFooterView(footerviewView);
				}
				countryListView.setAdapter(adapter1);
				// Each list is sized to its full content height, so both lists can show all rows
				// one after the other.
				new Utility().setListViewHeightBasedOnChildren(countryListView);
				adapter1.notifyDataSetChanged();
			}
		if(foreignList!=null){
				adapter2=new LoushiCityListAdapter(this,foreignList);
				foreignListView.setAdapter(adapter2);
				new Utility().setListViewHeightBasedOnChildren(foreignListView);
				adapter2.notifyDataSetChanged();
			}
	}
		class Utility {
			/**
			 * getAdapter returns a wrapping adapter when a footer exists, so the footer row is
			 * counted and measured too.
			 */
			public void setListViewHeightBasedOnChildren(ListView listView) {
				ListAdapter listAdapter = listView.getAdapter();
				if (listAdapter != null) {
					int totalHeight = 0;
					int len = listAdapter.getCount();
					   for (int i = 0; i < len; i++) 
					   { // listAdapter.getCount()返回数据项的数目
					    View listItem = listAdapter.getView(i, null, listView);
					    // Zero for both specs means UNSPECIFIED, so each row reports its natural
					    // height.
					    listItem.measure(0, 0); // 计算子项View 的宽高
					    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
					   }

					   ViewGroup.LayoutParams params = listView.getLayoutParams();
					   // Dividers sit only between rows, e.g. three rows of 50px with a 1px
					   // divider give 150 + 2 = 152.
					   params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
					    // listView.getDividerHeight()获取子项间分隔符占用的高度
					     // params.height最后得到整个ListView完整显示需要的高度
					   listView.setLayoutParams(params);
				}
			}
		}
	
	    public View getFooterView(){//最底部按钮
	    	 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	 View view=inflater.inflate(R.layout.map_select_city_item, null);
	    	 TextView textView=(TextView)view.findViewById(R.id.city_name);
	    	 textView.setText("更多热门城市");
	    	 view.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 Intent intent=new Intent(LoushiMapCityList.this,HotCityListActivity.class);
					 intent.putExtra("city_name", currentCity);
                     // Request code 11 is the one onActivityResult checks for.
                     AndroidUtils.draviliaStartActivityForResult(LoushiMapCityList.this, intent, 11);
				}
			});
	    	 return view;
	    	
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	super.onActivityResult(requestCode, resultCode, data);
			 // Any result code is accepted as long as data came back; its city, coordinates and
			 // zoom are passed on unchanged.
			 if(requestCode==11&&data!=null){   
	     		Intent it=new Intent(this, LoushiMapActivity.class);
			    it.putExtra("result", data.getStringExtra("cityName"));
			    it.putExtra("jing", data.getStringExtra("jing"));
			    it.putExtra("wei", data.getStringExtra("wei"));
			    it.putExtra("map_level", data.getStringExtra("map_level"));
				setResult(0, it);
				AndroidUtils.draviliaFinish(LoushiMapCityList.this); 

	     	 }	   
		    }

	    
		    /**
			 * 初始化地图定位数据
			 */
			public void initMapCityList(){
				countryList=new ArrayList<CityBean>();
				foreignList=new ArrayList<CityBean>();
				// Rows whose type contains neither the domestic nor the foreign marker go into
				// neither list.
				for(int i=0;i<citys.size();i++){
					 CityBean cb=citys.get(i);
					 String type=cb.getType();
					 if(type.contains("境内")){
						 countryList.add(cb); 
					 }else if(type.contains("境外")){
						 foreignList.add(cb);
					 } 
				 }
				//初始化城市
				initData();
			}
			
		@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
		   	 // Back is acted on at key-down only, and the event is still passed to the superclass.
		   	 if(event.getAction()==KeyEvent.ACTION_DOWN){
		    		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
		    			AndroidUtils.draviliaFinish(LoushiMapCityList.this); 
		    		}
		    			
		   	 }
		   	 return super.dispatchKeyEvent(event);
			}


		private void close(){
			Intent it=new Intent(this, LoushiMapActivity.class);
			it.putExtra("result", cityResult);
			it.putExtra("jing", jingdu);
			it.putExtra("wei", weidu);
			setResult(0, it);
			AndroidUtils.draviliaFinish(LoushiMapCityList.this); 
		}


		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch(v.getId()){
			case R.id.title_btn_left:
		    	 AndroidUtils.draviliaFinish(LoushiMapCityList.this); 
				// The custom transition runs only when the caller gave no "isFrom" extra.
				if(isFrom==null||isFrom.equals("")){
					 overridePendingTransition(R.anim.home_enter2,R.anim.back_exit2);
					   }
				break;
			case R.id.GPS_city_name_layout:
				// The result itself carries gpsCity; cityResult is only updated here.
				cityResult=currentCity;
				Intent it=new Intent(this, LoushiMapActivity.class);
				it.putExtra("result", gpsCity);
				it.putExtra("jing",""+ProjectInfo.getMyLocation(this).getLongitudeE6()/1E6);
				it.putExtra("wei", ""+ProjectInfo.getMyLocation(this).getLatitudeE6()/1E6);
				it.putExtra("map_level", "14");
				setResult(0, it);
				AndroidUtils.draviliaFinish(LoushiMapCityList.this); 
				break;
			}
		}   
	}
