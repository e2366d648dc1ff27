/*
 * Shows the collected buildings as rows inflated into a LinearLayout. A mode flag switches between
 * browsing and deleting. In browse mode, tapping a row opens the detail screen when online. In
 * delete mode, each row's delete icon removes the building from the local store, the list and the
 * server. The list comes from the host through the constructor, and initLL rebuilds all rows from
 * it on every resume and after a sync. deleteHandler refreshes the count text and tells the host
 * when the list becomes empty. synBuilding posts the current list, appends the buildings it gets
 * back, reports progress to the caller's handler and then asks synHandler to rebuild.
 */
package com.dravilia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.activity.BuildingCollectionListActivity;
import com.dravilia.activity.BuildingDetailTab;
import com.dravilia.activity.R;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingPushBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.LrTranUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment1 extends Fragment {

	/**
	 * The host activity: it starts the detail screen, shows the offline toast and is told through
	 * isShowDelete when no buildings are left.
	 */
	private BuildingCollectionListActivity main;
	/**
	 * This is the reference the caller passed in, so adding and removing here changes that same
	 * list object.
	 */
	private ArrayList<NewBuildingDetailBean> listBuilding;
	private Context ctx;
	/**
	 * A Handler bound to the looper of the thread that created the fragment. synBuilding posts
	 * here so that the rows are rebuilt on that thread and not on the thread that ran the sync.
	 */
	private Handler synHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The screen may have been left while the sync ran: no rows to rebuild then.
			if (getActivity() == null)
				return;
			// The rows are rebuilt first, then the count and empty-text refresh runs on the
			// updated list.
			initLL();
			deleteHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * Refreshes the empty text and the "共收藏了N个楼盘" count. It is posted after a delete from the
	 * worker thread and after each sync rebuild.
	 */
	private Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (listBuilding != null) {
				if (listBuilding.size() <= 0) {
					no_collection_text.setVisibility(View.VISIBLE);
					ll_collection_building_count.setVisibility(View.INVISIBLE);
				} else {
					no_collection_text.setVisibility(View.INVISIBLE);
					ll_collection_building_count.setVisibility(View.VISIBLE);
					countView.setText("共收藏了" + listBuilding.size() + "个楼盘");
				}
				// When the last building is gone, the host is notified so it can update its delete
				// button.
				if (listBuilding.size() == 0) {
					main.isShowDelete();
				}
			}
		}
	};
	/**
	 * Delete icons of the rows built by the latest initLL. The mode toggles use this list to show
	 * or hide them together.
	 */
	private List<ImageView> deletes = new ArrayList<ImageView>();
	/**
	 * Arrow icons of the built rows, always shown opposite to the delete icons.
	 */
	private List<ImageView> arrows = new ArrayList<ImageView>();
	/**
	 * While true, row taps do nothing and the delete icons are visible.
	 */
	private boolean deleteFlag = false;// 默认是不可删除的
	/**
	 * Hides the view passed in msg.obj. alphAnim posts here after its last fade finishes.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			((View) msg.obj).setVisibility(View.GONE);
		}
	};
	private ViewPager viewPager;
	private TextView countView;
	private TextView no_collection_text;

	public int getSize() {
		// A null list counts as zero.
		return listBuilding == null ? 0 : listBuilding.size();
	}

	/**
	 * The list may be null here; onCreateView replaces a null list with an empty one before any
	 * rows are built.
	 */
	public Fragment1(BuildingCollectionListActivity main, Context ctx,
			ArrayList<NewBuildingDetailBean> listBuilding, ViewPager viewPager) {
		this.main = main;
		this.ctx = ctx;
		this.listBuilding = listBuilding;
		this.viewPager = viewPager;
	}

	/**
	 * Forces the browse-mode look: delete icons hidden, arrows shown, button set to delete_1. It
	 * does not change deleteFlag.
	 */
	public void defFlag(ImageView ibtnRight) {
		for (ImageView view : deletes) {
			view.setVisibility(View.GONE);
		}
		for (ImageView view : arrows) {
			view.setVisibility(View.VISIBLE);
		}
		ibtnRight.setImageResource(R.drawable.delete_1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1, null);
		no_collection_text = (TextView) view
				.findViewById(R.id.no_collection_text);
		ll_collection_building_count = view
				.findViewById(R.id.ll_collection_building_count);
		// Guarantees a non-null list for initLL, the handlers and synBuilding.
		if (listBuilding == null) {
			listBuilding = new ArrayList<NewBuildingDetailBean>();
		}

		ll_fragment1 = (LinearLayout) view.findViewById(R.id.ll_fragment1);
		// The local store. Deletes, sync inserts and push settings are written to it.
		bi = BeanItem.getInstance(getActivity());
		countView = (TextView) view
				.findViewById(R.id.collection_building_count_tv_center);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds on every resume so that changes to the shared list made while away show up.
		// Afterwards the empty text is shown for a null or empty list.
		initLL();
		if (listBuilding == null || listBuilding.size() == 0) {
			ll_collection_building_count.setVisibility(View.INVISIBLE);
			no_collection_text.setVisibility(View.VISIBLE);
		} else {
			no_collection_text.setVisibility(View.INVISIBLE);
			ll_collection_building_count.setVisibility(View.VISIBLE);
			countView.setText("共收藏了" + listBuilding.size() + "个楼盘");
		}
	}

	private LinearLayout ll_fragment1;
	private BeanItem bi;
	private View ll_collection_building_count;

	/**
	 * Discards every row and builds one per list entry. It needs onCreateView to have run, because
	 * it uses ll_fragment1.
	 */
	private void initLL() {

		// Cleared so that later mode toggles act only on the rows built now.
		deletes.clear();
		ll_fragment1.removeAllViews();
		for (int index = 0; index < listBuilding.size(); index++) {
			final NewBuildingDetailBean item = listBuilding.get(index);
			final View view = View.inflate(getActivity(),
					R.layout.item, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored in delete mode. Offline, a toast is shown and no screen
					// opens.
					if (!deleteFlag) {
						if (AndroidUtils.isOnline(ctx)) {
							Intent it = new Intent(main,
									BuildingDetailTab.class);
							String url = "http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById"
									+ "?id=" + item.getId();
							it.putExtra("url", url);
							it.putExtra("city_name", item.getCity_name());
							it.putExtra("building_name", item.getName());
							it.putExtra("building_type",
									item.getBuildingType());
							AndroidUtils.draviliaStartActivity(getActivity(), it);
						} else {
							AndroidUtils.showToast(main,
									ToastText.OFFLINE_NETWORK);
						}
					}

				}
			});
			TextView building_name = (TextView) view
					.findViewById(R.id.building_name);
			final TextView building_price = (TextView) view
					.findViewById(R.id.building_price);
			TextView building_local_position = (TextView) view
					.findViewById(R.id.building_local_position);
			final ImageView iv_item_icon = (ImageView) view
					.findViewById(R.id.iv_item_icon);
			ImageView arrow_image = (ImageView) view
					.findViewById(R.id.arrow_image);
			ImageView delete_image = (ImageView) view
					.findViewById(R.id.delete_image);
			TextView left_text_item = (TextView) view
					.findViewById(R.id.left_text_item);
			ImageView shoucang_biaoqian = (ImageView) view
					.findViewById(R.id.shoucang_biaoqian);

			// 按building_type显示相应价格
			if (!TextUtil.isEmpty(item.getBuildingType())) {
				if (item.getBuildingType().equals("1")) {
					shoucang_biaoqian.setImageResource(R.drawable.biaoqian_shoucang_xin);
					left_text_item.setText("均价: ");
					if (!TextUtil.isEmpty(item.getPrice()) && !item.getPrice().contains("暂无")) {
						String danwei = item.getPriceUnit();
						building_price.setText(item.getPrice() + danwei);
					} else {
						building_price.setText("暂无数据");
					}
				} else if (item.getBuildingType().equals("2")) {
					shoucang_biaoqian.setImageResource(R.drawable.biaoqian_shoucang_er);
					left_text_item.setText("均价: ");
					// 价格为暂无时显示为默认值
					if (!TextUtil.isEmpty(item.getNew_erfoffer_price()) && !item.getNew_erfoffer_price().contains("暂无")) {
						String danwei = item.getNew_erfoffer_price_unit();
						building_price.setText(item.getNew_erfoffer_price() + danwei);
					} else {
						building_price.setText("暂无数据");
					}
				} else if (item.getBuildingType().equals("3")) {
					shoucang_biaoqian.setImageResource(R.drawable.biaoqian_shoucang_zu);
					left_text_item.setText("租价: ");
					// 租价为暂无时显示为默认值
					if (!TextUtil.isEmpty(item.getNew_zuoffer_price()) && !item.getNew_zuoffer_price().contains("暂无")) {
						String danwei = item.getNew_zuoffer_price_unit();
						building_price.setText(item.getNew_zuoffer_price() + danwei);
					} else {
						building_price.setText("暂无数据");
					}
				}
			}

			ImageView imageView = iv_item_icon;
			// A non-null return is shown at once. The callback handles a later load and also runs
			// applyRotation on the icon.
			Bitmap dd = AsyncImageLoader.loadDrawable(getActivity(),
					item.getTitlePagePic(), new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							imageView.setImageBitmap(d);
							imageView.invalidate();
							LrTranUtils.applyRotation(imageView);
						}
					}, 0, R.drawable.default_img_hot);
			if (dd != null) {
				imageView.setImageBitmap(dd);
				imageView.invalidate();
			}
			// Both lists grow in row order, one entry per row.
			deletes.add(delete_image);
			arrows.add(arrow_image);
			String name = item.getName();
			// Names over five characters are cut: "ABCDEFGH" becomes "ABCDE...", while "ABCDE"
			// stays as it is.
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
			building_name.setText(name);
			building_local_position.setText(item.getLoupandizhi());
			// The row disappears at once on the UI thread. A worker thread then deletes the
			// building from the store and the list, triggers the count refresh, and tells the
			// server when an account exists.
			delete_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final NewBuildingDetailBean cb = item;
					ll_fragment1.removeView(view);
					new Thread() {
						public void run() {
							bi.deleteItem(cb.getId(), null, "buildings");
							listBuilding.remove(cb);
							// The count views are updated through the handler, not from this
							// worker thread.
							deleteHandler.sendEmptyMessage(0);
							Account account = AndroidUtils
									.getDraviliaAccount(getActivity());
							if (account != null) {
								String appclinetuserid = account
										.getIloushiuserid();
								String url = "http://api.estate.example/estateOpen/client/clientCollectAction!removecollect?property_id="
										+ cb.getId()
										+ "&appclinetuserid="
										+ appclinetuserid;
								// A failed server request is only printed; the local delete has
								// already happened.
								try {
									new ConnectUtil(getActivity()).get(url);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
				}
			});
			ll_fragment1.addView(view);
		}
	}

	/*
	 * 
	 * 切换编辑状态
	 */
	public void deleteFlag(ImageView ibtnRight) {
		// Turning delete mode on shows the delete icons, hides the arrows and sets delete_2;
		// turning it off does the reverse with delete_1.
		if (deleteFlag) {
			deleteFlag = false;
			for (ImageView iv : deletes) {
				iv.setVisibility(View.GONE);
			}
			for (ImageView iv : arrows) {
				iv.setVisibility(View.VISIBLE);
			}
			ibtnRight.setImageResource(R.drawable.delete_1);
		} else {
			deleteFlag = true;
			for (ImageView iv : deletes) {
				iv.setVisibility(View.VISIBLE);
			}
			for (ImageView iv : arrows) {
				iv.setVisibility(View.GONE);
			}
			ibtnRight.setImageResource(R.drawable.delete_2);
		}
	}

	/*
	 * 
	 * 有收藏时切换编辑状态
	 */
	public void callBack(ImageView ibtnRight) {
		// With a null or empty list nothing happens, so delete mode cannot be entered when there
		// are no rows.
		if (listBuilding != null && listBuilding.size() != 0) {
			if (listBuilding != null && listBuilding.size() > 0) {
				deleteFlag(ibtnRight);
			}
		}
	}

	/*
	 * 
	 * 同步楼盘
	 */
	public void synBuilding(final Handler handler) {
		// Does nothing without an account. The post runs on the calling thread, and progress goes
		// to handler. ctx, not getActivity(): the screen may be left while this runs.
		Account account = AndroidUtils.getDraviliaAccount(ctx);
		if (account != null) {
			String iloushiuserid = account.getIloushiuserid();
			String url = "http://api.estate.example/estateOpen/client/clientCollectAction!synchronism";
			Map<String, String> params = new HashMap<String, String>();
			// The JSON is built by hand with single quotes. With two buildings it becomes
			// {'appclinetuserid':'u','data':[{'property_id':'a','building_type':'1'},{'property_id':'b','building_type':'3'}],'returnAttr':[...]}.
			// A comma goes only before entries after the first.
			String datajson = "{'appclinetuserid':'" + iloushiuserid
					+ "','data':[";
			NewBuildingDetailBean c;
			if (listBuilding != null) {
				for (int i = 0; i < listBuilding.size(); i++) {
					c = listBuilding.get(i);
					if (i != 0) {
						datajson += ",";
					}
					// 逐步拼接 property_id 和 building_type
					datajson += "{'property_id':'" + c.getId()
							+ "','building_type':'" + c.getBuildingType()
							+ "'}";
				}
			}

			// 遍历完成后追加剩余json
			datajson += "],'returnAttr':['property_id','property_name',"
					+ "'average_price','price_unit','property_address'," + "'detail_method_xml','thumbnail_img',"
					+ "'city_name','building_type',"
					// 四个价格字段
					+ "'new_zuoffer_price','new_zuoffer_price_unit',"
					+ "'new_erfoffer_price','new_erfoffer_price_unit']}";
			params.put("datajson", datajson);
			try {
				String resultJson = new ConnectUtil(ctx).post(url,
						params, false, false);
				if (resultJson.equals("")) {
					// No answer: the button tells so instead of 50%.
					handler.sendMessage(handler.obtainMessage(1, ToastText.NEETWORK_EXCEPTION));
					return;
				}
				List<NewBuildingDetailBean> buildingItems = JSONHandle
						.getSynBuilding(resultJson);
				// An empty result reports 50% at once. synHandler is still posted, so the rows are
				// rebuilt anyway.
				if (buildingItems.size() == 0) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = "50%";
					handler.sendMessage(msg);
				}
				for (int i = 0; i < buildingItems.size(); i++) {
					NewBuildingDetailBean floor = buildingItems.get(i);
					if (listBuilding == null) {
						listBuilding = new ArrayList<NewBuildingDetailBean>();
					}
					listBuilding.add(floor);
					// Only these two exceptions are caught per item. Any other exception leaves
					// the loop through the outer catch, and then synHandler is never posted.
					try {
						bi.addItem(
								floor,
								GlobalConstant.CACHE_PATH + "/"
										+ "picbigdir",
								"buildings", floor.getDetail_method_xml());
						BuildingPushBean pushBean = new BuildingPushBean();
						pushBean.setBuildingId(floor.getId());
						pushBean.setPrice_push(1);
						pushBean.setComment_push(1);
						bi.addBuildingPush(pushBean);

					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.what = 1;
					// Progress uses integer math on a 0–50 scale. With 4 items it reports 12%,
					// 25%, 37% and 50%.
					msg.obj = (i + 1) * 50 / buildingItems.size() + "%";
					handler.sendMessage(msg);
				}
				// Posted after all items are added, so one rebuild shows the whole merged list.
				synHandler.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 淡出再淡入，结束后隐藏该视图
	 */
	private void alphAnim(final View view) {
		// Fades out for 400 ms, then fades in twice for 400 ms each. After about 1200 ms it hides
		// the view through animHandler.
		AlphaAnimation outAlphAnim = new AlphaAnimation(1.0f, 0);
		outAlphAnim.setDuration(400);
		view.startAnimation(outAlphAnim);
		outAlphAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation onAlphAnim = new AlphaAnimation(0, 1);
				onAlphAnim.setDuration(400);
				view.startAnimation(onAlphAnim);
				onAlphAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation onAlphAnim = new AlphaAnimation(0, 1);
						onAlphAnim.setDuration(400);
						view.startAnimation(onAlphAnim);
						onAlphAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The view rides in msg.obj, and animHandler sets it to GONE.
								Message msg = Message.obtain();
								msg.obj = view;
								msg.what = 0;
								animHandler.sendMessage(msg);
							}
						});
					}
				});
			}
		});
	}
}
