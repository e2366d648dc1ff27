/*
 * Shows property listings on a Baidu map for the current or a chosen city, in a mode picked by
 * building_type ("1", "2" or "3", titled as new, second-hand or rental). Map drags, the location
 * button, city picks and search results lead to a bounding-box request, and its reply reaches
 * getMapBuildingDetails. That handler redraws the map tags, fills the list view and queues the
 * location, result and advert markers. A side panel slides in by Timer steps to show per-city
 * recommendation tabs, whose detail lists are cached by tab id. Replies arrive on main-thread
 * Handlers that share the data field and the tag lists; several handlers check mapView, which
 * onDestroy nulls, so late replies are skipped.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dravilia.adapter.RecommendExpandableAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.AdvertisesBean;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.BestSeller;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.DetailBuildingInfo;
import com.dravilia.model.bean.MapBuildingBean;
import com.dravilia.model.bean.MapBuildingDetail;
import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.model.bean.RecommendDetail;
import com.dravilia.model.bean.RecommendDetailItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.rotate3danim.RotationHelper;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.AsyncImageLoader.ImageCallback;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.LocationUtil;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;
import com.dravilia.widget.pullfresh.XListView.IXListViewListener;
import com.mobclick.android.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: LoushiMapActivity
 * @Decription: 楼市希地图大类，负责显示景点楼盘信息的概要信息。
 * 
 */
public class LoushiMapActivity extends MapActivity implements OnClickListener,
		IXListViewListener {
	/**
	 * Holds the latest reply list, whatever its kind. The best-seller, kaopu, advert and building
	 * handlers each overwrite it, so it is only valid inside the handler that just set it.
	 */
	private ArrayList<BaseBean> data;
	/**
	 * Views placed on mapView for the current building result, plus the result and
	 * current-position markers. getMapBuildingDetails removes all of them before drawing a new
	 * result, so anything added here is cleared on the next search.
	 */
	private ArrayList<LinearLayout> positionTagLayoutList = new ArrayList<LinearLayout>();
	/**
	 * Advert views currently on the map. getAvertiesHandler removes and clears them before adding
	 * the ads of a new reply.
	 */
	private ArrayList<View> adTagLayoutList = new ArrayList<View>();
	private BMapApiApp app;
	/**
	 * Set to null in onDestroy; handlers test it so replies that arrive after destruction do
	 * nothing.
	 */
	public MapView mapView;
	private MapController controller;
	/**
	 * Gates the prompt fade: alphAnim's listener cancels the fade while this is false, and when
	 * the fade ends with it true, message 15 hides the prompt. A finger lift on the map clears it.
	 */
	private boolean isMapSearchPromptVisible = false;
	private AlphaAnimation alphAnim;
	private GeoPoint resultGp;
	private GeoPoint mapCenterPosition;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * True while the last list row is on screen, so an idle or fling scroll there can show the
	 * end-of-list toast.
	 */
	private boolean isScrollBottom = false;
	/**
	 * Either "First" or "Second"; showView flips it and picks the rotation direction from it.
	 */
	private String tag = "First";
	private RotationHelper rotateHelper;
	private String currentAddress = "";
	private LinearLayout resultView;
	private LinearLayout currentPostionView;
	private String currentLocation = "";
	/**
	 * The same LayoutParams object as fill_rl's. Slide timers change its margins off the main
	 * thread, and handler reapplies it on the main thread.
	 */
	private RelativeLayout.LayoutParams lp;
	private View recommendLayout;
	private View fill_rl;
	/**
	 * True while the recommendation panel is slid in. Back, the title's left button, the location
	 * button, any map touch and a building tag tap all slide it out first and do nothing else.
	 */
	private boolean specialIsShow = false;
	/**
	 * windowW is the screen width used for the slide length. slideTag is the step counter of the
	 * slide, counting up to 20 on the way in and down from 20 on the way out.
	 */
	private int windowW, slideTag = 1;
	/**
	 * Current left margin of the sliding panel, in pixels, shared between the timer task and the
	 * next step.
	 */
	private int distance = 0;
	private ImageButton locationBtn, recommendBtn;

	private LinearLayout best_saleLayout, no_info_laylout2, positionTagLayout,
			adversLayout, kaopuContainer, tagInfo, tagInfo2,
			buildingTypeLayout;
	private RelativeLayout mainLayout, promptLayout, tapLayout,
			kaopu_zhongjie, ll_nav_right;
	private FrameLayout outLayout;
	private ProgressBar promptProgress;
	private TextView promptText, titleText, bestSeller_name, bestSeller_phone,
			tapPrice, tapSecondPrice, tapSecondPriceUnit, zuTapSecondPrice,
			zuTapSecondPriceUnitTxt, priceUnitTxt, tapPriceUnit,
			zuTapPriceUnit, buildingType, commentNum, zuTapPrice;
	private RatingBar comment_ratingbar, zu_comment_ratingbar;
	private ImageButton title_choice_btn;
	private ImageView ibLeft, ibRight, backPic, tapImg, bestSeller_pic,
			showListBtn, showListBtn2, couponImg, cheweidaiImg;
	private PopupWindow tapPopup;
	/**
	 * Flags read once after the next building reply: isCurrent adds the current-position marker,
	 * and isResult adds resultView. The marker code clears each flag when it is used.
	 */
	private boolean isCurrent, isResult;
	private String city_name;
	private String channelFlag = "newHouse";
	private RecommendExpandableAdapter expandableAdapter;
	private Animation topAnimation, bottomAnimation;
	public View map_ll;
	private View currentBiaoQian;
	private ExpandableListView recommendListView;
	private LinearLayout container;
	private LayoutInflater inflater;
	private FinalBitmap fb;
	/**
	 * Left edge of the last selected tab; the underline animation starts here.
	 */
	private int fromX;
	private TextView selectedLine;
	private ArrayList<RecommendDetail> recommend_data;
	private ArrayList<RecommendDetailItem> items;
	/**
	 * Recommendation headers by numeric id, built by getDataHandler from the tab list.
	 */
	private HashMap<Integer, RecommendDetail> recommendDatas;
	private TranslateAnimation trans;
	private Bitmap defImg;
	public XListView searchListView;
	private ArrayList<MapBuildingDetail> searchListBeans;
	private SearchListAdapter searchListAdapter;
	private boolean lFlag = false;

	/**
	 * Mode string: "1", "2" or "3" selects the request flags, the title prefix, the popup fields
	 * and the list labels. It may become null if the intent has extras but no "building_type";
	 * then requests carry no type flags and the title has no prefix.
	 */
	private String building_type = "1";
	/**
	 * True from onCreate until the first onResume places the map, so coming back to the activity
	 * later does not move the map again.
	 */
	private boolean isNotBack;
	private SystemSettingSharedPreferencesUtils sssp;

	/**
	 * Recommendation tags on the map. A building reply removes them unless flag is true.
	 */
	private ArrayList<LinearLayout> recommendTagLayoutList = new ArrayList<LinearLayout>();
	/**
	 * Set by recommendCallback so the reply to its own search keeps the recommendation tags.
	 * timerHandler clears it before every ordinary search.
	 */
	private boolean flag = false;
	private boolean listViewIsVisible = false;
	private ProgressDialog updateBar = null;
	/**
	 * Current zoom level. It is static, so it keeps the last value across instances until
	 * initMapParams resets it to 14.
	 */
	public static int LEVEL = 14;
	/**
	 * Page size sent as buildingsize. A page with fewer rows than this is taken as the last page.
	 */
	private int buildingsize = 20;
	/**
	 * Page index for the list's load-more. refreshData sends it as pageno and
	 * getMapBuildingDetails2 scrolls to pageNo * 20.
	 */
	private int pageNo = 0;
	private boolean isCanLoadMore;
	private boolean isRefresh = false;
	private Timer mapTimer;
	private Timer slideTimer;

	private AdvertisesBean ads;

	/**
	 * Id of the selected recommendation tab. It starts as the first tab's id, is changed by tab
	 * clicks, and decides which cached detail list is shown.
	 */
	private Integer tag1 = 0;
	/**
	 * Counts tabs while getDataHandler adds them, then is reset to 0.
	 */
	private int flag1 = 0;
	private ImageView iv = null;

	// 全部Recommend数据
	private ArrayList<RecommendDetailItem> dataItems;
	/**
	 * Cache of detail item lists keyed by recommendation id. It is rebuilt empty for each new tab
	 * list, so a new city never shows an old city's details.
	 */
	private HashMap<Integer, ArrayList<RecommendDetailItem>> allDatas;
	private RecommendDetail recommendDetail = null;

	/**
	 * 手机端返回键，关闭二级页面和应该返回的页面
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled in order: a slid-in panel slides out, then a showing popup is dismissed,
		// and only then does the activity finish. The first two return without calling super, so
		// the key stops there.
		if ((specialIsShow) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			specialIsShow = false;
			// Slides from the open position back to 0. The open offset is windowW minus 50dp, so a
			// 480px wide screen at density 1.5 starts from 480 - 75 = 405.
			outAnimation(this.fill_rl, this.windowW
					- (int) AndroidUtils.dip2px(this, 50.0F), 0);
			return false;
		} else {
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
				// With no popup showing, back finishes through draviliaFinish and the key still
				// goes on to the default handling.
				if (!(tapPopup != null && tapPopup.isShowing())) {
					AndroidUtils.draviliaFinish(this);
					return super.dispatchKeyEvent(event);
				}
				// The popup is dismissed and the key consumed, so one back press closes the popup
				// and a second one leaves.
				try {
					tapPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 
	 * TODO 获取推荐View的数据
	 * 
	 * @param flag
	 * @param bb
	 * @return
	 */
	public View getView(int flag, BaseBean bb) {
		// Builds one tab image for a recommendation header. When flag is 0 (the first tab) it
		// shows the selected image and becomes tag1; other tabs show the normal image. Both images
		// are also requested so that later tab switches find them loaded. A click moves the
		// underline, swaps every tab's image and shows that tab's detail list from allDatas, or
		// requests it first.
		View view = getLayoutInflater().inflate(
				R.layout.recommend_container_item, null);
		final ImageView recommendPic = (ImageView) view
				.findViewById(R.id.recommendPic);
		if (bb instanceof RecommendDetail) {
			String picUrl = null;
			Bitmap d;
			final RecommendDetail recommendDetail = (RecommendDetail) bb;
			if (recommendDetail.getAnnotationImage() != null) {
				if (flag == 0) {
					tag1 = Integer.parseInt(recommendDetail.getId());
					picUrl = recommendDetail.getaPhoneSelectImage();
				} else {
					picUrl = recommendDetail.getaPhoneNormalImage();
				}

				// A non-null return is used at once; the callback covers an image that finishes
				// loading later. Both paths apply the same scaling so the tab looks the same
				// either way.
				d = AsyncImageLoader.loadDrawable(LoushiMapActivity.this,
						picUrl, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap d, int cbID) {
								if (d != null) {
									// Scales by screen height / 800, multiplying before dividing
									// so small sizes do not round to 0. A 120x60 image on a 1280px
									// tall screen becomes 192x96.
									d = AndroidUtils.zoomImage(
											d,
											d.getWidth()
													* getWindowManager()
															.getDefaultDisplay()
															.getHeight() / 800,
											d.getHeight()
													* getWindowManager()
															.getDefaultDisplay()
															.getHeight() / 800);
									recommendPic.setImageBitmap(d);
									recommendPic.invalidate();
								}
							}
						}, 0, R.drawable.default_small);
				if (d != null) {
					d = AndroidUtils.zoomImage(d, d.getWidth()
							* getWindowManager().getDefaultDisplay()
									.getHeight() / 800, d.getHeight()
							* getWindowManager().getDefaultDisplay()
									.getHeight() / 800);
					recommendPic.setImageBitmap(d);
					recommendPic.invalidate();
				}

				// 这里的目的是，希望预加载所有图片
				{
					picUrl = recommendDetail.getaPhoneNormalImage();
					d = AsyncImageLoader.loadDrawable(LoushiMapActivity.this,
							picUrl, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap d, int cbID) {
								}
							}, 0, R.drawable.default_small);
					picUrl = recommendDetail.getaPhoneSelectImage();
					d = AsyncImageLoader.loadDrawable(LoushiMapActivity.this,
							picUrl, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap d, int cbID) {
								}
							}, 0, R.drawable.default_small);
				}
			}

			recommendPic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The underline slides from the previously selected tab's left edge to this
					// one's. setFillAfter keeps it there, and fromX is updated so the next slide
					// starts from here.
					trans = new TranslateAnimation(fromX, v.getLeft(), 0, 0);
					trans.setFillAfter(true);
					trans.setDuration(200);
					selectedLine.startAnimation(trans);
					fromX = v.getLeft();
					// 记录点击项的id
					tag1 = Integer.parseInt(recommendDetail.getId());
					Bitmap d = null;

					// 选中项，显示Selector项
					// 未选中项，隐藏Selector项
					for (int i = 0; i < recommend_data.size(); i++) {
						RecommendDetail rdd = recommend_data.get(i);
						final ImageView tabIv = (ImageView) container.getChildAt(i);
						iv = tabIv;
						if (Integer.parseInt(rdd.getId()) == tag1) {
							String picString = rdd.getaPhoneSelectImage();
							// In the selected branch rdd has the clicked id, so loading the
							// clicked detail's select image is the same picture as rdd's.
							d = AsyncImageLoader.loadDrawable(
									LoushiMapActivity.this, recommendDetail
											.getaPhoneSelectImage(),
									new ImageCallback() {
										@Override
										public void imageLoaded(Bitmap d,
												int cbID) {
											if (d != null) {
												d = AndroidUtils.zoomImage(d,
														d.getWidth()
																* getWindowManager()
																		.getDefaultDisplay()
																		.getHeight()
																/ 800, d.getHeight()
																* getWindowManager()
																		.getDefaultDisplay()
																		.getHeight()
																/ 800);
												tabIv.setImageBitmap(d);
												tabIv.invalidate();
											}
										}
									}, 0, R.drawable.default_small);
							if (d != null) {
								d = AndroidUtils.zoomImage(d, d.getWidth()
										* getWindowManager()
												.getDefaultDisplay()
												.getHeight()
										/ 800, d.getHeight()
										* getWindowManager().getDefaultDisplay()
												.getHeight()
										/ 800);
								iv.setImageBitmap(d);
								iv.invalidate();
							}
						} else {
							String picString = rdd.getaPhoneNormalImage();
							d = AsyncImageLoader.loadDrawable(
									LoushiMapActivity.this, picString,
									new ImageCallback() {
										@Override
										public void imageLoaded(Bitmap d,
												int cbID) {
											if (d != null) {
												d = AndroidUtils.zoomImage(d,
														d.getWidth()
																* getWindowManager()
																		.getDefaultDisplay()
																		.getHeight()
																/ 800, d.getHeight()
																* getWindowManager()
																		.getDefaultDisplay()
																		.getHeight()
																/ 800);
												tabIv.setImageBitmap(d);
												tabIv.invalidate();
											}
										}
									}, 0, R.drawable.default_small);
							if (d != null) {
								d = AndroidUtils.zoomImage(d, d.getWidth()
										* getWindowManager()
												.getDefaultDisplay()
												.getHeight()
										/ 800, d.getHeight()
										* getWindowManager().getDefaultDisplay()
												.getHeight()
										/ 800);
								iv.setImageBitmap(d);
								iv.invalidate();
							}
						}
					}

					// 根据这个值去获取子级
					if (allDatas.get(tag1) == null) {
						// On a cache miss the clicked header is stored in the recommendDetail
						// field and its details are requested. getDetailInfoHandler then caches
						// them and shows them if this tab is still selected when the reply
						// arrives.
						LoushiMapActivity.this.recommendDetail = recommendDatas
								.get(tag1);
						XmlRequest req = new XmlRequest(LoushiMapActivity.this,
								recommendDetail.getDetails_method(), null,
								getDetailInfoHandler,
								"SepcialRecommendDetails");
						if (req != null) {
							req.sendRequest();
						}
					} else {
						// On a cache hit the list is shown at once, with a new adapter for the
						// cached items and the clicked header.
						items = allDatas.get(tag1);
						expandableAdapter = new RecommendExpandableAdapter(
								LoushiMapActivity.this, items,
								recommendDetail);
						recommendListView.setAdapter(expandableAdapter);
						expandableAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		return view;
	}

	/**
	 * Inflates one partner cell and loads its icon into it, with defImg as the placeholder.
	 */
	public View getPartnerView(DetailBuildingInfo.Partner partner) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.floor_rent_partener, null);
		ImageView partnerPic = (ImageView) view
				.findViewById(R.id.mapTapPartnerPic);
		String partnerPicString = partner.getIcon();
		fb.display(partnerPic, partnerPicString, defImg);
		return view;
	}

	/**
	 * Inflates one sales-person cell with name, phone and photo.
	 */
	public View getSaleView(DetailBuildingInfo.Sales sales) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.floor_rent_sale, null);
		ImageView salePic = (ImageView) view.findViewById(R.id.salePhoto);
		TextView saleName = (TextView) view.findViewById(R.id.saleName);
		TextView salePhoneNum = (TextView) view.findViewById(R.id.salePhoneNum);
		saleName.setText(sales.getName());
		salePhoneNum.setText(sales.getPhonenum());
		String partnerPicString = sales.getPhoto();
		fb.display(salePic, partnerPicString, defImg);
		return view;
	}

	/**
	 * 初始化搜索列表
	 * 
	 * @param data
	 */
	public void initSearchList(ArrayList<BaseBean> data) {
		// Rebuilds the list from a building reply, keeping only MapBuildingDetail rows; city
		// summary rows (MapBuildingBean) are left out. The progress dialog that onActivityResult
		// opens while the list is visible is closed here.
		searchListBeans = new ArrayList<MapBuildingDetail>();
		if ((searchListView.getVisibility() == View.VISIBLE)
				&& (updateBar != null && updateBar.isShowing())) {
			try {
				updateBar.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int j = 0; j < data.size(); j++) {
			BaseBean baseBean = data.get(j);
			if (baseBean instanceof MapBuildingDetail) {
				MapBuildingDetail mbd = (MapBuildingDetail) baseBean;
				searchListBeans.add(mbd);
			}
		}

		// Counts all rows of the reply, not just the kept ones. With buildingsize 20, a 20-row
		// reply enables pull-to-load and a 7-row reply disables it.
		if (data.size() < buildingsize) {
			isCanLoadMore = false;
			searchListView.setPullLoadEnable(false);
		} else {
			isCanLoadMore = true;
			searchListView.setPullLoadEnable(true);
		}

		// With no kept rows the no-info layout replaces the list. A zoomed-out reply of city
		// summaries therefore shows the empty state in list mode.
		if (searchListBeans != null && searchListBeans.size() > 0) {
			no_info_laylout2.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			searchListAdapter = new SearchListAdapter(this, searchListBeans);
			searchListView.setAdapter(searchListAdapter);
		} else {
			no_info_laylout2.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 移动到指定位置
	 * 
	 * @param view
	 * @param fromXDelta
	 * @param toXDelta
	 */
	public void inAnimation(View view, int fromXDelta, final int toXDelta) {
		// Slides the panel open by raising its left margin in steps of toXDelta / 20, every 10ms
		// on a Timer thread. handler applies the margins on the main thread. Any running slide is
		// cancelled first so two timers never share distance.
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		slideTag = 1;
		distance = toXDelta / 20;
		final Timer timer = new Timer();
		slideTimer = timer;
		// Drops a hide (message 1) left over from a slide-out that finished earlier, so the panel
		// is not hidden while it opens.
		recommendLayoutHandler.removeMessages(1);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Integer steps stop just short: for toXDelta 405 the step is 20, margins go 20,
				// 40, ... 400, and the timer stops once distance reaches 420.
				if (distance >= toXDelta) {
					timer.cancel();
				} else {
					lp.leftMargin = distance;
					lp.rightMargin = -distance;
					slideTag++;
					distance = toXDelta / 20 * slideTag;
					handler.sendEmptyMessage(0);
				}
			}
		}, 10, 10);
	}

	/**
	 * 
	 * 由指定位置回复到初始位置
	 * 
	 * @param view
	 * @param fromXDelta
	 * @param toXDelta
	 */
	public void outAnimation(View view, final int fromXDelta, int toXDelta) {
		// Slides the panel closed from fromXDelta down to 0 in 20 steps, then hides it. slideTag
		// counts down from 20, and the first step sets the full margin.
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		slideTag = 20;
		distance = fromXDelta;
		final Timer timer = new Timer();
		slideTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// For fromXDelta 405 the margins go 405, 380, 360, ... 20, 0. The next value, -20,
				// stops the timer and sends message 1 so the panel is hidden only once it is fully
				// closed.
				if (distance < 0) {
					timer.cancel();
					recommendLayoutHandler.sendEmptyMessage(1);
				} else {
					lp.leftMargin = distance;
					lp.rightMargin = -distance;
					slideTag--;
					distance = fromXDelta / 20 * slideTag;
					handler.sendEmptyMessage(0);
				}
			}
		}, 10, 10);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread and applies the margins that the timer thread wrote into lp.
			fill_rl.setLayoutParams(lp);
		}
	};

	/**
	 * 
	 * TODO 推荐布局的Handler
	 * 
	 */
	public Handler recommendLayoutHandler = new Handler() {
		// Message 1 hides the panel at the end of a slide-out. Message 2 reloads the
		// recommendation tabs after the city changes, from the location button or the city list.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recommendLayout.setVisibility(View.GONE);
				break;
			case 2:
				new LoadRecommendData().execute(0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * TODO 获取最佳销售团队Bean
	 * 
	 */
	private Handler getBestSellerHandler = new Handler() {
		// Shows the first best-seller of the reply in the card above the popup. The card appears,
		// animated, only if a building popup is still open; otherwise it stays hidden until a
		// later reply.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if (mapView != null) {
					data = (ArrayList<BaseBean>) msg.obj;
					if (data != null && data.size() != 0) {
						BestSeller bestSeller = (BestSeller) data.get(0);
						initBestSellerData(bestSeller);

						if (tapPopup != null && tapPopup.isShowing()) {

							best_saleLayout.setVisibility(View.VISIBLE);
							best_saleLayout.startAnimation(topAnimation);
						} else {
							best_saleLayout.setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 获取最佳销售团队数据
	 * 
	 * @param seller
	 */
	public void initBestSellerData(BestSeller seller) {
		// Name and phone are trimmed before display. A null logo leaves the previous picture in
		// place.
		bestSeller_name.setText(seller.getSell_name().trim());
		bestSeller_phone.setText(seller.getTel().trim());
		if (seller.getLogopic() != null) {
			final String picUrl = seller.getLogopic().trim();
			fb.display(bestSeller_pic, picUrl, defImg);
		}
	}

	/**
	 * 
	 * 获取楼的大咖
	 * 
	 */
	private Handler getKaoPuHandler = new Handler() {
		// Fills the kaopu strip from the reply and shows it only while the popup is open, like the
		// best-seller card.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if (mapView != null) {
					data = (ArrayList<BaseBean>) msg.obj;
					if (data != null && data.size() > 0) {
						initKaoPuData(data);
						if (tapPopup != null && tapPopup.isShowing()) {
							kaopu_zhongjie.setVisibility(View.VISIBLE);
							kaopu_zhongjie.startAnimation(topAnimation);
						} else {
							kaopu_zhongjie.setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 设置楼的大咖数据
	 * 
	 * @param data
	 */
	public void initKaoPuData(ArrayList<BaseBean> data) {
		// The local lp here is new centred params with side margins; it hides the field, so the
		// sliding panel's params are not touched.
		kaopuContainer.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = (int) getResources().getDimension(R.dimen.kaopumargin);
		lp.rightMargin = (int) getResources()
				.getDimension(R.dimen.kaopumargin);
		if (data.size() > 0) {
			// At most three items are added: with five sellers only indexes 0 to 2 are shown.
			for (int i = 0; i < data.size() && i != 3; i++) {
				final BestSeller seller = (BestSeller) data.get(i);
				View view = getKaoPuItem(seller);
				view.setLayoutParams(lp);
				kaopuContainer.addView(view);
			}
		}
	}

	/**
	 * 
	 * 获取楼的大咖中的Item项
	 * 
	 * @param seller
	 * @return
	 */
	public View getKaoPuItem(final BestSeller seller) {
		// Inflates one kaopu cell. A click opens MenDianDetailActivity with the seller's link and
		// id.
		View view = getLayoutInflater().inflate(R.layout.kaopuzhongjie_item,
				null);
		ImageView kaopu_pic = (ImageView) view.findViewById(R.id.kaopu_pic);
		TextView kaopu_name = (TextView) view.findViewById(R.id.kaopu_name);
		kaopu_name.setText(seller.getSell_name());
		if (seller.getLogopic() != null) {
			final String picUrl = seller.getLogopic().trim();
			fb.display(kaopu_pic, picUrl, defImg);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoushiMapActivity.this,
						MenDianDetailActivity.class);
				intent.putExtra("url", seller.getLink_url());
				intent.putExtra("id", seller.getId());
				AndroidUtils.draviliaStartActivity(LoushiMapActivity.this,
						intent);
			}
		});
		return view;
	}

	/**
	 * 请求最佳销售团队数据
	 * 
	 * @param url
	 */
	public void initBestSeller(String url) {
		// A null or empty url sends nothing, so the card keeps its previous content and stays
		// hidden.
		if (url != null && !url.equals("")) {
			XmlRequest req = new XmlRequest(this, url, null,
					getBestSellerHandler, "LoushiMapBestSeller");
			req.sendRequest();
		}
	}

	/**
	 * 请求楼的大咖数据
	 * 
	 * @param url
	 */
	public void initKaopu(String url) {
		// Uses the same type string as initBestSeller, and getKaoPuHandler casts each entry to
		// BestSeller, so both replies are read as the same bean kind.
		if (url != null && !url.equals("")) {
			XmlRequest req = new XmlRequest(this, url, null, getKaoPuHandler,
					"LoushiMapBestSeller");
			req.sendRequest();
		}
	}

	/**
	 * 
	 * TODO 获取Recommend列表的Handler
	 * 
	 */
	private Handler getDataHandler = new Handler() {

		// Replaces the tab strip with one view per header and indexes the headers by id. It then
		// requests every header's detail list at once, so allDatas fills in the background. An
		// empty list shows the no-info layout and requests nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				recommend_data = (ArrayList<RecommendDetail>) msg.obj;
				container.removeAllViews();
				if (recommend_data.size() > 0) {
					findViewById(R.id.no_info_laylout).setVisibility(View.GONE);
					recommendDatas = new HashMap<Integer, RecommendDetail>();
					for (int i = 0; i < recommend_data.size(); i++) {
						// The loop index is passed as getView's flag, so only index 0 starts out
						// selected and sets tag1.
						container.addView(getView(i, recommend_data.get(i)));
						flag1++;
						recommendDatas.put(
								Integer.parseInt(recommend_data.get(i).getId()),
								recommend_data.get(i));

					}
					flag1 = 0;
					allDatas = new HashMap<Integer, ArrayList<RecommendDetailItem>>();
					for (int i = 0; i < recommend_data.size(); i++) {
						// The recommendDetail field ends the loop pointing at the last header; a
						// tab click sets it again before it is used.
						recommendDetail = recommend_data.get(i);
						XmlRequest req = new XmlRequest(LoushiMapActivity.this,
								recommendDetail.getDetails_method(), null,
								getDetailInfoHandler,
								"SepcialRecommendDetails");
						if (req != null) {
							req.sendRequest();
						}
					}
				} else {
					findViewById(R.id.no_info_laylout)
							.setVisibility(View.VISIBLE);
					return;
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Caches one detail list under the id of its first item, then shows the selected tab's list if
	 * it has arrived. Replies can come in any order, so each one rebuilds the adapter while the
	 * selected tab's entry exists. An empty list is not cached.
	 */
	private Handler getDetailInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				dataItems = (ArrayList<RecommendDetailItem>) msg.obj;
				if (dataItems.size() > 0) {
					RecommendDetailItem rdi = (RecommendDetailItem) dataItems
							.get(0);
					try {
						allDatas.put(Integer.parseInt(rdi.getId()), dataItems);
					} catch (Exception e) {
						// An id that is not a number leaves the cache unchanged and skips the
						// display step.
						break;
					}
				}
				if (allDatas.get(tag1) != null) {
					if (recommendDatas.size() > 0) {
						items = allDatas.get(tag1);
						expandableAdapter = new RecommendExpandableAdapter(
								LoushiMapActivity.this, items,
								recommendDatas.get(tag1));
						recommendListView.setAdapter(expandableAdapter);
						expandableAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @ClassName: LoadRecommendData
	 * @Decription: 获取专题推荐数据
	 */
	class LoadRecommendData extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Works out the city from the title and requests that city's recommendation tabs. The
		 * reply goes to getDataHandler. The return value only tells onPostExecute whether the
		 * device was online.
		 */
		List<BlogItemBean2> types;

		@Override
		protected Integer doInBackground(Integer... params) {
			if (AndroidUtils.isOnline(LoushiMapActivity.this)) {
				String urlString = "";
				// A title such as "prefix-City" gives "City"; a title without "-" is used whole.
				if (titleText.getText().toString().contains("-")) {
					city_name = titleText.getText().toString().split("-")[1];
				} else {
					city_name = titleText.getText().toString();
				}
				urlString = "http://api.estate-map.example/app4/characterclasslabel/xmllist.do?cityname="
						+ URLEncoder.encode(city_name.trim());
				XmlRequest req = null;
				try {
					req = new XmlRequest(LoushiMapActivity.this, urlString,
							null, getDataHandler, "SepcialRecommend");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (req != null) {
					req.sendRequest();
				}
				return 10;
			} else {
				return 0;
			}
		}

		/**
		 * Offline (result 0) replaces the whole screen with the offline layout and a toast. Any
		 * other result does nothing here, because the reply arrives through getDataHandler.
		 */
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				setContentView(R.layout.network_offline);
				AndroidUtils.showToast(LoushiMapActivity.this,
						ToastText.OFFLINE_NETWORK, 300).show();
				new BackListen(LoushiMapActivity.this);
				break;
			default:
				break;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Inflates the bubble placed at the device position, showing the given address text.
	 */
	public LinearLayout getCurrentLocation(String txt) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.currentlocation_popview, null);
		TextView tv = (TextView) view.findViewById(R.id.location_pop_tips);
		tv.setText(txt);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Online, the setup runs in order: the prompt fade is built before any handler can start
		// it, the views are bound, and then initMapParams uses mapView. Offline, only the offline
		// layout is set and the view fields stay null, which is why onResume, onPause and
		// onDestroy test isOnline again.
		super.onCreate(savedInstanceState);
		if (AndroidUtils.isOnline(this)) {
			inflater = LayoutInflater.from(this);
			setContentView(R.layout.loushi_map);
			isNotBack = true;
			initScaleAnimation();
			initView();
			initMapParams();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// The screen width sets the slide distance of the recommendation panel.
		windowW = getWindowManager().getDefaultDisplay().getWidth();
		sssp = new SystemSettingSharedPreferencesUtils(this);
		map_ll = findViewById(R.id.map_ll);
		ibLeft = (ImageView) findViewById(R.id.title_btn_left);
		ibRight = (ImageView) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.tv_title_text);
		titleText.setOnClickListener(this);
		title_choice_btn = (ImageButton) findViewById(R.id.title_choice_btn);
		title_choice_btn.setOnClickListener(this);
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		promptLayout = (RelativeLayout) findViewById(R.id.map_search_state_prompt);
		promptProgress = (ProgressBar) findViewById(R.id.map_search_state_progress);
		promptText = (TextView) findViewById(R.id.map_search_state_text);
		promptProgress.setVisibility(View.VISIBLE);
		promptText.setText(ToastText.MAP_SEARCH);
		locationBtn = (ImageButton) findViewById(R.id.map_location_btn);
		locationBtn.setOnClickListener(this);
		recommendBtn = (ImageButton) findViewById(R.id.map_recommend);
		recommendBtn.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.baidu_mapView);
		recommendLayout = findViewById(R.id.recommendLayout);
		fill_rl = findViewById(R.id.fill_rl);
		// Kept so the slide timers change fill_rl's own params in place.
		lp = (RelativeLayout.LayoutParams) fill_rl.getLayoutParams();
		best_saleLayout = (LinearLayout) findViewById(R.id.best_saleLayout);
		best_saleLayout.setVisibility(View.GONE);
		best_saleLayout.setOnClickListener(this);
		bestSeller_pic = (ImageView) findViewById(R.id.bestSeller_pic);
		bestSeller_name = (TextView) findViewById(R.id.bestSeller_name);
		bestSeller_phone = (TextView) findViewById(R.id.bestSeller_phone);
		kaopu_zhongjie = (RelativeLayout) findViewById(R.id.kaopu_zhongjie);
		kaopu_zhongjie.setVisibility(View.GONE);
		recommendListView = (ExpandableListView) findViewById(R.id.recommendListView);
		container = (LinearLayout) findViewById(R.id.container);
		selectedLine = (TextView) findViewById(R.id.selectedLine);
		backPic = (ImageView) findViewById(R.id.backPic);
		backPic.setOnClickListener(this);
		kaopuContainer = (LinearLayout) findViewById(R.id.kaopuContainer);
		topAnimation = AnimationUtils
				.loadAnimation(this, R.anim.jingji_up_to_down);
		bottomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.jingji_down_to_up);
		titleText.setOnClickListener(this);
		ibLeft.setOnClickListener(this);
		ibRight.setOnClickListener(this);
		searchListView = (XListView) findViewById(R.id.search_list);
		searchListView.setXListViewListener(this);
		// The list starts with load-more on and pull-to-refresh off; initSearchList turns
		// load-more on or off for each reply.
		searchListView.setPullLoadEnable(true);
		searchListView.setPullRefreshEnable(false);
		searchListView.setVisibility(View.GONE);
		listViewIsVisible = false;
		showListBtn = (ImageView) findViewById(R.id.showListBtn);
		showListBtn.setOnClickListener(this);
		showListBtn2 = (ImageView) findViewById(R.id.showListBtn2);
		showListBtn2.setOnClickListener(this);
		ll_nav_right = (RelativeLayout) findViewById(R.id.base_title_layout);
		no_info_laylout2 = (LinearLayout) findViewById(R.id.no_info_laylout2);
		no_info_laylout2.setVisibility(View.GONE);

		searchListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The end toast shows only when the list is visible, the last row is on screen and
				// no more pages are left.
				if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
						|| (scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
					if (isScrollBottom && !isCanLoadMore
							&& searchListView.getVisibility() == View.VISIBLE) {
						AndroidUtils.showToast2(LoushiMapActivity.this,
								ToastText.SCROLL_END, 800);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first row 10 with 10 rows visible out of 20 is the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isScrollBottom = true;
				} else {
					isScrollBottom = false;
				}
			}
		});
	}

	/**
	 * 初始化参数
	 */
	public void initMapParams() {
		// Intent extras, when present, replace the defaults for channelFlag and building_type.
		// Extras without "building_type" set building_type to null.
		fb = FinalBitmap.create(getApplicationContext(),
				GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(this, R.drawable.default_img_hot);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			channelFlag = (String) intent.getExtras().getString("channelFlag");
			building_type = (String) intent.getExtras().getString(
					"building_type");
		}
		app = (BMapApiApp) this.getApplication();
		// One BMapManager is created in the application object and reused by every later instance.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		// The map activity is bound to the manager before the controller is taken from mapView.
		super.initMapActivity(app.mBMapMan);
		controller = mapView.getController();
		LEVEL = 14;
		controller.setZoom(LEVEL);
		setOnTouchEvent();
		// A default popup is built here so tapPopup is never null when back or the title button
		// checks it.
		initTapPop();
	}

	/**
	 * 提示文字动画
	 */
	public void initScaleAnimation() {
		// A 1.5 second fade of the search prompt. It cancels itself whenever
		// isMapSearchPromptVisible is false, and on a normal end it sends 15 so
		// getMapBuildingDetails hides the prompt.
		alphAnim = new AlphaAnimation(1, 0);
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
					getMapBuildingDetails.sendEmptyMessage(15);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Hides both contact cards and rebuilds the location overlay as the only overlay on
		// mapView. It restarts the map manager that onPause stopped, and on the first resume only
		// it places the map and starts a search.
		super.onResume();
		if (AndroidUtils.isOnline(this)) {
			MobclickAgent.onResume(this);
			if (mapView != null) {
				if (best_saleLayout != null
						&& best_saleLayout.getVisibility() == View.VISIBLE) {
					best_saleLayout.setVisibility(View.GONE);
				}

				if (kaopu_zhongjie != null
						&& kaopu_zhongjie.getVisibility() == View.VISIBLE) {
					kaopu_zhongjie.setVisibility(View.GONE);
				}

				BMapApiApp app = (BMapApiApp) this.getApplication();
				myLocationOverlay = new MyLocationOverlay(this, mapView);
				myLocationOverlay.enableMyLocation();
				app.mBMapMan.start();
				try {
					if (mapView.getOverlays() != null) {
						mapView.getOverlays().clear();
					}
					if (myLocationOverlay != null) {
						mapView.getOverlays().add(myLocationOverlay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isNotBack) {
					promptLayout.setVisibility(View.VISIBLE);
					String choice = sssp.readStr("choiceCity", "");
					String GPS = sssp.readStr("GPSCity", "");
					// With no chosen city, or one equal to the GPS city, the saved GPS city is
					// used. If the saved address, city and device location all exist, the map
					// moves there directly; otherwise a fresh location lookup sets it.
					if (TextUtils.isEmpty(choice) || choice.equals(GPS)) {
						city_name = GPS;
						currentLocation = sssp.readStr("GPSAddr", "");

						if (!TextUtils.isEmpty(currentLocation)
								&& !TextUtils.isEmpty(city_name)
								&& ProjectInfo.getMyLocation(this) != null) {
							controller.animateTo(ProjectInfo
									.getMyLocation(this));

							if (building_type != null) {
								// A building_type other than "1", "2" or "3" leaves the title
								// unchanged.
								if (building_type.equals("1")
										&& !building_type.equals("")) {
									titleText.setText("新房-" + city_name);
								} else if (building_type.equals("2")
										&& !building_type.equals("")) {
									titleText.setText("二手房-" + city_name);
								} else if (building_type.equals("3")
										&& !building_type.equals("")) {
									titleText.setText("租房-" + city_name);
								}
							} else {
								titleText.setText(city_name);
							}

							isCurrent = true;
							// The search runs one second later through timerHandler, after
							// animateTo has had time to move the map that caculate reads.
							timerHandler.postDelayed(new Runnable() {
								public void run() {
									timerHandler.sendEmptyMessage(0);
								}
							}, 1000);

							// Recommendation tabs are loaded only when none are loaded yet; later
							// reloads come through message 2.
							if (recommend_data == null) {
								recommendLayoutHandler.postDelayed(
										new Runnable() {
											public void run() {
												new LoadRecommendData()
														.execute(0);
											}
										}, 1000);
							}
						} else {
							// The callback moves the map to the device position and titles it with
							// the located city. isCurrent then makes the search reply add the
							// position marker.
							LocationUtil
									.getLocation(
											this,
											new LocationUtil.LocationCallback() {
												@Override
												public void onLocation(
														BDLocation bdLocation) {
													controller
															.animateTo(ProjectInfo
																	.getMyLocation(LoushiMapActivity.this));
													timerHandler
															.postDelayed(
																	new Runnable() {
																		public void run() {
																			timerHandler
																					.sendEmptyMessage(0);
																		}
																	}, 1000);
													if (building_type != null) {
														if (building_type
																.equals("1")
																&& !building_type
																		.equals("")) {
															titleText
																	.setText("新房-"
																			+ bdLocation
																					.getCity());
														} else if (building_type
																.equals("2")
																&& !building_type
																		.equals("")) {
															titleText
																	.setText("二手房-"
																			+ bdLocation
																					.getCity());
														} else if (building_type
																.equals("3")
																&& !building_type
																		.equals("")) {
															titleText
																	.setText("租房-"
																			+ bdLocation
																					.getCity());
														}
													} else {
														titleText
																.setText(bdLocation
																		.getCity());
													}
													isCurrent = true;
												}
											});
						}
					} else {
						// A chosen city that differs from the GPS city restores its saved centre
						// and zoom from the preferences.
						city_name = choice;
						if (building_type != null) {
							if (building_type.equals("1")
									&& !building_type.equals("")) {
								titleText.setText("新房-" + city_name);
							} else if (building_type.equals("2")
									&& !building_type.equals("")) {
								titleText.setText("二手房-" + city_name);
							} else if (building_type.equals("3")
									&& !building_type.equals("")) {
								titleText.setText("租房-" + city_name);
							}

						} else {
							titleText.setText(city_name);
						}

						// Saved strings become micro-degree integers: a saved 30.5 becomes
						// 30500000. "wei" goes first in GeoPoint, matching how the location button
						// saves getLatitude under "wei".
						int jing = (int) (Double.valueOf(sssp
								.readStr("jing", "")) * 1E6);
						int wei = (int) (Double.valueOf(sssp.readStr("wei", ""))
								* 1E6);
						GeoPoint gp = new GeoPoint(wei, jing);
						String level = sssp.readStr("map_level", "");
						// The level is parsed as a double and cut to an int, so "12.0" gives 12.
						// An empty value or the text "null" falls back to 14.
						if (!TextUtils.isEmpty(level)
								&& !level.equalsIgnoreCase("null")) {
							LEVEL = (int) Double.parseDouble(level);
						} else {
							LEVEL = 14;
						}
						controller.setZoom(LEVEL);
						controller.animateTo(gp);
						timerHandler.postDelayed(new Runnable() {
							public void run() {
								timerHandler.sendEmptyMessage(0);
							}
						}, 1000);

						if (recommend_data == null) {
							recommendLayoutHandler.postDelayed(new Runnable() {
								public void run() {
									new LoadRecommendData().execute(0);
								}
							}, 1000);
						}
					}
					// Cleared so later resumes keep the map where the user left it.
					isNotBack = false;
				}
			}
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void setBestAndKaopu() {
		// Hides the contact card that belongs to the mode: the best-seller card for "1", the kaopu
		// strip for "2" and "3". Each is animated out only if it is visible.
		if (building_type != null) {
			if (building_type.equals("1")) {
				if (best_saleLayout != null
						&& best_saleLayout.getVisibility() == View.VISIBLE) {
					best_saleLayout.startAnimation(bottomAnimation);
					best_saleLayout.setVisibility(View.GONE);
				}
			} else if (building_type.equals("2")) {
				if (kaopu_zhongjie != null
						&& kaopu_zhongjie.getVisibility() == View.VISIBLE) {
					kaopu_zhongjie.startAnimation(bottomAnimation);
					kaopu_zhongjie.setVisibility(View.GONE);
				}
			} else if (building_type.equals("3")) {
				if (kaopu_zhongjie != null
						&& kaopu_zhongjie.getVisibility() == View.VISIBLE) {
					kaopu_zhongjie.startAnimation(bottomAnimation);
					kaopu_zhongjie.setVisibility(View.GONE);
				}
			}
		}
	}

	public void getCurrentLocation() {
		// With a stored device position, the location overlay is put back as the only overlay, the
		// map moves there and a search follows one second later. Without one, popupHandler clicks
		// the location button, which asks for a new location.
		if (ProjectInfo.getMyLocation(this) != null) {
			try {
				if (mapView.getOverlays() != null) {
					mapView.getOverlays().clear();
				}
				if (myLocationOverlay != null) {
					mapView.getOverlays().add(myLocationOverlay);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			controller.animateTo(ProjectInfo.getMyLocation(this));
			isCurrent = true;
			timerHandler.postDelayed(new Runnable() {
				public void run() {
					timerHandler.sendEmptyMessage(0);
				}
			}, 1000);
		} else {
			popupHandler.sendEmptyMessage(0);
		}
	}

	private Handler popupHandler = new Handler() {
		// Simulates a tap on the location button from a posted message instead of calling onClick
		// directly.
		public void handleMessage(Message msg) {
			locationBtn.performClick();
		}
	};

	/**
	 * 地图移动或缩放后重新搜索当前范围内的楼盘
	 */
	private Handler timerHandler = new Handler() {
		// The shared re-search step: it records the zoom in LEVEL, clears flag so recommendation
		// tags are removed on the reply, and shows the searching prompt before caculate.
		public void handleMessage(Message msg) {
			if (mapView != null) {
				LEVEL = mapView.getZoomLevel();
				flag = false;
				promptLayout.setVisibility(View.VISIBLE);
				promptProgress.setVisibility(View.VISIBLE);
				promptText.setText(ToastText.MAP_SEARCH);
				promptLayout.clearAnimation();
				caculate();
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		// The location button first closes an open panel and stops. Otherwise it asks for a fresh
		// location and moves to the last known one at once. The callback saves the city,
		// coordinates and zoom 14 as the chosen city and reloads the tabs. The zoom is reset to 14
		// even when offline.
		case R.id.map_location_btn:
			if (specialIsShow) {
				specialIsShow = false;
				outAnimation(this.fill_rl, this.windowW
						- (int) AndroidUtils.dip2px(this, 50.0F), 0);
				break;
			}

			if (AndroidUtils.isOnline(this)) {
				LocationUtil.getLocation(this,
						new LocationUtil.LocationCallback() {
							@Override
							public void onLocation(BDLocation bdLocation) {
								city_name = bdLocation.getCity();
								if (building_type != null) {
									if (building_type.equals("1")
											&& !building_type.equals("")) {
										titleText.setText("新房-" + city_name);
									} else if (building_type.equals("2")
											&& !building_type.equals("")) {
										titleText.setText("二手房-" + city_name);
									} else if (building_type.equals("3")
											&& !building_type.equals("")) {
										titleText.setText("租房-" + city_name);
									}
								} else {
									titleText.setText(city_name);
								}
								currentLocation = bdLocation.getAddrStr();
								sssp.saveStr("choiceCity", city_name);
								sssp.saveStr("jing", bdLocation.getLongitude()
										+ "");
								sssp.saveStr("wei", bdLocation.getLatitude()
										+ "");
								sssp.saveStr("map_level", "14");
								recommendLayoutHandler.sendEmptyMessage(2);
							}
						});
				getCurrentLocation();
			} else {
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, 0)
						.show();
			}
			if (LEVEL != 14) {
				LEVEL = 14;
			}
			controller.setZoom(LEVEL);
			break;
		case R.id.map_recommend:
			if (AndroidUtils.isOnline(this)) {
				// Recommendations are blocked while the title still shows the locating text,
				// because the city name is taken from the title.
				if (titleText.getText().toString().contains("正在定位")) {
					AndroidUtils.showToast(this, ToastText.MAP_CITYLOCATION,
							300).show();
					break;
				}

				if (specialIsShow) {
					specialIsShow = false;
					outAnimation(this.fill_rl, this.windowW
							- (int) AndroidUtils.dip2px(this, 50.0F), 0);
					break;
				}

				if (recommend_data == null) {
					new LoadRecommendData().execute(0);
				}
				recommendLayout.setVisibility(View.VISIBLE);
				// The panel stops 50dp short of the screen width, so a strip of the map stays
				// visible beside it.
				inAnimation(this.fill_rl, 0, this.windowW
						- (int) AndroidUtils.dip2px(this, 50.0F));
				specialIsShow = true;
				break;
			} else {
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, 300)
						.show();
				break;
			}
		case R.id.title_btn_left:
			// Same order as the back key: close the panel, else close the popup, else finish.
			if (specialIsShow) {
				specialIsShow = false;
				outAnimation(this.fill_rl, this.windowW
						- (int) AndroidUtils.dip2px(this, 50.0F), 0);
				break;
			} else if ((tapPopup != null) && (tapPopup.isShowing())) {
				try {
					tapPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			} else {
				AndroidUtils.draviliaFinish(this);
				break;
			}
		case R.id.title_choice_btn:
		case R.id.tv_title_text:
			// Both title views open the city list with the city taken from the title. The picked
			// city comes back to onActivityResult under request code 0.
			Intent toCityList = new Intent(this, LoushiMapCityList.class);
			if (titleText.getText() == null
					|| titleText.getText().toString().contains("正在定位")) {
				break;
			}
			if (titleText.getText().toString().contains("-")) {
				city_name = titleText.getText().toString().split("-")[1];
			} else {
				city_name = titleText.getText().toString();
			}
			toCityList.putExtra("currentCity", city_name);
			toCityList.putExtra("isFrom", "loushiMap");
			AndroidUtils.draviliaStartActivityForResult(this, toCityList, 0);
			break;
		case R.id.title_btn_right:
			Intent toNewSearchIntent = new Intent(this, NewSearchActivity.class);
			toNewSearchIntent.putExtra("building_type", building_type);
			AndroidUtils.draviliaStartActivity(this, toNewSearchIntent);
			break;
		case R.id.best_saleLayout:
			// Plays a shrink then grow animation on the card and dials the shown phone number
			// through a tel: VIEW intent.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.back_scale);
			animation.setAnimationListener(new AnimationListener() {
				public void onAnimationEnd(Animation anim) {
					Animation backAnimation = AnimationUtils.loadAnimation(
							LoushiMapActivity.this, R.anim.front_scale);
					best_saleLayout.startAnimation(backAnimation);
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationStart(Animation anim) {
				}
			});

			best_saleLayout.startAnimation(animation);

			Uri callUri = Uri.parse("tel:" + bestSeller_phone.getText()
					.toString());
			Intent intent = new Intent("android.intent.action.VIEW", callUri);
			AndroidUtils.draviliaStartActivity(this, intent);
			break;
		case R.id.showListBtn:
			// With results the map rotates away and the list replaces it, hiding the map buttons.
			// Without results a hint depends on the zoom: below 13 and above 13 show different
			// tips, and at exactly 13 no tip is shown.
			if (searchListBeans != null && searchListBeans.size() > 0) {
				rotateHelper = new RotationHelper(this, 1);
				rotateHelper.applyFirstRotation(map_ll, 0, -90);
				searchListView.setVisibility(View.VISIBLE);
				listViewIsVisible = true;
				locationBtn.setVisibility(View.GONE);
				recommendBtn.setVisibility(View.GONE);
			} else {
				if (mapView != null && mapView.getZoomLevel() < 13) {
					AndroidUtils.showToast(this, ToastText.MAP_AREA_TIPS);
				} else if (mapView != null && mapView.getZoomLevel() > 13) {
					AndroidUtils
							.showToast(this, "该区域暂无新开楼盘信息\n拖动或缩放地图再试试看吧");
				}
				searchListView.setVisibility(View.GONE);
				listViewIsVisible = false;
			}
			searchListView.startLayoutAnimation();
			break;
		// Turns back from the list to the map. The case falls through into default, which only
		// breaks.
		case R.id.showListBtn2:
			searchListView.setVisibility(View.GONE);
			listViewIsVisible = false;
			locationBtn.setVisibility(View.VISIBLE);
			recommendBtn.setVisibility(View.VISIBLE);
			rotateHelper = new RotationHelper(this, 4);
			rotateHelper.applyFirstRotation(searchListView, 0, 90);
		default:
			break;
		}
	}

	private void setOnTouchEvent() {
		// Any touch on the map first closes an open panel. Lifting the finger cancels any pending
		// search. If the finger moved more than 100 by AndroidUtils.distance, a new search is
		// scheduled one second later, so taps and small moves do not search.
		mapView.setOnTouchListener(new View.OnTouchListener() {
			float eX = 0.0F;
			float eY = 0.0F;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (specialIsShow) {
					specialIsShow = false;
					outAnimation(fill_rl, windowW
							- (int) AndroidUtils.dip2px(LoushiMapActivity.this,
									50.0F), 0);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.eX = event.getX();
					this.eY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (mapTimer != null) {
						mapTimer.cancel();
					}
					// Clearing this makes the prompt fade cancel itself, so a fade from the old
					// result does not run while the map is moving.
					isMapSearchPromptVisible = false;
					if (AndroidUtils.distance(this.eX - event.getX(), this.eY
							- event.getY()) > 100.0D) {
						mapTimer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								timerHandler.sendEmptyMessage(0);
							}
						};
						mapTimer.schedule(task, 1000); // 启动timer
					}
					break;
				}
				// Returns false so the MapView still handles the gesture itself.
				return false;
			}
		});
	}

	/**
	 * 
	 * 显示MapBuildBean简要信息
	 * 
	 */
	private void caculate() {
		// After one second, builds a box from the map centre plus or minus half the spans and
		// requests the buildings in it. For a centre latitude of 30000000 and a span of 20000 the
		// box runs from 29.99 to 30.01 degrees.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mapView != null) {
					mapCenterPosition = mapView.getMapCenter();
					int tbSpan = mapView.getLatitudeSpan();
					int lrSpan = mapView.getLongitudeSpan();
					GeoPoint ltPoint = new GeoPoint(
							mapCenterPosition.getLatitudeE6() - tbSpan / 2,
							mapCenterPosition.getLongitudeE6() - lrSpan / 2);
					GeoPoint rbPoint = new GeoPoint(
							mapCenterPosition.getLatitudeE6() + tbSpan / 2,
							mapCenterPosition.getLongitudeE6() + lrSpan / 2);
					int level = 14;
					try {
						level = mapView.getZoomLevel();
					} catch (Exception e) {
					}
					String url = "http://api.estate-map.example/estateOpen/v2/buildingAPI!getBaseBuilding_new?";
					if (building_type != null) {
						if (building_type.equals("1")) {
							url = url
									+ "new_type=1&second_type=0&rent_type=0&oversea_type=0&";
						} else if (building_type.equals("2")) {
							url = url
									+ "new_type=0&second_type=1&rent_type=0&oversea_type=0&";
						} else if (building_type.equals("3")) {
							url = url
									+ "new_type=0&second_type=0&rent_type=1&oversea_type=0&";
						}
					}

					url = url + "currentLongitude="
							+ ltPoint.getLongitudeE6() / 1E6 + "&";
					url = url + "currentLatitude="
							+ ltPoint.getLatitudeE6() / 1E6 + "&";
					url = url + "siftLongitude=" + rbPoint.getLongitudeE6()
							/ 1E6 + "&";
					url = url + "siftLatitude=" + rbPoint.getLatitudeE6() / 1E6
							+ "&";
					url = url + "zoomLevel=" + level + "&buildingsize="
							+ buildingsize + "&device_type=android&pageno=0";

					// Below zoom 13 the reply is read as city summaries ("MapBuildingBean");
					// otherwise it is read as single buildings. Both go to getMapBuildingDetails,
					// which tells them apart by the element type.
					if (level < 13) {
						XmlRequest req = new XmlRequest(LoushiMapActivity.this,
								url, null, getMapBuildingDetails,
								"MapBuildingBean");
						req.sendRequest();
					} else {
						XmlRequest req = new XmlRequest(LoushiMapActivity.this,
								url, null, getMapBuildingDetails, "LoushiMap");
						req.sendRequest();
					}
				}
			}
		}, 1000);

		// The device-position bubble is hidden at once; a fresh one is added only when isCurrent
		// is set.
		if (currentPostionView != null) {
			currentPostionView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 获取广告信息
	 * 
	 */
	public void getAds() {
		// Requests the adverts for the visible box at the current zoom, which is also recorded in
		// LEVEL. getMapBuildingDetails calls this only in mode "1". Any exception is swallowed, so
		// a failed box build just means no adverts.
		try {
			if (mapView != null) {
				mapCenterPosition = mapView.getMapCenter();
				int tbSpan = mapView.getLatitudeSpan();
				int lrSpan = mapView.getLongitudeSpan();
				GeoPoint ltPoint = new GeoPoint(
						mapCenterPosition.getLatitudeE6() - tbSpan / 2,
						mapCenterPosition.getLongitudeE6() - lrSpan / 2);
				GeoPoint rbPoint = new GeoPoint(
						mapCenterPosition.getLatitudeE6() + tbSpan / 2,
						mapCenterPosition.getLongitudeE6() + lrSpan / 2);
				LEVEL = mapView.getZoomLevel();
				String url = "http://api.estate-map.example/app4/tudingbill/xml_new.do?type=2&";
				url = url + "currentLongitude=" + ltPoint.getLongitudeE6()
						/ 1E6 + "&";
				url = url + "currentLatitude=" + ltPoint.getLatitudeE6() / 1E6
						+ "&";
				url = url + "siftLongitude=" + rbPoint.getLongitudeE6() / 1E6
						+ "&";
				url = url + "siftLatitude=" + rbPoint.getLatitudeE6() / 1E6
						+ "&";
				url = url + "zoomLevel=" + LEVEL;

				XmlRequest req = new XmlRequest(this, url, null,
						getAvertiesHandler, "Ads");
				req.sendRequest();
			}
		} catch (Exception e) {
		}
	}

	private Handler getAvertiesHandler = new Handler() {
		// Replaces the map's adverts. Each AdvertisesBean is placed at its coordinates with a
		// picture sized from dp to pixels: pic_w 40 at density 1.5 gives 60px. Each item has its
		// own try, so one bad entry does not stop the rest.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if (mapView != null) {
					data = (ArrayList<BaseBean>) msg.obj;
					for (int i = 0; i < adTagLayoutList.size(); i++) {
						mapView.removeView(adTagLayoutList.get(i));
					}
					adTagLayoutList.clear();
					for (int i = 0; i < data.size(); i++) {
						try {
							adversLayout = (LinearLayout) inflater.inflate(
									R.layout.location_popview, null);
							TextView view = (TextView) adversLayout
									.findViewById(R.id.location_pop_text);
							final ImageView imageView = (ImageView) adversLayout
									.findViewById(R.id.popview_couponView);
							if (data.get(i) instanceof AdvertisesBean) {
								ads = (AdvertisesBean) data.get(i);
								final String propertyName = ads.getProperty_name();
								imageView.setVisibility(View.GONE);
								int jing = (int) (Double.valueOf(ads
										.getLongitude_b()) * 1E6);
								int wei = (int) (Double.valueOf(ads
										.getLatitude_b()) * 1E6);
								GeoPoint point = new GeoPoint(wei, jing);
								View adsView = inflater.inflate(
										R.layout.ads_popview, null);
								final ImageView adView = (ImageView) adsView
										.findViewById(R.id.adView);
								float scale = getResources()
										.getDisplayMetrics().density;
								int pic_h = (int) (scale * Integer
										.parseInt(ads.getPic_h()));
								int pic_w = (int) (scale * Integer
										.parseInt(ads.getPic_w()));
								// The returned bitmap is scaled to pic_w by pic_h; a later
								// callback sets the loaded bitmap as it is.
								Bitmap bm = AndroidUtils
										.zoomImage(
												AsyncImageLoader
														.loadDrawable(
																LoushiMapActivity.this,
																ads.getAd_material_img(),
																new ImageCallback() {
																	@Override
																	public void imageLoaded(
																			Bitmap imageDrawable,
																			int cbID) {
																		adView.setImageBitmap(imageDrawable);
																		adView.invalidate();
																	}
																}, 0, 0),
												pic_w, pic_h);
								adView.setImageBitmap(bm);
								// The detail address is kept in the view's tag and read back by
								// the click listener.
								adsView.setTag(ads.getDetail_method_xml());
								if (titleText.getText().toString()
										.contains("-")) {
									city_name = titleText.getText()
											.toString().split("-")[1];
								} else {
									city_name = titleText.getText().toString();
								}
								adsView.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										setBestAndKaopu();
										if (AndroidUtils
												.isOnline(LoushiMapActivity.this)) {
											MobclickAgent
													.onEvent(
															LoushiMapActivity.this,
															"ENTER_BUILDING_DETAILTAB_FROM_MAP");
											Intent it = new Intent(
													LoushiMapActivity.this,
													BuildingDetailTab.class);
											// A null city does nothing on click; an empty one
											// shows the locating toast instead of opening details.
											if (city_name != null) {
												if (!city_name.equals("")) {
													it.putExtra("city_name",
															city_name);
													it.putExtra("url",
															(String) v.getTag());
													it.putExtra("ads",
															propertyName);
													it.putExtra(
															"building_name",
															propertyName);
													it.putExtra(
															"building_type",
															"1");
													AndroidUtils
															.draviliaStartActivity(
																	LoushiMapActivity.this,
																	it);
												} else {
													AndroidUtils
															.showToast(
																	LoushiMapActivity.this,
																	ToastText.MAP_CITYLOCATION,
																	300).show();
												}
											}
										} else {
											AndroidUtils
													.showToast(
															LoushiMapActivity.this,
															ToastText.OFFLINE_NETWORK,
															300).show();
										}
									}
								});
								if (point != null) {
									mapView.addView(
											adsView,
											new MapView.LayoutParams(
													MapView.LayoutParams.WRAP_CONTENT,
													MapView.LayoutParams.WRAP_CONTENT,
													point,
													MapView.LayoutParams.CENTER));
									adTagLayoutList.add(adsView);
								}
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 根据返回的楼盘数据在地图上添加楼盘或市区标签，无数据时显示提示
	 * 
	 */
	private Handler getMapBuildingDetails = new Handler() {
		// Handles every map-box building reply. It closes the list's progress dialog, shows a
		// count prompt, swaps the map tags, refills the list and then adds any queued markers and
		// adverts. Network errors show a timeout prompt, and message 15 hides the prompt after its
		// fade.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if (updateBar != null && updateBar.isShowing()) {
					try {
						updateBar.dismiss();
					} catch (Exception e) {
					}
				}
				if (mapView != null) {
					data = (ArrayList<BaseBean>) msg.obj;
					if (data.size() != 0) {
						promptProgress.setVisibility(View.GONE);
						String mapLevel = "个楼盘";
						// The first element decides the wording: buildings, or city summaries when
						// the zoom was below 13. Twelve buildings show "在这里找到12个楼盘".
						if (data.get(0) instanceof MapBuildingDetail) {
							mapLevel = "个楼盘";
						} else if (data.get(0) instanceof MapBuildingBean) {
							mapLevel = "个市区的楼盘";
						}
						promptText.setText("在这里找到" + data.size() + mapLevel);
						isMapSearchPromptVisible = true;
						promptLayout.clearAnimation();
						promptLayout.startAnimation(alphAnim);
					} else {
						promptProgress.setVisibility(View.GONE);
						promptText.setText("该区域暂无新开楼盘信息\n拖动或缩放地图再试试看吧");
						isMapSearchPromptVisible = true;
						promptLayout.clearAnimation();
					}

					// The previous result's tags are removed first, and recommendation tags also
					// go unless this reply follows recommendCallback.
					for (int i = 0; i < positionTagLayoutList.size(); i++) {
						mapView.removeView(positionTagLayoutList.get(i));
					}
					positionTagLayoutList.clear();

					if (!flag) {
						for (int i = 0; i < recommendTagLayoutList.size(); i++) {
							mapView.removeView(recommendTagLayoutList.get(i));
						}
					}
					// The list is refilled before the tags are drawn, so list mode and map mode
					// show the same reply.
					initSearchList(data);
					for (int i = 0; i < data.size(); i++) {
						try {
							positionTagLayout = (LinearLayout) inflater
									.inflate(R.layout.location_popview, null);
							TextView tv = (TextView) positionTagLayout
									.findViewById(R.id.location_pop_text);
							ImageView popview_couponView = (ImageView) positionTagLayout
									.findViewById(R.id.popview_couponView);
							ImageView cheImg = (ImageView) positionTagLayout
									.findViewById(R.id.cheImg);
							int jing;
							int wei;
							if (data.get(i) instanceof MapBuildingDetail) {
								MapBuildingDetail mbd = (MapBuildingDetail) data
										.get(i);
								jing = (int) (Double.valueOf(mbd
										.getP_b_jingdu()) * 1E6);
								wei = (int) (Double
										.valueOf(mbd.getP_b_weidu()) * 1E6);
								// Small icons on the tag show a coupon or parking offer when the
								// matching field is "1".
								if (mbd.getPropertyCoupon() != null
										&& mbd.getPropertyCoupon()
												.equals("1")) {
									popview_couponView
											.setVisibility(View.VISIBLE);
								} else {
									popview_couponView.setVisibility(View.GONE);
								}

								if (mbd.getProperty_parking() != null
										&& mbd.getProperty_parking().equals("1")) {
									cheImg.setVisibility(View.VISIBLE);
								} else {
									cheImg.setVisibility(View.GONE);
								}

								tv.setText(mbd.getName());
								positionTagLayout.setTag(mbd);
								GeoPoint point = new GeoPoint(wei, jing);
								positionTagLayout
										.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												// A tag tap with the panel open only closes the
												// panel. Otherwise, when both coupon and parking are
												// "1" the map_tap_popup layout is used (initTapPop),
												// else the map_tap_cheweidai layout (initTapPop2).
												// The popup is then filled and placed, and the tag
												// is highlighted.
												if (specialIsShow) {
													specialIsShow = false;
													outAnimation(
															fill_rl,
															windowW
																	- (int) AndroidUtils
																			.dip2px(
																					LoushiMapActivity.this,
																					50.0F),
															0);
												} else {
													MapBuildingDetail mbd = (MapBuildingDetail) v
															.getTag();
													if (mbd.getPropertyCoupon() != null
															&& mbd.getPropertyCoupon()
																	.equals("1")
															&& mbd.getProperty_parking() != null
															&& mbd.getProperty_parking()
																	.equals("1")) {
														initTapPop();
													} else {
														initTapPop2();
													}
													initTapPopupWindow(v,
															(MapBuildingDetail) v
																	.getTag());
													v.setBackgroundResource(R.drawable.map_tag_background2);
													// Remembered so the popup's dismiss listener can
													// restore this tag's normal background.
													currentBiaoQian = v;
												}
											}

										});
								if (point != null) {
									mapView.addView(
											positionTagLayout,
											new MapView.LayoutParams(
													MapView.LayoutParams.WRAP_CONTENT,
													MapView.LayoutParams.WRAP_CONTENT,
													point,
													MapView.LayoutParams.CENTER));
									positionTagLayoutList
											.add(positionTagLayout);
								}
							} else if (data.get(i) instanceof MapBuildingBean) {
								// A city summary tag shows the city with its building count, or
								// just the city when the count is null. A tap zooms into that city
								// through GotoDetailBuilding.
								MapBuildingBean mbd = (MapBuildingBean) data
										.get(i);
								popview_couponView.setVisibility(View.GONE);
								jing = (int) (Double.valueOf(mbd.getP_jingdu()) * 1E6);
								wei = (int) (Double.valueOf(mbd.getP_weidu()) * 1E6);
								GeoPoint point = new GeoPoint(wei, jing);

								cheImg.setVisibility(View.GONE);

								try {
									mapView.getZoomLevel();
								} catch (Exception e) {
								}

								if (mbd.getBuildingcount() == null) {
									tv.setText(mbd.getCityName());
								} else {
									tv.setText(mbd.getCityName() + "("
											+ mbd.getBuildingcount() + "个楼盘)");
								}

								positionTagLayout
										.setOnClickListener(new GotoDetailBuilding(
												mbd));
								if (point != null) {
									mapView.addView(
											positionTagLayout,
											new MapView.LayoutParams(
													MapView.LayoutParams.WRAP_CONTENT,
													MapView.LayoutParams.WRAP_CONTENT,
													point,
													MapView.LayoutParams.CENTER));
									positionTagLayoutList
											.add(positionTagLayout);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Markers are added only after the tag lists are rebuilt, so the clearing
					// above never removes them in the same pass.
					if (isCurrent) {
						getSimpleDetailHandler.sendEmptyMessage(4);
					}

					if (isResult) {
						getSimpleDetailHandler.sendEmptyMessage(3);
					}

					// Adverts are only requested in mode "1".
					if (building_type != null && building_type.equals("1")) {
						getAds();
					}
				}
				break;
			case FusionCode.NETWORK_ERROR:
				promptLayout.setVisibility(View.VISIBLE);
				promptProgress.setVisibility(View.GONE);
				promptText.setText(ToastText.REQUEST_TIMEOUT);
				promptLayout.clearAnimation();
				promptLayout.startAnimation(alphAnim);
				break;
			// Sent when the prompt fade ends; the prompt is hidden only if the flag was not
			// cleared by a touch meanwhile.
			case 15:
				if (isMapSearchPromptVisible) {

					promptLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 在地图上添加搜索结果标签和当前位置标签
	 */
	private Handler getSimpleDetailHandler = new Handler() {
		MapBuildingDetail mbd;
		GeoPoint point;

		// Adds one-off markers on request: 3 places resultView at resultGp, and 4 places a fresh
		// address bubble at the device position. Both join positionTagLayoutList, so the next
		// reply removes them. 7 taps the most recently inflated tag and 8 reloads the tabs.
		public void handleMessage(Message msg) {
			if (mapView != null) {
				switch (msg.what) {
				case 3:
					if (resultView != null) {
						mapView.addView(resultView, new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, resultGp,
								MapView.LayoutParams.CENTER));
						positionTagLayoutList.add(resultView);
						// Cleared so later searches do not add the result marker again.
						isResult = false;
					}
					break;
				case 4:
					currentLocation = sssp.readStr("GPSAddr", "");
					currentPostionView = getCurrentLocation(currentLocation);
					mapView.addView(currentPostionView,
							new MapView.LayoutParams(
									MapView.LayoutParams.WRAP_CONTENT,
									MapView.LayoutParams.WRAP_CONTENT,
									ProjectInfo
											.getMyLocation(LoushiMapActivity.this),
									MapView.LayoutParams.CENTER));
					positionTagLayoutList.add(currentPostionView);
					isCurrent = false;
					break;
				case 7:
					positionTagLayout.performClick();
					break;
				case 8:
					new LoadRecommendData().execute(0);
					break;
				case FusionCode.NETWORK_ERROR:
					promptLayout.setVisibility(View.VISIBLE);
					promptProgress.setVisibility(View.GONE);
					promptText.setText(ToastText.REQUEST_TIMEOUT);
					promptLayout.clearAnimation();
					promptLayout.startAnimation(alphAnim);
					break;
				default:
					break;
				}
			}
		}
	};

	class GotoDetailBuilding implements OnClickListener {
		private MapBuildingBean mbb;

		public GotoDetailBuilding(MapBuildingBean mbb) {
			this.mbb = mbb;
		}

		@Override
		public void onClick(View v) {
			// Between zoom 4 and 8 a city tap zooms to 11 and makes that city the chosen one,
			// updating the title and saving its centre and zoom. Any other zoom goes to 13. For
			// example, zoom 6 becomes 11 and zoom 10 becomes 13. Either way the map centres on the
			// city and searches again.
			if (mapView.getZoomLevel() < 9 && mapView.getZoomLevel() > 3) {
				controller.setZoom(11);
				if (building_type != null) {
					if (building_type.equals("1")
							&& !building_type.equals("")) {
						titleText.setText("新房-" + mbb.getCityName().trim());
					} else if (building_type.equals("2")
							&& !building_type.equals("")) {
						titleText.setText("二手房-" + mbb.getCityName().trim());
					} else if (building_type.equals("3")
							&& !building_type.equals("")) {
						titleText.setText("租房-" + mbb.getCityName().trim());
					}
				} else {
					titleText.setText(mbb.getCityName().trim());
				}
				sssp.saveStr("choiceCity", mbb.getCityName().trim());
				sssp.saveStr("jing", mbb.getP_b_jingdu());
				sssp.saveStr("wei", mbb.getP_b_weidu());
				sssp.saveStr("map_level", mapView.getZoomLevel() + "");
			} else {
				controller.setZoom(13);
			}
			GeoPoint gp = new GeoPoint((int) (Double.parseDouble(mbb
					.getP_b_weidu()) * 1E6), (int) (Double.parseDouble(mbb
					.getP_b_jingdu()) * 1E6));
			controller.animateTo(gp);
			promptLayout.setVisibility(View.VISIBLE);
			promptProgress.setVisibility(View.VISIBLE);
			promptText.setText(ToastText.MAP_SEARCH);
			promptLayout.clearAnimation();
			caculate();
		}
	}

	/**
	 * 
	 * @Decription: 加载更多或刷新后更新搜索列表
	 * 
	 */
	private Handler getMapBuildingDetails2 = new Handler() {
		// Handles list-only replies from refreshData; the map tags are not touched. A refresh
		// replaces the rows and a load-more appends them. The list jumps to the first row of the
		// new page: pageNo 2 selects row 40. Nothing happens once onDestroy has nulled
		// searchListBeans.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				if (searchListBeans == null) {
					break;
				}
				data = (ArrayList<BaseBean>) msg.obj;
				// Lets the list start another load; refreshData set this to false while the
				// request was pending.
				searchListView.isCanLoadMore = true;
				searchListView.stopLoadMore();
				// A short page (under 20 rows) ends paging and shows the end toast once.
				if (data.size() < buildingsize) {
					searchListView.setPullLoadEnable(false);
					isCanLoadMore = false;
					AndroidUtils.showToast2(LoushiMapActivity.this,
							ToastText.SCROLL_END, 800);
				} else {
					searchListView.setPullLoadEnable(true);
					isCanLoadMore = true;
				}

				if (isRefresh) {
					searchListBeans.clear();
				}

				for (int j = 0; j < data.size(); j++) {
					BaseBean baseBean = data.get(j);
					if (baseBean instanceof MapBuildingDetail) {
						MapBuildingDetail mbd = (MapBuildingDetail) baseBean;
						searchListBeans.add(mbd);
					}
				}

				if (searchListBeans != null && searchListBeans.size() > 0) {
					searchListAdapter = new SearchListAdapter(
							LoushiMapActivity.this, searchListBeans);
					searchListView.setAdapter(searchListAdapter);
					if (pageNo > 0) {
						searchListView.setSelection(pageNo * 20);
					} else {
						searchListView.setSelection(0);
					}
					searchListAdapter.notifyDataSetChanged();
				}
				break;
			case FusionCode.NETWORK_ERROR:
				promptLayout.setVisibility(View.VISIBLE);
				promptProgress.setVisibility(View.GONE);
				promptText.setText(ToastText.REQUEST_TIMEOUT);
				promptLayout.clearAnimation();
				promptLayout.startAnimation(alphAnim);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * Recommend给地图提供的接口，接收Recommend的点击事件，返回地图对象
	 * 
	 * @param jingString
	 * @param weiString
	 * @param name
	 * @param pic
	 * @param colorString
	 */
	public void recommendCallback(String jingString, String weiString,
			String name, String pic, String colorString) {
		// Called from the recommendation list when an entry is picked. It closes the panel and,
		// with coordinates, zooms to 14 on the point, searches that box and sets isResult so the
		// reply adds resultView. Without coordinates it falls back to the device position.
		promptLayout.setVisibility(View.VISIBLE);
		promptProgress.setVisibility(View.VISIBLE);
		promptText.setText(ToastText.MAP_SEARCH);
		specialIsShow = false;
		outAnimation(this.fill_rl, this.windowW
				- (int) AndroidUtils.dip2px(this, 50.0F), 0);
		// The colour arrives as a decimal int string and becomes resultView's label background.
		int color = Integer.parseInt(colorString);
		if (jingString != null && weiString != null) {
			int jing = (int) (Double.valueOf(jingString) * 1E6);
			int wei = (int) (Double.valueOf(weiString) * 1E6);
			resultGp = new GeoPoint(wei, jing);
			controller.setZoom(14);
			controller.animateTo(resultGp);
			controller.setCenter(resultGp);
			resultView = getRecommendView(pic, name, color);
			// Set so the reply to this search keeps the recommendation tags on the map.
			flag = true;
			mapCenterPosition = mapView.getMapCenter();
			final int tbSpan = mapView.getLatitudeSpan();
			final int lrSpan = mapView.getLongitudeSpan();
			GeoPoint ltPoint = new GeoPoint(
					mapCenterPosition.getLatitudeE6() - tbSpan / 2,
					mapCenterPosition.getLongitudeE6() - lrSpan / 2);
			GeoPoint rbPoint = new GeoPoint(
					mapCenterPosition.getLatitudeE6() + tbSpan / 2,
					mapCenterPosition.getLongitudeE6() + lrSpan / 2);

			for (int i = 0; i < recommendTagLayoutList.size(); i++) {
				mapView.removeView(recommendTagLayoutList.get(i));
			}

			int level = 14;
			try {
				level = mapView.getZoomLevel();
			} catch (Exception e) {
			}
			String url = "http://api.estate-map.example/estateOpen/v2/buildingAPI!getBaseBuilding_new?";
			if (building_type != null) {
				if (building_type.equals("1")) {
					url = url + "new_type=1&second_type=0&rent_type=0&oversea_type=0&";
				} else if (building_type.equals("2")) {
					url = url + "new_type=0&second_type=1&rent_type=0&oversea_type=0&";
				} else if (building_type.equals("3")) {
					url = url + "new_type=0&second_type=0&rent_type=1&oversea_type=0&";
				}
			}

			url = url + "currentLongitude=" + ltPoint.getLongitudeE6() / 1E6
					+ "&";
			url = url + "currentLatitude=" + ltPoint.getLatitudeE6() / 1E6
					+ "&";
			url = url + "siftLongitude=" + rbPoint.getLongitudeE6() / 1E6 + "&";
			url = url + "siftLatitude=" + rbPoint.getLatitudeE6() / 1E6 + "&";
			url = url + "zoomLevel=" + level + "&buildingsize=" + buildingsize
					+ "&device_type=android&pageno=0";

			XmlRequest req = new XmlRequest(LoushiMapActivity.this, url, null,
					getMapBuildingDetails, "LoushiMap");
			req.sendRequest();
			// The reply is handled later on the main thread, so setting isResult right after
			// sending is still in time for getMapBuildingDetails to see it.
			isResult = true;
		} else {
			// 切换到定位的城市
			if (ProjectInfo.getMyLocation(this) != null) {
				controller.animateTo(ProjectInfo.getMyLocation(this));
				controller.setCenter(ProjectInfo.getMyLocation(this));
			} else {
				AndroidUtils.showToast(this, ToastText.MAP_NO_CITYLOCATION, 100)
						.show();
			}
		}
	}

	/**
	 * 获得Recommend布局的TapView
	 * 
	 * @param picUrl
	 * @param name
	 * @param color
	 * @return
	 */
	public LinearLayout getRecommendView(final String picUrl, String name,
			int color) {
		// Inflates the marker for a picked recommendation: its picture is scaled to the
		// recommend_pic_w by recommend_pic_h dimensions, and its name shown on the given colour. A
		// null picUrl leaves the layout's default image.
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.recommend_location_popview, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.recommendImg);
		TextView recommendLocationName = (TextView) view
				.findViewById(R.id.recommendLocationName);
		if (picUrl != null) {
			Bitmap d = AsyncImageLoader.loadDrawable(LoushiMapActivity.this,
					picUrl, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbID) {
							if (d != null) {
								Bitmap bm = AndroidUtils
										.zoomImage(
												d,
												getResources()
														.getDimension(
																R.dimen.recommend_pic_w),
												getResources()
														.getDimension(
																R.dimen.recommend_pic_h));
								imageView.setImageBitmap(bm);
								imageView.invalidate();
							}
						}
					}, 0, R.drawable.default_small_img);
			if (d != null) {
				Bitmap bm = AndroidUtils
						.zoomImage(
								d,
								getResources().getDimension(
										R.dimen.recommend_pic_w),
								getResources().getDimension(
										R.dimen.recommend_pic_h));
				imageView.setImageBitmap(bm);
				imageView.invalidate();
			}
		}
		recommendLocationName.setText(name);
		recommendLocationName.setBackgroundColor(color);
		return view;
	}

	/**
	 * 
	 * 暂停时停止定位和地图管理器
	 * 
	 */
	@Override
	protected void onPause() {
		// Stops location updates and the shared map manager while hidden; onResume starts both
		// again. Offline instances skip this, as they never built them.
		super.onPause();
		if (AndroidUtils.isOnline(this)) {
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
			}
			BMapApiApp app = (BMapApiApp) this.getApplication();
			app.mBMapMan.stop();
			MobclickAgent.onPause(this);
		}

	}

	/**
	 * 
	 * 活动销毁时，释放不必要的资源
	 * 
	 */
	@Override
	protected void onDestroy() {
		// After stopping location and the manager, the fields are nulled; the null mapView and
		// searchListBeans make the handlers ignore replies that arrive later.
		super.onDestroy();
		if (AndroidUtils.isOnline(this)) {
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
			}
			BMapApiApp app = (BMapApiApp) this.getApplication();
			app.mBMapMan.stop();
		}

		// 将所有资源都去除
		mapView = null;
		fb = null;
		ads = null;
		data = null;
		positionTagLayoutList = null;
		adTagLayoutList = null;
		recommend_data = null;
		dataItems = null;
		allDatas = null;
		recommendDatas = null;
		items = null;
		recommendDetail = null;
		recommendTagLayoutList = null;
		searchListBeans = null;
		System.gc();
	}

	/**
	 * 
	 * 返回城市一级列表时触发的函数
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 carries a city from the city list: the title, saved preferences and zoom
		// are updated, the map centres and searches, and the tabs reload. Activity.RESULT_CANCELED
		// is also 0, so a plain back arrives here with null data and is skipped.
		if (resultCode == 0) {
			if (data != null) {
				String resultCity = data.getExtras().getString("result");
				if (building_type != null) {
					if (building_type.equals("1")
							&& !building_type.equals("")) {
						titleText.setText("新房-" + resultCity);
					} else if (building_type.equals("2")
							&& !building_type.equals("")) {
						titleText.setText("二手房-" + resultCity);
					} else if (building_type.equals("3")
							&& !building_type.equals("")) {
						titleText.setText("租房-" + resultCity);
					}
				} else {
					titleText.setText(resultCity);
				}

				if (data.getExtras().getString("jing") != null
						&& !data.getExtras().getString("jing").equals("")
						&& data.getExtras().getString("wei") != null
						&& !data.getExtras().getString("wei").equals("")) {
					int jing = (int) (Double.valueOf(data.getExtras()
							.getString("jing")) * 1E6);
					int wei = (int) (Double.valueOf(data.getExtras().getString(
							"wei")) * 1E6);
					GeoPoint gp = new GeoPoint(wei, jing);

					String mapLevel = data.getExtras().getString("map_level");
					sssp.saveStr("choiceCity", resultCity);
					sssp.saveStr("jing", data.getStringExtra("jing"));
					sssp.saveStr("wei", data.getStringExtra("wei"));
					sssp.saveStr("map_level", mapLevel);
					// A missing, empty or "null" level zooms to 14; "11.0" zooms to 11.
					if (mapLevel == null || mapLevel.equals("")
							|| mapLevel.equals("null")) {
						controller.setZoom(14);
					} else {
						controller.setZoom((int) Double.parseDouble(mapLevel));
					}

					// In list mode a modal progress dialog covers the wait, and initSearchList
					// closes it. In map mode the searching prompt is shown instead.
					if (listViewIsVisible) {
						updateBar = new ProgressDialog(this);
						updateBar.setMessage(ToastText.COMMON_LOADED_DATA);
						updateBar.setIndeterminate(true);
						updateBar.setCancelable(true);
						updateBar.show();
						promptLayout.setVisibility(View.GONE);
						promptLayout.clearAnimation();
					} else {
						promptLayout.setVisibility(View.VISIBLE);
						promptProgress.setVisibility(View.VISIBLE);
						promptText.setText(ToastText.MAP_SEARCH);
						promptLayout.clearAnimation();
					}

					controller.animateTo(gp);
					controller.setCenter(gp);
					caculate();
					recommendLayoutHandler.sendEmptyMessage(2);
				} else {
					// 切换到定位的城市
					if (ProjectInfo.getMyLocation(this) != null) {
						controller.animateTo(ProjectInfo.getMyLocation(this));
						controller.setCenter(ProjectInfo.getMyLocation(this));
						promptLayout.setVisibility(View.VISIBLE);
						promptProgress.setVisibility(View.VISIBLE);
						promptText.setText(ToastText.MAP_SEARCH);
						promptLayout.clearAnimation();
						caculate();
					} else {
						AndroidUtils.showToast(this,
								ToastText.MAP_NO_CITYLOCATION, 1000).show();
					}
				}
			}
		} else if (resultCode == 1) {
			// Result code 1 carries a search hit: the map zooms to 14 on it and requests the box
			// directly. This URL has no type flags and always reads the reply as single buildings,
			// whatever the zoom.
			String jingString = data.getStringExtra("jing");
			String weiString = data.getStringExtra("wei");
			if (jingString != null && weiString != null) {
				int jing = (int) (Double.valueOf(jingString) * 1E6);
				int wei = (int) (Double.valueOf(weiString) * 1E6);
				resultGp = new GeoPoint(wei, jing);
				controller.setZoom(14);
				controller.animateTo(resultGp);
				controller.setCenter(resultGp);
				mapCenterPosition = mapView.getMapCenter();
				int tbSpan = mapView.getLatitudeSpan();
				int lrSpan = mapView.getLongitudeSpan();
				GeoPoint ltPoint = new GeoPoint(
						mapCenterPosition.getLatitudeE6() - tbSpan / 2,
						mapCenterPosition.getLongitudeE6() - lrSpan / 2);
				GeoPoint rbPoint = new GeoPoint(
						mapCenterPosition.getLatitudeE6() + tbSpan / 2,
						mapCenterPosition.getLongitudeE6() + lrSpan / 2);
				String url = "http://api.estate-map.example/estateOpen/v2/buildingAPI!getBaseBuilding_new?";
				int level = mapView.getZoomLevel();

				url = url + "currentLongitude=" + ltPoint.getLongitudeE6()
						/ 1E6 + "&";
				url = url + "currentLatitude=" + ltPoint.getLatitudeE6() / 1E6
						+ "&";
				url = url + "siftLongitude=" + rbPoint.getLongitudeE6() / 1E6
						+ "&";
				url = url + "siftLatitude=" + rbPoint.getLatitudeE6() / 1E6
						+ "&";
				url = url + "zoomLevel=" + level + "&buildingsize="
						+ buildingsize + "&device_type=android&pageno=0";

				XmlRequest req = new XmlRequest(this, url, null,
						getMapBuildingDetails, "LoushiMap");
				req.sendRequest();
			} else {
				if (ProjectInfo.getMyLocation(this) != null) {
					controller.animateTo(ProjectInfo.getMyLocation(this));
					controller.setCenter(ProjectInfo.getMyLocation(this));
				} else {
					AndroidUtils.showToast(this, ToastText.MAP_NO_CITYLOCATION,
							100);
				}
			}
		}
	}

	/**
	 * 校验手机号是否已领取该楼盘的优惠券，已领取则打开我的优惠券，否则打开领取页面
	 * 
	 * @param account
	 * @param mbd
	 */
	@SuppressWarnings("unused")
	private void getCouponData(Account account, MapBuildingDetail mbd) {
		// Runs a blocking POST on the calling thread to ask whether this phone already holds the
		// building's first coupon. k comes from AndroidUtils.getMD5NewStr of the current time,
		// which appCorrelation also carries. A reply of "1" opens MyCouponActivity with the stored
		// coupon; anything else opens PropertyActivity to get it. A reply that is not valid JSON
		// is only logged.
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://api.estate-map.example/estateOpen/v1/API!validTel";
		long l = System.currentTimeMillis();
		String appCorrelation = AndroidUtils.getMD5NewStr(l);
		params.put("k", appCorrelation);
		params.put("appCorrelation", "android123456" + l);
		params.put("tel", account.getTel());
		params.put("couponid", mbd.getCoupons().get(0).getCouponId());
		ConnectUtil connectUtillala = new ConnectUtil(this);
		String resultJson = connectUtillala.post(url, params, false, false);
		try {
			JSONObject jo = new JSONObject(resultJson);
			String user_have_get_coupons = jo
					.getString("user_have_get_coupons");
			if ("1".equals(user_have_get_coupons)) {
				lFlag = true;
			} else {
				lFlag = false;
			}

			if (lFlag) {
				MyScanCouponBean mscb = new MyScanCouponBean();
				mscb.setBuilding_name(mbd.getName());
				mscb.setCoupon_subTitle(mbd.getCoupons().get(0)
						.getCouponSubTitle());
				mscb.setCoupon_phonemessage(jo.getString("sms"));
				mscb.setOverdue(mbd.getCoupons().get(0).getCouponOverdue());
				mscb.setTel(jo.getString("tel"));
				// 跳转到自己优惠券界面
				Intent intent = new Intent(this, MyCouponActivity.class);
				intent.putExtra("mscb", mscb);
				AndroidUtils.draviliaStartActivity(this, intent);
			} else {
				// 跳转到购买
				Intent propertyIntent = new Intent(this, PropertyActivity.class);
				propertyIntent.putExtra("id", account.getIloushiuserid());
				propertyIntent.putExtra("tel", account.getTel());
				propertyIntent.putExtra("name", account.getNickname());
				propertyIntent.putExtra("icon", account.getHeadpic());

				// The coupon extras are added only when the building lists at least one coupon.
				if (mbd.getCoupons() != null && mbd.getCoupons().size() > 0) {
					propertyIntent.putExtra("couponId", mbd.getCoupons().get(0)
							.getCouponId());
					propertyIntent.putExtra("couponTitle", mbd.getCoupons()
							.get(0).getCouponTitle());
					propertyIntent.putExtra("couponSubTitle", mbd.getCoupons()
							.get(0).getCouponSubTitle());
					propertyIntent.putExtra("couponisOverdue", mbd.getCoupons()
							.get(0).getCouponisOverdue());
					propertyIntent.putExtra("couponDeadline", mbd.getCoupons()
							.get(0).getCouponDeadline());
					propertyIntent.putExtra("couponOverdue", mbd.getCoupons()
							.get(0).getCouponOverdue());
				}

				propertyIntent.putExtra("floorName", mbd.getName());
				propertyIntent.putExtra("floor_id", mbd.getId());
				AndroidUtils.draviliaStartActivity(this, propertyIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * TapPop的初始化
	 * 
	 */
	public void initTapPop() {
		// Builds a new popup on map_tap_popup and binds every popup field to its views, so
		// initTapPopupWindow fills whichever layout was built last. Nothing is built while the
		// activity is finishing.
		if (!LoushiMapActivity.this.isFinishing()) {
			View view2 = getLayoutInflater().inflate(R.layout.map_tap_popup,
					null);
			tapPopup = new PopupWindow(view2, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tapPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			fixPopupWindow(tapPopup);
			tapPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// On dismiss the tapped tag gets its normal background back and the mode's
					// contact card is hidden. If no tag was tapped yet, nothing happens.
					if (currentBiaoQian != null) {
						currentBiaoQian
								.setBackgroundResource(R.drawable.map_tag_background);
						try {
							tapPopup.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						setBestAndKaopu();
					}
				}
			});
			// Outside touches dismiss the popup only when a background drawable is set, so the
			// empty BitmapDrawable is needed.
			tapPopup.setOutsideTouchable(true);
			tapPopup.setBackgroundDrawable(new BitmapDrawable());
			tapPopup.update();
			tapPopup.setAnimationStyle(R.style.PopupAnimation);
			tapImg = (ImageView) view2.findViewById(R.id.tapImg);
			tapPrice = (TextView) view2.findViewById(R.id.tapPrice);
			tapPriceUnit = (TextView) view2.findViewById(R.id.tapPriceUnit);
			tapSecondPrice = (TextView) view2.findViewById(R.id.tapSecondPrice);
			tapSecondPriceUnit = (TextView) view2
					.findViewById(R.id.tapSecondPriceUnit);
			buildingType = (TextView) view2.findViewById(R.id.buildingType);
			tapLayout = (RelativeLayout) view2.findViewById(R.id.tapLayout);
			buildingTypeLayout = (LinearLayout) view2
					.findViewById(R.id.buildingTypeLayout);
			tagInfo = (LinearLayout) view2.findViewById(R.id.tagInfo);
			tagInfo2 = (LinearLayout) view2.findViewById(R.id.tagInfo2);
			zuTapPrice = (TextView) view2.findViewById(R.id.zuTapPrice);
			zuTapPriceUnit = (TextView) view2.findViewById(R.id.zuTapPriceUnit);
			zuTapSecondPrice = (TextView) view2
					.findViewById(R.id.zuTapSecondPrice);
			outLayout = (FrameLayout) view2.findViewById(R.id.outLayout);
			commentNum = (TextView) view2.findViewById(R.id.commentNum);
			comment_ratingbar = (RatingBar) view2
					.findViewById(R.id.comment_ratingbar);
			zu_comment_ratingbar = (RatingBar) view2
					.findViewById(R.id.zu_comment_ratingbar);
			couponImg = (ImageView) view2.findViewById(R.id.couponImg);
			cheweidaiImg = (ImageView) view2.findViewById(R.id.cheweidaiImg);
			priceUnitTxt = (TextView) view2.findViewById(R.id.priceUnitTxt);
			zuTapSecondPriceUnitTxt = (TextView) view2
					.findViewById(R.id.zuTapSecondPriceUnit);
		}
	}

	/**
	 * Below API 14, swaps PopupWindow's private scroll listener, found by reflection, for one that
	 * calls the original only while the anchor reference still holds a view. On API 14 and up it
	 * returns at once. If reflection fails, the error is logged and the popup keeps its own
	 * listener.
	 */
	private void fixPopupWindow(final PopupWindow window) {
		if (Build.VERSION.SDK_INT >= 14) {
			return;
		}

		try {
			final Field fAnchor = PopupWindow.class
					.getDeclaredField("mAnchor");
			fAnchor.setAccessible(true);

			Field fListener = PopupWindow.class
					.getDeclaredField("mOnScrollChangedListener");
			fListener.setAccessible(true);

			final OnScrollChangedListener originalListener = (OnScrollChangedListener) fListener
					.get(window);

			OnScrollChangedListener newListener = new OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					try {
						WeakReference<View> mAnchor = (WeakReference<View>) fAnchor
								.get(window);
						if (mAnchor != null && mAnchor.get() != null) {
							originalListener.onScrollChanged();
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			};

			fListener.set(window, newListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as initTapPop but with the map_tap_cheweidai layout. Here couponImg is bound to the
	 * commonImg view, and cheweidaiImg is not rebound, so it keeps the view from the last
	 * initTapPop.
	 */
	public void initTapPop2() {
		if (!LoushiMapActivity.this.isFinishing()) {
			View view2 = getLayoutInflater().inflate(
					R.layout.map_tap_cheweidai, null);
			tapPopup = new PopupWindow(view2,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tapPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			fixPopupWindow(tapPopup);
			tapPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					if (currentBiaoQian != null) {
						currentBiaoQian
								.setBackgroundResource(R.drawable.map_tag_background);
						try {
							tapPopup.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						setBestAndKaopu();
					}
				}
			});
			tapPopup.setOutsideTouchable(true);
			tapPopup.setBackgroundDrawable(new BitmapDrawable());
			tapPopup.update();
			tapPopup.setAnimationStyle(R.style.PopupAnimation);
			tapImg = (ImageView) view2.findViewById(R.id.tapImg);
			tapPrice = (TextView) view2.findViewById(R.id.tapPrice);
			tapPriceUnit = (TextView) view2.findViewById(R.id.tapPriceUnit);
			tapSecondPrice = (TextView) view2.findViewById(R.id.tapSecondPrice);
			tapSecondPriceUnit = (TextView) view2
					.findViewById(R.id.tapSecondPriceUnit);
			buildingType = (TextView) view2.findViewById(R.id.buildingType);
			tapLayout = (RelativeLayout) view2.findViewById(R.id.tapLayout);
			buildingTypeLayout = (LinearLayout) view2
					.findViewById(R.id.buildingTypeLayout);
			tagInfo = (LinearLayout) view2.findViewById(R.id.tagInfo);
			tagInfo2 = (LinearLayout) view2.findViewById(R.id.tagInfo2);
			zuTapPrice = (TextView) view2.findViewById(R.id.zuTapPrice);
			zuTapPriceUnit = (TextView) view2.findViewById(R.id.zuTapPriceUnit);
			zuTapSecondPrice = (TextView) view2
					.findViewById(R.id.zuTapSecondPrice);
			outLayout = (FrameLayout) view2.findViewById(R.id.outLayout);
			commentNum = (TextView) view2.findViewById(R.id.commentNum);
			comment_ratingbar = (RatingBar) view2
					.findViewById(R.id.comment_ratingbar);
			zu_comment_ratingbar = (RatingBar) view2
					.findViewById(R.id.zu_comment_ratingbar);
			couponImg = (ImageView) view2.findViewById(R.id.commonImg);
			priceUnitTxt = (TextView) view2.findViewById(R.id.priceUnitTxt);
			zuTapSecondPriceUnitTxt = (TextView) view2
					.findViewById(R.id.zuTapSecondPriceUnit);
		}
	}

	/**
	 * 
	 * 点击标签时触发Popup函数
	 * 
	 */
	public void initTapPopupWindow(View v, final MapBuildingDetail mbd) {
		// Fills the popup that initTapPop or initTapPop2 just built with one building, wires its
		// two click areas to the detail screen, then shows it next to the tapped tag. Nothing
		// happens while the activity is finishing.
		if (!LoushiMapActivity.this.isFinishing()) {
			outLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setBestAndKaopu();
					Intent intent = new Intent(LoushiMapActivity.this,
							BuildingDetailTab.class);
					// The outer area opens the detail screen on tab 3 and then closes the popup.
					intent.putExtra("url", mbd.getDetails_method_xml());
					intent.putExtra("city_name", city_name);
					intent.putExtra("building_name", mbd.getName());
					intent.putExtra("building_type", building_type);
					intent.putExtra("default_tab", 3);
					AndroidUtils.draviliaStartActivity(LoushiMapActivity.this,
							intent);
					if (tapPopup.isShowing()) {
						try {
							tapPopup.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			if (mbd.getTitlePagePic() != null) {
				final String picUrl = mbd.getTitlePagePic();
				fb.display(tapImg, picUrl, defImg);
			}

			// Icon rules: coupon "1" with parking "0" or "" shows the coupon picture; coupon "0"
			// or "" with parking "1" shows the parking picture. Both "1" shows both views. Any
			// other pair hides couponImg, so coupon "1" with parking null shows no icon.
			if (mbd.getPropertyCoupon() != null
					&& mbd.getPropertyCoupon().equals("1")
					&& mbd.getProperty_parking() != null
					&& mbd.getProperty_parking().equals("0")) {
				couponImg.setImageResource(R.drawable.coupon);
				couponImg.setVisibility(View.VISIBLE);
			} else if (mbd.getPropertyCoupon() != null
					&& mbd.getPropertyCoupon().equals("1")
					&& mbd.getProperty_parking() != null
					&& mbd.getProperty_parking().equals("")) {
				couponImg.setImageResource(R.drawable.coupon);
				couponImg.setVisibility(View.VISIBLE);
			} else if (mbd.getPropertyCoupon() != null
					&& mbd.getPropertyCoupon().equals("0")
					&& mbd.getProperty_parking() != null
					&& mbd.getProperty_parking().equals("1")) {
				couponImg.setImageResource(R.drawable.cheweidai);
				couponImg.setVisibility(View.VISIBLE);
			} else if (mbd.getPropertyCoupon() != null
					&& mbd.getPropertyCoupon().equals("")
					&& mbd.getProperty_parking() != null
					&& mbd.getProperty_parking().equals("1")) {
				couponImg.setImageResource(R.drawable.cheweidai);
				couponImg.setVisibility(View.VISIBLE);
			} else if (mbd.getPropertyCoupon() != null
					&& mbd.getPropertyCoupon().equals("1")
					&& mbd.getProperty_parking() != null
					&& mbd.getProperty_parking().equals("1")) {
				couponImg.setVisibility(View.VISIBLE);
				cheweidaiImg.setVisibility(View.VISIBLE);
			} else {
				couponImg.setVisibility(View.GONE);
			}

			if (mbd.getBuilding_score() != null
					&& !mbd.getBuilding_score().equals("")) {
				// The score is cut to whole stars: "3.8" shows 3 stars on both rating bars.
				float tf = Float.parseFloat(mbd.getBuilding_score());
				int score = (int) tf;
				comment_ratingbar.setRating(score);
				zu_comment_ratingbar.setRating(score);
			} else {
				comment_ratingbar.setRating(0.0F);
				zu_comment_ratingbar.setRating(0.0F);
			}

			commentNum.setText(mbd.getComment_count());
			if (building_type != null && building_type.equals("1")) {
				tagInfo.setVisibility(View.VISIBLE);
				tagInfo2.setVisibility(View.GONE);
				// A price containing "暂无" has its unit cleared so only the text shows. The second
				// price also uses getPriceUnit.
				if (mbd.getPrice().contains("暂无") == true) {
					tapPriceUnit.setText("");
				} else {
					tapPriceUnit.setText(mbd.getPriceUnit());
				}
				tapPrice.setText(mbd.getPrice());
				if (mbd.getTwoprice().contains("暂无") == true) {
					tapSecondPriceUnit.setText("");
				} else {
					tapSecondPriceUnit.setText(mbd.getPriceUnit());
				}
				tapSecondPrice.setText(mbd.getTwoprice());
				// An empty status hides the status row; otherwise all whitespace is removed from
				// it.
				if (mbd.getBuilding_status() == null
						|| mbd.getBuilding_status().equals("")) {
					buildingTypeLayout.setVisibility(View.GONE);
				} else {
					buildingType.setText(mbd.getBuilding_status()
							.replaceAll("\\s", "").trim());
				}

			} else if (building_type != null && building_type.equals("2")) {
				tagInfo2.setVisibility(View.VISIBLE);
				tagInfo.setVisibility(View.GONE);
				priceUnitTxt.setText("均价:");
				if (mbd.getNew_erfoffer_price().contains("暂无") == true) {
					zuTapPriceUnit.setText("");
				} else {
					zuTapPriceUnit
							.setText(mbd.getNew_erfoffer_price_unit());
				}

				zuTapPrice.setText(mbd.getNew_erfoffer_price());

				// A null or empty listing count shows "0".
				if (mbd.getEsf_count() == null
						|| mbd.getEsf_count().equals("")) {
					zuTapSecondPrice.setText("0");
				} else {
					zuTapSecondPrice.setText(mbd.getEsf_count().replaceAll(
							"\\s", "").trim());
				}

				zuTapSecondPriceUnitTxt.setText("套可售房源");
			} else if (building_type != null && building_type.equals("3")) {
				tagInfo2.setVisibility(View.VISIBLE);
				tagInfo.setVisibility(View.GONE);
				priceUnitTxt.setText("租价:");

				if (mbd.getNew_zuoffer_price().contains("暂无") == true) {
					zuTapPriceUnit.setText("");
				} else {
					zuTapPriceUnit.setText(mbd.getNew_zuoffer_price_unit());
				}
				zuTapPrice.setText(mbd.getNew_zuoffer_price());
				if (mbd.getZu_count() == null || mbd.getZu_count().equals("")) {
					zuTapSecondPrice.setText("0");
				} else {
					zuTapSecondPrice.setText(mbd.getZu_count().replaceAll(
							"\\s", "").trim());
				}

				zuTapSecondPriceUnitTxt.setText("套可租房源");
			}

			tapLayout.setOnClickListener(new OnClickListener() {
				// The inner area opens the detail screen only when online, with the city taken
				// fresh from the title, and closes the popup after starting it.
				public void onClick(View v) {
					setBestAndKaopu();
					if (AndroidUtils.isOnline(LoushiMapActivity.this) == true) {
						MobclickAgent.onEvent(LoushiMapActivity.this,
								"ENTER_BUILDING_DETAILTAB_FROM_MAP");
						Intent intent = new Intent(LoushiMapActivity.this,
								BuildingDetailTab.class);
						if (titleText.getText().toString().contains("-")) {
							city_name = titleText.getText().toString()
									.split("-")[1];
						} else {
							city_name = titleText.getText().toString();
						}
						intent.putExtra("url", mbd.getDetails_method_xml());
						intent.putExtra("city_name", city_name);
						intent.putExtra("building_name", mbd.getName());
						intent.putExtra("building_type", building_type);
						AndroidUtils.draviliaStartActivity(
								LoushiMapActivity.this, intent);
						try {
							tapPopup.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AndroidUtils.showToast(LoushiMapActivity.this,
								ToastText.OFFLINE_NETWORK, 300).show();
					}
				}
			});

			// If this popup is already showing it is dismissed and not shown again.
			if (tapPopup.isShowing()) { // 如果在显示，则先隐藏（只显示一个弹出框）
				try {
					tapPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 显示弹出框
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				int tapPopupHeight = (int) getResources().getDimension(
						R.dimen.map_popup_height);
				int duding_map_popup_height = (int) getResources()
						.getDimension(R.dimen.duding_map_popup_height);

				int getDisplayMetricsHeight = AndroidUtils.getDisplayMetrics(
						this).heightPixels;
				int i1 = (getDisplayMetricsHeight - v.getTop() - duding_map_popup_height);
				if (!LoushiMapActivity.this.isFinishing()) {
					// When the space below the tag, screen height minus the tag's bottom, is less
					// than the popup height plus duding_map_popup_height, the popup opens above
					// the tag. Otherwise it drops down under it. With an 800px screen, a tag
					// bottom of 700 and 200 + 50 of popup, 100 < 250, so it goes above.
					if ((getDisplayMetricsHeight - v.getBottom()) < tapPopupHeight
							+ duding_map_popup_height)
						tapPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
								v.getLeft(),
								location[1] - tapPopupHeight);
					else {
						tapPopup.showAsDropDown(v);
					}
				}
			}
		}
	}

	/**
	 * 
	 * 搜索结果列表适配器
	 * 
	 */
	private class SearchListAdapter extends BaseAdapter {

		/**
		 * Binds MapBuildingDetail rows to map_search_listitem. Labels and prices follow
		 * building_type, as in the popup. mbd is a scratch field set per bind and per click, and
		 * cleared after each.
		 */
		private MapBuildingDetail mbd;
		private LayoutInflater mInflater;
		private ArrayList<MapBuildingDetail> datas;
		private Context ctx;
		private Holder holder;

		public SearchListAdapter(Context ctx,
				ArrayList<MapBuildingDetail> data) {
			this.ctx = ctx;
			this.datas = data;
			mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			private int position;
			private ImageView iv_hotsale_building; // 楼盘图片
			private TextView tv_building_name; // 楼盘名称
			private TextView tv_building_address;// 楼盘地址
			private TextView tv_building_price_unit; // 价格单位
			private TextView tv_building_price; // 价格
			private TextView tv_sale_state; // 在售状态
			private TextView tv_building_state;// 价格标签
		}

		/**
		 * 
		 * TODO xList样式设置
		 * 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are reused through the Holder stored in the tag; only new rows inflate and
			// look up their children.
			mbd = datas.get(position);

			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.map_search_listitem,
						null);
				holder.iv_hotsale_building = (ImageView) convertView
						.findViewById(R.id.iv_hotsale_building);
				holder.tv_building_name = (TextView) convertView
						.findViewById(R.id.tv_building_name);
				holder.tv_sale_state = (TextView) convertView
						.findViewById(R.id.tv_sale_state);
				holder.tv_building_address = (TextView) convertView
						.findViewById(R.id.tv_building_address);
				holder.tv_building_price = (TextView) convertView
						.findViewById(R.id.tv_building_price);
				holder.tv_building_price_unit = (TextView) convertView
						.findViewById(R.id.tv_building_price_unit);
				holder.tv_building_state = (TextView) convertView
						.findViewById(R.id.tv_building_state);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.position = position;
			if (mbd != null) {
				holder.tv_building_name.setText(mbd.getName());
				// In mode "1" the row shows sale status and average price; "2" and "3" show the
				// listing count with "套房源" and the sale or rent price. In each mode a price
				// containing "暂无" hides the unit.
				if (building_type != null && building_type.equals("1")) {
					holder.tv_sale_state.setText(mbd.getBuilding_status()
							.replaceAll("\\s", "").trim());
					holder.tv_building_state.setText("均价:");
					if (mbd.getPrice().contains("暂无") == true) {
						holder.tv_building_price_unit.setText("");
					} else {
						holder.tv_building_price_unit.setText(mbd
								.getPriceUnit());
					}
					holder.tv_building_price.setText(mbd.getPrice());
				} else if (building_type != null
						&& building_type.equals("2")) {
					holder.tv_sale_state
							.setText(mbd.getEsf_count().replaceAll("\\s", "")
									.trim() + "套房源");
					holder.tv_building_state.setText("均价:");
					if (mbd.getNew_erfoffer_price().contains("暂无") == true) {
						holder.tv_building_price_unit.setText("");
					} else {
						holder.tv_building_price_unit.setText(mbd
								.getNew_erfoffer_price_unit());
					}
					holder.tv_building_price.setText(mbd
							.getNew_erfoffer_price());
				} else if (building_type != null
						&& building_type.equals("3")) {
					holder.tv_sale_state
							.setText(mbd.getZu_count().replaceAll("\\s", "")
									.trim() + "套房源");
					holder.tv_building_state.setText("租价:");
					if (mbd.getNew_zuoffer_price().contains("暂无") == true) {
						holder.tv_building_price_unit.setText("");
					} else {
						holder.tv_building_price_unit.setText(mbd
								.getNew_zuoffer_price_unit());
					}
					holder.tv_building_price.setText(mbd
							.getNew_zuoffer_price());
				}
				holder.tv_building_address.setText(mbd.getProperty_address());
				fb.display(holder.iv_hotsale_building, mbd.getTitlePagePic(),
						defImg);
			}

			// A new listener is set on each bind and reads the row by its position at click time.
			// Clicks are ignored unless the list is visible.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (searchListView.getVisibility() == View.VISIBLE) {
						mbd = datas.get(position);
						setBestAndKaopu();
						Intent intent = new Intent(LoushiMapActivity.this,
								BuildingDetailTab.class);
						intent.putExtra("url", mbd.getDetails_method_xml());
						intent.putExtra("city_name", city_name);
						intent.putExtra("building_name", mbd.getName());
						intent.putExtra("building_type", building_type);
						AndroidUtils.draviliaStartActivity(
								LoushiMapActivity.this, intent);
						mbd = null;
					}
				}
			});

			mbd = null;
			return convertView;
		}

	}

	/**
	 * Hides the map, shows the list and runs the list's rotation in.
	 */
	public void jumpToSecond() {
		hideFirstLayout();
		showView();
	}

	private void hideFirstLayout() {
		map_ll.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
		listViewIsVisible = true;
		searchListView.setClickable(true);
		searchListView.setClipChildren(true);
		searchListView.setClipToPadding(true);
		showListBtn.setVisibility(View.GONE);
		showListBtn2.setVisibility(View.VISIBLE);
	}

	private void hideSecondLayout() {
		searchListView.setVisibility(View.GONE);
		listViewIsVisible = false;
		searchListView.setClickable(false);
		searchListView.setClipChildren(false);
		searchListView.setClipToPadding(false);
		map_ll.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);
		showListBtn2.setVisibility(View.GONE);
		showListBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the list, shows the map and runs the map's rotation in.
	 */
	public void jumpToFirst() {
		hideSecondLayout();
		showView();
	}

	/**
	 * TODO Map与List界面转换效果控制器
	 */
	public void showView() {
		// The tag decides the direction: "First" rotates the list in from 90 degrees, "Second"
		// rotates the map in from -90, and each call flips the tag.
		if (tag.equals("First")) {
			tag = "Second";
			rotateHelper = new RotationHelper(this, 3);
			rotateHelper.applyLastRotation(searchListView, 90, 0);
		} else if (tag.equals("Second")) {
			tag = "First";
			rotateHelper = new RotationHelper(this, 2);
			rotateHelper.applyLastRotation(map_ll, -90, 0);
		}
	}

	/**
	 * TODO 获取接口信息， 获取位置，等级，范围，入参
	 */
	public void refreshData() {
		// Re-requests the visible box for the list, with the current pageNo instead of 0 and with
		// getMapBuildingDetails2 as the target, so map tags are left alone. The zoom threshold of
		// 13 picks the reply type as in caculate.
		mapCenterPosition = mapView.getMapCenter();
		int tbSpan = mapView.getLatitudeSpan();
		int lrSpan = mapView.getLongitudeSpan();
		GeoPoint ltPoint = new GeoPoint(
				mapCenterPosition.getLatitudeE6() - tbSpan / 2,
				mapCenterPosition.getLongitudeE6() - lrSpan / 2);
		GeoPoint rbPoint = new GeoPoint(
				mapCenterPosition.getLatitudeE6() + tbSpan / 2,
				mapCenterPosition.getLongitudeE6() + lrSpan / 2);
		int level = 14;
		try {
			level = mapView.getZoomLevel();
		} catch (Exception e) {
		}
		String url = "http://api.estate-map.example/estateOpen/v2/buildingAPI!getBaseBuilding_new?";
		if (building_type != null) {
			if (building_type.equals("1")) {
				url = url
						+ "new_type=1&second_type=0&rent_type=0&oversea_type=0&";
			} else if (building_type.equals("2")) {
				url = url
						+ "new_type=0&second_type=1&rent_type=0&oversea_type=0&";
			} else if (building_type.equals("3")) {
				url = url
						+ "new_type=0&second_type=0&rent_type=1&oversea_type=0&";
			}
		}

		url = url + "currentLongitude=" + ltPoint.getLongitudeE6() / 1E6 + "&";
		url = url + "currentLatitude=" + ltPoint.getLatitudeE6() / 1E6 + "&";
		url = url + "siftLongitude=" + rbPoint.getLongitudeE6() / 1E6 + "&";
		url = url + "siftLatitude=" + rbPoint.getLatitudeE6() / 1E6 + "&";
		url = url + "zoomLevel=" + level + "&buildingsize=" + buildingsize
				+ "&device_type=android&pageno=" + pageNo;

		if (level < 13) {
			XmlRequest req = new XmlRequest(LoushiMapActivity.this, url, null,
					getMapBuildingDetails2, "MapBuildingBean");
			req.sendRequest();
		} else {
			XmlRequest req = new XmlRequest(LoushiMapActivity.this, url, null,
					getMapBuildingDetails2, "LoushiMap");
			req.sendRequest();
		}
		
		// Blocks further loads from the list until getMapBuildingDetails2 sets this back.
		searchListView.isCanLoadMore = false;
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 0 and replaces the rows. Offline it only ends the list's
		// loading state, but isRefresh is already set.
		isRefresh = true;
		if (AndroidUtils.isOnline(this)) {
			pageNo = 0;
			refreshData();
		} else {
			searchListView.stopLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		// Each load-more asks for the next page and appends it. Offline nothing is sent and pageNo
		// is unchanged.
		if (AndroidUtils.isOnline(this)) {
			isRefresh = false;
			pageNo++;
			refreshData();
		}
	}
}
