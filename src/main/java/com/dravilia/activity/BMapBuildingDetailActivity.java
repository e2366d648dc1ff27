/*
 * Shows one building's position on a Baidu map inside a tab whose parent is a BuildingDetailTab.
 * onCreate sets up the map and the BMapManager that BMapApiApp holds for the app. Each onResume
 * either shows a waiting view and asks the parent tab for data, or, once tabInitDataCallBack has
 * stored the bean and re-run onResume, centers the map on the building and pins its name there.
 * onPause stops the shared manager and onResume starts it again, and tapping the image opens a
 * location screen with the building's coordinates.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;

public class BMapBuildingDetailActivity extends MapActivity implements
		android.view.View.OnClickListener {

	MapView mMapView = null;
	MyLocationOverlay mLocationOverlay = null;
	private BuildingDetailTab tabActivity;

	private View view;

	private GeoPoint pt;

	private MapController controller;
 
	private NewBuildingDetailBean floor;

	private View rl_building_detail_dialog;
	
	/**
	 * The parent tab calls this with loaded data; calling onResume again sends it down the branch
	 * that draws the building instead of asking the tab for data again.
	 */
	public void tabInitDataCallBack(NewBuildingDetailBean beans){
		this.floor = beans;
		BMapBuildingDetailActivity.this.onResume();
	}

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onProviderDisabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

			switch (status) {
			default:
				return;
			}

		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When offline, no layout is set and the map fields stay null. onResume then shows the
		// offline screen instead, even once the network is back.
		if(AndroidUtils.isOnline(BMapBuildingDetailActivity.this)){
			setContentView(R.layout.map_position_building_detail_b);
			tabActivity = (BuildingDetailTab) getParent();
			
			rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
			rl_building_detail_dialog.setOnClickListener(this);
			
			ImageView iv_map_building_detail = (ImageView)findViewById(R.id.iv_map_building_detail);
			iv_map_building_detail.setOnClickListener(this);
			
			// The manager is kept on the application object, created and initialized only when
			// absent, then started on every create.
			BMapApiApp app = (BMapApiApp) this.getApplication();
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(app.mStrKey,
						new BMapApiApp.MyGeneralListener());
			}
			app.mBMapMan.start();
			// Binds this map activity to the shared manager before the MapView is looked up and
			// configured.
			super.initMapActivity(app.mBMapMan);
			mMapView = (MapView) findViewById(R.id.baidu_mapView_building_detail);// 找到地图
			mMapView.setBuiltInZoomControls(true);
			mMapView.setDrawOverlayWhenZooming(true);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null mMapView means onCreate ran offline, so there is no map session to stop.
		if(AndroidUtils.isOnline(BMapBuildingDetailActivity.this)&&mMapView!=null){
			BMapApiApp app = (BMapApiApp) this.getApplication();
			app.mBMapMan.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map branch runs only if onCreate also found the network online and built mMapView;
		// any other case gets the offline layout below.
		if(AndroidUtils.isOnline(BMapBuildingDetailActivity.this)&&mMapView!=null){
			if(floor != null){
				rl_building_detail_dialog.setVisibility(View.GONE);
				if (AndroidUtils.isOnline(BMapBuildingDetailActivity.this)) {
					controller = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放

					controller.setZoom(14); // 设置地图zoom级别

					// onResume repeats on every resume and every data callback, so the old overlay
					// is removed first to keep only one location overlay.
					if (mLocationOverlay != null) {
						mMapView.getOverlays().remove(mLocationOverlay);
					}
					mLocationOverlay = new MyLocationOverlay(this, mMapView); // 创建一个定位的Overlay
					mMapView.getOverlays().add(mLocationOverlay);// 将定位数据Overlay添加到地图上
				
				} else {
					setContentView(R.layout.network_offline_notitle);
				}
				
					// Decimal-degree strings become the integer microdegrees GeoPoint takes, e.g.
					// "39.915" times 1E6 gives 39915000; the cast truncates any fraction, and a
					// non-numeric string makes parseDouble throw NumberFormatException.
					pt = new GeoPoint((int) (Double.parseDouble(floor.getLatitude_b()) * 1E6),
							(int) (Double.parseDouble(floor.getLongitude_b()) * 1E6));
					// The previous name label is removed so repeated resumes don't leave several
					// labels on the map.
					if (view != null) {
						mMapView.removeView(view);
					}
					view = getRecommendView(floor.getName());
					mMapView.addView(view, new MapView.LayoutParams(
							MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, pt,
							Gravity.CENTER));
					mMapView.getController().animateTo(pt);
					controller.setCenter(pt);
					// Restarts the shared manager that onPause stopped, creating and initializing
					// it first if it is absent.
					BMapApiApp app = (BMapApiApp)getApplication();
					if (app.mBMapMan == null) {
						app.mBMapMan = new BMapManager(getApplication());
						app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
					}
					app.mBMapMan.start();
					mMapView.invalidate();
					
			
			}else{
				// No data yet, so the waiting view is shown and the parent tab is asked to load;
				// it answers through tabInitDataCallBack.
				rl_building_detail_dialog.setVisibility(View.VISIBLE);
				tabActivity.bMapBuildingDetailActivityCallBack();
			}
				

		}else{
			// The offline layout replaces the content, its title bar is hidden, and a BackListen
			// is attached to this activity.
			setContentView(R.layout.network_offline);
			RelativeLayout title = (RelativeLayout)findViewById(R.id.base_title_layout);
			title.setVisibility(View.GONE);
			new BackListen(BMapBuildingDetailActivity.this);
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands the building's coordinate strings and city name to the location screen; floor is
		// the bean stored by tabInitDataCallBack.
		case R.id.iv_map_building_detail:
			Intent intent = new Intent(BMapBuildingDetailActivity.this,BuildingDetailOptionLocationActivity.class);
			intent.putExtra("latitude", floor.getLatitude_b());
			intent.putExtra("longitude", floor.getLongitude_b());
			intent.putExtra("city_name", floor.getCity_name());
			AndroidUtils.draviliaStartActivity(BMapBuildingDetailActivity.this, intent);
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * Inflates a new marker view on each call with the given name as its text, which is why
	 * onResume removes the previous one.
	 */
	public LinearLayout getRecommendView(String name) {
		LinearLayout view = (LinearLayout) LinearLayout.inflate(this,
				R.layout.location_popview, null);
		TextView location_pop_text = (TextView) view
				.findViewById(R.id.location_pop_text);
		location_pop_text.setText(name);
		return view;
	}

}
