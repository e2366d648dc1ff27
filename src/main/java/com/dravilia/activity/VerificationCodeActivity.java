/*
 * Runs the screen where the user types an SMS verification code, with a 60-second countdown that
 * gates the resend button. The phone number, flow type and expected code come from the launching
 * Intent. The typed code is checked locally against `code`. A match either registers the user,
 * binds the phone through `updateTel`, or opens the password-reset screen, depending on `type`.
 * Server replies for register and bind arrive in `dataHandler` as a list of `Account`. `seconds`,
 * `bean` and `code` are shared between the UI thread and the background threads.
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
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.VerificationBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/** 获取验证码页面 */
public class VerificationCodeActivity extends Activity implements View.OnClickListener{
	
	/** 头部按钮 返回，关闭、确定 */
	private ImageView title_btn_left,title_btn_right;
	/** 头部标题文本 如果为空则显示本地定义的*/
	private TextView tv_title_text;
	/** 重新获取验证码 */
	private ImageView iv_verifiction_agin;
	/** 显示发送验证码的号码 */
	private TextView tv_phone_number;
	/** 显示秒数 */
	private TextView tv_time_show;
	/** 验证码输入 */
	private EditText et_verification;
	
	/**
	 * The countdown value. `TimeThread` decrements it, a resend click resets it to 60, and
	 * `timeHandler` reads it for display.
	 */
	private int seconds = 60;// 显示的时间
	
	/** 从中转Activity传递过来的值 */
	private Intent intent;
	/** 传递过来的类型（用于区分注册，绑定手机，.....) */
	private String type;
	/** 从中转Activity传递过来的电话号码 */
	private String number;
	/** 获取的bean */
	private VerificationBean bean;
	/** 用于比对的验证码 */
	private String code;
	/** 判断是注册获取验证码还是验证(修改)验证码 */
	private String getCodeType;
	
	/**
	 * Kept only so it can be forwarded to `PropertyActivity`, together with `floor`, after a
	 * successful bindtel.
	 */
	private String url;
	/** 楼盘信息 */
	private NewBuildingDetailBean floor;
	
	/** 加载 */
	private ProgressDialog dialog;
	/** 传递数据 */
	private ArrayList<Account> beans = new ArrayList<Account>();
	/**
	 * Stores the account returned on success.
	 */
	private SystemSettingSharedPreferencesUtils sssp;
	
	
	/** 显示秒数 */
	private Handler timeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				tv_time_show.setText(""+seconds);
			}else if(msg.what == 2){
				tv_time_show.setText(""+seconds);
				iv_verifiction_agin.setEnabled(true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_layout);
		initView();
		Intent fIntent = getIntent();
		if (fIntent != null) {
			floor = (NewBuildingDetailBean) fIntent.getSerializableExtra("floor");
			url = fIntent.getStringExtra("url");
		}
		// The countdown starts at once because the previous screen has already sent a code. Resend
		// stays disabled until message 2 arrives.
		new TimeThread().start();
	}
	
	/** 初始化 */
	private void initView(){
		title_btn_left = (ImageView)findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageView)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		iv_verifiction_agin = (ImageView)findViewById(R.id.iv_verifiction_agin);
		iv_verifiction_agin.setOnClickListener(this);
		iv_verifiction_agin.setEnabled(false);
		tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		tv_phone_number = (TextView)findViewById(R.id.tv_phone_number);
		intent = getIntent();
		type = intent.getStringExtra("type");
		number = intent.getStringExtra("number");
		tv_phone_number.setText(number);
		if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
			tv_title_text.setText(intent.getStringExtra("title"));
		}
		
		tv_time_show = (TextView)findViewById(R.id.tv_time_show);
		tv_time_show.setText(""+seconds);
		et_verification = (EditText)findViewById(R.id.et_verification);
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastText.COMMON_LOADING_DATA);
		sssp = new SystemSettingSharedPreferencesUtils(this);
		// If no bean was passed, `code` stays null and every input fails the equals check until a
		// resend fills it.
		bean = (VerificationBean) intent.getSerializableExtra("bean");
		if(bean != null){
			code = bean.getVerificationCode();
		}
		// `getCodeType` selects which request `VerificationThread` makes. "resetpwd" maps to
		// getPwd, and every other type maps to getRegister.
		if(type.equals("resetpwd")){
			getCodeType = "getPwd";
		}else {
			getCodeType = "getRegister";
		}
	}
	
	/**
	 * 处理请求结果
	 */
	private Handler dataHandler = new Handler (){

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first, and any exception from the dismiss is
			// ignored.
			try{
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}catch(Exception e){}
			// The reply from `XmlRequest` for both registration and `updateTel` is expected to be
			// an `ArrayList` of `Account`.
			beans = (ArrayList<Account>) msg.obj;
			if (beans != null && beans.size() > 0) {
				Account account = beans.get(0);
				// Only the first account's message decides the outcome. "success" saves the
				// account and acts per type. A message containing both "tel" and "exist" shows the
				// already-bound dialog. Anything else shows a per-type failure toast, and an empty
				// or null list shows a request-failed toast.
				if (account != null && account.getMessage().equals("success")) {// 注册或绑定成功
					sssp.saveAccount(account);
					if (type.equals("register")) {
						AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.REGISTER_SUCC, 300).show();
						sssp.saveStr("accountLogin", "dravilia");
						AndroidUtils.draviliaFinish(VerificationCodeActivity.this);
					} else if (type.equals("tel")) { // 仅仅绑定手机号码
						AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.BIND_SUCC, 0).show();
					} else if (type.equals("bindtel")) {
						// The coupon and floor extras from the incoming Intent are forwarded under
						// the same keys, except floorId, which becomes floor_id.
						Intent intent = new Intent(VerificationCodeActivity.this, PropertyActivity.class);
						intent.putExtra("id", account.getIloushiuserid());
						intent.putExtra("tel", account.getTel());
						intent.putExtra("name", account.getNickname());
						intent.putExtra("icon", account.getHeadpic());
						intent.putExtra("couponId", getIntent().getStringExtra("couponId"));
						intent.putExtra("couponTitle", getIntent().getStringExtra("couponTitle"));
						intent.putExtra("couponSubTitle", getIntent().getStringExtra("couponSubTitle"));
						intent.putExtra("couponOverdue", getIntent().getStringExtra("couponOverdue"));
						intent.putExtra("couponisOverdue", getIntent().getStringExtra("couponisOverdue"));
						intent.putExtra("couponDeadline", getIntent().getStringExtra("couponDeadline"));
						intent.putExtra("floor_id", getIntent().getStringExtra("floorId"));
						intent.putExtra("floorName", getIntent().getStringExtra("floorName"));
						intent.putExtra("floor", floor);
						intent.putExtra("url", url);
						AndroidUtils.draviliaStartActivity(VerificationCodeActivity.this, intent);
						AndroidUtils.draviliaFinish(VerificationCodeActivity.this);
					}
				} else if (account != null && account.getMessage().contains("tel") && account.getMessage().contains("exist")) {
					CommonDialog.showNotLoginAlertDialog(VerificationCodeActivity.this, ToastText.MOBILE_HAS_BIND);
				} else {
					if (type.equals("register")) {
						AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.REGISTER_FAIL, 300).show();
					} else if (type.equals("tel")) {
						AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.TEL_BIND_FAIL, 0).show();
					} else if (type.equals("bindtel")) {
						AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.MOBILE_HAS_BIND, 0).show();
					}
				}
			} else {
				AndroidUtils.showToast(VerificationCodeActivity.this, ToastText.REQUEST_FAILED, 300).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// Confirming requires a network connection and a non-null type. Otherwise the offline
			// toast is shown.
			if(AndroidUtils.isOnline(this) && type != null){
				if(type.equals("register")){ //注册
					// The check is only a string comparison with the stored code; the code itself
					// is not sent to the server.
					if(et_verification.getText().toString().equals(code)){
						try {
							dialog.show();
							boolean isAgent = this.intent.getBooleanExtra("isAgent", false);
							// The password is URL-encoded and then hashed with
							// `FileLocalCache.md5`, while tel and nickname are sent URL-encoded as
							// UTF-8. The reply goes to `dataHandler`.
							String url = "http://api.property.example/estateOpen/client/appClientUserAction!registermetohd?tel=" + URLEncoder.encode(number, "UTF-8") + "&password="
									+ FileLocalCache.md5((URLEncoder.encode(this.intent.getStringExtra("password"), "UTF-8"))) + "&username=" + URLEncoder.encode(this.intent.getStringExtra("nickname"), "UTF-8");
							XmlRequest req = new XmlRequest(VerificationCodeActivity.this, url, null, dataHandler,"RegisterUser");
							req.sendRequest();
						} catch (Exception e) {
						}
					}else{
						AndroidUtils.showToast(this, ToastText.VEFY_ERROR, 0).show();
					}
				}else{ // 绑定电话  （ 绑定那儿是公用）
					if(type.equals("tel") || type.equals("bindtel")){
						if(et_verification.getText().toString().equals(code)){
							// `updateTel` does network work, so it runs off the UI thread, and its
							// reply returns through `dataHandler`.
							Thread thread = new Thread() {
								@Override
								public void run() {
									updateTel();
								}
							};
							thread.start();
							// For "tel", the number is returned to the caller with result code 16
							// and the screen closes right after starting the thread. For
							// "bindtel", a progress dialog stays up until `dataHandler` handles
							// the reply.
							if(type.equals("tel")){
								Intent data = new Intent();
								data.putExtra("number", number);
								this.setResult(16, data);
								AndroidUtils.draviliaFinish(this);
							}else{
								dialog.setMessage("正在绑定手机，请稍后...");
								dialog.show();
							}
						}else{
							AndroidUtils.showToast(this, ToastText.VEFY_ERROR, 0).show();
						}
					}else if(type.equals("resetpwd")){ // 重新获取密码
						if(et_verification.getText().toString().equals(code)){
							// Reset-password needs no server call here; only the number is handed
							// on.
							Intent intent = new Intent(this,ResetPasswordActivity.class);
							intent.putExtra("number", number);
							AndroidUtils.draviliaStartActivity(this, intent);
							AndroidUtils.draviliaFinish(this);
						}else{
							AndroidUtils.showToast(this, ToastText.VEFY_ERROR, 0).show();
						}
					}
				}
			}else{
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, 0).show();
			}
			break;
		case R.id.iv_verifiction_agin: // 重新获取验证码
			if(AndroidUtils.isOnline(this)){
				// The counter is reset before the new `TimeThread` starts. `VerificationThread`
				// then requests a fresh code, which replaces `code` once it arrives.
				seconds = 60;
				new VerificationThread().start();
				iv_verifiction_agin.setEnabled(false);
				// Clears the old input so a stale code is not confirmed against the new one.
				et_verification.setText("");// 清空
				new TimeThread().start();
			}else{
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, 0).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The thread posts a tick, sleeps one second and decrements, repeating until `seconds` reaches
	 * 0, then posts message 2. For example, starting at 60 it shows 60 down to 1 over about sixty
	 * seconds, then message 2 shows 0.
	 */
	class TimeThread extends Thread {

		@Override
		public void run() {
			while (seconds != 0) {
				timeHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				seconds--;
			}
			timeHandler.sendEmptyMessage(2);
		}

	}
	
	/** 绑定用户手机 */
	private void updateTel() {
		// The request uses the user id of the stored account, and nothing is sent when no account
		// is stored.
		Account account = AndroidUtils.getDraviliaAccount(this);
		if (account != null) {
			String url = null;
			String iloushiuserid = account.getIloushiuserid();
			String tel = "";
			try {
				// If encoding fails, `tel` keeps its empty initial value.
				tel = URLEncoder.encode(number, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = "http://api.property.example/estateOpen/client/appClientUserAction!updateTel?iloushiuserid=" + iloushiuserid + "&tel=" + tel;
			XmlRequest req = new XmlRequest(VerificationCodeActivity.this, url, null, dataHandler, "WeiboInfo");
			req.sendRequest();
		}
	}
	
	/**
	 * This thread fetches a new code off the UI thread. It writes `bean` and `code`, which
	 * `onClick` later reads on the UI thread.
	 */
	class VerificationThread extends Thread {
		@Override
		public void run() {
			bean = new ConnectUtil(VerificationCodeActivity.this).getVerification(number, getCodeType); // getRegister/getPwd
			// No answer (null) keeps the code sent before.
			if (bean != null)
				code = bean.getVerificationCode();
		}
	}
}
