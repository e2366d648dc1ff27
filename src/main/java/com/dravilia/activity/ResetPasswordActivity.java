/*
 * Lets a user set a new password for the phone number passed in the launching intent as the
 * "number" extra. initView binds the two password fields and the back and submit buttons. onClick
 * validates the fields with checkUserDatavalidity and checks connectivity. It then builds the
 * request URL on a new thread and hands it to an XmlRequest together with dataHandler. dataHandler
 * receives the parsed Account list: on a "success" message it stores the account and the
 * "accountLogin" value in the shared preferences and closes the screen, and otherwise it shows a
 * failure toast.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends DraviLiaStructActivity{

	private ImageView title_btn_left;//返回按钮
	private EditText txt_pwd;//新密码
	private EditText pwd_confirmTxt;//确认密码
	private ImageButton modify_account;//修改按钮
	/**
	 * Phone number read once in initView from the intent extra and sent as the tel parameter of
	 * the request.
	 */
	private String number;//电话号码
	private ArrayList<Account> beans = new ArrayList 
			<Account>();
	private SystemSettingSharedPreferencesUtils sssp;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reset_password);
		
		this.initView();
	}
	
	/** 
	 * 功能  初始化
	 */
	private void initView(){
		title_btn_left = (ImageView)this.findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);//返回按钮事件
		
		txt_pwd = (EditText)this.findViewById(R.id.txt_pwd);//新密码
		pwd_confirmTxt = (EditText)this.findViewById(R.id.pwd_confirmTxt);//确认密码
		modify_account = (ImageButton)this.findViewById(R.id.modify_account);
		modify_account.setOnClickListener(this);
		number = getIntent().getStringExtra("number");
		sssp = new SystemSettingSharedPreferencesUtils(this);
	}
	
	/**
	 * Created with the activity, so messages from XmlRequest are handled on the UI thread, where
	 * the toasts and the finish call are allowed.
	 */
	private Handler dataHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			// msg.obj is taken to be the parsed Account list, and a null or empty list counts as
			// failure.
			beans = (ArrayList<Account>)msg.obj;
			if(beans != null && beans.size() > 0){
				Account bean = beans.get(0);
				// Only the first Account is looked at, and its trimmed message must equal
				// "success" exactly.
				if(bean.getMessage().trim().equals("success")){
					AndroidUtils.showToast(ResetPasswordActivity.this, ToastText.PWD_EDIT_SUCC, 300).show();
					// The returned account and the "accountLogin" value are saved before the
					// screen is finished.
					sssp.saveAccount(bean);
					sssp.saveStr("accountLogin", "dravilia");
					AndroidUtils.draviliaFinish(ResetPasswordActivity.this);
				}else{
					AndroidUtils.showToast(ResetPasswordActivity.this, ToastText.PWD_EDIT_FAIL, 300).show();
				}
			}else{
				AndroidUtils.showToast(ResetPasswordActivity.this, ToastText.PWD_EDIT_FAIL, 300).show();
			}
		}
	};
	
	
	
	/**
	 * 功能 ： 首先检测密码是否合法
	 * @return 密码是否合法
	 */
	@SuppressWarnings("deprecation")
	private boolean checkUserDatavalidity(){
		
		boolean isDatavalidity = false;
		// Length is checked on the raw text but equality on trimmed text, so "abcdef" and "abcdef
		// " pass both checks, while "abc" fails the length check before any comparison.
		if(txt_pwd.getText().toString().length()  < 6
				|| pwd_confirmTxt.getText().toString().length() < 6){
			AndroidUtils.showToast(ResetPasswordActivity.this, ToastText.PWD_TOO_SHORT, 0).show();
		}else{
			if(!txt_pwd.getText().toString().trim().equals(pwd_confirmTxt.getText().toString().trim())){
				AndroidUtils.showToast(ResetPasswordActivity.this, ToastText.PWD_NOT_COMPARED, 0).show();
			}else{
				isDatavalidity = true;
			}
		}
		return isDatavalidity;
		
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.modify_account://修改密码
			if(checkUserDatavalidity()){
				// When offline, a toast is shown and the switch is left without starting the
				// request thread.
				if (!AndroidUtils.isOnline(ResetPasswordActivity.this)) {
					AndroidUtils.showToast(
							ResetPasswordActivity.this,
							ToastText.OFFLINE_NETWORK, 0).show();
					break;
				}
				// The network request is started on a separate thread, and its result comes back
				// through dataHandler.
				new Thread() {
					@Override
					public void run() {
					String url = "";
						try {
							
							// The confirm field's text is URL-encoded as UTF-8 and then passed to
							// FileLocalCache.md5, and that digest is sent as newpassword.
							url = "http://api.estate.example/estateOpen/client/appClientUserAction!getPwdByTel?tel=" + number + "&newpassword="
									+ FileLocalCache.md5(URLEncoder.encode(
													pwd_confirmTxt.getText().toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					XmlRequest req = new XmlRequest(ResetPasswordActivity.this, url, null,
							dataHandler, "RegisterUser");
					req.sendRequest();
					}
				}.start();
			}
			break;
		default:
			break;
		}
	}
	
}
