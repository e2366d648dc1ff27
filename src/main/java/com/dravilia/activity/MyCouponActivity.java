/*
 * Shows a scanned coupon that arrives as a MyScanCouponBean in the "mscb" extra. onCreate reads
 * that bean and then fills the building name, subtitle, phone message, expiry and issuer phone
 * into fixed text views. The only interaction is the back button, which closes the screen.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.utils.AndroidUtils;

public class MyCouponActivity extends DraviLiaStructActivity{
	private MyScanCouponBean mscb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_view);
		ImageView title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		//接受数据
		mscb=(MyScanCouponBean) getIntent().getSerializableExtra("mscb");
		initView();
	}
	
	private void initView(){
		TextView floorNameTxt=(TextView) findViewById(R.id.floorNameTxt);
		floorNameTxt.setText(mscb.getBuilding_name());
		TextView tv_couponTitle=(TextView) findViewById(R.id.tv_couponTitle);
		tv_couponTitle.setText(mscb.getCoupon_subTitle());
		TextView tv_couponSubTitle=(TextView) findViewById(R.id.tv_couponSubTitle);
		tv_couponSubTitle.setText(mscb.getCoupon_phonemessage());
		TextView couponOverdueTxt=(TextView) findViewById(R.id.couponOverdueTxt);
		couponOverdueTxt.setText(mscb.getOverdue());
		TextView couponNumber=(TextView) findViewById(R.id.couponNumber);
		// The "couponNumber" view shows the issuer's phone number, not a coupon code.
		couponNumber.setText(mscb.getTel());//发行商联系方式
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		default:
			break;
		}
	}
}
