/*
 * Takes a mobile number and requests a verification code for it, in a mode chosen from the title
 * extra: "getPwd" when the title holds the marker text, otherwise "getRegister". onClick validates
 * the number and checks connectivity. It then fetches a VerificationBean on a background thread
 * and signals handler with what 0. handler either opens VerificationCodeActivity with the number
 * and bean, or shows a dialog or toast. Result code 16 from the code screen is passed back to this
 * screen's caller and closes this screen too.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.bean.VerificationBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.ToastText;

public class UserTellModify extends DraviLiaStructActivity {
	private ImageView title_btn_left;
	private ImageView title_btn_right;

	private EditText et_edit_userinfo;
	/**
	 * Set to true when a request thread starts and cleared by any handler message or by onResume.
	 * While it is true, taps on the right button do nothing.
	 */
	private boolean flag;
	private String title;
	/**
	 * Passed to ConnectUtil.getVerification. It stays null if the title extra is missing or empty.
	 */
	private String type;
	/**
	 * A field-built Handler, so it runs on the UI thread. The request thread writes bean just
	 * before sendEmptyMessage, so bean holds that request's reply when this runs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			flag = false;
			// This title test matches the one in onCreate that chose type, so each reply is read
			// under the mode it was requested with. In the marker-title mode, an account flag of
			// "1" opens the code screen and finishes this one. In the other mode the flag must be
			// "0", and the code screen is started for a result. Any other flag shows a dialog, and
			// a non-ok state code shows the bean's verification-code text as a toast.
			if (msg.what == 0 && bean != null) {
				if (title.contains("请输入")) {
					if (bean.getStateCode().equalsIgnoreCase("ok")) {
						if (bean.getDraviliaAccount().equals("1")) {
							Intent resertTempintent = new Intent(
									UserTellModify.this,
									VerificationCodeActivity.class);
							resertTempintent.putExtra("type", "resetpwd");
							resertTempintent.putExtra("number",
									et_edit_userinfo.getText().toString());
							resertTempintent.putExtra("bean", bean);
							AndroidUtils.draviliaStartActivity(
									UserTellModify.this, resertTempintent);
							AndroidUtils.draviliaFinish(UserTellModify.this);
						} else {
							CommonDialog.showNotLoginAlertDialog(
									UserTellModify.this,
									ToastText.BINDNoTEL);
						}
						
					} else {
						AndroidUtils.showToast(UserTellModify.this,
								bean.getVerificationCode());
					}
				}
				else {
					if (bean.getStateCode().equalsIgnoreCase("ok")) {
						if(bean.getDraviliaAccount().equals("0")){
							Intent intent = new Intent(UserTellModify.this,
									VerificationCodeActivity.class);
							intent.putExtra("type", "tel");
							intent.putExtra("number", et_edit_userinfo.getText()
									.toString());
							intent.putExtra("bean", bean);
							// Started for a result with request code 0, so onActivityResult can
							// pass a result of 16 back up.
							AndroidUtils.draviliaStartActivityForResult(UserTellModify.this, intent,0);
						}else{
							CommonDialog.showNotLoginAlertDialog(UserTellModify.this, ToastText.MOBILE_HAS_BIND);
						}
					} else {
						AndroidUtils.showToast(UserTellModify.this,
								bean.getVerificationCode());
					}
				}
			}
		};
	};
	private VerificationBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tell_modify);
		et_edit_userinfo = (EditText) findViewById(R.id.et_edit_userinfo);
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);

		title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.tv_title_text)).setText(title);
			if (title.contains("请输入")) {
				type = "getPwd";
			} else {
				type = "getRegister";
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		flag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// The number checks and the online check run before flag is set, so a rejected tap
			// leaves the button usable.
			if (!flag) {
				if (et_edit_userinfo.getText().toString().equals("")
						|| !DataValidityTool.isMobileNO(et_edit_userinfo
								.getText().toString())) {
					AndroidUtils.showToast(UserTellModify.this,
							ToastText.MOBILE_NOT_CHECKED, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (!AndroidUtils.isOnline(UserTellModify.this)) {
					AndroidUtils.showToast(UserTellModify.this,
							ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				flag = true;
				new Thread() {
					public void run() {
						bean = new ConnectUtil(UserTellModify.this)
								.getVerification(
										et_edit_userinfo.getText().toString(),
										type);
						// Sent whether or not getVerification returned a bean. A null bean only
						// clears flag and shows nothing.
						handler.sendEmptyMessage(0);
					};
				}.start();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 16 is forwarded with its data; any other result leaves this screen
		// open.
		if(resultCode == 16){
			setResult(16, data);
			AndroidUtils.draviliaFinish(this);
		}
	}
}
