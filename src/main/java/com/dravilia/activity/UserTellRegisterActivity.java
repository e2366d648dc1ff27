/*
 * Registers a new account by mobile number. onClick shows a progress dialog and calls register,
 * which validates the number, nickname and passwords and checks connectivity. It then fetches a
 * verification code on a background thread through ConnectUtil. A non-empty code opens
 * VerificationCodeActivity with the number, password, nickname and a bean holding the code, and
 * this screen finishes. On a message with what 1, verificationHandler sends a registration request
 * through XmlRequest, and dataHandler reads the reply and saves the account on "success". One
 * ProgressDialog is reused across all steps, with its message changed for each.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.VerificationBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UserTellRegisterActivity extends DraviLiaStructActivity implements
		View.OnClickListener {
	private EditText txt_username;
	private EditText nickNameTxt;

	private EditText txt_pwd;
	private EditText pwd_confirmTxt;
	private ImageButton register_btn;
	/**
	 * Shared by every step. Each dismiss is wrapped in a try that ignores exceptions, so a failing
	 * dismiss does not stop the step that follows.
	 */
	private ProgressDialog dialog;
	private ArrayList<Account> beans = new ArrayList<Account>();
	private SystemSettingSharedPreferencesUtils sssp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tell_register);
		sssp = new SystemSettingSharedPreferencesUtils(this);
		initView();
		initDialog();
	}

	private void initDialog() {
		dialog = new ProgressDialog(UserTellRegisterActivity.this);
		dialog.setMessage(ToastText.COMMON_LOADING_DATA);
	}

	public void initView() {
		txt_username = (EditText) findViewById(R.id.txt_username);
		nickNameTxt = (EditText) findViewById(R.id.nickNameTxt);
		txt_pwd = (EditText) findViewById(R.id.txt_pwd);
		pwd_confirmTxt = (EditText) findViewById(R.id.pwd_confirmTxt);

		register_btn = (ImageButton) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
	}

	/**
	 * Dismisses the loading dialog first, because onClick shows it before validation and a failed
	 * check must not leave it up. Checks run in order: number present and a valid mobile number,
	 * nickname present, both passwords at least 6 characters, then exact equality with no
	 * trimming. Example: "abcdef" and "abcdef " both pass the length check but fail equality
	 * because of the trailing space.
	 */
	private boolean checkUserDatavalidity() {
		boolean pwd_purview = false;
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		if (txt_username.getText().toString().equals("")
				|| !DataValidityTool.isMobileNO(txt_username.getText()
						.toString())) {
			AndroidUtils.showToast(UserTellRegisterActivity.this,
					ToastText.MOBILE_OK, Toast.LENGTH_SHORT).show();
		} else if (nickNameTxt.getText().toString().equals("")) {
			AndroidUtils.showToast(UserTellRegisterActivity.this,
					ToastText.NICKNAME_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if (txt_pwd.getText().toString().length() < 6
				|| pwd_confirmTxt.getText().toString().length() < 6) {
			AndroidUtils.showToast(UserTellRegisterActivity.this,
					ToastText.PWD_TOO_SHORT, Toast.LENGTH_SHORT).show();
		} else {

			if (!txt_pwd.getText().toString()
					.equals(pwd_confirmTxt.getText().toString())) {
				AndroidUtils.showToast(UserTellRegisterActivity.this,
						ToastText.PWD_NOT_COMPARED, Toast.LENGTH_SHORT).show();
			} else {
				pwd_purview = true;
			}
		}
		return pwd_purview;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_btn:
			// The dialog is shown before register runs. Validation dismisses it again, and
			// register reshows it with a new message only once validation and the online check
			// pass.
			dialog.show();
			register();
			break;
		}
	}

	public void register() {
		if (checkUserDatavalidity()) {
			
			if (!AndroidUtils.isOnline((UserTellRegisterActivity) this)) {
				AndroidUtils.showToast(this,
						ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT)
						.show();
			} else {
				dialog.setMessage("正在获取验证码，请稍后...");
				dialog.show();
				new Thread() {
					public void run() {
						// The network call runs off the UI thread. The dismiss, result check and
						// navigation are posted back with runOnUiThread because they touch views
						// and start an activity.
						final String result = new ConnectUtil(
								UserTellRegisterActivity.this)
								.getVerificationCode(txt_username.getText()
										.toString());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
								// A null or empty code counts as failure and keeps the user here
								// with their input. Otherwise the code is wrapped in a new
								// VerificationBean and carried to the code screen.
								if (result == null || result.length() == 0) {
									AndroidUtils.showToast(
											UserTellRegisterActivity.this,
											ToastText.VEFY_FAILED,
											Toast.LENGTH_SHORT).show();
								} else {
									// The code screen registers once the code the phone received is typed in.
									VerificationBean bean = new VerificationBean();
									bean.setVerificationCode(result);
									Intent i = new Intent(UserTellRegisterActivity.this, VerificationCodeActivity.class);
									i.putExtra("type", "register");
									i.putExtra("number", txt_username.getText().toString());
									i.putExtra("password", txt_pwd.getText().toString());
									i.putExtra("nickname", nickNameTxt.getText().toString());
									// Passing the bean through putExtra requires VerificationBean
									// to be Parcelable or Serializable.
									i.putExtra("bean", bean);
									AndroidUtils.draviliaStartActivity(UserTellRegisterActivity.this, i);
									AndroidUtils.draviliaFinish(UserTellRegisterActivity.this);
								}
							}
						});
					};
				}.start();
			}
		}
	}

	/**
	 * On what 1 it switches the dialog to a registering message and builds the query. The query
	 * holds the URL-encoded number and nickname and the md5 of the URL-encoded password, and the
	 * reply goes to dataHandler. On what 0 it only dismisses the dialog, and any other value does
	 * nothing.
	 */
	private Handler verificationHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.setMessage("正在注册,请稍等...");
				dialog.show();
				try {
					String url = "http://api.housing-portal.example/estateOpen"
							+ "/client/appClientUserAction!registermetohd?"
							+ "tel="
							+ URLEncoder.encode(txt_username.getText()
									.toString(), "UTF-8")
							+ "&"
							+ "password="
							+ FileLocalCache.md5(URLEncoder.encode(txt_pwd.getText().toString(), "UTF-8"))
							+ "&"
							+ "username="
							+ URLEncoder.encode(nickNameTxt.getText().toString(), "UTF-8");
					XmlRequest req = new XmlRequest(
							UserTellRegisterActivity.this, url, null,
							dataHandler, "RegisterUser");
					req.sendRequest();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		};
	};

	/**
	 * Always dismisses the dialog first. A null or empty list, a null first entry, or any message
	 * other than exactly "success" shows the failure toast. On success the returned account is
	 * saved to settings and the screen closes.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			beans = (ArrayList<Account>) msg.obj;
			if (beans != null && beans.size() > 0) {
				Account account = (Account) beans.get(0);
				if (account != null) {
					if (account.getMessage().equals("success")) {
						AndroidUtils.showToast(UserTellRegisterActivity.this,
								ToastText.REGISTER_SUCC, 300)
								.show();
						sssp.saveAccount(account);
						AndroidUtils.draviliaFinish(UserTellRegisterActivity.this);
					} else {
						AndroidUtils.showToast(UserTellRegisterActivity.this,
								ToastText.REGISTER_FAIL, 300)
								.show();
					}
				} else {
					AndroidUtils.showToast(UserTellRegisterActivity.this,
							ToastText.REGISTER_FAIL, 300).show();
				}

			} else {
				AndroidUtils.showToast(UserTellRegisterActivity.this,
						ToastText.REGISTER_FAIL, 300).show();
			}

		}
	};
}
