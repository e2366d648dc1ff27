/*
 * Shows one coupon for a floor, built from intent extras, with a button that leads to user login.
 * A couponisOverdue extra equal to "1" after trimming marks the coupon expired. The button then
 * gets the alternate background, and a click only shows a toast. Any other value, or no extra,
 * opens UserLoginActivity and finishes this screen. The title reads the floor name followed by
 * "-优惠券"; the left title button closes the screen.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

public class LoginPropertyActivity extends DraviLiaStructActivity implements View.OnClickListener {
	private TextView tv_title_text;
	private TextView tv_couponTitle;
	private TextView tv_couponSubTitle;
	private TextView tv_overtimeTxt;
	private TextView couponOverdueTxt;
	private TextView floorNameTxt;
	private String floorName;
	private String couponId;
	private String couponTitle;
	private String couponSubTitle;
	private String couponisOverdue;
	private String couponDeadline;
	private String couponOverdue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_property_activity);
		Intent fIntent = getIntent();
		floorName = fIntent.getStringExtra("floorName");
		couponId = fIntent.getStringExtra("couponId");
		couponTitle = fIntent.getStringExtra("couponTitle");
		couponSubTitle = fIntent.getStringExtra("couponSubTitle");
		couponisOverdue = fIntent.getStringExtra("couponisOverdue");
		couponDeadline = fIntent.getStringExtra("couponDeadline");
		couponOverdue = fIntent.getStringExtra("couponOverdue");
		
		floorNameTxt = (TextView)findViewById(R.id.floorNameTxt);
		floorNameTxt.setText(floorName);
		tv_couponTitle = (TextView)findViewById(R.id.tv_couponTitle);
		tv_couponTitle.setText(couponTitle);
		tv_couponSubTitle = (TextView)findViewById(R.id.tv_couponSubTitle);
		tv_couponSubTitle.setText(couponSubTitle);
		tv_overtimeTxt = (TextView)findViewById(R.id.tv_overtimeTxt);
		tv_overtimeTxt.setText(couponDeadline);
		couponOverdueTxt = (TextView)findViewById(R.id.couponOverdueTxt);
		couponOverdueTxt.setText(couponOverdue);
			
		tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setText(floorName+"-优惠券");
		TextView bt_login_property = (TextView)findViewById(R.id.bt_login_property);
		bt_login_property.setOnClickListener(this);
		// Null-checked because the extra may be absent; absent counts as not expired.
		if(couponisOverdue != null && couponisOverdue.trim().equals("1")){
			bt_login_property.setBackgroundResource(R.drawable.login_prop2);
		}else{
			bt_login_property.setBackgroundResource(R.drawable.login_prop);
		}
		
		findViewById(R.id.title_btn_left).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base activity handles the click first; the switch then handles this screen's two
		// buttons.
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(LoginPropertyActivity.this);
			break;
		case R.id.bt_login_property:
		if(couponisOverdue != null && couponisOverdue.trim().equals("1")){
			//已过期的优惠券
			AndroidUtils.showToast(LoginPropertyActivity.this,ToastText.COUPON_OVERDUE);
			// Returns without navigating, so the user stays on the coupon.
			return ;
		}else{
			Intent intent = new Intent(this,UserLoginActivity.class);
			AndroidUtils.draviliaStartActivity(LoginPropertyActivity.this, intent);
			// Finished after starting login, so Back from login does not return to this coupon.
			AndroidUtils.draviliaFinish(LoginPropertyActivity.this);
		}
		}
	}

}
