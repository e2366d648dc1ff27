/*
 * Hosts the registration screen as a TabHost with a single tab, "手机注册", whose content is
 * UserTellRegisterActivity, and the title back button finishes it. onCreate sets the layout and
 * fetches the tab host before initTab adds the tab.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;

/**
 * 用户注册标签页面
 * 
 */
public class RegisterTabActivity extends com.dravilia.activity.BaseTabActivity 
implements View.OnClickListener{

	private TabHost tabHost;
	private ImageView title_btn_left;
	private int windowW;
	private RelativeLayout dong_price_tab;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_tab);
		tabHost = getTabHost();
		initTitleView();
		initTab();
	}
	
	/**
	 * Slides dong_price_tab from fromX to toX over 300 ms. Both Y deltas are the view's top, so
	 * the vertical offset stays fixed during the slide, and setFillAfter keeps the view at toX
	 * afterwards.
	 */
	public void TransAnim(int fromX,int toX){
 		TranslateAnimation ta = new TranslateAnimation(
 				fromX, toX, dong_price_tab.getTop(), dong_price_tab.getTop());
 		ta.setFillAfter(true);
 		ta.setDuration(300);
 		dong_price_tab.startAnimation(ta);
}
	private void initTitleView() {
		title_btn_left = (ImageView)findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		dong_price_tab = (RelativeLayout)findViewById(R.id.dong_price_tab);
		// Screen width in pixels, read once from the default display.
		windowW = getWindowManager().getDefaultDisplay().getWidth();
	}
	public void initTab(){
		// 添加tab1
		TabHost.TabSpec ts2 = tabHost.newTabSpec("0");
		// A true flag makes this tab's indicator text orange.
		ts2.setIndicator(getTabView("手机注册", true));
		Intent intent = new Intent(RegisterTabActivity.this,
				UserTellRegisterActivity.class);
		ts2.setContent(intent);
		tabHost.addTab(ts2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		default:
			break;
		}
	}
	public View getTabView(String str, boolean flag) {
		RelativeLayout rl = (RelativeLayout) View.inflate(this,
				R.layout.price_tab_item, null);
		TextView tv = (TextView) rl.findViewById(R.id.tv_price_tab_item);
		// Only a true flag sets #ff7800; otherwise the text keeps the layout's own colour.
		if (flag) {
			tv.setTextColor(Color.parseColor("#ff7800"));
		}
		tv.setText(str);
		return rl;
	}

}
