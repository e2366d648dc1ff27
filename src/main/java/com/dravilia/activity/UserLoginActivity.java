/*
 * Signs the user in either by password or through a third-party authorization; both paths send an
 * XmlRequest whose result arrives on loginHandler. On success the handler stores the account and
 * its bound weibo entries, saves third-party tokens under per-type preference keys, records the
 * login, and calls finishLogin. Registration and password reset happen on other screens:
 * waitAccount is set before leaving, and onResume finishes the login if an account exists on
 * return. thirdType and signIn carry a third-party choice from thirdLogin to the handler.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.db.BeanItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.UseRecordsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import signin.SignIn;

/**
 * 登录: 手机号或邮箱 + 密码, 或新浪/QQ/人人账号. 成功后回到调用者; type为building_detail时接着写点评
 */
public class UserLoginActivity extends DraviLiaStructActivity {

	private EditText txt_username;
	private EditText txt_pwd;
	private ProgressDialog dialog;
	private SystemSettingSharedPreferencesUtils sssp;
	private boolean waitAccount; // 注册或找回密码界面成功时会保存账号
	private String thirdType; // 第三方登录时: sina, qq, renren
	/**
	 * Holds the authorization result from thirdLogin; the handler reads its token, name and uid
	 * again on success, so it must stay set until the response arrives.
	 */
	private SignIn signIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.login_account).setOnClickListener(this);
		findViewById(R.id.register_account).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.sinaLayout).setOnClickListener(this);
		findViewById(R.id.qqLayout).setOnClickListener(this);
		findViewById(R.id.renrenLayout).setOnClickListener(this);
		txt_username = (EditText) findViewById(R.id.txt_username);
		txt_pwd = (EditText) findViewById(R.id.txt_pwd);
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastText.LOGINING);
		sssp = new SystemSettingSharedPreferencesUtils(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// waitAccount is cleared on every resume, so only the first return after register or reset
		// can finish automatically; resuming without an account just drops the wait.
		if (waitAccount && AndroidUtils.getDraviliaAccount(this) != null) {
			finishLogin();
		}
		waitAccount = false;
	}

	private Handler loginHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			// Only REQUEST_SUCCESS carries a result list. Any other code, an empty list or a null
			// message ends in a toast: the network text for NETWORK_ERROR and the generic failure
			// otherwise.
			ArrayList<Account> beans = msg.what == FusionCode.REQUEST_SUCCESS ? (ArrayList<Account>) msg.obj : null;
			if (beans == null || beans.isEmpty() || beans.get(0).getMessage() == null) {
				AndroidUtils.showToast(UserLoginActivity.this, msg.what == FusionCode.NETWORK_ERROR ? ToastText.NEETWORK_EXCEPTION
						: ToastText.LOGIN_FAIL, Toast.LENGTH_SHORT).show();
				return;
			}
			Account account = beans.get(0);
			String message = account.getMessage().trim();
			// The trimmed message is matched in order: exactly success, then containing password,
			// then containing not exist, then generic failure. For example, user not exist maps to
			// the unregistered toast.
			if (message.equals("success")) {
				sssp.saveAccount(account);
				sssp.saveStr("accountLogin", thirdType == null ? "dravilia" : "thirdpart");
				BeanItem bItem = BeanItem.getInstance(UserLoginActivity.this);
				// The bound-account table is cleared before the new entries are added, so a
				// previous user's entries do not remain.
				bItem.clearAccountWeibo();
				bItem.addAccount(account.getWeiBos());
				if (thirdType != null) {
					// Keys are built per provider: qq gives user_weibo_qq_access_token,
					// user_weibo_qq_username and user_weibo_qq_openid, while sina and renren use
					// userid. OptionShareActivity.sinaToken reads the sina access token key first.
					String key = "user_weibo_" + thirdType + "_";
					sssp.saveStr(key + "access_token", signIn.token);
					sssp.saveStr(key + "username", signIn.name);
					sssp.saveStr(key + (thirdType.equals("qq") ? "openid" : "userid"), signIn.uid);
				}
				UseRecordsUtil.UserLogin(UserLoginActivity.this);
				// The login record is sent on its own thread, and nothing waits for its outcome.
				new Thread() {
					public void run() {
						UseRecordsUtil.loginRecord(UserLoginActivity.this);
					}
				}.start();
				AndroidUtils.showToast(UserLoginActivity.this, ToastText.LOGIN_SUCC, Toast.LENGTH_SHORT).show();
				finishLogin();
			} else if (message.contains("password")) {
				AndroidUtils.showToast(UserLoginActivity.this, ToastText.PWD_WRONG, Toast.LENGTH_SHORT).show();
			} else if (message.contains("not exist")) {
				AndroidUtils.showToast(UserLoginActivity.this, ToastText.USER_UNREGIST, Toast.LENGTH_SHORT).show();
			} else {
				AndroidUtils.showToast(UserLoginActivity.this, ToastText.LOGIN_FAIL, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void login() {
		String username = txt_username.getText().toString().trim();
		String pwd = txt_pwd.getText().toString();
		if (TextUtils.isEmpty(username)) {
			AndroidUtils.showToast(this, ToastText.USERNAME_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			AndroidUtils.showToast(this, ToastText.PWD_NOT_NULL, Toast.LENGTH_SHORT).show();
		} else if (!DataValidityTool.isMobileNO(username) && !DataValidityTool.isEmail(username)) {
			AndroidUtils.showToast(this, ToastText.USERNAME_UNCHECKED, Toast.LENGTH_SHORT).show();
		} else if (!AndroidUtils.isOnline(this)) {
			AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The username is URL-encoded. The password is URL-encoded first and then passed
				// through FileLocalCache.md5, so a password containing a space is hashed in its +
				// form.
				String url = "http://api.estate.example/estateOpen/client/appClientUserAction!login?username="
						+ URLEncoder.encode(username, "UTF-8") + "&password="
						+ FileLocalCache.md5(URLEncoder.encode(pwd, "UTF-8"));
				dialog.show();
				new XmlRequest(this, url, null, loginHandler, "WeiboInfo").sendRequest();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 第三方账号授权后由服务器登录 (首次登录时服务器为其建立账号)
	 */
	private void thirdLogin(String type) {
		if (!AndroidUtils.isOnline(this)) {
			AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
			return;
		}
		// thirdType is set before authorization so the handler knows which keys to write.
		// signIn.name and signIn.token must be non-null, because URLEncoder.encode is called on
		// them right away.
		thirdType = type;
		signIn = SignIn.authorize(this, type);
		try {
			String url = "http://api.estate.example/estateOpen/client/appClientUserAction!weiboLogin?type=" + type
					+ "&userid=" + signIn.uid + "&username=" + URLEncoder.encode(signIn.name, "UTF-8") + "&token="
					+ URLEncoder.encode(signIn.token, "UTF-8") + "&expire_time=" + signIn.expiresIn;
			dialog.show();
			new XmlRequest(this, url, null, loginHandler, "WeiboInfo").sendRequest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回到调用者 (BuildingCheWeiDai 请求码0读取已保存的账号); 从点评列表来时接着写点评
	 */
	private void finishLogin() {
		Intent from = getIntent();
		// Only a caller with type building_detail gets its city, building and reply extras
		// forwarded to a new comment writer. In every case the screen then sets RESULT_OK and
		// finishes.
		if ("building_detail".equals(from.getStringExtra("type"))) {
			Intent intent = new Intent(this, BuildingCommentWrite.class);
			intent.putExtra("city_name", from.getStringExtra("city_name"));
			intent.putExtra("buildingid", from.getStringExtra("buildingid"));
			intent.putExtra("parentId", from.getStringExtra("parentId"));
			intent.putExtra("building_name", from.getStringExtra("building_name"));
			AndroidUtils.draviliaStartActivity(this, intent);
		}
		setResult(RESULT_OK);
		AndroidUtils.draviliaFinish(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.login_account:
			// Clearing thirdType makes the handler save this as an own-account login and skip the
			// token keys, even after an earlier third-party attempt.
			thirdType = null;
			login();
			break;
		case R.id.sinaLayout:
			thirdLogin("sina");
			break;
		case R.id.qqLayout:
			thirdLogin("qq");
			break;
		case R.id.renrenLayout:
			thirdLogin("renren");
			break;
		case R.id.register_account:
			waitAccount = true;
			AndroidUtils.draviliaStartActivity(this, new Intent(this, NewRegesiterAcitvity.class));
			break;
		case R.id.tv_forget_pwd:
			waitAccount = true;
			Intent intent = new Intent(this, UserTellModify.class);
			intent.putExtra("title", "请输入注册手机号");
			AndroidUtils.draviliaStartActivity(this, intent);
			break;
		default:
			break;
		}
	}
}
