/*
 * Shows the result page for a claimed coupon from extras set by PropertyActivity: the floor name
 * in the title, the subtitle, the overdue text and the server's desp text. The back button
 * finishes it.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;

/**
 * 物业优惠券成功页面
 * 
 */
public class PropertyResultActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_result_activity);
		Intent fIntent = getIntent();
		String floorName = fIntent.getStringExtra("floorName");
		 fIntent.getStringExtra("couponId");
		 fIntent.getStringExtra("couponTitle");
		String couponSubTitle = fIntent.getStringExtra("couponSubTitle");
		String couponOverdue = fIntent.getStringExtra("couponOverdue");
		 fIntent.getStringExtra("couponisOverdue");
		 fIntent.getStringExtra("couponDeadline");
		String desp = fIntent.getStringExtra("desp");
		
		
		TextView tv_couponSubTitle = (TextView) findViewById(R.id.tv_couponSubTitle);
		tv_couponSubTitle.setText(couponSubTitle);
		
		TextView tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		// Same "<floorName>-优惠券" title form as the coupon page.
		tv_title_text.setText(floorName+"-优惠券");

		TextView couponOverdueTxt = (TextView) findViewById(R.id.couponOverdueTxt);
		couponOverdueTxt.setText(couponOverdue);
		
		TextView couponDesp = (TextView) findViewById(R.id.couponDesp);
		// desp is the description from the claim reply and is shown as the result text.
		couponDesp.setText(desp);

		findViewById(R.id.title_btn_left).setOnClickListener(this);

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
}
