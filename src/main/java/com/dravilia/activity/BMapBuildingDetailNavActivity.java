/*
 * Shows a Baidu map with the user's position and plans a driving, transit or walking route from
 * that position to a destination given in the launching intent. When online, onCreate builds the
 * shared map manager, the location overlay, a location listener that keeps the newest fix in the
 * location field, and an MKSearch whose listener draws the first plan it gets back. The three
 * image buttons share one click listener that calls SearchButtonProcess, which reads that stored
 * fix and the intent coordinates. onPause and onResume stop and restart the manager and the
 * overlay, and onDestroy unregisters the listener. When offline, only the offline layout is shown
 * and no map objects are created.
 */
package com.dravilia.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

/**
 * 地图导航
 */
public class BMapBuildingDetailNavActivity extends MapActivity implements
		View.OnClickListener {
	/**
	 * Set only in the online branch of onCreate; onDestroy uses its non-null value to decide
	 * whether there is a registration to remove.
	 */
	LocationListener mLocationListener = null;
	MapView mMapView = null;
	private MyLocationOverlay myLocation;
	MyLocationOverlay mLocationOverlay = null;
	MKSearch mSearch = null; // 搜索模块

	ImageView mBtnDrive = null; // 驾车搜索
	ImageView mBtnTransit = null; // 公交搜索
	ImageView mBtnWalk = null; // 步行搜索
	private MapController controller;
	private View view;
	/**
	 * Newest non-null fix from the location listener; it stays null until the first update
	 * arrives, and SearchButtonProcess refuses to search while it is null.
	 */
	private Location location;

	/**
	 * Inflates a fresh, unattached popup view on each call, hides its image and puts the given
	 * text in its label.
	 */
	public LinearLayout getRecommendView(String recommendCity) {
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.recommend_location_popview, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.recommendImg);
		imageView.setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.recommendLocationName);
		textView.setText(recommendCity);
		return view;

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.map_position_building_detail_b_nav);

			mBtnDrive = (ImageView) findViewById(R.id.drive);
			mBtnTransit = (ImageView) findViewById(R.id.transit);

			mBtnWalk = (ImageView) findViewById(R.id.walk);
			// One listener serves all three buttons; SearchButtonProcess works out which button
			// was pressed by comparing the view against the button fields.
			View.OnClickListener clickListener = new View.OnClickListener() {
				public void onClick(View v) {
					SearchButtonProcess(v);
				}
			};
			mBtnDrive.setOnClickListener(clickListener);

			mBtnTransit.setOnClickListener(clickListener);
			mBtnWalk.setOnClickListener(clickListener);
		// Offline, the map, overlay, listener and search stay null, so the null checks in onPause,
		// onResume and onDestroy skip their work.
		if(AndroidUtils.isOnline(BMapBuildingDetailNavActivity.this)){
			BMapApiApp app = (BMapApiApp) this.getApplication();

			// The manager is kept on the application object, so it is created and initialised only
			// once and later screens reuse it.
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				/**
				 * 如果BMapManager没有初始化则初始化BMapManager
				 */
				app.mBMapMan.init(app.mStrKey,
						new BMapApiApp.MyGeneralListener());
			}
			// Started here for the first show; onPause stops it and onResume starts it again.
			app.mBMapMan.start();
			/**
			 * 由于MapView在setContentView()中初始化,所以它需要位于setContentView()之后
			 */
			super.initMapActivity(app.mBMapMan);

			mMapView = (MapView) findViewById(R.id.baidu_mapView_building_detail);
			mMapView.setBuiltInZoomControls(true);
			mMapView.setDrawOverlayWhenZooming(true);
			
			controller = mMapView.getController();
			controller.setZoom(14);
			// The overlay is only added here; my-location and compass are switched on in onResume,
			// which runs after onCreate.
			mLocationOverlay = new MyLocationOverlay(
					BMapBuildingDetailNavActivity.this, mMapView);
			mMapView.getOverlays().add(mLocationOverlay);
			/**
			 * 设置位置改变监听
			 */
			mLocationListener = new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						
						BMapBuildingDetailNavActivity.this.location = location;

					}
				}

			};
			// This registration is removed in onDestroy through the same manager.
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			mSearch = new MKSearch();
			mSearch.init(app.mBMapMan, new MKSearchListener() {
				// Only error code 0 with a non-null result counts as success; the first route of
				// the first plan is drawn, and any other outcome shows the no-result toast.
				public void onGetDrivingRouteResult(MKDrivingRouteResult res,
						int error) {
					// 驾车
					if (error == 0 && res != null) {
						// 找到路线方案
					RouteOverlay routeOverlay = new RouteOverlay(
								BMapBuildingDetailNavActivity.this, mMapView);
						// 此处仅展示一个方案作为示例
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						// Clearing also drops the location overlay added in onCreate and any
						// earlier route, so only the newest route stays on the map.
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(routeOverlay);
						mMapView.invalidate();
						// Centres the map on the route's start, which is the user's position
						// passed in SearchButtonProcess.
						mMapView.getController().animateTo(
								res.getStart().pt);
					} else {
						AndroidUtils.showToast(BMapBuildingDetailNavActivity.this, ToastText.NORESULT);
					}
				}

				// Unlike driving and walking, the transit overlay takes the whole first plan
				// rather than one route inside it.
				public void onGetTransitRouteResult(
						MKTransitRouteResult res, int error) {
					// 公交换乘
					if (error == 0 && res != null) {
						// 找到路线方案
						TransitOverlay routeOverlay = new TransitOverlay(
								BMapBuildingDetailNavActivity.this, mMapView);
						// 此处仅展示一个方案作为示例
						routeOverlay.setData(res.getPlan(0));
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(routeOverlay);
						mMapView.invalidate();
						mMapView.getController().animateTo(
								res.getStart().pt);
					} else {
						AndroidUtils.showToast(BMapBuildingDetailNavActivity.this, ToastText.NORESULT);
					}
				}

				public void onGetWalkingRouteResult(
						MKWalkingRouteResult res, int error) {
					// 步行
					if (error == 0 && res != null) {
						// 找到路线方案
						RouteOverlay routeOverlay = new RouteOverlay(
								BMapBuildingDetailNavActivity.this, mMapView);
						// 此处仅展示一个方案作为示例
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(routeOverlay);
						mMapView.invalidate();
						mMapView.getController().animateTo(
								res.getStart().pt);
					} else {
						AndroidUtils.showToast(BMapBuildingDetailNavActivity.this, ToastText.NORESULT);
					}
				}

				// The remaining search callbacks do nothing.
				@Override
				public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult result,
						int iError) {
				}

				@Override
				public void onGetPoiDetailSearchResult(int type, int iError) {

				}

				@Override
				public void onGetPoiResult(MKPoiResult res, int arg1, int err) {

				}

				@Override
				public void onGetRGCShareUrlResult(String arg0, int arg1) {


				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult res,
												  int arg1) {
				}
			});



			}else{
				setContentView(R.layout.network_offline_notitle);
			}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Needs both an overlay, meaning onCreate ran online, and a connection now; if either is
		// missing, the manager is not stopped here.
		if(mLocationOverlay != null && AndroidUtils.isOnline(BMapBuildingDetailNavActivity.this)){
			BMapApiApp app = (BMapApiApp) this.getApplication();
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
			app.mBMapMan.stop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mLocationOverlay != null && AndroidUtils.isOnline(BMapBuildingDetailNavActivity.this)){
			BMapApiApp app = (BMapApiApp) this.getApplication();
			// Pairs with the disable calls in onPause, so location and compass updates run only
			// while the screen is in front.
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
			app.mBMapMan.start();
		}

	}

	@Override
	protected void onDestroy() {
		// Removal happens before super.onDestroy, and only when a listener was registered and the
		// shared manager still exists.
		if (mLocationListener != null) {
			BMapApiApp app = (BMapApiApp) this.getApplication();
			if (app.mBMapMan != null) {
				app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			}
		}
		super.onDestroy();
	}

	/**
	 * 发起路线规划搜索
	 *
	 * @param v
	 */
	void SearchButtonProcess(View v) {
		// 起点为当前位置，终点取自 Intent 中的坐标
		MKPlanNode stNode = new MKPlanNode();
		MKPlanNode enNode = new MKPlanNode();
		// With no fix yet there is no start point, so the user gets the no-result toast and no
		// search is sent.
		if (location == null) {
			AndroidUtils.showToast(BMapBuildingDetailNavActivity.this, ToastText.NORESULT);
			return;
		}
		// GeoPoint takes integer microdegrees, and the int cast truncates: a latitude of
		// 39.9151237 becomes 39915123.
		GeoPoint mypt = new GeoPoint(((int) (location.getLatitude() * 1e6)),
				((int) (location.getLongitude() * 1e6)));
		stNode.pt = mypt;
		// The destination comes from the string extras latitude_b and longitude_b;
		// Double.parseDouble throws NullPointerException if an extra is missing and
		// NumberFormatException if it is not numeric.
		GeoPoint enPt = new GeoPoint(((int) (Double.parseDouble(getIntent().getStringExtra("latitude_b")) * 1e6)),
				((int) (Double.parseDouble(getIntent().getStringExtra("longitude_b")) * 1e6)));
		enNode.pt = enPt;


		// 实际使用中请对起点终点城市进行正确的设定
		if (mBtnDrive.equals(v)) {
			mSearch.drivingSearch("北京", stNode, "北京", enNode);
		} else if (mBtnTransit.equals(v)) {
			mSearch.transitSearch("北京", stNode, enNode);
		} else if (mBtnWalk.equals(v)) {
			mSearch.walkingSearch("北京", stNode, "北京", enNode);
		}
	}

}
