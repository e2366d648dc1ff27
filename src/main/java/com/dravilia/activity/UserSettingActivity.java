/*
 * Acts as the user-center entry screen: it shows back, login and register buttons, all routed to
 * onClick by view id, and starts the login or register screen without finishing itself. Each
 * resume checks for a stored account, so coming back here after a successful login or registration
 * forwards straight to the account page and closes this screen.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilia.utils.AndroidUtils;

/**
 * 用户中心入口(首页"登录"): 已登录直接进入账号页UserInfoActivity, 未登录可选登录或注册
 */
public class UserSettingActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.login_account).setOnClickListener(this);
		findViewById(R.id.register_account).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录或注册成功回到此页时也转到账号页
		if (AndroidUtils.getDraviliaAccount(this) != null) {
			AndroidUtils.draviliaStartActivity(this, new Intent(this, UserInfoActivity.class));
			AndroidUtils.draviliaFinish(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.login_account:
			AndroidUtils.draviliaStartActivity(this, new Intent(this, UserLoginActivity.class));
			break;
		case R.id.register_account:
			AndroidUtils.draviliaStartActivity(this, new Intent(this, NewRegesiterAcitvity.class));
			break;
		}
	}
}
