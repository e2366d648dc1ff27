/*
 * Runs a sign-up form for phone number, nickname and password, checking the fields locally before
 * calling ConnectUtil.getVerification with the number and "getRegister". The call runs on a worker
 * thread, which stores its result in the shared field bean and then posts message 0 to handler on
 * the main thread. The handler reads bean and either opens VerificationCodeActivity, passing along
 * the form data and the isAgent flag, or shows an error. isAgent is changed only by clicks on the
 * two select_pop ids.
 */
package com.dravilia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.bean.VerificationBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;

public class NewRegesiterAcitvity extends Activity implements View.OnClickListener {

	private ImageView title_btn_left, title_btn_right;
	private TextView tv_title_text;
	private EditText txt_username,nickNameTxt, txt_pwd, pwd_confirmTxt;
	private ProgressDialog dialog;
	private RelativeLayout register_account;
	/**
	 * Written by the worker thread in register() before it sends message 0, and read only by
	 * handler when that message arrives, so the send order is what makes the result ready.
	 */
	private VerificationBean bean;
	/**
	 * Stays false unless select_pop_agent is clicked, and it is forwarded unchanged to the next
	 * screen.
	 */
	private boolean isAgent = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.new_register_layout);

		initTitleView();
	}

	private void initTitleView() {

		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// The title comes from the "title" intent extra; when it is absent or empty, the layout's
		// own title text is kept.
		String title = this.getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			tv_title_text.setText(title);
		}

		txt_username = (EditText) findViewById(R.id.txt_username);
		nickNameTxt = (EditText) findViewById(R.id.nickNameTxt);
		txt_pwd = (EditText) findViewById(R.id.txt_pwd);
		pwd_confirmTxt = (EditText) findViewById(R.id.pwd_confirmTxt);
		dialog = new ProgressDialog(this);

		register_account = (RelativeLayout) findViewById(R.id.register_account);
		register_account.setOnClickListener(this);
		findViewById(R.id.layout_new_reg).setOnClickListener(this);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, showing a single toast; the
	 * method returns true only if every check passes. For example, a username of "abc" fails
	 * isNumber, shows MOBILE_NOT_CHECKED and returns false.
	 */
	private boolean checkUserDatavalidity() {
		boolean isvilidate = false;
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		// 验证密码和用户名位数长度
		if (TextUtils.isEmpty(txt_username.getText().toString())) {
			AndroidUtils.showToast(this, ToastText.MOBILE_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if (!(DataValidityTool.isNumber(txt_username.getText().toString()))) {
			AndroidUtils.showToast(this, ToastText.MOBILE_NOT_CHECKED, Toast.LENGTH_SHORT).show();
		} else if(nickNameTxt.getText().toString().equals("")){
			AndroidUtils.showToast(this, ToastText.NICKNAME_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if(getStrlenth(nickNameTxt.getText().toString().trim())>16){
			AndroidUtils.showToast(this, ToastText.NICKNAME_TOO_LONG, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(txt_pwd.getText().toString())) {
			AndroidUtils.showToast(this, ToastText.PWD_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if (txt_pwd.getText().toString().length() < 6 || pwd_confirmTxt.getText().toString().length() < 6) {
			AndroidUtils.showToast(this, ToastText.PWD_TOO_SHORT, Toast.LENGTH_SHORT).show();
		}

		else if (!(txt_pwd.getText().toString().equals(pwd_confirmTxt.getText().toString()))) {
			AndroidUtils.showToast(this, ToastText.PWD_NOT_COMPARED, Toast.LENGTH_SHORT).show();
		} else {
			isvilidate = true;
		}
		return isvilidate;
	}
	
	// Length of the string in bytes when encoded as GBK
	private int getStrlenth(String string){
	    int count = 0;
	    try {
			count = string.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return count;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.select_pop_common://普通用户
			isAgent = false;
			break;
		case R.id.select_pop_agent://外挂经理
			isAgent = true;
			break;
 
		case R.id.title_btn_right:
			register();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Validation comes first, then the online check. The request runs on a new thread, and its
	 * result reaches the widgets only through handler.
	 */
	public void register() {
		if (checkUserDatavalidity()) {
			if (!AndroidUtils.isOnline(this)) {
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
			} else {
				new Thread() {
					@Override
					public void run() {
 
						bean = new ConnectUtil(NewRegesiterAcitvity.this).getVerification(txt_username.getText().toString(),
								 "getRegister");
						// Message 0 is sent even when bean is null; in that case the handler does
						// nothing.
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (bean != null) {
					// The state code is compared case-insensitively. Only a draviliaAccount of "0"
					// goes on to the code screen; any other value shows the MOBILE_HAS_BIND
					// dialog, and a state other than ok shows the bean's verification code text as
					// a toast.
					if (bean.getStateCode().equalsIgnoreCase("ok")) {
						if (bean.getDraviliaAccount().equals("0")) {
							Intent i = new Intent(NewRegesiterAcitvity.this, VerificationCodeActivity.class);
							i.putExtra("type", "register");
							i.putExtra("isAgent", isAgent);
							i.putExtra("number", txt_username.getText().toString());
							i.putExtra("password", txt_pwd.getText().toString());
							i.putExtra("nickname", nickNameTxt.getText().toString());
							i.putExtra("bean", bean);
							AndroidUtils.draviliaStartActivity(NewRegesiterAcitvity.this, i);
							// This screen is finished after the next one starts, so going back
							// does not return here.
							AndroidUtils.draviliaFinish(NewRegesiterAcitvity.this);
						} else {
							CommonDialog.showNotLoginAlertDialog(NewRegesiterAcitvity.this,
									ToastText.MOBILE_HAS_BIND);
						}
					} else {
						AndroidUtils.showToast(NewRegesiterAcitvity.this, bean.getVerificationCode());
					}
				}
				break;
			}
		}
	};
}
