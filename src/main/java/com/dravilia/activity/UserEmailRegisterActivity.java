/*
 * Registers a new user by email. The register button shows a progress dialog,
 * checkUserDatavalidity checks the four fields in order, and register, when online, sends the
 * URL-encoded email, password and nickname as query parameters through an XmlRequest. dataHandler
 * runs on the main thread with the reply and treats a first Account whose message is "success" as
 * a completed registration. It then saves that account in preferences and closes the screen.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dravilia.model.bean.Account;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 该类为用户登录邮箱注册窗体
 * 
 *
 */
public class UserEmailRegisterActivity extends DraviLiaStructActivity implements View.OnClickListener {
	/** 邮箱 **/
	private EditText txt_username;
	/** 昵称 **/
	private EditText nickNameTxt;
	/** 密码**/
	private EditText txt_pwd,pwd_confirmTxt;
	
	private ArrayList<Account> beans = new ArrayList<Account>();

	/** 注册按钮 **/
	private ImageButton  register_btn;

	/** 进度条 **/
	private ProgressDialog dialog;
	private SystemSettingSharedPreferencesUtils sssp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_email_register);
		sssp =  new SystemSettingSharedPreferencesUtils(UserEmailRegisterActivity.this);
		initView();
		initDialog();
	}

	private void initDialog() {
		dialog = new ProgressDialog(UserEmailRegisterActivity.this);
		dialog.setMessage(ToastText.COMMON_LOADING_DATA);
	}

	public void initView() {
		txt_username = (EditText)findViewById(R.id.txt_username);
		nickNameTxt = (EditText)findViewById(R.id.nickNameTxt);
		txt_pwd = (EditText)findViewById(R.id.txt_pwd);
		pwd_confirmTxt =(EditText)findViewById(R.id.pwd_confirmTxt);
		register_btn = (ImageButton)findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(txt_username.getWindowToken(),0);
	}

	/**
	 * Expects msg.obj to be an ArrayList of Account; a null or empty list counts as a failure, the
	 * same as a non-"success" message.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Dismissed before the reply is judged, so the dialog closes on success and on
				// failure alike.
				dialog.dismiss();
			} catch (Exception e) {
			}
			beans = (ArrayList<Account>) msg.obj;
			if(beans != null&&beans.size()>0){
				Account account = beans.get(0);
				if(account != null&&account.getMessage().trim().equals("success")){
					AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.REGISTER_SUCC, 300).show();
					sssp.saveAccount(account);
					// 注册成功后关闭注册窗体
					AndroidUtils.draviliaFinish(UserEmailRegisterActivity.this);
				}else{
					AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.REGISTER_FAIL, 300).show();
				}
			} else {
				AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.REGISTER_FAIL, 300).show();
			}
		}
	};

	/**
	 * 校验注册输入的邮箱、昵称与密码
	 */
	private boolean checkUserDatavalidity(){
		// Dismisses the dialog that onClick just showed, so any failed check leaves it closed and
		// register shows it again only for valid input.
		boolean flag = false;
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		// Checks run in order: email, nickname, password length, then match, and only the first
		// failure is shown. Only the email is tested for format; the nickname just has to be
		// non-empty and is not trimmed.
		if(!txt_username.getText().toString().equals("") && DataValidityTool.isEmail(txt_username.getText().toString())){
			if(nickNameTxt.getText().toString().equals("")){
				AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.NICKNAME_NOT_NULL, Toast.LENGTH_SHORT).show();
			}else if(txt_pwd.getText().toString().length() >= 6&&pwd_confirmTxt.getText().toString().length() >= 6){
				// Exact match required: "abc123" and "abc124" pass the length check but show
				// PWD_NOT_COMPARED.
				if(txt_pwd.getText().toString().equals(pwd_confirmTxt.getText().toString())){
					flag = true;
				}else{
					AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.PWD_NOT_COMPARED, Toast.LENGTH_SHORT).show();
				} 
			}else{
				AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.PWD_TOO_SHORT, Toast.LENGTH_SHORT).show();
			}
		}else{
			AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.EMAILNOTFROMAT, Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	public void onClick(View v) {
		// Every click goes to the parent activity first, and only the register button is handled
		// here.
		super.onClick(v);
		switch(v.getId()){
		case R.id.register_btn:
			dialog.show();
			register();
			break;
		}
	}

	public void register(){
		if(this.checkUserDatavalidity()){
			// Offline input is rejected after validation, with the dialog already dismissed by the
			// check.
			if(!AndroidUtils.isOnline(UserEmailRegisterActivity.this)){
				AndroidUtils.showToast(UserEmailRegisterActivity.this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
			}else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(txt_username.getWindowToken(), 0);
				}
				dialog.show();
				try {
					// Each value is URL-encoded as UTF-8 so characters such as '@', '&' or spaces
					// in the email, password or nickname cannot break the query string. Java
					// always supports UTF-8, so the catch below does not fire for this charset.
					String XmlUrl = "http://api.housing-portal.example/estateOpen/client/appClientUserAction!registermetohd?email=" + URLEncoder.encode(txt_username.getText().toString(),"UTF-8")
					+"&password=" + URLEncoder.encode(txt_pwd.getText().toString(),"UTF-8")
					+"&username=" + URLEncoder.encode(nickNameTxt.getText().toString(),"UTF-8");
					// dataHandler is handed to the request as the receiver whose handleMessage
					// processes the reply.
					XmlRequest req = new XmlRequest(UserEmailRegisterActivity.this, XmlUrl, null, dataHandler, "RegisterUser");
					req.sendRequest();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
