/*
 * Shows stores on a map and in a list, searching whatever area is on screen. The map's visible
 * corners and zoom become a paged request. A first-page reply goes to dataHandler, which replaces
 * the map markers and the list. Later pages go to loadMoreHandler, which only grows the list. The
 * load flag is false while a finger is on the map or a page request runs, so searches and page
 * loads don't overlap. onResume picks the starting point once, from intent extras, saved city
 * preferences or the device location, and a delayed message runs the first search; a 3D rotation
 * swaps the map and list faces, and store taps open a detail screen.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dravilia.adapter.StoreAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.StoreBean;
import com.dravilia.model.bean.StoreCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.rotate3danim.RotationHelper;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.AsyncImageLoader.ImageCallback;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.LocationUtil;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;
import com.dravilia.widget.pullfresh.XListView.IXListViewListener;
import com.mobclick.android.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

/**
 * Extends the map library's map activity so a MapView can live in its layout. It also serves as
 * the click listener for its own buttons and as the list's load-more listener.
 */
public class NearByStore extends MapActivity implements OnClickListener,
		IXListViewListener {
	private XListView near_store_lv;
	private View store_changecity_ll;
	private MyLocationOverlay myLocationOverlay;

	private ImageView locationBtn;
	private MapView map;
	/**
	 * When true, the next successful first-page reply adds the current-position bubble. Each
	 * branch that centres on the device location sets it, and it is cleared once the bubble is
	 * added.
	 */
	private boolean isCurrent;//初次进入是否显示当前位置

	/**
	 * Display height minus the title bar height, set in initView. It is used to decide whether a
	 * store popup fits below its marker.
	 */
	private int screenHight;
	private RelativeLayout near_store_bm_rl;
	private View near_store_ll;
	private ImageView showListBtn;
	private ImageView showListBtn2;

	private LayoutInflater inflater;
	private MapController controller;
	private LinearLayout currentPostionView;

	private BMapApiApp app;

	private StoreAdapter storeAdapter;
	private View no_store_tv;
	private View title_choice_btn;
	private TextView tv_title_text;
	private RotationHelper rotateHelper;

	// 定位城市
	private String city;
	private RelativeLayout promptLayout;
	private boolean isMapSearchPromptVisible;
	private ProgressBar promptProgress;
	private TextView promptText;
	private AlphaAnimation alphAnim;
	/**
	 * Reset to 14 by the locate button, and overwritten from the saved map_level in onResume.
	 */
	private int LEVEL = 14;// 地图缩放级别

	/**
	 * Every view added to the map for a search result, so the next first-page reply can remove
	 * them all before adding new ones.
	 */
	private ArrayList<LinearLayout> positionTagLayoutList = new ArrayList<LinearLayout>();
	private StoreCityBean cityBean;
	/**
	 * Rows of the list. Each first-page reply replaces it and each later page appends to it.
	 */
	private ArrayList<StoreBean.Store> stores;
	private SystemSettingSharedPreferencesUtils sssp;
	private ProgressDialog progress;
	private FinalBitmap fb;
	private StoreBean bean;
	private ImageView tapImg;
	private Bitmap defImg;
	private TextView tv_title;
	private TextView tv_phone;
	private RelativeLayout tapLayout;
	/**
	 * Popup height in pixels from a dimension resource. It is compared with the room left below a
	 * tapped marker.
	 */
	private int tapPopupHeight;
	private PopupWindow tapPopup;
	private String buildingId;
	private GeoPoint point;
	private Timer mapTimer;
	/**
	 * Gate shared by the touch listener, the delayed search message and onLoadMore. Reply handlers
	 * set it back to true.
	 */
	private boolean load;

	private String url;
	/**
	 * True from onCreate until the end of the first online onResume. The map is centred and
	 * searched on that resume only, not when returning from another screen.
	 */
	private boolean isNotBack;
	/**
	 * False when a buildingId arrives. Then map drags don't search, the list opens at any zoom,
	 * and store links keep their full query.
	 */
	private boolean isLoadMore;//地图找店还是店内查询
	/**
	 * Names the face shown before the next showView call: First is the map, Second is the list.
	 */
	private String tag = "First";
	/**
	 * Rows asked for on each later page. A reply with fewer rows ends paging.
	 */
	private int pageSize = 10;
	/**
	 * Page index sent as pagenum. Page 0 asks for fristSize rows and later pages ask for pageSize
	 * rows.
	 */
	private int pageNo;
	/**
	 * Rows asked for on page 0, so page n (n at least 1) starts at list row 20 + (n - 1) * 10.
	 */
	private int fristSize = 20;
	/**
	 * True while the last reply was a full page, so another page may exist. The scroll listener
	 * reads it for the end-of-list toast.
	 */
	private boolean isCanLoadMore;
	private boolean isScrollBottom = false;

	/**
	 * Receives message 1, the delayed search trigger, after the map moves or is dragged. It is
	 * created on the main thread, so a message sent from mapTimer's thread still runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// load is false while a finger is on the map or a request is running. map is null
				// once the screen is destroyed.
				if (load && map != null) {
					// A moved map is a new search, so it restarts from page 0 and dataHandler
					// replaces the markers and the list.
					pageNo = 0;
					promptLayout.setVisibility(View.VISIBLE);
					promptProgress.setVisibility(View.VISIBLE);
					promptLayout.clearAnimation();
					promptText.setText(ToastText.MAP_SEARCH);
					caculate();
				}
				break;
			}
		}
	};

	/**
	 * Message 4 adds the current-position bubble, and message 15 hides the search prompt after its
	 * fade.
	 */
	private Handler getSimpleDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (map == null) {
				return;
			}
			switch (msg.what) {

			case 4:
				currentPostionView = getCurrent();
				map.addView(currentPostionView, new MapView.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						ProjectInfo.getMyLocation(NearByStore.this),
						17));
				// Listed with the markers, so the next first-page reply removes it too.
				positionTagLayoutList.add(currentPostionView);
				isCurrent=false;
				break;
			case 15:
				if (isMapSearchPromptVisible) {
					promptLayout.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	/**
	 * Handles replies for the pages after the first and clears the loading gate at the end.
	 */
	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				ArrayList<Object> beans = (ArrayList<Object>) msg.obj;
				if (beans != null && beans.size() > 0) {
					StoreBean temp = (StoreBean) beans.get(0);
					// A short page means there is no more. For example, 7 rows against a pageSize
					// of 10 switches pull-to-load off and shows the end toast.
					if (temp.getStores().size() < pageSize) {
						isCanLoadMore = false;
						AndroidUtils.showToast2(NearByStore.this,
								ToastText.NEARBY_END, 800);
						near_store_lv.setPullLoadEnable(false);
					} else {
						near_store_lv.setPullLoadEnable(true);
						isCanLoadMore = true;
					}
					stores.addAll(temp.getStores());
					// The adapter is rebuilt over the grown list, which resets the scroll. The
					// selection below moves it back to the first new row.
					storeAdapter = new StoreAdapter(stores, NearByStore.this);
					near_store_lv.setAdapter(storeAdapter);
					// For pageNo 2 this selects row 20 + 1 * 10 = 30, the first row of that page.
					// Page 1 selects row 20.
					if (pageNo > 1) {
						near_store_lv.setSelection(fristSize + (pageNo - 1)
								* pageSize);
					} else if (pageNo == 1) {
						near_store_lv.setSelection(fristSize);
					} else {
						near_store_lv.setSelection(0);
					}
					storeAdapter.notifyDataSetChanged();
				}
				break;
			case FusionCode.NETWORK_ERROR:
			case FusionCode.CONTENT_IS_NONE:
				// The footer stops and the next load-more asks for this page again.
				pageNo--;
				near_store_lv.setPullLoadEnable(true);
				AndroidUtils.showToast2(NearByStore.this, ToastText.REQUEST_TIMEOUT, 800);
				break;
			}
			// Reached for every reply type, so another page or search may start afterwards.
			load = true;
		};
	};
	// 初始化handler
	private Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FusionCode.REQUEST_SUCCESS:
				if (map == null) {
					return;
				}
				// Markers of the previous area are removed before the new ones are added.
				for (int i = 0; i < positionTagLayoutList.size(); i++) {
					map.removeView(positionTagLayoutList.get(i));
				}
				positionTagLayoutList.clear();

				ArrayList<Object> beans = (ArrayList<Object>) msg.obj;

				// caculate shows the dialog only while the list face is visible, so it is
				// dismissed under the same check. A failing dismiss is ignored.
				if (near_store_ll.getVisibility() == View.VISIBLE) {
					if (progress != null) {
						try {
							progress.dismiss();
						} catch (Exception e) {
						}
					}
				}
				if (beans != null && beans.size() > 0) {
					if (beans.get(0) instanceof StoreCityBean) {
						cityBean = (StoreCityBean) beans.get(0);

						ArrayList<StoreCityBean.StoreCity> storeCitys = cityBean
								.getCitys();

						if (storeCitys != null && storeCitys.size() > 0) {
							promptProgress.setVisibility(View.GONE);
							promptText.setText("在这里找到" + storeCitys.size()
									+ "个市级列表");
							isMapSearchPromptVisible = true;
							promptLayout.clearAnimation();
							// The prompt shows the count, then fades over 1.5 s; the end of the
							// fade hides it through message 15.
							promptLayout.startAnimation(alphAnim);
							for (final StoreCityBean.StoreCity storeCity : storeCitys) {
								LinearLayout positionLayout = (LinearLayout) inflater
										.inflate(R.layout.location_popview,
												null);
								TextView tv = (TextView) positionLayout
										.findViewById(R.id.location_pop_text);
								tv.setText(storeCity.getProperty_name() + "("
										+ storeCity.getStroe_count() + "个中介门店)");
								positionLayout.setTag(storeCity);
								positionLayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												StoreCityBean.StoreCity storeCity = (StoreCityBean.StoreCity) v
														.getTag();
												// Zoom 11 is above 9, so the search run one second
												// later asks for stores rather than cities.
												controller.setZoom(11);
												tv_title_text
														.setText(storeCity
																.getProperty_name()
																.trim());
												// Coordinates arrive as decimal degree strings and
												// are scaled to micro-degrees, so "39.5" becomes
												// 39,500,000.
												GeoPoint gp = new GeoPoint(
														(int) (Double
																.valueOf(storeCity
																		.getLatitude_b()) * 1E6),
														(int) (Double
																.valueOf(storeCity
																		.getLongitude_b()) * 1E6));
												controller.animateTo(gp);
												// The delay lets the pan take effect before caculate
												// reads the visible span for the search.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																load = true;
																handler.sendEmptyMessage(1);
															}
														}, 1000);
												// The chosen city, its coordinates and its zoom are
												// saved, so a later onResume can reopen here when
												// this city differs from the GPS city.
												sssp.saveStr(
														"choiceCity",
														storeCity
																.getProperty_name()
																.trim());
												sssp.saveStr("jing",
														storeCity
																.getLongitude_b());
												sssp.saveStr("wei",
														storeCity
																.getLatitude_b());
												sssp.saveStr(
														"map_level",
														map.getZoomLevel() + "");

											}
										});
								int lat = (int) (Double.valueOf(storeCity
										.getLatitude_b()) * 1E6);
								int lit = (int) (Double.valueOf(storeCity
										.getLongitude_b()) * 1E6);
								GeoPoint geo = new GeoPoint(lat, lit);
								if (geo != null) {
									map.addView(positionLayout,
											new MapView.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT,
													geo, 17));
									positionTagLayoutList.add(positionLayout);
								}
							}
						}
					} else if (beans.get(0) instanceof StoreBean) {
						bean = (StoreBean) beans.get(0);
						stores = bean.getStores();
						if (stores != null && stores.size() > 0) {
							promptProgress.setVisibility(View.GONE);
							promptText.setText("在这里找到" + stores.size() + "个门店");
							isMapSearchPromptVisible = true;
							promptLayout.clearAnimation();
							promptLayout.startAnimation(alphAnim);
							for (final StoreBean.Store store : stores) {
								LinearLayout positionTagLayout = (LinearLayout) inflater
										.inflate(R.layout.store_tap, null);
								final ImageView map_tap=(ImageView) positionTagLayout.findViewById(R.id.store_map_tap);
								// A logo is fetched only when its URL contains jpg or png;
								// otherwise the marker keeps its layout image. A bitmap returned
								// at once is set directly, and one fetched later arrives through
								// the callback.
								if(store.getAnnotation_logourl().contains("jpg")||store.getAnnotation_logourl().contains("png")){
								Bitmap bit=AsyncImageLoader.loadDrawable(
										NearByStore.this, store.getAnnotation_logourl(), new ImageCallback() {
											
											@Override
											public void imageLoaded(Bitmap imageDrawable, int cbID) {
												map_tap.setImageBitmap(imageDrawable);
												map_tap.invalidate();										}
										}, 0, R.drawable.store_biaoqian);
								if(bit!=null){
									map_tap.setImageBitmap(bit);
									map_tap.invalidate();
								}}
								positionTagLayout.setTag(store);
								// Each store rebuilds the shared popup. Its fields then point at
								// the last popup built, which every marker tap fills and shows.
								initTapPop();
								positionTagLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Tag "1" asks initTapPopupWindow to toggle the
												// popup next to this marker.
												initTapPopupWindow("1", v);
											}
										});
								int lat = (int) (Double.valueOf(store
										.getLatitude()) * 1E6);
								int lit = (int) (Double.valueOf(store
										.getLongitude()) * 1E6);
								GeoPoint geo = new GeoPoint(lat, lit);

								if (geo != null) {
									map.addView(positionTagLayout,
											new MapView.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT,
													geo, 17));
									positionTagLayoutList
											.add(positionTagLayout);
								}

							}
						}else {
							
							promptProgress.setVisibility(View.GONE);
							promptText.setText("该区域暂无门店\n拖动地图再找找吧");
							isMapSearchPromptVisible = true;
							promptLayout.clearAnimation();
							
						}
						// The list is rebuilt from this first page, which drops rows loaded from
						// any earlier page.
						if (stores.size() > 0) {
							no_store_tv.setVisibility(View.GONE);
							storeAdapter = new StoreAdapter(stores,
									NearByStore.this);
							near_store_lv.setAdapter(storeAdapter);
						} else {
							no_store_tv.setVisibility(View.VISIBLE);
							// The rows of the area searched before go, so none is tapped for a store this area lacks.
							near_store_lv.setAdapter(new StoreAdapter(stores, NearByStore.this));
						}

						// A first page under pageSize, for example 8 rows, leaves nothing to load.
						// A full page enables pull-to-load.
						if (stores.size() < pageSize) {
							isCanLoadMore = false;
							near_store_lv.setPullLoadEnable(false);
						} else {
							isCanLoadMore = true;
							near_store_lv.setPullLoadEnable(true);
						}
					}
				} else {
					// An empty reply shows the no-store view and the prompt's text, and the prompt
					// stays without fading.
					no_store_tv.setVisibility(View.VISIBLE);
					promptProgress.setVisibility(View.GONE);
					promptText.setText("该区域暂无门店\n拖动地图再找找吧");
					isMapSearchPromptVisible = true;
					promptLayout.clearAnimation();
				}
				// The old bubble was removed along with the markers, so it is added again after
				// them.
				if(isCurrent){
					getSimpleDetailHandler.sendEmptyMessage(4);
				}
				load = true;

				break;

			case FusionCode.NETWORK_ERROR:
				// The error text is shown and then fades. The markers and list from the last
				// search stay in place.
				promptLayout.setVisibility(View.VISIBLE);
				promptProgress.setVisibility(View.GONE);
				promptText.setText(ToastText.REQUEST_TIMEOUT);
				promptLayout.clearAnimation();
				promptLayout.startAnimation(alphAnim);

			}
			// Set for every message, errors included, so a failed search doesn't block the next
			// one.
			load = true;

		}
	};

	/**
	 * Builds a new store popup and keeps its inner views in fields that initTapPopupWindow fills.
	 * Nothing is built once the activity is finishing. Outside touches dismiss the popup, which
	 * needs the background drawable set here.
	 */
	public void initTapPop() {
		if (!isFinishing()) {
			View view2 = getLayoutInflater().inflate(R.layout.store_tap_pop,
					null);
			tapPopup = new PopupWindow(view2, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			fixPopupWindow(tapPopup);
			tapPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			tapPopup.setOutsideTouchable(true);
			tapPopup.setBackgroundDrawable(new BitmapDrawable());
			tapPopup.update();
			tapLayout = (RelativeLayout) view2.findViewById(R.id.tapLayout);
			tapImg = (ImageView) view2.findViewById(R.id.tapImg);
			tv_title = (TextView) view2.findViewById(R.id.store_item_name);
			tv_phone = (TextView) view2.findViewById(R.id.store_phone);
		}
	}
	/**
	 * Below API 14, this swaps the popup's internal scroll listener by reflection for one that
	 * forwards only while the anchor reference still holds a view. Any reflection failure is
	 * printed, and the popup keeps its own listener.
	 */
	private void fixPopupWindow(final PopupWindow window) {
		if (Build.VERSION.SDK_INT < 14) {
			try {
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				listener.setAccessible(true);
				final OnScrollChangedListener originalListener = (OnScrollChangedListener) listener.get(window);
				OnScrollChangedListener newListener = new OnScrollChangedListener() {
					public void onScrollChanged() {
						try {
							WeakReference<View> mAnchor=(WeakReference<View>) fAnchor.get(window);
							if(mAnchor!=null && mAnchor.get()!=null){
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};
				listener.set(window, newListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void initScaleAnimation() {
		// Fades the search prompt from opaque to clear over 1500 ms.
		alphAnim = new AlphaAnimation(1.0f, 0.0f);
		alphAnim.setDuration(1500);
		alphAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (!isMapSearchPromptVisible) {
					animation.cancel();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (!isMapSearchPromptVisible) {
					animation.cancel();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isMapSearchPromptVisible) {
					animation.cancel();
				} else {
					// Message 15 hides the prompt when the fade finishes, so it doesn't return to
					// full opacity.
					getSimpleDetailHandler
							.sendEmptyMessage(15);
				}
			}

		});

	}

	/**
	 * Fills the popup from the store kept in the tapped view's tag and wires the popup's tap to
	 * the detail screen. With tag "1" it also toggles the popup beside the view.
	 */
	public void initTapPopupWindow(final String tag, View v) {
		if (!isFinishing()) {
			final StoreBean.Store store = (StoreBean.Store) v.getTag();
			// The logo loads through the bitmap cache, with defImg shown until it arrives.
			fb.display(tapImg, store.getLogopic(), defImg);
			tv_title.setText(store.getStore_name());
			if (!TextUtils.isEmpty(store.getStore_tel())) {
				tv_phone.setText(store.getStore_tel());
				tv_phone.setVisibility(View.VISIBLE);
			} else {
				tv_phone.setVisibility(View.GONE);
			}
			tapLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AndroidUtils.isOnline(NearByStore.this)) {
						Intent intent = new Intent(NearByStore.this,
								MenDianDetailActivity.class);
						String url = store.getLink_url();
						String id = store.getId();
						// In browsing mode the link is cut at its first '&', so "a?x=1&y=2"
						// becomes "a?x=1".
						if(isLoadMore){
							int end=url.indexOf("&");
							if(end!=-1){
								url= url.substring(0, end);
							}
						}
						intent.putExtra("url", url);
						intent.putExtra("id", id);
						intent.putExtra("logpic", store.getAnnotation_logourl());
						AndroidUtils.draviliaStartActivity(NearByStore.this,
								intent);
						tapPopup.dismiss();
					} else {
						AndroidUtils.showToast(NearByStore.this,
								ToastText.OFFLINE_NETWORK, 300).show();
					}
				}
			});

			if (tag.equals("1")) {
				if (tapPopup.isShowing()) {
					tapPopup.dismiss();
				} else {
					//pop定位至show在view上面
					int[] location=new int[2];
				    v.getLocationOnScreen(location);  
					// Suppose screenHight is 1200, the view is at y 1000 and the popup is 300 px.
					// The 200 px left is too little, so the popup opens above, at y 700.
					if(screenHight-location[1]<tapPopupHeight){
						tapPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, v.getLeft(),
								location[1]-tapPopupHeight);
					}else {
						tapPopup.showAsDropDown(v);
					}
				}
			}
		}
	}
	/**获得屏幕范围*/
	private void caculate() {
		// The two corners come from the centre and the spans. A centre latitude of 39,900,000 with
		// a span of 20,000 gives 39,890,000 and 39,910,000, which are sent as 39.89 and 39.91.
		GeoPoint mapCenterPosition = map.getMapCenter();

		// ( ${currentLongitude},${currentLatitude} )与( ${siftLongitude},${siftLatitude}
		// )
		// 分别对应地图的屏幕范围的左上-右下的经纬度坐标
		int tbSpan = map.getLatitudeSpan();
		int lrSpan = map.getLongitudeSpan();
		GeoPoint ltPoint = new GeoPoint(mapCenterPosition.getLatitudeE6()
				- tbSpan / 2, mapCenterPosition.getLongitudeE6() - lrSpan / 2);
		GeoPoint rbPoint = new GeoPoint(mapCenterPosition.getLatitudeE6()
				+ tbSpan / 2, mapCenterPosition.getLongitudeE6() + lrSpan / 2);
		// pageNo goes out as pagenum, and the page size is appended below according to the case.
		url = "http://api.housing.example/estateOpen/v2/sellstoreAPI!getStoreByLonLat?"
				+ "currentLongitude=" + ltPoint.getLongitudeE6() / 1E6
				+ "&currentLatitude=" + ltPoint.getLatitudeE6() / 1E6
				+ "&siftLongitude=" + rbPoint.getLongitudeE6() / 1E6
				+ "&siftLatitude=" + rbPoint.getLatitudeE6() / 1E6
				+ "&zoomLevel=" + map.getZoomLevel() + "&pagenum=" + pageNo;
		XmlRequest request;
		// Page 0 is a new search and goes to dataHandler: cities at zoom 9 or less, stores above
		// that. Later pages go to loadMoreHandler as stores.
		if (pageNo == 0) {
			url+="&pageSize="+fristSize;
			if (near_store_ll.getVisibility() == View.VISIBLE) {
				progress.show();
			}
			if (map.getZoomLevel() > 9) {
				request = new XmlRequest(NearByStore.this, url, null,
						dataHandler, "store_list");
			} else {
				request = new XmlRequest(NearByStore.this, url, null,
						dataHandler, "store_city");
			}
		} else {
			url+="&pageSize="+pageSize;
			request = new XmlRequest(NearByStore.this, url, null,
					loadMoreHandler, "store_list");
		}
		request.sendRequest();
		// The current-position bubble is hidden while a search runs. A reply that arrives with
		// isCurrent set adds a fresh one.
		if (currentPostionView != null) {
			currentPostionView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the url built by the last caculate call to dataHandler as a store_list request.
	 */
	private void getData() {
		XmlRequest request;
		if (map.getZoomLevel() > 9) {
			request = new XmlRequest(NearByStore.this, url, null, dataHandler,
					"store_list");
		} else {
			request = new XmlRequest(NearByStore.this, url, null, dataHandler,
					"store_list");
		}
		request.sendRequest();
	}

	/**
	 * Reads the starting point from the intent. A buildingId with coordinates pins the map on that
	 * point, coordinates alone centre it in browsing mode, and no extras leave the choice to
	 * onResume. Coordinates must parse as numbers when they are present.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		String lats = intent.getStringExtra("latitude");
		String ltds = intent.getStringExtra("longitude");
		buildingId = intent.getStringExtra("buildingId");
		if (!TextUtils.isEmpty(buildingId)) {
			double latitude = Double.parseDouble(lats);
			double longitude = Double.parseDouble(ltds);
			point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
			isLoadMore = false;
			// Hiding the locate and choose-city buttons keeps this view on the building.
			locationBtn.setVisibility(View.GONE);
			title_choice_btn.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(lats)) {
			double latitude = Double.parseDouble(lats);
			double longitude = Double.parseDouble(ltds);
			point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
			isLoadMore = true;
			store_changecity_ll.setOnClickListener(this);
		} else {
			isLoadMore = true;
			store_changecity_ll.setOnClickListener(this);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Offline, only the offline layout and back handling are set up, and map and app stay
		// null. The lifecycle methods test map before using them.
		if (AndroidUtils.isOnline(NearByStore.this)) {
			setContentView(R.layout.near_store);
			app = (BMapApiApp) this.getApplication();
			fb = FinalBitmap.create(getApplicationContext(),
					GlobalConstant.cacheDir);
			defImg = AndroidUtils.readBitMap(this,
					R.drawable.default_img_hot);
			// The map manager lives on the application. It is created only when missing, and later
			// openings of this screen reuse it.
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
			}
			// The activity is registered with the manager before initView looks up the MapView.
			// initIntent runs after initView because it touches the views that initView finds.
			super.initMapActivity(app.mBMapMan);
			initView();
			initScaleAnimation();
			initIntent();
			isNotBack = true;
			// Drag-to-search is wired only in browsing mode.
			if (isLoadMore) {
				map.setOnTouchListener(new OnTouchListener() {
					float eX = 0, eY = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A touch-down blocks any queued search and cancels a pending timer,
							// so a second drag stops the first one's search.
							load = false;
							if (mapTimer != null) {
								mapTimer.cancel();
							}
							eX = event.getX();
							eY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							load = true;
							double distance = distance(eX - event.getX(), eY
									- event.getY());
							// A search runs 500 ms after a drag longer than 100 px. A move of 60
							// by 80 px is exactly 100 and doesn't search.
							if (distance > 100) {
								mapTimer = new Timer();
								mapTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(1);
									}
								}, 500);
							}
							break;

						}

						// Returning false leaves the touch to the map, so it still pans and zooms.
						return false;
					}
				});
			}

		} else {
			setContentView(R.layout.network_offline);
			new BackListen(NearByStore.this);
		}
	}

	private void initView() {
		sssp = new SystemSettingSharedPreferencesUtils(this);
		city = sssp.readStr("choiceCity", "北京市");
		screenHight = AndroidUtils.getDisplayMetrics(this).heightPixels;
		
		// The title bar height is subtracted, so screenHight is the room below it, as used for
		// popup placement.
		int titleHight=(int) getResources().getDimension(R.dimen.store_title_height);
		screenHight=screenHight-titleHight;
		tapPopupHeight= (int) getResources().getDimension(R.dimen.map_popup_height);
		map = (MapView) findViewById(R.id.near_store_bm);
		
		no_store_tv = findViewById(R.id.no_store_tv);
		store_changecity_ll = findViewById(R.id.store_changecity_ll);
		store_changecity_ll.setOnClickListener(this);
		title_choice_btn = findViewById(R.id.title_choice_btn);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		promptLayout = (RelativeLayout) findViewById(R.id.map_search_state_prompt);
		promptProgress = (ProgressBar) findViewById(R.id.map_search_state_progress);
		promptText = (TextView) findViewById(R.id.map_search_state_text);
		promptLayout.setVisibility(View.VISIBLE);
		promptText.setText(ToastText.MAP_SEARCH);
		inflater = LayoutInflater.from(this);
		

		controller = map.getController();
		controller.setZoom(LEVEL);

		near_store_ll = findViewById(R.id.near_store_ll);
		near_store_lv = (XListView) findViewById(R.id.near_store_lv);
		near_store_lv.setPullRefreshEnable(false);
		near_store_lv.setPullLoadEnable(true);
		near_store_lv.setXListViewListener(this);
		near_store_bm_rl = (RelativeLayout) findViewById(R.id.near_store_bm_rl);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		locationBtn = (ImageView) findViewById(R.id.map_location_btn);
		locationBtn.setOnClickListener(this);
		// Starts with an empty adapter until the first reply arrives.
		storeAdapter = new StoreAdapter(null, this);
		near_store_lv.setAdapter(storeAdapter);
		near_store_lv.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops or flings at the bottom of a list with nothing more to load,
			// the end-of-list toast repeats.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
	                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) { 
					if(isScrollBottom&&!isCanLoadMore){
						AndroidUtils.showToast2(NearByStore.this,
								ToastText.NEARBY_END, 800);
					}
				}          
			}
			

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is visible when first plus visible equals total, for example 25 + 5
				// = 30.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {  
					isScrollBottom=true;
	            } else {  
	                isScrollBottom=false;//设置状态  
	            }  
			}
		});
		near_store_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(NearByStore.this,
						MenDianDetailActivity.class);
				// Positions run one ahead of store indexes, so row 1 opens store 0. The link is
				// trimmed in browsing mode as in the popup.
				String url = bean.getStores().get(position - 1).getLink_url();
				String id = bean.getStores().get(position - 1).getId();
				if(isLoadMore){
					int end=url.indexOf("&");
					if(end!=-1){
						url= url.substring(0, end);
					}
				}
				intent.putExtra("url", url);
				intent.putExtra("id", id);
				intent.putExtra("city", city);
				intent.putExtra("logpic", bean.getStores().get(position - 1)
						.getAnnotation_logourl());
				AndroidUtils
						.draviliaStartActivity(NearByStore.this, intent);
					tapPopup.dismiss();
			}

		});
		showListBtn = (ImageView) findViewById(R.id.showListBtn);
		showListBtn.setOnClickListener(this);
		showListBtn2 = (ImageView) findViewById(R.id.showListBtn2);
		showListBtn2.setOnClickListener(this);
		// The loading dialog is indeterminate and can be cancelled with back.
		progress = new ProgressDialog(this);
		progress.setMessage(ToastText.COMMON_LOADED_DATA);
		progress.setIndeterminate(true);
		progress.setCancelable(true);

	}

	/**
	 * Euclidean length of a drag, so offsets of 60 and -80 give 100.
	 */
	private double distance(float x, float y) {
		double mx = Math.abs(x);
		double my = Math.abs(y);
		return Math.sqrt(mx * mx + my * my);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs only when the screen was opened online.
		if (AndroidUtils.isOnline(NearByStore.this)&&map!=null) {
			BMapApiApp app = (BMapApiApp) this.getApplication();
			// A new location overlay is created on every resume, and all existing overlays are
			// cleared before it is added. The one before it stops tracking.
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
			}
			// Any earlier overlay stops tracking before a fresh one replaces it.
			myLocationOverlay = new MyLocationOverlay(this, map);
			myLocationOverlay.enableMyLocation();
			app.mBMapMan.start();
			try{
				if (map.getOverlays() != null) {
					 // Clearing leaves only the fresh location overlay on the map.
					 map.getOverlays().clear();
				}
			if (myLocationOverlay != null)
				map.getOverlays().add(myLocationOverlay);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The starting point is chosen on the first resume only.
			if (isNotBack) {
				if (TextUtils.isEmpty(buildingId)) {
					// 判断是否从楼盘详情传入
					if (point != null) {
						controller.animateTo(point);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								load = true;
								handler.sendEmptyMessage(1);
							}
						}, 1000);
					} else {
						String choice = sssp.readStr("choiceCity", "");
						String GPS = sssp.readStr("GPSCity", "");

						// A saved city different from the GPS city wins, and its coordinates and
						// zoom are restored. For example, map_level "11.0" gives zoom 11.
						if (!TextUtils.isEmpty(choice) && !choice.equals(GPS)) {
							int jing = (int) (Double.valueOf(sssp.readStr(
									"jing", "")) * 1E6);
							int wei = (int) (Double.valueOf(sssp.readStr("wei",
									"")) * 1E6);
							GeoPoint gp = new GeoPoint(wei, jing);
							String level = sssp.readStr("map_level", "");
							if (!TextUtils.isEmpty(level)
									&& !level.equalsIgnoreCase("null")) {
								LEVEL = (int) Double.parseDouble(level);
							} else {
								LEVEL = 14;
							}
							controller.setZoom(LEVEL);
							controller.animateTo(gp);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									load = true;
									handler.sendEmptyMessage(1);
								}
							}, 1000);
							tv_title_text.setText(choice);
						} else if (!TextUtils.isEmpty(GPS)
								&& ProjectInfo.getMyLocation(this) != null) {
							// Otherwise a known GPS city centres on the stored device location and
							// sets isCurrent so the bubble is added.
							controller
									.animateTo(ProjectInfo.getMyLocation(this));
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									load = true;
									handler.sendEmptyMessage(1);
								}
							}, 1000);
							isCurrent = true;
							tv_title_text.setText(GPS);
						} else {
							// With no usable city, a fresh location fix decides the centre and the
							// title.
							LocationUtil.getLocation(this,
									new LocationUtil.LocationCallback() {
										@Override
										public void onLocation(
												BDLocation bdLocation) {
											controller
													.animateTo(ProjectInfo
															.getMyLocation(NearByStore.this));
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													load = true;
													handler.sendEmptyMessage(1);
												}
											}, 1000);
											isCurrent = true;
											tv_title_text.setText(bdLocation
													.getCity());
										}
									});
						}
					}
				} else {
					// With a buildingId the map goes to the building point and searches once.
					// Drags aren't wired in this mode.
					controller.animateTo(point);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							load = true;
							handler.sendEmptyMessage(1);
						}
					}, 1000);

				}

			}
			isNotBack = false;
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();

		// map is set only when the screen opened online, as is app.
		if (AndroidUtils.isOnline(NearByStore.this) && map != null) {
			// The shared map manager stops while the screen is hidden, and onResume starts it
			// again.
			app.mBMapMan.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AndroidUtils.isOnline(NearByStore.this) && map != null) {
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
			}
			BMapApiApp app = (BMapApiApp) this.getApplication();
			app.mBMapMan.stop();
		}
		// Both dataHandler's success branch and getSimpleDetailHandler check map, so after this
		// they ignore late replies.
		positionTagLayoutList = null;
		bean = null;
		city = null;
		cityBean = null;
		fb = null;
		map = null;
		System.gc();

	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells the map activity that no route is displayed.
		return false;
	}

	// 事件响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		case R.id.map_location_btn:
			if (AndroidUtils.isOnline(NearByStore.this)) {
				// The fix is saved as the chosen city with zoom 14, then getCurrentLocation
				// centres the map and searches there.
				LocationUtil.getLocation(this,
						new LocationUtil.LocationCallback() {
							@Override
							public void onLocation(BDLocation bdLocation) {
								city = bdLocation.getCity();
								tv_title_text.setText(city);
								// 缓存定位城市

								sssp.saveStr("choiceCity", city);
								sssp.saveStr("jing",
										bdLocation.getLongitude() + "");
								sssp.saveStr("wei",
										bdLocation.getLatitude() + "");
								sssp.saveStr("map_level", "14");
								getCurrentLocation();
							}
						});

			} else {
				AndroidUtils.showToast(NearByStore.this,
						ToastText.OFFLINE_NETWORK, 0).show();
			}
			// The zoom goes to 14 at once, before any fix arrives and even when offline.
			if (LEVEL != 14) {
				LEVEL = 14;
			}
			controller.setZoom(LEVEL);
			break;
		case R.id.showListBtn:
			// At zoom 9 or less browsing shows city markers rather than stores, so the list is
			// refused.
			if (map.getZoomLevel() <= 9 && isLoadMore) {
				AndroidUtils.showToast(this, ToastText.STORE_AREA_TIPS);
				break;
			} else {
				if (bean != null && bean.getStores().size() > 0) {
					// 3d动画
					rotateHelper = new RotationHelper(this, 1);// 新建一个旋转的帮助类对象
					// The map face turns from 0 to -90 degrees. jumpToSecond and showView do the
					// swap and turn the list in.
					rotateHelper
							.applyFirstRotation(near_store_bm_rl, 0, -90);
				} else {
					AndroidUtils
							.showToast(this,
									"该区域暂无新开楼盘信息\n拖动或缩放地图再试试看吧");
					near_store_ll.setVisibility(View.GONE);
				}
			}
			near_store_lv.startLayoutAnimation();
			break;
		case R.id.showListBtn2:
			// 3d动画
			rotateHelper = new RotationHelper(this, 4);// 新建一个旋转的帮助类对象
			// The list face turns from 0 to 90 degrees. jumpToFirst and showView bring the map
			// back.
			rotateHelper.applyFirstRotation(near_store_ll, 0, 90);
			break;

		case R.id.store_changecity_ll:
			// Opens the city list with request code 0, whose result onActivityResult handles.
			Intent ciyt = new Intent(this, LoushiMapCityList.class);
			ciyt.putExtra("currentCity", city);
			ciyt.putExtra("isFrom", "NearByStore");
			AndroidUtils.draviliaStartActivityForResult(NearByStore.this, ciyt, 0);
			break;
		}

	}

	// 初始化3D旋转listview时跳转
	public void jumpToSecond() {
		// Swaps to the list face, then turns it in.
		hideFirstLayout();
		showView();
	}

	/**
	 * Hides the map face, shows the list face with clipping on, and swaps which list button is
	 * visible.
	 */
	private void hideFirstLayout() {
		near_store_bm_rl.setVisibility(View.GONE);
		map.setVisibility(View.GONE);

		near_store_ll.setVisibility(View.VISIBLE);
		near_store_ll.setClickable(true);
		near_store_lv.setClipChildren(true);
		near_store_lv.setClipToPadding(true);
		showListBtn.setVisibility(View.GONE);
		showListBtn2.setVisibility(View.VISIBLE);

	}

	/**
	 * Reverses hideFirstLayout: the list face is hidden with clipping off, and the map face and
	 * its list button return.
	 */
	private void hideSecondLayout() {
		near_store_ll.setVisibility(View.GONE);
		near_store_ll.setClickable(false);
		near_store_lv.setClipChildren(false);
		near_store_lv.setClipToPadding(false);
		near_store_bm_rl.setVisibility(View.VISIBLE);
		map.setVisibility(View.VISIBLE);
		showListBtn2.setVisibility(View.GONE);
		showListBtn.setVisibility(View.VISIBLE);
	}

	public void jumpToFirst() {
		hideSecondLayout();
		showView();
	}

	/**
	 * Second half of a flip. From First it records Second and turns the list from 90 to 0; from
	 * Second it records First and turns the map from -90 to 0.
	 */
	public void showView() {
		if (tag.equals("First")) {
			tag = "Second";
			rotateHelper = new RotationHelper(this, 3);
			rotateHelper.applyLastRotation(near_store_ll, 90, 0);
		} else if (tag.equals("Second")) {
			tag = "First";
			rotateHelper = new RotationHelper(this, 2);
			rotateHelper.applyLastRotation(near_store_bm_rl, -90, 0);
		}

	}

	/**
	 * With a stored device location, this keeps only the location overlay, centres the map,
	 * searches after one second and flags the bubble to be re-added.
	 */
	public void getCurrentLocation() {
		if (ProjectInfo.getMyLocation(this) != null) {

			try {
				if (map.getOverlays() != null) {
					map.getOverlays().clear();
				}
				if (myLocationOverlay != null) {
					map.getOverlays().add(myLocationOverlay);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			controller.animateTo(ProjectInfo.getMyLocation(this));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					load = true;
					handler.sendEmptyMessage(1);
				}
			}, 1000);
			isCurrent = true;
		} else {
			// With no stored location, a message clicks the locate button. That click asks for a
			// fix, and the fix's callback calls this method again.
			popupHandler.sendEmptyMessage(0);
		}
	}

	private Handler popupHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			locationBtn.performClick();
		}
	};

	/**
	 * Builds the current-position bubble from the saved GPS address and sets the title to the
	 * saved GPS city.
	 */
	public LinearLayout getCurrent() {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.currentlocation_popview, null);
		TextView tv = (TextView) view.findViewById(R.id.location_pop_tips);
		String txt = sssp.readStr("GPSAddr", "");
		String city = sssp.readStr("GPSCity", "");
		tv.setText(txt);
		tv_title_text.setText(city);
		return view;
	}

	// 点击back返回键时，关闭页面
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down finishes through the app helper, and the event is still passed to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AndroidUtils.draviliaFinish(this);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0, the city list, is handled here.
		if (data != null) {
			switch (requestCode) {
			case 0:
				String choose = data.getStringExtra("result");
				if (!TextUtils.isEmpty(choose)) {
					promptLayout.setVisibility(View.VISIBLE);
					promptProgress.setVisibility(View.VISIBLE);
					promptText.setText(ToastText.MAP_SEARCH);
					promptLayout.clearAnimation();
					tv_title_text.setText(choose);

					// The map moves, searches and saves the chosen city only when both coordinates
					// are non-empty, since onResume reads them back as numbers.
					if (data.getExtras().getString("jing") != null
							&& !data.getExtras().getString("jing").equals("")
							&& data.getExtras().getString("wei") != null
							&& !data.getExtras().getString("wei").equals("")) {
						int jing = (int) (Double.valueOf(data.getExtras()
								.getString("jing")) * 1E6);
						int wei = (int) (Double.valueOf(data.getExtras()
								.getString("wei")) * 1E6);
						GeoPoint gp = new GeoPoint(wei, jing);
						String mapLevel = data.getExtras().getString(
								"map_level");
						if (mapLevel != null && !mapLevel.equals("")
								&& !mapLevel.equals("null")) {
							controller.setZoom((int) (Double
									.parseDouble(mapLevel)));
						} else {
							controller.setZoom(14);
						}
						controller.animateTo(gp);

						// setCenter places the centre at once, so the span that caculate reads
						// right after belongs to the new area.
						controller.setCenter(gp);
						promptLayout.setVisibility(View.VISIBLE);
						promptProgress.setVisibility(View.VISIBLE);
						promptLayout.clearAnimation();
						promptText.setText(ToastText.MAP_SEARCH);
						// A new city is searched from its first page.
						pageNo = 0;
						caculate();
						sssp.saveStr("choiceCity", choose);
						sssp.saveStr("jing", data.getStringExtra("jing"));
						sssp.saveStr("wei", data.getStringExtra("wei"));
						sssp.saveStr("map_level", data.getStringExtra("map_level"));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pull-to-refresh is turned off in initView, so this has nothing to do.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pages only when online and when no request is running. load is cleared first, so a
		// second pull is ignored until a reply handler sets it back; a failed page decrements
		// pageNo.
		if (AndroidUtils.isOnline(NearByStore.this)) {
			if (load) {
				load = false;
				pageNo++;
				caculate();
			}
		}
	}

}
