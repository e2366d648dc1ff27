/*
 * Shows the user's collection screen as a two-page ViewPager: page 0 is a Fragment1 built from the
 * collected buildings and page 1 is a Fragment4 built from the collected detail items, both read
 * from BeanItem in onCreate. The tabs tv1 and tv4 switch pages, and the indicator view follows the
 * swipe. The right title button passes itself to both fragments' callBack. The sync button starts
 * a worker thread that calls both fragments' sync methods with animHandler, which updates the sync
 * label on the UI thread.
 */
package com.dravilia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.fragment.Fragment1;
import com.dravilia.fragment.Fragment4;
import com.dravilia.fragment.MainFragmentPagerAdapter;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class BuildingCollectionListActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	private ImageView ibtnLeft;

	private ImageView ibtnRight;

	private TextView textTitle;

	/**
	 * Tab labels for pages 0 and 1. Tapping them switches pages, and onPageSelected turns the
	 * selected one orange.
	 */
	private TextView tv1, tv4;

	/**
	 * Index of the selected page, written in onPageSelected. It starts at 0 to match the first
	 * page shown.
	 */
	private int tag = 0;

	/**
	 * Indicator under the tabs. onPageScrolled moves it by calling layout directly while the pager
	 * is swiped.
	 */
	private View dong_building_collection;

	private ViewPager viewPager;

	private Fragment1 commonFragment;
	private Fragment4 f4;

	// ArrayList<Fragment>集合要作为适配器参数
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private BeanItem bi;

	private TextView title_btn_syn_yun;

	/**
	 * Collected buildings, loaded once in onCreate and handed to Fragment1.
	 */
	private ArrayList<NewBuildingDetailBean> listBuilding;

	private void initTitleViews() {
		ibtnLeft = (ImageView) this.findViewById(R.id.title_btn_left);
		ibtnRight = (ImageView) this.findViewById(R.id.title_btn_right);
		textTitle = (TextView) this.findViewById(R.id.tv_title_text);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv4 = (TextView) findViewById(R.id.tv4);
		dong_building_collection = findViewById(R.id.dong_building_collection);
		tv1.setOnClickListener(this);
		tv4.setOnClickListener(this);

		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Finishes with a custom transition on the back key press. The event is still passed to
		// super afterwards, so the default back handling also sees it.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回
            AndroidUtils.draviliaFinish(this);
			overridePendingTransition(R.anim.home_enter2, R.anim.back_exit2);
		}
		return super.dispatchKeyEvent(event);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_collection_list);
		// title栏
		initTitleViews();
		ibtnRight.setImageResource(R.drawable.delete_collection);
		textTitle.setText("收藏夹");
		title_btn_syn_yun = (TextView) findViewById(R.id.title_btn_syn_yun);
		title_btn_syn_yun.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp);

		// bi must be set before either list is read. initF1 must run before
		// initBuildingDetailContent, because the adapter is built there from the fragments list
		// and Fragment1 has to sit at index 0 to match tv1.
		bi = BeanItem.getInstance(this);

		listBuilding = bi.getAllCollectBuilding();

		initF1();

		initBuildingDetailContent();
	}

	public void initF1() {
		commonFragment = new Fragment1(this, getApplicationContext(),
				listBuilding, viewPager);

		fragments.add(commonFragment);
	}

	/**
	 * Blinks the view: fade out, fade in, fade out, fade in, each 400 ms and each started from the
	 * previous one's end listener, so about 1600 ms in all. It then sends message 2, which sets
	 * the label to 完成.
	 */
	private void alphAnim(final View view) {
		AlphaAnimation outAlphAnim = new AlphaAnimation(1.0f, 0.0f);
		outAlphAnim.setDuration(400L);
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

				AlphaAnimation onAlphAnim = new AlphaAnimation(0.0f, 1.0f);
				onAlphAnim.setDuration(400L);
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

						AlphaAnimation outAlphAnim = new AlphaAnimation(1.0f,
								0.0f);
						outAlphAnim.setDuration(400L);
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

								AlphaAnimation onAlphAnim = new AlphaAnimation(
										0.0f, 1.0f);
								onAlphAnim.setDuration(400L);
								view.startAnimation(onAlphAnim);
								onAlphAnim.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {

										animHandler.sendEmptyMessage(2);

									}
								});

							}
						});

					}
				});

			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and the sync worker can
	 * post to it. Codes: 1 shows progress text from obj, 2 shows done, 3 disables the button and
	 * shows 0%, 4 re-enables it and shows the login dialog.
	 */
	private Handler animHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				title_btn_syn_yun.setText((String) msg.obj);
				// Only the exact text "100%" starts the blink; any other progress string just
				// replaces the label.
				if ("100%".equals((String) msg.obj)) {
					alphAnim(title_btn_syn_yun);

				}

				break;
			case 2:
				title_btn_syn_yun.setText("完成");
				break;
			case 3:
				title_btn_syn_yun.setClickable(false);
				title_btn_syn_yun.setText("0%");

				break;
			case 4:
				title_btn_syn_yun.setClickable(true);
				title_btn_syn_yun.setText("同步");
				CommonDialog.showLoginAlertDialog(BuildingCollectionListActivity.this);
				break;
			}
		};
	};

	private void initBuildingDetailContent() {

		List<BlogItemBean2> list = bi.getBuildingDetailCollectList();

		f4 = new Fragment4(this, list, viewPager);

		fragments.add(f4);

		FragmentManager fm = this.getSupportFragmentManager();

		viewPager.setAdapter(new MainFragmentPagerAdapter(fm, fragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both tabs are reset to grey first, so only the selected one ends up orange. A
				// position other than 0 or 1 leaves both grey.
				tv1.setTextColor(Color.parseColor("#7e7e7e"));
				tv4.setTextColor(Color.parseColor("#7e7e7e"));

				switch (position) {
				case 0:
					tag = 0;
					tv1.setTextColor(Color.parseColor("#ff8b00"));
					break;
				case 1:
					tag = 1;
					tv4.setTextColor(Color.parseColor("#ff8b00"));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The offset uses tv1's width as the step. For example, a tv1 120 px wide at
				// offset 0.5 gives x = 60, so the indicator sits 60 px right of the current tab's
				// bounds.
				int x = (int) (tv1.getWidth() * positionOffset);

				View view = null;

				switch (position) {
				case 0:
					view = tv1;
					break;
				case 1:
					view = tv4;
					break;
				default:
					break;
				}

				int fl = view.getLeft();
				int ft = view.getTop();
				int fr = view.getRight();
				int fb = view.getBottom();
				dong_building_collection.layout(fl + x, ft, fr + x, fb);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.title_btn_left:
            AndroidUtils.draviliaFinish(this);
			break;
		// 选择删除
		case R.id.title_btn_right:
			// Both pages get the same button, so each fragment can update the shared delete icon.
			commonFragment.callBack(ibtnRight);
			f4.callBack(ibtnRight);
			break;

		case R.id.title_btn_syn_yun:
			// Message 3 is sent before the thread starts, so the button is disabled and shows 0%
			// before any sync work runs.
			animHandler.sendEmptyMessage(3);

			new Thread() {
				public void run() {

					// The account is looked up on the worker thread. With no account, no sync runs
					// and message 4 restores the button and asks the user to log in.
					Account account = AndroidUtils.getDraviliaAccount(BuildingCollectionListActivity.this);
					if(account != null) {
						// Building sync finishes before detail sync starts, since both run one
						// after another on this thread and report through animHandler.
						commonFragment.synBuilding(animHandler);
						f4.synWeibo(animHandler);
					} else {
						animHandler.sendEmptyMessage(4);
					}
				}
			}.start();
			break;
		case R.id.tv1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv4:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不再调用父类的方法，因此也不会再保存别个Page的状态
	}

	

	/**
	 * Only when both fragments report size 0 does this reset the delete icon and return both
	 * fragments to their default flags.
	 */
	public void isShowDelete() {
		if (commonFragment.getSize() == 0 && f4.getSize() == 0) {
			ibtnRight.setImageResource(R.drawable.delete_collection);
			commonFragment.defFlag(ibtnRight);
			f4.defFlag();
		}
	}

}
