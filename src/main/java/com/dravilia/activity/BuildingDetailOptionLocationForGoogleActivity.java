/*
 * Shows a building on a Google map and plots a route to it from the user's stored position.
 * onCreate turns the building's latitude and longitude strings into a microdegree GeoPoint, wires
 * up the buttons, and, if ProjectInfo holds a current position, starts a worker thread that asks
 * GoogleRouteOverlay for a driving route. The overlay reports back through routeHandler on the
 * main thread, which redraws the overlays and clears isLoading. The steps that drawRoute returns
 * go in the static routePlan. The next and previous buttons, and a pick from the step list, walk
 * through them with stepNum, moving a popup to each step's end point. onResume and onPause
 * register and remove location updates, and onDestroy clears the statics.
 */
package com.dravilia.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.GoogleRouteOverlay;
import com.dravilia.widget.GoogleRouteStep;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuildingDetailOptionLocationForGoogleActivity extends MapActivity implements LocationListener,View.OnClickListener{
	/**
	 * The building's position in microdegrees, fixed in onCreate and used as the route's end for
	 * every request.
	 */
	private GeoPoint targetLocation;

	/**
	 * Set on the worker thread from drawRoute's return value and read on the UI thread. It is null
	 * until a route has been returned and again after onDestroy.
	 */
	public static ArrayList<GoogleRouteStep> routePlan;

	/**
	 * Static so it can be shared with other code; onDestroy nulls it, and routeHandler drops
	 * messages once that has happened.
	 */
	public static MapView mapView;
	/**
	 * Index of the step the next button shows; it is already one past the step on screen. For
	 * example, after next shows steps 0 and 1, stepNum is 2, previous shows index 0 and sets it to
	 * 1, and next then shows index 1 again.
	 */
	private int stepNum = 0;
	/**
	 * Popup added to the map once in onCreate and moved onto each step's end point with
	 * updateViewLayout.
	 */
	private View mPopView = null;

	public boolean toLocate = true;

	private Button ibDriving;
	private Button ibWalk;
	private BuildingDetail buildingDetail;

	private GoogleRouteOverlay gro;

	private String bestProvider;
	// 定义一个LocationManager对象
	private LocationManager locationManager;
	MapController controller;
	MyLocationOverlay myLocationOverlay;
	LocationListener locationListener;
	private BMapApiApp app;
	/**
	 * Override required by MapActivity; it returns false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_option_location_google);
		buildingDetail = (BuildingDetail) getIntent().getExtras().getSerializable("buildingDetailData");

		// Both strings must parse as doubles, or this throws. For example, a latitude of "31.23"
		// becomes 31230000. The int cast truncates, and GeoPoint takes latitude first.
		targetLocation = new GeoPoint((int)(Double.valueOf(buildingDetail.getP_weidu()).doubleValue()*1E06), (int)(Double.valueOf(buildingDetail.getP_jingdu()).doubleValue()*1E06));
		initTitleAndLayoutElements();

		// 获取LocationManager对象实例
		if(locationManager==null){
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// 获取地图控制器
		mapView = (MapView) findViewById(R.id.google_baidu_mapView_inoption);
		controller = mapView.getController();
		// LEVEL is a static field, so a change to it affects later screens too.
		controller.setZoom(LEVEL);
		// 使用自定义图层显示位置
		myLocationOverlay = new MyLocationOverlay(this,mapView);
		mPopView = super.getLayoutInflater().inflate(R.layout.location_popview,null);
		// The popup starts with a null point at the top left and stays GONE until a step is shown.
		mapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		if(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE != null){
			// isLoading is set before the thread starts, so clicks made while the route loads only
			// raise the loading toast.
			isLoading = true;
			// The route is fetched off the UI thread. Looper.prepare lets Handlers be created on
			// this thread. Nothing is posted to it, so the looper is quit once drawRoute returns,
			// Looper.loop returns at once and the thread ends. Each request starts a new thread.
			new Thread() {
				public void run() {
					Looper.prepare();
					// routeHandler was created on the main thread, so the overlay's callback runs
					// there and not on this worker.
					gro = new GoogleRouteOverlay(BuildingDetailOptionLocationForGoogleActivity.this,mapView,controller,routeHandler);
					routePlan=gro.drawRoute(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE, targetLocation, "driving");
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}else{
			//定位失败Toast
			AndroidUtils.showToast(this, ToastText.MAP_LOCATION_FAILED, 1000).show();
		}
	}
	private boolean isLoading = false;
	/**
	 * Runs on the main thread. It expects msg.obj to be a GoogleRouteOverlay.OverLayMessage,
	 * clears every overlay (including the my-location one), lets that overlay draw the result
	 * string, and then ends loading.
	 */
	private Handler routeHandler = new Handler(){
		public void handleMessage(Message msg){
			if (mapView == null) return;
			//删除mapView中的元素
			mapView.getOverlays().clear();
			//调用初始化方法加载图层
			GoogleRouteOverlay.OverLayMessage overlayMsg = (GoogleRouteOverlay.OverLayMessage) msg.obj;
			overlayMsg.getOverlay().initOverlay(overlayMsg.getResultStr());
			isLoading = false;
		};
	};

	/**
	 * Zoom level applied to the map controller in onCreate.
	 */
	public static int LEVEL = 14;
	@Override
	public void onClick(View v) {
		// An id cannot equal both buttons, so this test passes for every click and the popup is
		// hidden first; the step cases show it again.
		if(v.getId() != R.id.google_step_next || v.getId() != R.id.google_step_previous){
			mPopView.setVisibility(View.GONE);
		}
		// 地图加载中时，除返回和定位外的点击只提示正在加载
		if(isLoading && v.getId() != R.id.title_btn_left 
				&& v.getId() != R.id.google_building_option_locationBtn){
			AndroidUtils.showToast(this, ToastText.MAP_LOADING, 1000).show();
		}else{
			switch (v.getId()) {
			case R.id.title_btn_left:
				AndroidUtils.draviliaFinish(this);
				break;
			case R.id.title_btn_right: // 路线查询
				// The step list opens only after a route has arrived, with request code 0; its
				// reply arrives in onActivityResult.
				if(routePlan != null){
					Intent toPlanStep = new Intent(BuildingDetailOptionLocationForGoogleActivity.this,MapRouteStepListActivity.class);
					AndroidUtils.draviliaStartActivityForResult(BuildingDetailOptionLocationForGoogleActivity.this, toPlanStep, 0);
				}
				break;
			case R.id.google_chooseway_driving: // 自驾
			{
				// A new route starts numbering at its first step.
				stepNum =0;
				// Swaps the button images to mark driving as chosen before the request starts.
				vehicleClick("driving");
				if(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE != null){
					isLoading = true;
					new Thread() {
						public void run() {
							Looper.prepare();
							gro = new GoogleRouteOverlay(BuildingDetailOptionLocationForGoogleActivity.this,mapView,controller,routeHandler);
							routePlan=gro.drawRoute(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE, targetLocation, "driving");
							Looper.myLooper().quit();
							Looper.loop();
						}
					}.start();
				}else{
					//定位失败Toast
					AndroidUtils.showToast(this, ToastText.MAP_LOCATION_FAILED, 1000).show();
				}
			}
			break;
			case R.id.google_chooseway_walk: // 步行
			{
				stepNum =0;
				// Same flow as driving, but asks drawRoute for a "walking" route.
				vehicleClick("walking");
				if(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE != null){
					isLoading = true;
					new Thread() {
						public void run() {
							Looper.prepare();
							gro = new GoogleRouteOverlay(BuildingDetailOptionLocationForGoogleActivity.this,mapView,controller,routeHandler);
							routePlan=gro.drawRoute(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE, targetLocation, "walking");
							Looper.myLooper().quit();
							Looper.loop();
						}
					}.start();
				}else{
					//定位失败Toast
					AndroidUtils.showToast(this, ToastText.MAP_LOCATION_FAILED, 1000).show();
				}
			}
			break;
			case R.id.google_step_previous: // 上一步
				// The step on screen is stepNum - 1, so going back needs stepNum of at least 2,
				// and the step shown is stepNum - 2.
				if (routePlan != null && stepNum > 1) {
					GoogleRouteStep st = routePlan.get(stepNum - 2);
					// Step end coordinates are strings, scaled to microdegrees as in onCreate.
					GeoPoint p = new GeoPoint((int) (Double.valueOf(st.getEndLat()) * 1E6),(int) (Double.valueOf(st.getEndLng()) * 1E6));
					controller.animateTo(p);
					// BOTTOM_CENTER anchors the popup's bottom on the point, so it sits just above
					// the step's end.
					mapView.updateViewLayout(mPopView,new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,p,MapView.LayoutParams.BOTTOM_CENTER));
					TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
					tv.setText(st.getDescription());
					mPopView.setVisibility(View.VISIBLE);
					stepNum--;
				} else {
					mPopView.setVisibility(View.GONE);
				}
				break;
			case R.id.google_step_next: // 下一步
				// Shows step stepNum, then advances it. It stops after the last index, and
				// the popup is hidden from then on.
				if (routePlan != null && stepNum < routePlan.size()) {
					GoogleRouteStep st = routePlan.get(stepNum);
					GeoPoint p = new GeoPoint((int) (Double.valueOf(st.getEndLat()) * 1E6),(int) (Double.valueOf(st.getEndLng()) * 1E6));
					controller.animateTo(p);
					mapView.updateViewLayout(mPopView,new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,p,MapView.LayoutParams.BOTTOM_CENTER));
					TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
					tv.setText(st.getDescription());
					mPopView.setVisibility(View.VISIBLE);
					stepNum++;
				} else {
					mPopView.setVisibility(View.GONE);
				}
				break;
			case R.id.google_building_option_locationBtn:
				getLocation();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The back and list buttons get map-specific images. Driving is drawn as selected, matching
	 * the driving route requested in onCreate. Every control sends its clicks to onClick.
	 */
	private void initTitleAndLayoutElements() {
		TextView tv = (TextView) this.findViewById(R.id.tv_title_text);
		tv.setText(buildingDetail.getName());
		ImageButton ibLeft = (ImageButton) this.findViewById(R.id.title_btn_left);
		ibLeft.setBackgroundResource(R.drawable.location_back_btn);
		ImageButton ibRight = (ImageButton) this.findViewById(R.id.title_btn_right);
		ibRight.setBackgroundResource(R.drawable.location_list_btn);
		ibDriving  = (Button)this.findViewById(R.id.google_chooseway_driving);
		ibWalk  = (Button)this.findViewById(R.id.google_chooseway_walk);
		ImageButton ibPrevious = (ImageButton) this.findViewById(R.id.google_step_previous);
		ImageButton ibNext = (ImageButton) this.findViewById(R.id.google_step_next);
		ImageButton ibLocation = (ImageButton) this.findViewById(R.id.google_building_option_locationBtn);

		ibDriving.setBackgroundResource(R.drawable.driving_for_google_2);
		ibLeft.setOnClickListener(this);
		ibRight.setOnClickListener(this);
		ibDriving.setOnClickListener(this);
		ibWalk.setOnClickListener(this);
		ibPrevious.setOnClickListener(this);
		ibNext.setOnClickListener(this);
		ibLocation.setOnClickListener(this);
	}

	private void getLocation() {
		showLocation();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// locate registers this activity for location updates on each resume; onPause removes
		// them.
		this.locate();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
		MobclickAgent.onPause(this);
	}

	private void showLocation() {
		// The old overlay stops tracking before a new enabled one replaces it, so only one keeps
		// requesting location fixes.
		myLocationOverlay.disableMyLocation();
		myLocationOverlay = new MyLocationOverlay (this, mapView);
		myLocationOverlay.enableMyLocation();
		// The map is moved only when getMyLocation returns a position; otherwise a toast is shown.
		if (!(ProjectInfo.getMyLocation(this) == null)) {
			List<Overlay> overlays = mapView.getOverlays();
			//清除已有的我的位置图层
			for (Iterator<Overlay> it = overlays.iterator(); it.hasNext();) {
				if (it.next() instanceof MyLocationOverlay)
					it.remove();
			}
			Log.i("path", String.valueOf(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE));
			//移动地图到到 ProjectInfo 中的存储的地点 
			if(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE != null)
				controller.animateTo(ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE);
			//添加新的我的位置图层
			mapView.getOverlays().add(myLocationOverlay);
		} else {
			AndroidUtils.showToast(this, ToastText.LOCATION_FAIL, 0).show();
		}
	}

	/**
	 * Expects data with a "stepNum" extra that indexes routePlan. On resultCode 0, it centres on
	 * that step's end point and shows its description; next and previous then go on from it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null reply, as when the step list closes without setting one, changes nothing.
		if (data == null) return;
		if (resultCode == 0) {
			stepNum = data.getExtras().getInt("stepNum");
			GoogleRouteStep st = routePlan.get(stepNum);
			GeoPoint p = new GeoPoint((int) (Double.valueOf(st.getEndLat()) * 1E6),(int) (Double.valueOf(st.getEndLng()) * 1E6));
			controller.animateTo(p);
			mapView.updateViewLayout(mPopView,new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,p,MapView.LayoutParams.BOTTOM_CENTER));
			TextView tv = (TextView) mPopView.findViewById(R.id.location_pop_text);
			tv.setText(st.getDescription());
			mPopView.setVisibility(View.VISIBLE);
			// Advances past the chosen step, so next shows the one after it and previous shows the
			// one before.
			stepNum++;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static route and map so they do not outlive this screen.
		routePlan = null;
		mapView = null;
		// Stops the overlay's location tracking before the activity goes away.
		myLocationOverlay.disableMyLocation();
		super.onDestroy();
	}
	/**
	 * Only "walking" and "driving" change the button images; any other string leaves them as they
	 * are.
	 */
	private void vehicleClick(String type) {
		if (type.equals("walking")) {
			ibDriving.setBackgroundResource(R.drawable.driving_for_google_1);
			ibWalk.setBackgroundResource(R.drawable.walking_2);
		} else if (type.equals("driving")) {
			ibDriving.setBackgroundResource(R.drawable.driving_for_google_2);
			ibWalk.setBackgroundResource(R.drawable.walking_1);
		} 
	}

	/**
	 * The position used for routes comes from ProjectInfo, so these callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Provider被disable时触发此函数，比如GPS被关闭
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Provider被enable时触发此函数，比如GPS被打开

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
	}
	/**
	 * An empty Criteria sets no requirements, and passing false to getBestProvider lets it choose
	 * a disabled provider. Zero time and distance ask for updates as often as the provider gives
	 * them.
	 */
	private void locate() {
		// 构建Criteria对象
		Criteria criteria = new Criteria();

		// 根据指定的Criteria对象获取最佳提供者名称
		bestProvider = locationManager.getBestProvider(criteria, false);
		// 更新当前的地理位置
		locationManager
		.requestLocationUpdates(bestProvider, 0, 0,this);

		// 获取上一次的地理位置,以便不用等待
		Location currentLocation = locationManager
		.getLastKnownLocation(bestProvider);
		if (currentLocation == null) {
			locationManager
			.requestLocationUpdates(bestProvider, 0, 0,this);
		}
	}

	private String geoPointToString(GeoPoint geoPoint) {
		String result = "";
		double longitude = 0;
		double latitude = 0;
		if (geoPoint != null) {
			longitude = geoPoint.getLongitudeE6() / 1E6;
			latitude = geoPoint.getLatitudeE6() / 1E6;
			result = String.valueOf(latitude) + "," + String.valueOf(longitude);
		}
		return result;
	}

}
