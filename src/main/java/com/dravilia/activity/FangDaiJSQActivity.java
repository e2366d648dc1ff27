/*
 * Runs a loan calculator screen with three swipeable pages: two DaiKuanFragment instances and one
 * ZuheFragment. Page changes update the tab colours and a field called type. The right title
 * button uses type to pick which page's fragment calculates. An indicator view under the tabs
 * moves while the user swipes and settles under the selected tab.
 */
package com.dravilia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.fragment.DaiKuanFragment;
import com.dravilia.fragment.MainFragmentPagerAdapter;
import com.dravilia.fragment.ZuheFragment;
import com.dravilia.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * Receives its own click events for the title buttons and the three tab labels.
 */
public class FangDaiJSQActivity extends BaseFragmentActivity implements View.OnClickListener {
protected	ImageView ibtnLeft;
protected	ImageView ibtnRight;
protected	TextView textTitle;
	 private TextView tv1,tv2, tv3;
	 private View dong, dong2, dong3;
	 private ViewPager viewPager;
	 private  DaiKuanFragment fragment1;
	 private  DaiKuanFragment fragment2;
	 private  ZuheFragment fragment3;
	 /**
	  * Holds the selected page index, 0 to 2. onPageSelected sets it, and onClick reads it to
	  * route the calculation.
	  */
	 private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangdai_jisuanqi);
		ibtnLeft = (ImageView)findViewById(R.id.title_btn_left);
		ibtnRight = (ImageView)findViewById(R.id.title_btn_right);
		textTitle = (TextView)findViewById(R.id.tv_title_text);
		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);
		textTitle.setText("房贷计算器");

		tv1 = (TextView)findViewById(R.id.tv1_fangdai_jisuanqi);
		tv2 = (TextView)findViewById(R.id.tv2_fangdai_jisuanqi);
		tv3 = (TextView)findViewById(R.id.tv3_fangdai_jisuanqi);// 组合
		dong = findViewById(R.id.dong_fangdai_jisuanqi);
		dong2 = findViewById(R.id.dong_fangdai_jisuanqi2);
		dong3 = findViewById(R.id.dong_fangdai_jisuanqi3);

		viewPager = (ViewPager)findViewById(R.id.vp_fangdai_jisuanqi);
		// With a limit of 2, all three pages stay alive, so the stored fragment references keep
		// their entered values while the user swipes.
		viewPager.setOffscreenPageLimit(2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// Both loan pages use the same fragment class. Each is told its page index when
		// jisuan(type) is called.
		fragment1 = new DaiKuanFragment();
		fragment2 = new DaiKuanFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragment3 =new ZuheFragment();
		fragments.add(fragment3);
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new MainFragmentPagerAdapter(fm, fragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// Holds the index of the indicator made visible when the pager last settled.
					// onPageScrolled moves only that indicator.
					int currentPage = 0;
					/** 页面切换后调用 **/
					@Override
					public void onPageSelected(int position) {
						// Records the page before recolouring, so the next calculate click goes to
						// the page the user sees.
						type=position;
						tv1.setTextColor(Color.parseColor("#7e7e7e"));
						tv2.setTextColor(Color.parseColor("#7e7e7e"));
						tv3.setTextColor(Color.parseColor("#7e7e7e"));
						switch (position) {
						case 0:
							tv1.setTextColor(Color.parseColor("#ff8b00"));
							break;
						case 1:
							tv2.setTextColor(Color.parseColor("#ff8b00"));
							break;
						case 2:
							tv3.setTextColor(Color.parseColor("#ff8b00"));
							break;
						default:
							break;
						}
					}
					/** 显示和隐藏原点 **/
					private void setIndicatorVisible(int position) {											
						switch (position) {
						case 0:
							dong.setVisibility(View.VISIBLE);
							dong2.setVisibility(View.INVISIBLE);
							dong3.setVisibility(View.INVISIBLE);
							currentPage = 0;
							break;
						case 1:
							dong2.setVisibility(View.VISIBLE);
							dong.setVisibility(View.INVISIBLE);
							dong3.setVisibility(View.INVISIBLE);
							currentPage = 1;
							break;
						case 2:
							dong3.setVisibility(View.VISIBLE);
							dong2.setVisibility(View.INVISIBLE);
							dong.setVisibility(View.INVISIBLE);
							currentPage = 2;
							break;
						default:
							break;
						}
					}
					/** 页面滑动中调用 **/
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// 位置改变滑动距离为0时
						if (positionOffset == 0 && positionOffsetPixels == 0) {
							setIndicatorVisible(position);
						}
						// The drag fraction is turned into pixels using tv1's width. For example,
						// a 200 px tab at offset 0.5 gives 100 px.
						int offset = (int) (tv1.getWidth() * positionOffset);
						TextView tv = null;
						switch (position) {
						case 0:
							tv = tv1;
							break;
						case 1:
							tv = tv2;
							break;
						case 2:
							tv = tv3;
							break;
						default:
							break;
						}
						int left = tv.getLeft(), top = tv.getTop(), right = tv
								.getRight(), bottom = tv.getBottom();
						// The indicator is laid out again at the left and right edges of the tab
						// at position, shifted by offset. It keeps its own top and bottom.
						switch (currentPage) {
						case 0:
							dong.layout(left + offset, dong.getTop(),
									right + offset, dong.getBottom());
							break;
						case 1:
							dong2.layout(left + offset, dong2.getTop(),
									right + offset, dong2.getBottom());
							break;
						case 2:
							dong3.layout(left + offset, dong3.getTop(),
									right + offset, dong3.getBottom());
							break;
						default:
							break;
						}
					}
					@Override
					public void onPageScrollStateChanged(int state) {}
				});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Closes the screen on a back key press through draviliaFinish. The event is still passed
		// to super afterwards.
		if(event.getAction()==KeyEvent.ACTION_DOWN
				&& event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			 AndroidUtils.draviliaFinish(this);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// The calculation runs only when the current page's isOk() returns true. The loan
			// pages get their index, and ZuheFragment takes no argument.
			switch (type) {
			case 0:
				if(fragment1.isOk())
					fragment1.jisuan(type);
				break;
			case 1:
				if(fragment2.isOk())
					fragment2.jisuan(type);
				break;
			case 2:
				if(fragment3.isOk())
					fragment3.jisuan();
				break;
			default:
				break;
			}
			
			break;
		// Tapping a tab only changes the pager's page. Colours and type are updated through the
		// page change listener.
		case R.id.tv1_fangdai_jisuanqi:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv2_fangdai_jisuanqi:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv3_fangdai_jisuanqi:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

}
