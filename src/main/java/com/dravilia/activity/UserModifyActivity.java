/*
 * Lets a signed-in user change their password. onClick validates the three fields and checks
 * connectivity. It then builds an update request on a background thread from the stored account id
 * and the hashed old and new passwords, and hands it to XmlRequest. The reply comes back through
 * dataHandler as a list of Account objects. A "success" message saves that account to settings and
 * closes the screen, while the back button closes it without sending anything.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravilia.model.bean.Account;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UserModifyActivity extends DraviLiaStructActivity implements
		View.OnClickListener {

	private ImageView title_btn_left;
	private EditText oldPwd;
	private EditText txt_pwd;
	private EditText pwd_confirmTxt;
	private ImageButton modify_account;

	/**
	 * Holds the last parsed reply list and is replaced on every dataHandler message, so this
	 * initial empty list is seen only before the first reply.
	 */
	private ArrayList<Account> beans = new ArrayList<Account>();
	private SystemSettingSharedPreferencesUtils sssp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sssp = new SystemSettingSharedPreferencesUtils(this);
		setContentView(R.layout.user_modify);
		initView();
	}

	public void initView() {
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		
		oldPwd =(EditText) findViewById(R.id.oldPwd);

		txt_pwd = (EditText) findViewById(R.id.txt_pwd);
		pwd_confirmTxt = (EditText) findViewById(R.id.pwd_confirmTxt);

		modify_account = (ImageButton) findViewById(R.id.modify_account);
		modify_account.setOnClickListener(this);

	}
	
	
	/**
	 * Checks run in order: old password present, both new fields present, both at least 6
	 * characters, then trimmed new and confirmation equal. The first failing check shows its toast
	 * and returns false. Example: new "12345" and confirm "12345" fail at the length check with
	 * the too-short toast. Length is measured before trimming, so "  1234" passes the length check
	 * and is then compared as "1234".
	 */
	private boolean checkUserDatavalidity(){
		boolean pwd_purview = false;
		if(oldPwd.getText().toString().equals("")){
			AndroidUtils.showToast(UserModifyActivity.this,
					ToastText.OLDPWD_IS_NULL, Toast.LENGTH_SHORT).show();
		}else{
			if(txt_pwd.getText().toString().equals("") || pwd_confirmTxt.getText().toString().equals("")){
				AndroidUtils.showToast(UserModifyActivity.this,
						ToastText.OLDPWD_IS_NULL, Toast.LENGTH_SHORT).show();
			}else{
			 if (txt_pwd.getText().toString().length() < 6
						|| pwd_confirmTxt.getText().toString().length() < 6) {
					AndroidUtils.showToast(UserModifyActivity.this,
							ToastText.PWD_TOO_SHORT, Toast.LENGTH_SHORT).show();
				} else {

					if (!txt_pwd.getText().toString().trim()
							.equals(pwd_confirmTxt.getText().toString().trim())) {
						AndroidUtils.showToast(UserModifyActivity.this,
								ToastText.PWD_NOT_COMPARED, Toast.LENGTH_SHORT)
								.show();
					}else{
						pwd_purview = true;
					}

				}
		   }
		}
		
		return pwd_purview;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		case R.id.modify_account:
			// Validation and the online check run on the UI thread before any thread starts, so
			// bad input or no connection sends nothing.
			if (checkUserDatavalidity()) {
				if (!AndroidUtils.isOnline(UserModifyActivity.this)) {
					AndroidUtils.showToast(UserModifyActivity.this,
							ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT)
							.show();
					break;
				}

				new Thread() {
					@Override
					public void run() {
						// The account lookup happens off the UI thread. A null account means
						// nobody is signed in, so a toast asking to log in again is posted back to
						// the UI thread instead of sending a request.
						Account acc = AndroidUtils.getDraviliaAccount(UserModifyActivity.this);

						if (acc != null) {
							try {
								// Each password is URL-encoded as UTF-8 and then passed through
								// FileLocalCache.md5 before going into the query. The new password
								// is read from the confirmation field, which validation has
								// already matched (after trimming) to the new-password field.
								final String url = "http://api.housing-portal.example/estateOpen"
										+ "/client/appClientUserAction!updatepwd?"
										+ "iloushiuserid="
										+ acc.getIloushiuserid()
										+ "&"
										+ "password="+FileLocalCache.md5(URLEncoder.encode(oldPwd.getText().toString(),"UTF-8"))+"&"
										+ "newpassword="+FileLocalCache.md5(URLEncoder.encode(pwd_confirmTxt.getText().toString(),"UTF-8"));
								// XmlRequest delivers its parsed result to dataHandler under the
								// "RegisterUser" tag, so the reply is handled there and not in
								// this thread.
								XmlRequest req = new XmlRequest(
										UserModifyActivity.this, url, null,
										dataHandler, "RegisterUser");
								req.sendRequest();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AndroidUtils.showToast(UserModifyActivity.this,
											ToastText.LOAGIN_AGIN,
											300).show();
								}
							});
						}
					}
				}.start();
			}
			break;
		}
	}

	/**
	 * Built as a field during activity construction, so it is bound to the UI thread's looper and
	 * can touch views and show toasts directly.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast unchecked to a list of Account, and only the first element is read.
			// A message containing "password error" shows the failure toast, and any other
			// non-success message shows nothing. A null or empty list shows the failure toast.
			beans = (ArrayList<Account>) msg.obj;
			if (beans != null && beans.size() > 0) {
				Account account = (Account) beans.get(0);
				if (account.getMessage().trim().equals("success")) {
					AndroidUtils.showToast(UserModifyActivity.this,ToastText.PWD_EDIT_SUCC, 300).show();
					// The returned account replaces the stored one before the screen closes.
					sssp.saveAccount(account);
					AndroidUtils.draviliaFinish(UserModifyActivity.this);
				} else if (account.getMessage().trim().contains("password error")) {
					AndroidUtils.showToast(UserModifyActivity.this,ToastText.PWD_EDIT_FAIL, 300).show();
				}
			} else {
				AndroidUtils.showToast(UserModifyActivity.this,ToastText.PWD_EDIT_FAIL, 300).show();
			}

		}
	};

}
