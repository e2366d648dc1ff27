/*
 * Shows a building's location on a map and plans a route to it from the user's stored position, by
 * driving, walking or public transit. Setup runs in tabInitDataCallBack. It is reached either from
 * onCreate, when the launching intent carries latitude and longitude, or from the parent tab,
 * which onResume asks for data. Mode buttons and reverse geocoding start searches through one
 * MKSearch. Its listener draws the route overlay, fills the step list and stores the result in the
 * static mRoute and routePlan. List taps and the previous/next buttons share stepNum to move the
 * map and a popup to each step, and the nav buttons flip between a map face and a list face with a
 * rotation that tag keeps track of.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.rotate3danim.RotationHelper;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.mobclick.android.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the map SDK's MapActivity so the map view can be bound with initMapActivity, and handles
 * every button on the screen through the single onClick below.
 */
public class BuildingDetailOptionLocationActivity extends MapActivity implements
		View.OnClickListener {
	/**
	 * Parent tab group, cast in onCreate; when no building data is present yet, onResume calls
	 * back into it to ask for the data.
	 */
	private BuildingDetailTab tabActivity;

	/**
	 * Created and bound to the result listener in tabInitDataCallBack; every route search and the
	 * reverse geocode go through this one instance.
	 */
	MKSearch mkSearch;
	/**
	 * Assigned in tabInitDataCallBack; being static, it is shared by every instance of this
	 * activity.
	 */
	public static MapView mapView;
	MapController controller;
	MyLocationOverlay myLocationOverlay;
	LocationListener locationListener;
	/**
	 * Last driving, walking or transit route; step navigation and the distance label read it.
	 */
	public static MKRoute mRoute;
	/**
	 * Non-null only after a transit result; driving and walking results reset it to null, and
	 * previous/next use it to choose between lines and steps.
	 */
	public static MKTransitRoutePlan routePlan;
	/**
	 * Start and end nodes reused by every search; stNode.pt is refilled from the stored location
	 * and enNode.pt from targetLocation before a search.
	 */
	MKPlanNode stNode = new MKPlanNode();
	MKPlanNode enNode = new MKPlanNode();

	private RelativeLayout ll_nav_right; 
	private Button nav_right, nav_right1;
	private View view;
	public View view1, view2;
	private ListView stepListView; 
	/**
	 * Index of the step or transit line shown in the popup; each new route result resets it to 0.
	 */
	private int stepNum = 0;
    /**
     * Popup added to the map in tabInitDataCallBack and moved to the selected step's point with
     * updateViewLayout.
     */
    private View mPopView = null;
    /**
     * Sets whether previous/next change stepNum before or after showing a transit line; in the
     * code shown it is only ever set to true.
     */
    private boolean isNext = true;
    /**
     * Makes the first setup locate only once; tabInitDataCallBack clears it after the first locate
     * or listener registration.
     */
    public boolean toLocate = true;//是否需要定位
    /**
     * "First" while the map face is current, "Second" while the list face is; showView toggles it
     * after each flip.
     */
    private String tag="First";
    /**
     * Rows behind the step list adapter, each holding one "name" entry; cleared and rebuilt on
     * every route result.
     */
    private ArrayList<HashMap<String, String>> showSearchDataMapList = new ArrayList<HashMap<String, String>>();
    public static int LEVEL = 14;//地图显示大小级别
    /**
     * Set by the result callbacks (true for transit); a list tap uses it to read a line from
     * routePlan or a step from mRoute.
     */
    private boolean public_tran = false; //是否公共交通
    /**
     * Written by vehicleClick (1 transit, 2 driving, 3 walking) and read in onGetAddrResult to
     * choose which search to start.
     */
    private int type_flag = 2;//标示   1.公共   2.开车   3.步行   
    private View nav_left;
	private Button ibDriving;
	private Button ibWalk;
	private Button ibBus;

    /**
     * Building position in microdegrees, built from the bean's string coordinates in
     * tabInitDataCallBack.
     */
    private GeoPoint targetLocation; //目标位置
    private NewBuildingDetailBean floor;//初始化楼盘数据
    
    private View rl_building_detail_dialog; //查询提示框
    private TextView dialog_title;//提示文字
	private BMapApiApp app;//地图对象
	/**
	 * First three characters of the last reverse-geocoded address, passed as the city argument of
	 * every search; it stays null until the first address result arrives.
	 */
	private String currentAddress;
	private TextView building_option_location_distance;//结果提示文字 距离
	private RotationHelper rotateHelper;

    /**
     * Binds the views and list handler, then runs setup at once if the intent carries coordinates;
     * otherwise it waits for onResume to get data from the parent tab.
     */
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_option_location);
		tabActivity = (BuildingDetailTab) this.getParent();
		view = findViewById(R.id.rl_building_location);
		view1 = findViewById(R.id.rl1_building_location);
		view2 = findViewById(R.id.rl2_building_location);
		nav_left = findViewById(R.id.nav_left);
    	nav_left.setOnClickListener(this);
    	dialog_title = (TextView) findViewById(R.id.dialog_title);
        stepListView=(ListView) findViewById(R.id.map_step_list);
        building_option_location_distance = (TextView) findViewById(R.id.building_option_location_distance);
        rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
        rl_building_detail_dialog.setOnClickListener(this);
        // List positions match step or line indexes, because the result callbacks build the rows
        // in index order.
        stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				stepNum = position;
				// Transit rows are lines, so the map centres on the boarding stop; other rows are
				// route steps centred on the step point.
				if (public_tran){
					MKLine line = routePlan.getLine(position);
					GeoPoint p = line.getGetOnStop().pt;
					controller.animateTo(p);
					mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
	                		LayoutParams.WRAP_CONTENT,	p, MapView.LayoutParams.BOTTOM_CENTER));
					TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
					tv.setText(line.getTitle()+"\n"+line.getGetOnStop().name+line.getGetOffStop().name);
					mPopView.setVisibility(View.VISIBLE);
				}else{
					MKStep step = mRoute.getStep(position);
					controller.animateTo(step.getPoint());
					mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
	                		LayoutParams.WRAP_CONTENT,	step.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
					TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
					tv.setText(step.getContent());
					mPopView.setVisibility(View.VISIBLE);
				}
				// After a pick, starts the flip away from whichever face tag marks as current;
				// each face uses its own RotationHelper mode and angle sign.
				if (tag.equals("First")) {
					rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 1);
					rotateHelper.applyFirstRotation(view1, 0, -90);
				}
				if (tag.equals("Second")) {
					rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 4);
					rotateHelper.applyFirstRotation(view2, 0, 90);
				}
			}
		});
		
		// Both values must be non-empty. The bean built here then stands in for the data the
		// parent tab would otherwise supply, and the back button becomes visible.
		String latitude = getIntent().getStringExtra("latitude");
		String longitude= getIntent().getStringExtra("longitude");
		if (!TextUtil.isEmpty(latitude) && !TextUtil.isEmpty(longitude)){
			floor = new NewBuildingDetailBean();
			floor.setLatitude_b(latitude);
			floor.setLongitude_b(longitude);
			nav_left.setVisibility(View.VISIBLE);
			tabInitDataCallBack(floor);
		}else{
			nav_left.setVisibility(View.GONE);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Any click except previous/next hides the popup; those two keep it, because they move it
		// to another step.
		if (mPopView != null && v.getId() != R.id.step_next && v.getId() != R.id.step_previous)
			mPopView.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.nav_left:
			// 关闭当前界面
			AndroidUtils.draviliaFinish(BuildingDetailOptionLocationActivity.this);
			break;
		case R.id.nav_right:
			if (tag.equals("First")) {
				rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 1);
				rotateHelper.applyFirstRotation(view1, 0, -90);
			}
			if (tag.equals("Second")) {
				rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 4);
				rotateHelper.applyFirstRotation(view2, 0, 90);
			}
			// Prefers the transit plan's distance when one exists and converts metres to
			// kilometres with two decimals, e.g. 12340 becomes "12.34".
			DecimalFormat df=new DecimalFormat("0.00");
	        if (routePlan != null || mRoute != null) {
	            double distance=(routePlan != null ? routePlan.getDistance() : mRoute.getDistance())/1000.0;
	            building_option_location_distance.setText(df.format(distance)+"公里");
	        }
			break;
		case R.id.nav_right2:
			if (tag.equals("First")) {
				rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 1);
				rotateHelper.applyFirstRotation(view1, 0, -90);
			}
			if (tag.equals("Second")) {
				rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 4);
				rotateHelper.applyFirstRotation(view2, 0, 90);
			}
			break;
		case R.id.step_previous:
			// Already at the first entry, so nothing moves.
			if (stepNum == 0){
				return;
			}
			// Transit case: with isNext true, stepNum is lowered before the line is shown,
			// otherwise after.
			if (routePlan != null){
				if(isNext){
					stepNum--;
				}
				MKLine line = routePlan.getLine(stepNum);
				GeoPoint p = line.getGetOnStop().pt;
				controller.animateTo(p);
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	p, MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(line.getTitle()+line.getGetOnStop().name+line.getGetOffStop().name);
				mPopView.setVisibility(View.VISIBLE);
				if(!isNext){
					stepNum--;
				}
				return;
			}
			// Driving/walking case: lowers stepNum first, then shows that step.
			if (stepNum != 0){
				stepNum--;
				MKStep step = mRoute.getStep(stepNum);
				controller.animateTo(step.getPoint());
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	step.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(step.getContent());
				mPopView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.step_next:
			// Transit lines can be stepped only while stepNum is below the number of lines; with
			// isNext true, the line at stepNum is shown first and the index is raised afterwards.
			if (routePlan!=null && stepNum  < routePlan.getNumLines()){
				if(!isNext){
					stepNum++;
				}
				MKLine line = routePlan.getLine(stepNum);
				GeoPoint p = line.getGetOnStop().pt;
				controller.animateTo(p);
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	p, MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(line.getTitle()+"\n"+line.getGetOnStop().name+line.getGetOffStop().name);
				mPopView.setVisibility(View.VISIBLE);
				if(isNext){
					stepNum++;
				}
				isNext = true;
				return;
			}
			// A transit plan at its last line stops here and does not fall through to the step
			// branch below.
			if (routePlan != null){
				return;
			}
			// Keeps stepNum at most getNumSteps()-1; with 5 steps, index 4 is the last one this
			// button reaches.
			if (mRoute!=null && stepNum  < mRoute.getNumSteps()-1){
				stepNum++;
				MKStep step = mRoute.getStep(stepNum);
				controller.animateTo(step.getPoint());
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	step.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(step.getContent());
				mPopView.setVisibility(View.VISIBLE);
			}
			break;
		// Each mode button updates button images and shows the loading dialog through
		// vehicleClick, then searches from the stored location. The dialog stays up until that
		// mode's result callback hides it.
		case R.id.chooseway_walk:
			vehicleClick("walking");
			stNode.pt = ProjectInfo.getMyLocation(this);
	        enNode.pt = targetLocation;
	        mkSearch.walkingSearch(currentAddress, stNode, getIntent().getStringExtra("city_name"),enNode);
			break;
		case R.id.chooseway_bus://公共交通查询
			vehicleClick("bus");
			stNode.pt = ProjectInfo.getMyLocation(this);
	        enNode.pt = targetLocation;
	        mkSearch.transitSearch(currentAddress, stNode,enNode);
			break;
		case R.id.chooseway_driving://驾车查询
			vehicleClick("driving");
			stNode.pt = ProjectInfo.getMyLocation(this);
	        enNode.pt = targetLocation;
	        mkSearch.drivingSearch(currentAddress, stNode,getIntent().getStringExtra("city_name"),enNode);
			break;
		// Re-locates, which also re-plans the route through the reverse geocode in showLocation.
		case R.id.building_option_locationBtn:
			getLocation();
			break;
		default:
			break;
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Wires the nav, mode, step and locate buttons; it is called only from tabInitDataCallBack, so
	 * these buttons respond only once building data has arrived.
	 */
	private void initTitleAndLayoutElements() {
		nav_right = (Button) findViewById(R.id.nav_right);
		nav_right1 = (Button) findViewById(R.id.nav_right2);
		ll_nav_right = (RelativeLayout) findViewById(R.id.ll_nav_right);
		nav_right.setOnClickListener(this);
		nav_right1.setOnClickListener(this);

		ibBus = (Button) findViewById(R.id.chooseway_bus);
		ibDriving = (Button) findViewById(R.id.chooseway_driving);
		ibWalk = (Button) findViewById(R.id.chooseway_walk);
		ImageButton ibPrevious = (ImageButton) findViewById(R.id.step_previous);
		ImageButton ibNext = (ImageButton) findViewById(R.id.step_next);
		ImageButton ibLocation = (ImageButton) findViewById(R.id.building_option_locationBtn);
		// Driving starts highlighted, matching the default type_flag of 2.
		ibDriving.setBackgroundResource(R.drawable.driving_for_google_2);

		ibBus.setOnClickListener(this);
		ibDriving.setOnClickListener(this);
		ibWalk.setOnClickListener(this);
		ibPrevious.setOnClickListener(this);
		ibNext.setOnClickListener(this);
		ibLocation.setOnClickListener(this);
	}
	/**
	 * Registers the listener that stores new fixes, then immediately shows the already stored
	 * location rather than waiting for a new fix.
	 */
	private void getLocation(){
			app.mBMapMan.getLocationManager().requestLocationUpdates(locationListener);
			showLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(AndroidUtils.isOnline(this)){
			if (floor == null){
				dialog_title.setText(ToastText.COMMON_LOADED_DATA);
				rl_building_detail_dialog.setVisibility(View.VISIBLE);
				tabActivity.bMapBuildingDetailActivityCallBack();
			}
		}else{
			setContentView(R.layout.network_offline);
    		RelativeLayout base_title_layout = (RelativeLayout) findViewById(R.id.base_title_layout);
    		base_title_layout.setVisibility(View.GONE);
    		new BackListen(this);
    	}
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
	}
	
	@Override
	protected void onDestroy() {
		if (app != null && app.mBMapMan != null) {
			if (locationListener != null) {
				app.mBMapMan.getLocationManager().removeUpdates(locationListener);
			}
		}
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		super.onDestroy();
		MobclickAgent.onPause(this);
	}
	/**
	 * 显示自己所在位置
	 */

	private void showLocation() {
		// Disables the previous overlay first, so only one overlay keeps receiving location
		// updates.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();
        if(ProjectInfo.getMyLocation(BuildingDetailOptionLocationActivity.this)!=null){
            List<Overlay> list = mapView.getOverlays();
            // Removes every older MyLocationOverlay from the map list before adding the new one,
            // so only one marker is drawn.
            for (Iterator<Overlay> it = list.iterator(); it.hasNext();) {
                if(it.next() instanceof MyLocationOverlay){
                    it.remove();
                }
            }
          Log.i("path", ProjectInfo.getMyLocation(BuildingDetailOptionLocationActivity.this).toString());
       controller.animateTo(ProjectInfo.getMyLocation(BuildingDetailOptionLocationActivity.this));
			try {
				mapView.getOverlays().add(myLocationOverlay);
			} catch (Exception e) {
					e.printStackTrace();
			}
			// Reverse geocoding does more than fill in currentAddress. Its result arrives in
			// onGetAddrResult, which then launches the route search for the selected mode.
			// Locating therefore also re-plans the route, from the stored point.
			stNode.pt = ProjectInfo.getMyLocation(this);
			mkSearch.reverseGeocode(ProjectInfo.getMyLocation(BuildingDetailOptionLocationActivity.this));
        }else{
        	AndroidUtils.showToast(this, ToastText.MAP_LOCATION_FAILED, Toast.LENGTH_SHORT).show();
        	return ;
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			
			stepNum = data.getExtras().getInt("stepNum");
			if (resultCode == 0){
				MKLine line = routePlan.getLine(stepNum);
				GeoPoint p = line.getGetOnStop().pt;
				controller.animateTo(p);
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	p, MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(line.getTitle()+"\n"+line.getGetOnStop().name+line.getGetOffStop().name);
				mPopView.setVisibility(View.VISIBLE);
			}
			
			if (resultCode == 1){
				MKStep step = mRoute.getStep(stepNum);
				controller.animateTo(step.getPoint());
				mapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
                		LayoutParams.WRAP_CONTENT,	step.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
				TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
				tv.setText(step.getContent());
				mPopView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 交通方式点击
	 */
	private void vehicleClick(String type){
		if(type.equals("bus")){
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			type_flag = 1;
			ibBus.setBackgroundResource(R.drawable.public_traffic_2);
			ibDriving.setBackgroundResource(R.drawable.driving1);
			ibWalk.setBackgroundResource(R.drawable.walking_1);
		}else if(type.equals("walking")){
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			type_flag = 3;
			ibBus.setBackgroundResource(R.drawable.public_traffic_1);
			ibDriving.setBackgroundResource(R.drawable.driving1);
			ibWalk.setBackgroundResource(R.drawable.walking_2);
		}else if(type.equals("driving")){
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			type_flag = 2;
			ibBus.setBackgroundResource(R.drawable.public_traffic_1);
			ibDriving.setBackgroundResource(R.drawable.driving2);
			ibWalk.setBackgroundResource(R.drawable.walking_1);
		}
		
	}



	/**
	 * Hides the map face and shows the list face, then runs the second half of the flip through
	 * showView.
	 */
	public void jumpToSecond() {
		hideFirstLayout();
		showView();
	}

	/**
	 * Swaps nav_right for nav_right2 as well, so the visible nav button always flips back to the
	 * other face.
	 */
	private void hideFirstLayout() {
		view1.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);// 地图
		view2.setVisibility(View.VISIBLE);
		nav_right.setVisibility(View.GONE);
		nav_right1.setVisibility(View.VISIBLE);
	}

	private void hideSecondLayout() {
		view2.setVisibility(View.GONE);
		view1.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);// 百度地图
		nav_right1.setVisibility(View.GONE);
		nav_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of jumpToSecond: restores the map face and its nav button, then finishes the flip.
	 */
	public void jumpToFirst() {
		hideSecondLayout();
		showView();
	}

	/**
	 * Toggles tag and turns the newly shown face from ±90 degrees back to 0; from "First", tag
	 * becomes "Second" and view2 turns from 90 to 0.
	 */
	public void showView() {
		if (tag.equals("First")) {
			tag = "Second";
			// 添加rotation 动画元素

			rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 3);
			rotateHelper.applyLastRotation(view2, 90, 0);
		} else if (tag.equals("Second")) {
			tag = "First";
			rotateHelper = new RotationHelper(BuildingDetailOptionLocationActivity.this, 2);
			rotateHelper.applyLastRotation(view1, -90, 0);

		}
	}

	/**
	 * Main setup: stores the bean, builds the target point, wires buttons, starts the map manager,
	 * creates the search listener and popup, then locates or waits for a fix.
	 */
	public void tabInitDataCallBack(NewBuildingDetailBean floor) {
		this.floor = floor;
		rl_building_detail_dialog.setVisibility(View.GONE);
		// Degrees become integer microdegrees, e.g. "39.915" gives 39915000. A non-numeric string
		// throws NumberFormatException here, before any map setup.
		targetLocation= new GeoPoint((int)(Double.parseDouble(floor.getLatitude_b())*1E6), (int)(Double.parseDouble(floor.getLongitude_b())*1E6));
		
		initTitleAndLayoutElements();
		
		//初始化百度地图
        app = (BMapApiApp)getApplication();
		// This also shows the loading dialog hidden just above; it stays up until a route result
		// callback hides it.
		vehicleClick("driving");
        //重新使用第一次new出来的 BMapManager 
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener()); 
        }
        app.mBMapMan.start(); 
        // Must come after start and before the MapView is looked up and used.
        super.initMapActivity(app.mBMapMan);
        
		mapView = (MapView) findViewById(R.id.baidu_mapView_inoption);

	    controller = mapView.getController();
	    controller.setZoom(LEVEL);//地图显示大小级别
	    mapView.setDrawOverlayWhenZooming(true);//缩放地图时显示覆盖物
	    // Only stores each fix in microdegrees through ProjectInfo; it neither moves the map nor
	    // starts a search.
	    locationListener=new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
	            if (location!=null){
	                    ProjectInfo.setMyLocation((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6),BuildingDetailOptionLocationActivity.this);
	            }
			}
		};
	    	
	    mkSearch = new MKSearch();
        mkSearch.init(app.mBMapMan, new MKSearchListener() {

            @Override
            public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo mkInfo, int error) {
                // The address result is what starts the route search: the first three characters
                // of the address become the city argument, and the search follows type_flag.
                if(mkInfo != null && mkInfo.strAddr != null){
                	currentAddress = mkInfo.strAddr;
                	currentAddress = currentAddress.substring(0,3);
                	switch (type_flag) {
					case 1://公共交通
						mkSearch.transitSearch(currentAddress, stNode,enNode);
						break;
					case 2://开车
						mkSearch.drivingSearch(currentAddress, stNode,getIntent().getStringExtra("city_name"),enNode);
						break;
					case 3://步行
						mkSearch.walkingSearch(currentAddress, stNode,getIntent().getStringExtra("city_name"),enNode);
						break;
					default:
						break;
					}
                }
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
                // Every result callback hides the loading dialog before checking for errors, so a
                // failed search still clears it.
                try{
                	rl_building_detail_dialog.setVisibility(View.GONE);
                }catch (Exception e) {
                }
            	// On error, shows a toast and keeps the previous route, list and overlays.
            	if(error!=0||res==null){
            		AndroidUtils.showToast(BuildingDetailOptionLocationActivity.this, ToastText.MAP_LOCATION_FAILED, Toast.LENGTH_SHORT).show();
                    return;
            	}
            	// Clearing the transit plan switches previous/next and the distance label to this
            	// route's steps.
            	routePlan = null;
                RouteOverlay routeOverlay = new RouteOverlay(BuildingDetailOptionLocationActivity.this, mapView);
                routeOverlay.setData(res.getPlan(0).getRoute(0));
				
				try {
					// Clears all overlays, including the location marker, so only the new route is
					// drawn.
					mapView.getOverlays().clear();
					mapView.getOverlays().add(routeOverlay);
					mapView.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
                stepNum = 0;
                mRoute = res.getPlan(0).getRoute(0);
            	MapController mController = mapView.getController();
            	mController.animateTo(res.getStart().pt);
            	if(mRoute != null){
            		showSearchDataMapList.clear();
                	// Lists steps 0 through getNumSteps()-2; with 5 steps the list holds 4 rows,
                	// and each row index matches its step index.
                	for (int j = 0; j < mRoute.getNumSteps()-1; j++){
                    	MKStep step = mRoute.getStep(j);
				                    	
                    	HashMap<String, String> sMap = new HashMap<String, String>();
                		sMap.put("name", step.getContent());
                		showSearchDataMapList.add(sMap);
                	}
                	SimpleAdapter simpleAdapter = new SimpleAdapter(BuildingDetailOptionLocationActivity.this, 
                			showSearchDataMapList, R.layout.search_result_text_item, new String[] {"name"}, 
            				new int[] { R.id.search_result_text_item_tv});
					stepListView.setAdapter(simpleAdapter);
					public_tran = false;
				}
            }

			// Removes route and transit overlays from the given list and leaves other overlay
			// types in place.
			private void clearOverlay(List<Overlay> list) {
				for (Overlay overlay : list) {
					if (overlay instanceof RouteOverlay) {
						list.remove(overlay);
					}else if (overlay instanceof TransitOverlay) {
						list.remove(overlay);
					}
				}
			}

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
            	rl_building_detail_dialog.setVisibility(View.GONE);
            	if(error!=0||res==null){
            		AndroidUtils.showToast(BuildingDetailOptionLocationActivity.this, ToastText.GONJIAO_NOWAY, Toast.LENGTH_SHORT).show();
                    return;
            	}
                TransitOverlay routeOverlay = new TransitOverlay(BuildingDetailOptionLocationActivity.this, mapView);
               
                routeOverlay.setData(res.getPlan(0));
				try {
					mapView.getOverlays().clear();
					mapView.getOverlays().add(routeOverlay);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mapView.invalidate();
                stepNum = 0;
                // A non-null routePlan switches previous/next to walking transit lines. mRoute is
                // also replaced by the plan's first route, while the distance shown by nav_right
                // comes from the whole transit plan.
                routePlan = res.getPlan(0);
                mRoute = res.getPlan(0).getRoute(0);
            	MapController mController = mapView.getController();
            	mController.animateTo(res.getStart().pt);
            	if (routePlan != null){
            		showSearchDataMapList.clear();
                	for (int j = 0; j < routePlan.getNumLines(); j++){
                    	MKLine line = routePlan.getLine(j);
                    	
                    	HashMap<String, String> sMap = new HashMap<String, String>();
                		sMap.put("name", "乘坐"+line.getTitle()+"\n从"+line.getGetOnStop().name+"站上车,至"+line.getGetOffStop().name+"站下车");
                		showSearchDataMapList.add(sMap);
                	}
                	SimpleAdapter simpleAdapter = new SimpleAdapter(BuildingDetailOptionLocationActivity.this, 
                			showSearchDataMapList, R.layout.search_result_text_item, new String[] {"name"}, 
            				new int[] { R.id.search_result_text_item_tv});
					stepListView.setAdapter(simpleAdapter);

					// Makes list taps read lines from routePlan instead of steps.
					public_tran = true;
				}
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
            	rl_building_detail_dialog.setVisibility(View.GONE);
            	if(error!=0||res==null){
            		AndroidUtils.showToast(BuildingDetailOptionLocationActivity.this, ToastText.MAP_LOCATION_FAILED, Toast.LENGTH_SHORT).show();
                    return;
            	}
            	routePlan = null;
                RouteOverlay routeOverlay = new RouteOverlay(BuildingDetailOptionLocationActivity.this, mapView);
                routeOverlay.setData(res.getPlan(0).getRoute(0));
				
				try {
					mapView.getOverlays().clear();
					mapView.getOverlays().add(routeOverlay);
					mapView.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
                stepNum = 0;
                mRoute = res.getPlan(0).getRoute(0);
            	MapController mController = mapView.getController();
            	mController.animateTo(res.getStart().pt);
            	if(mRoute != null){
            		showSearchDataMapList.clear();
                	for (int j = 0; j < mRoute.getNumSteps()-1; j++){
                    	MKStep step = mRoute.getStep(j);
                    	HashMap<String, String> sMap = new HashMap<String, String>();
                		sMap.put("name", step.getContent());
                		showSearchDataMapList.add(sMap);
                	}
                	SimpleAdapter simpleAdapter = new SimpleAdapter(BuildingDetailOptionLocationActivity.this, 
                			showSearchDataMapList, R.layout.search_result_text_item, new String[] {"name"}, 
            				new int[] { R.id.search_result_text_item_tv});
					stepListView.setAdapter(simpleAdapter);
					public_tran = false;
				}
            }
			// The remaining callbacks are not used by this screen and do nothing.
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
        });	
        // Added with no anchor point and hidden; list taps, previous/next and onActivityResult
        // later anchor it at a step point and show it.
        mPopView = super.getLayoutInflater().inflate(R.layout.location_popview1, null);
        mapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,null,
                MapView.LayoutParams.TOP_LEFT));
        mPopView.setVisibility(View.GONE);
        
        //开始搜索
        stNode.pt = ProjectInfo.getMyLocation(this);
        enNode.pt = targetLocation;
        BMapApiApp app = (BMapApiApp)this.getApplication();  
        // With a stored position, shows it and lets the reverse geocode plan the first route.
        // Without one, it only registers for fixes, and no route is planned until the user locates
        // again.
        if(ProjectInfo.getMyLocation(BuildingDetailOptionLocationActivity.this)!=null){
        	if(toLocate){
        		showLocation();
				toLocate = false;
			}
        }else{
        	if(toLocate){
        		app.mBMapMan.getLocationManager().requestLocationUpdates(locationListener);
				toLocate = false;
			}
        }
	}
}
