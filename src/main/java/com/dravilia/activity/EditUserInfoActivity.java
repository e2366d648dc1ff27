/*
 * Lets the user change a nickname. The field is prefilled from the "name" extra, and the right
 * title button validates the text, sends it to the server on a background thread, and immediately
 * finishes with result code 15 carrying the trimmed name. The server reply comes back through
 * dataHandler, which passes successful responses to doSomeThingWhileGetData. That method stores
 * the returned Account through SystemSettingSharedPreferencesUtils and shows a success or failure
 * toast.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class EditUserInfoActivity extends DraviLiaStructActivity {

	private EditText et_edit_userinfo;
	private ImageView title_btn_left;
	private ImageView title_btn_right;
	private SystemSettingSharedPreferencesUtils sssp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_userinfo);

		String name = getIntent().getStringExtra("name");

		et_edit_userinfo = (EditText) findViewById(R.id.et_edit_userinfo);
		et_edit_userinfo.setText(name);

		sssp = new SystemSettingSharedPreferencesUtils(this);

		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			if (et_edit_userinfo.getText().toString().trim().equals("")) {
				AndroidUtils.showToast(this, ToastText.NICKNAME_NOT_NULL, 0)
						.show();
				break;
			}

			// Length is measured in GBK bytes, where common Chinese characters take 2 bytes and
			// ASCII takes 1: 8 Chinese characters (16 bytes) pass, while 9 (18 bytes) or 17
			// letters are rejected. If GBK were unsupported, length would stay 0 and the check
			// would pass.
			int length = 0;
			try {
				length = et_edit_userinfo.getText().toString().trim()
						.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (length > 16) {
				AndroidUtils.showToast(this, ToastText.NICKNAME_TOO_LONG, 0)
						.show();
				break;
			}

			// 向服务器提交新昵称
			new Thread() {
				@Override
				public void run() {
					// Nothing is sent when no account is stored.
					Account account = AndroidUtils
							.getDraviliaAccount(EditUserInfoActivity.this);
					if (account != null) {
						String iloushiuserid = account.getIloushiuserid();
						// The one-argument URLEncoder.encode uses the platform default charset.
						String username = URLEncoder.encode(et_edit_userinfo
								.getText().toString());

						String path = "http://api.estate-app.example/estateOpen/client/appClientUserAction!updateNickName?iloushiuserid="
								+ iloushiuserid + "&username=" + username;
						getData(path);

					}
				}
			}.start();

			// The result is set without waiting for the server, so the caller receives the new
			// name whatever the server's outcome.
			Intent intent = new Intent();
			intent.putExtra("name", et_edit_userinfo.getText().toString().trim());

			this.setResult(15, intent);

			AndroidUtils.draviliaFinish(this);

			break;

		default:
			break;
		}
	}

	private void getData(String url) {
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,
				"WeiboInfo");
		req.sendRequest();
	}

	/**
	 * 接收到数据以后的处理
	 */
	@Override
	protected void doSomeThingWhileGetData(Message msg) {
		ArrayList<BaseBean> sourceObj = (ArrayList<BaseBean>) msg.obj;
		// Only the first element of the response list is read, as an Account; success requires its
		// message to equal "success" after trimming.
		Account account = (Account) sourceObj.get(0);
		if (account != null && account.getMessage() != null
				&& account.getMessage().trim().equals("success")) {
			// 保存用户信息到本地
			sssp.saveAccount(account);

			AndroidUtils.showToast(this, ToastText.EDIT_SUCC, 0).show();
		} else {
			AndroidUtils.showToast(this, ToastText.EDIT_FAIL, 0).show();
		}
	}

	/**
	 * Created when the activity is constructed, so it handles messages on that thread's looper;
	 * the what code chosen by the request decides which callback or toast runs.
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;

			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(EditUserInfoActivity.this,
						ToastText.NEETWORK_EXCEPTION, 1000).show();
				break;

			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils
						.showToast(EditUserInfoActivity.this,
								ToastText.CONTENT_NULL, 1000).show();
				break;

			// Codes 1 and 2 mark cancellation while queued and while running; only the running
			// case tells the user, with a timeout toast.
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");

				break;

			case 2:
				Log.d(TAG, "task was cancelled when running.");

				AndroidUtils.showToast(EditUserInfoActivity.this,
						R.string.task_run_timeout, 300).show();

				break;

			default:
				break;
			}
		}
	};

}
