/*
 * Activity that, when the device is online, shows a loading dialog and requests brand and estate
 * data with XmlRequest, whose result reaches dataHandler. On success the first bean's info list is
 * split into pages of four, one BrandFragment per page, shown in a ViewPager with a
 * "current/total" counter. A popup built from the bean's types lets the user pick a type, which
 * rebuilds the pager from that type's child list. When offline it shows a separate layout, and
 * back first closes the popup before finishing.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.fragment.BrandFragment;
import com.dravilia.fragment.MainFragmentPagerAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.model.bean.BrandAndBuildingBean.InfoBean;
import com.dravilia.model.bean.BrandAndBuildingBean.Types;
import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;
import java.util.List;

public class BrandEstateActivity extends BaseFragmentActivity implements OnClickListener {

	private ArrayList<Fragment> fragments;
	private TextView tv_len_brand_estate;
	private TextView title_btn_right;
	/**
	 * Holds every fragment made by refreshViewPager, so that the next refresh can remove them from
	 * the FragmentManager before new pages are added.
	 */
	private List<Fragment> lastFragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private FragmentManager fm;
	private MainFragmentPagerAdapter vpAdapter;
	/**
	 * allLen is the page count of the current list and nowLen is the 1-based page shown, both used
	 * for the counter text.
	 */
	private int nowLen, allLen;
	private ImageView iv_brand_offline;
	/**
	 * Gates the title button: the popup opens only while the last response held data.
	 */
	private boolean dataFlag = true;
	private LinearLayout offline_layout;
	private ProgressDialog dialog;

	/**
	 * Drops the data and fragment references once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.lists = null;
		this.babb = null;
		this.lastFragments = null;
		this.fragments = null;
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it uses
	 * that thread's Looper and can touch views.
	 */
	protected Handler dataHandler = new Handler() {
		@SuppressWarnings("unused")
		private final String TAG = "APPHandler";

		public void handleMessage(Message msg) {
			// Only what == FusionCode.REQUEST_SUCCESS carries data. Any other message counts as a failure: it clears
			// dataFlag, which keeps the type popup from opening, and shows the offline image.
			if (msg.what == FusionCode.REQUEST_SUCCESS) {
				iv_brand_offline.setVisibility(View.GONE);
				doSomeThingWhileGetData(msg);

			} else {
				dataFlag = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				iv_brand_offline.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * msg.obj is cast without a check, so a success message must carry a List of
	 * BrandAndBuildingBean. Only the first bean is used. The pager is built before the popup
	 * because both read babb.
	 */
	private void doSomeThingWhileGetData(Message msg) {
		List<BrandAndBuildingBean> list = (List<BrandAndBuildingBean>) msg.obj;
		if (list == null || list.size() == 0) {
			dataFlag = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			iv_brand_offline.setVisibility(View.VISIBLE);
		} else {
			dataFlag = true;
			if (list != null && list.size() > 0) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				babb = list.get(0);
				ArrayList<InfoBean> ibs = babb.getInfoBeans();
				initViewPager(ibs);
				initPopupWindow();
				// A bean with no infos still gets a pager with zero pages, so the offline image
				// covers it and the counter is hidden.
				if (ibs.size() <= 0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					iv_brand_offline.setVisibility(View.VISIBLE);
					tv_len_brand_estate.setVisibility(View.GONE);
				}
			}

		}
	}

	private PopupWindow pop;
	private RelativeLayout layout;
	private ImageView brand_dialog_cancle;
	private List<ChangeCityBean> lists;
	private BrandAndBuildingBean babb;

	/**
	 * The handler and the type clicks use title_btn_right and tv_len_brand_estate, which initTitle
	 * assigns, so they must be set before any message is handled. Offline, none of these views
	 * exist and no request is sent.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AndroidUtils.isOnline(BrandEstateActivity.this)) {
			setContentView(R.layout.brand_estate);
			iv_brand_offline = (ImageView) findViewById(R.id.iv_brand_offline);
			offline_layout = (LinearLayout) findViewById(R.id.offline_layout);
			offline_layout.setOnClickListener(this);
			initDialog();
			dialog.show();
			viewPager = (ViewPager) findViewById(R.id.vp_brand);
			String url = GlobalConstant.BRAND_ESTATE_CITY_URL;
			getData(url, "BrandHot");
			initTitle();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(BrandEstateActivity.this);
		}
	}

	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastText.COMMON_LOADING_DATA);
	}

	/**
	 * Called after each successful response, so a new popup and view tree replace the old ones.
	 */
	private void initPopupWindow() {
		layout = (RelativeLayout) View.inflate(this, R.layout.brank_right_dialog, null);

		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		brand_dialog_cancle = (ImageView) layout.findViewById(R.id.brand_dialog_cancle);
		brand_dialog_cancle.setOnClickListener(this);

		RelativeLayout rl_brand_dialog1 = (RelativeLayout) layout.findViewById(R.id.rl_brand_dialog1);
		RelativeLayout rl_brand_dialog2 = (RelativeLayout) layout.findViewById(R.id.rl_brand_dialog2);

		RelativeLayout rl_brand_dialog;
		if (babb.getAllTypes().size() > 6) {
			rl_brand_dialog2.setVisibility(View.GONE);
			rl_brand_dialog1.setVisibility(View.VISIBLE);
			rl_brand_dialog = rl_brand_dialog1;
		} else {
			rl_brand_dialog2.setVisibility(View.VISIBLE);
			rl_brand_dialog1.setVisibility(View.GONE);
			rl_brand_dialog = rl_brand_dialog2;
			rl_brand_dialog.findViewById(R.id.brand_dialog_cancle).setOnClickListener(this);
		}

		LinearLayout ll_brand_right_dialog = (LinearLayout) rl_brand_dialog.findViewById(R.id.ll_brand_right_dialog);

		for (int i = 0; i < babb.getAllTypes().size(); i++) {
			View view = View.inflate(this, R.layout.brand_dialog_item, null);
			final TextView tv_brand_dialog_item = (TextView) view.findViewById(R.id.tv_brand_dialog_item);
			final TextView line_brand_dialog_item = (TextView) view.findViewById(R.id.line_brand_dialog_item);
			tv_brand_dialog_item.setText(((Types) babb.getAllTypes().get(i)).getType_name());
			// Returning false lets the view go on to handle the event, so the click listener below
			// still fires after the pressed colours are applied.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_bg2));
						tv_brand_dialog_item.setTextColor(Color.parseColor("#ffffff"));
						line_brand_dialog_item.setBackgroundColor(getResources().getColor(
								R.color.brand_dialog_item_line2));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						tv_brand_dialog_item.setBackgroundColor(getResources().getColor(R.color.brand_dialog_item_bg1));
						tv_brand_dialog_item.setTextColor(Color.parseColor("#000000"));
						line_brand_dialog_item.setBackgroundColor(getResources().getColor(
								R.color.brand_dialog_item_line1));
						break;
					}
					return false;
				}
			});

			// Final copy of the index so the anonymous listener can capture it.
			final int len = i;
			final ArrayList<InfoBean> infos = ((Types) babb.getAllTypes().get(len)).getChildInfoBeans();
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String name = ((Types) babb.getAllTypes().get(len)).getType_name();
					// Keeps at most four characters for the title button: a six-character type
					// name shows its first four.
					if (name.length() > 4) {
						name = name.substring(0, 4);
					}
					title_btn_right.setText(name);
					initViewPager(infos);
					if (infos.size() == 0) {
						tv_len_brand_estate.setVisibility(View.GONE);
					} else {
						tv_len_brand_estate.setVisibility(View.VISIBLE);
					}
					// The offline image stands in for an empty type, mirroring the counter's
					// visibility above.
					if (((Types) babb.getAllTypes().get(len)).getChildInfoBeans().size() == 0) {
						iv_brand_offline.setVisibility(View.VISIBLE);
					} else {
						iv_brand_offline.setVisibility(View.GONE);
					}
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
				}
			});

			ll_brand_right_dialog.addView(view);

		}
		pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * A fresh list and adapter are made for every call. refreshViewPager runs before setAdapter,
	 * so on the first call getAdapter() is null and nothing is removed, while later calls remove
	 * the previous fragments first.
	 */
	private void initViewPager(ArrayList<InfoBean> infos) {
		fragments = new ArrayList<Fragment>();
		fm = getSupportFragmentManager();
		refreshViewPager(infos);
		vpAdapter = new MainFragmentPagerAdapter(fm, fragments);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			// Position 0 gives nowLen 1, so three pages show "1/3" through "3/3".
			public void onPageSelected(int position) {
				nowLen = position + 1;
				tv_len_brand_estate.setText(nowLen + "/" + allLen);
			}

			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	private void refreshViewPager(ArrayList<InfoBean> infos) {
		if (viewPager.getAdapter() != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : lastFragments) {
				ft.remove(f);
			}
			ft.commit();
		}
		// four items per page
		if (infos.size() % 4 == 0) {
			allLen = infos.size() / 4;
		} else {
			allLen = infos.size() / 4 + 1;
		}
		tv_len_brand_estate.setText("1/" + allLen);
		for (int i = 0; i < allLen; i++) {
			// Every fragment gets the whole list and a start offset of i * 4 (0, 4, 8…), from
			// which it shows its slice.
			BrandFragment f = new BrandFragment(infos, i * 4, "北京市");
			fragments.add(f);
			lastFragments.add(f);
		}
	}

	private void initTitle() {
		ImageView title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_right = (TextView) findViewById(R.id.title_btn_right);
		tv_len_brand_estate = (TextView) findViewById(R.id.tv_len_brand_estate);

		title_btn_left.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
	}

	/**
	 * Shared by the title buttons, the cancel buttons and offline_layout. offline_layout has no
	 * case of its own, so its clicks fall to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// pop is null until the first successful response builds it, so taps before then are
			// ignored.
			if (pop != null && dataFlag) {
				pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.brand_dialog_cancle:
			// Reached only from buttons inside the popup, which exist only once pop has been
			// created.
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// A back key-down closes an open popup first and otherwise finishes the activity. It is
		// not passed to super, so the default back handling does not run for it.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			} else {
				AndroidUtils.draviliaFinish(this);
			}
			flag = false;
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	/**
	 * The flag string goes to XmlRequest along with dataHandler, which receives the outcome as a
	 * Message.
	 */
	private void getData(String url, String flag) {
		XmlRequest req = new XmlRequest(this, url, null, dataHandler, flag);
		req.sendRequest();
	}
}
