/*
 * Shows one rental listing fetched as XML from the URL passed in the launching Intent. onCreate
 * binds the views and shows a loading overlay, then getData starts an XmlRequest whose outcome
 * arrives on dataHandler. On success, doSomeThingWhileGetData fills the text fields, builds
 * colored feature tags, loads the agent's avatar, wires the call button, hides the overlay and
 * builds a swipeable photo pager. The fetched bean is kept in zb and read later by the call button
 * and by imageCallBack, which opens the full-screen photo viewer when an ImageFragment sends it a
 * message.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.ZuFangDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 租房房源页面
 */
public class ZuFangDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Bean taken from the first element of a successful response; null until then, and the call
	 * button and photo pages that read it are wired only after it is set.
	 */
	private ZuFangDetailBean zb;
	private TextView pic_size;
	private TextView price, price_unit, title, jushi, mianji, chaoxiang,
			louceng, dizhi;
	private LinearLayout tese;
	private TextView sale_name, sale_gongsi, sale_phone;
	private ImageView sale_icon;
	/**
	 * Three background colors cycled over the feature tags by index modulo 3; filled in initView.
	 */
	private String[] teseColors = new String[3];

	private View sale_call;
	private ViewPager vp_new_building_detail_image;
	private View default_img;

	private ImageView gengduo_xiangqing;
	private TextView tv_xiangqing;
	// 默认描述是否显示全部文字
	private boolean xiangqingIsAll = false;
	/**
	 * Loading overlay, made visible in initView and hidden only after a successful, non-empty
	 * response.
	 */
	private View ll_dialog;

	/**
	 * Dispatches on msg.what: 1 only logs, 2 toasts the run-timeout text and closes the screen, a
	 * network error toasts and closes, success hands the message to doSomeThingWhileGetData, and
	 * an empty result only toasts, leaving the overlay showing.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(ZuFangDetailActivity.this,
						R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(ZuFangDetailActivity.this);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(ZuFangDetailActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				AndroidUtils.draviliaFinish(ZuFangDetailActivity.this);
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(ZuFangDetailActivity.this,
						ToastText.CONTENT_NULL, 1000).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zufang_detail);
		initView();
		// The "url" extra is filled by ZuFangListActivity from the tapped row's link.
		String url = getIntent().getStringExtra("url");
		getData(url);
	}

	private void initView() {
		default_img = findViewById(R.id.default_img);
		vp_new_building_detail_image = (ViewPager) findViewById(R.id.vp_new_building_detail_image);
		// Keeps one page on each side of the current one alive in the pager.
		vp_new_building_detail_image.setOffscreenPageLimit(1);
		pic_size = (TextView) findViewById(R.id.pic_size);
		ll_dialog = findViewById(R.id.ll_dialog);
		ll_dialog.setVisibility(View.VISIBLE);

		tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
		gengduo_xiangqing = (ImageView) findViewById(R.id.gengduo_xiangqing);
		gengduo_xiangqing.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		price = (TextView) findViewById(R.id.price);
		price_unit = (TextView) findViewById(R.id.price_unit);
		title = (TextView) findViewById(R.id.title);
		jushi = (TextView) findViewById(R.id.jushi);
		mianji = (TextView) findViewById(R.id.mianji);
		chaoxiang = (TextView) findViewById(R.id.chaoxiang);
		louceng = (TextView) findViewById(R.id.louceng);
		dizhi = (TextView) findViewById(R.id.dizhi);
		tese = (LinearLayout) findViewById(R.id.tese);
		sale_name = (TextView) findViewById(R.id.sale_name);
		sale_gongsi = (TextView) findViewById(R.id.sale_gongsi);
		sale_phone = (TextView) findViewById(R.id.sale_phone);
		sale_call = findViewById(R.id.sale_call);
		sale_icon = (ImageView) findViewById(R.id.sale_icon);
		teseColors[0] = "#ffb236";
		teseColors[1] = "#8ebd1b";
		teseColors[2] = "#36b6bf";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		// Toggles the description between a 4-line preview and up to 100 lines, swapping the arrow
		// icon to match the new state.
		case R.id.gengduo_xiangqing:
			if (xiangqingIsAll) {
				xiangqingIsAll = false;
				tv_xiangqing.setMaxLines(4);
				gengduo_xiangqing.setImageResource(R.drawable.zhankai);
			} else {
				xiangqingIsAll = true;
				tv_xiangqing.setMaxLines(100);
				gengduo_xiangqing.setImageResource(R.drawable.shouqi);
			}
		default:
			break;
		}
	}

	/**
	 * The tag "ZuFangDetail" is handed to XmlRequest alongside dataHandler, which receives the
	 * outcome.
	 */
	private void getData(String url) {
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"ZuFangDetail");
		req.sendRequest();
	}

	@SuppressWarnings("unchecked")
	protected void doSomeThingWhileGetData(Message msg) {
		// Only the first element is used; a null or empty list leaves the overlay visible and the
		// fields blank.
		List<Object> list = (List<Object>) msg.obj;
		if (list != null && list.size() > 0) {
			zb = (ZuFangDetailBean) list.get(0);
			pic_size.setText(" " + zb.getPics().size() + "张");
			tv_xiangqing.setText(zb.getDepict().trim());
			// With four or fewer lines the toggle is hidden; otherwise the text is clipped to the
			// same 4-line preview that onClick returns to.
			if (tv_xiangqing.getLineCount() <= 4) {
				gengduo_xiangqing.setVisibility(View.GONE);
			} else {
				gengduo_xiangqing.setVisibility(View.VISIBLE);
				tv_xiangqing.setMaxLines(4);
			}
			price.setText(zb.getPrice());
			price_unit.setText(zb.getPrice_unit());
			title.setText(zb.getTitle());
			jushi.setText(zb.getRoom_type());
			mianji.setText(zb.getArea());
			chaoxiang.setText(zb.getChaoxiang());
			louceng.setText(zb.getFloor());
			dizhi.setText(zb.getAddress());
			if (!TextUtils.isEmpty(zb.getTese())) {
				// Features arrive as one comma-separated string; each piece becomes a tag whose
				// color cycles through teseColors, e.g. "a,b,c,d" gets colors 0, 1, 2, 0.
				String[] teses = zb.getTese().split(",");
				for (int i = 0; i < teses.length; i++) {
					View v = View.inflate(this,
							R.layout.fangyuan_item_tese_biaoqian, null);
					TextView biaoqian = (TextView) v.findViewById(R.id.biaoqian);
					biaoqian.setBackgroundColor(Color
							.parseColor(teseColors[i % 3]));
					biaoqian.setText(teses[i]);
					tese.addView(v);
				}
			}
			sale_name.setText(zb.getSelldetail_name());
			sale_gongsi.setText("(" + zb.getSelldetail_company_name() + ")");
			sale_phone.setText(zb.getSelldetail_tel());
			// A non-null return is shown at once; the callback sets the icon again when
			// loadDrawable delivers an image later.
			Bitmap dd = AsyncImageLoader.loadDrawable(this,
					zb.getSelldetail_logo(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							sale_icon.setImageBitmap(d);
							sale_icon.invalidate();
						}
					}, 0, R.drawable.default_guwen_icon);
			if (dd != null) {
				sale_icon.setImageBitmap(dd);
				sale_icon.invalidate();
			}

			sale_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_VIEW on a tel: URI opens the dialer with the agent's number rather
					// than placing the call directly.
					Uri callUri = Uri.parse("tel:"
							+ zb.getSelldetail_tel());
					Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
					AndroidUtils.draviliaStartActivity(
							ZuFangDetailActivity.this, intent);
				}
			});
			// The overlay is hidden before the pager is built; the pager gets one page per
			// picture.
			ll_dialog.setVisibility(View.GONE);
			initViewPager(zb.getPics());
		}

	}

	private void initViewPager(List<BuildingpicDetail> buildingpicDetails) {
		ArrayList<Fragment> fragments = getFragments(buildingpicDetails);
		vp_new_building_detail_image.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager(), fragments));
	}

	/**
	 * Set when at least one picture fragment is built; decides whether the placeholder image is
	 * shown instead of the pager.
	 */
	private boolean isHaveImg = false;

	private ArrayList<Fragment> getFragments(
			List<BuildingpicDetail> buildingpicDetails) {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < buildingpicDetails.size(); i++) {
			isHaveImg = true;
			// Each page shows the picture's big image and reports to imageCallBack.
			Fragment f = new ImageFragment(buildingpicDetails.get(i)
					.getBigpic(), imageCallBack);
			fragments.add(f);
		}
		if (!isHaveImg) {
			default_img.setVisibility(View.VISIBLE);
		} else {
			default_img.setVisibility(View.GONE);
		}

		return fragments;
	}

	/**
	 * Serves a fixed list of prebuilt fragments; getItemPosition simply defers to the base class.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}
	}

	/**
	 * Ignores the message content; whenever any picture exists it opens
	 * BuildingDetailImageBigActivity with the whole picture list, which must be Serializable at
	 * runtime, with sharing turned off.
	 */
	private Handler imageCallBack = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (zb.getPics().size() > 0) {
				Intent intent = new Intent(ZuFangDetailActivity.this,
						BuildingDetailImageBigActivity.class);
				intent.putExtra("buildings", (Serializable) zb.getPics());
				intent.putExtra("isCanShare", false);
				AndroidUtils
						.draviliaStartActivity(ZuFangDetailActivity.this,
								intent);
			}
		}

	};
}
