/*
 * Collects user feedback and sends it to the server with an HTTP query request. A tap on submit
 * checks that the content is not empty and that the device is online. It then builds a URL from
 * the URL-encoded app version, device model, build display, Android release, QQ number, phone
 * number and content. XmlRequest sends it with dataHandler, which turns the result codes into
 * toasts and closes the screen on success.
 */
package com.dravilia.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户反馈
 */
public class SuggestionReplyActivity extends DraviLiaStructActivity{
	/**
	 * 意见反馈
	 */
	private EditText suggestionContent;
	/**
	 * QQ号
	 */
	private EditText qqNumEt;
	/**
	 * 手机号
	 */
	private EditText phoneNumEt;
	
	/**
	 * Holds the last request URL built in onClick.
	 */
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.suggestion_reply);// 设置界面
		TextView ibtnRight = (TextView)findViewById(R.id.title_btn_right);
		ImageView ibtnLeft = (ImageView)findViewById(R.id.title_btn_left);
		TextView textTitle = (TextView)findViewById(R.id.tv_title_text);
		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);
		textTitle.setText("意见反馈");
		qqNumEt = (EditText)findViewById(R.id.suggestion_qq_et);
		phoneNumEt = (EditText)findViewById(R.id.suggestion_phone_et);
		suggestionContent = (EditText)findViewById(R.id.suggestion_context_et);
	}
	@Override
	public void onClick(View v) {
		// super.onClick runs before the id switch here.
		super.onClick(v);
		switch (v.getId()){
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			String content = suggestionContent.getText().toString();
			// Only zero-length text is rejected; text made of spaces is still submitted.
			if(content.equals("")) {//内容为空
				AndroidUtils.showToast(this, ToastText.FEEDBACK_ISNULL,1000).show();
				break;
			}
			//有网络提交
			if(AndroidUtils.isOnline(this)) {
				PackageManager manager=getPackageManager();
				// Stays empty when the package lookup fails, so the version parameter is sent as
				// an empty value.
				String appVersion="";
				try {
					PackageInfo info=manager.getPackageInfo(getPackageName(), 0);
					 appVersion = info.versionName; // 版本名
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		        String qqNum = qqNumEt.getText().toString();
		        String phoneNum = phoneNumEt.getText().toString();
				try {
					url = "http://api.property-app.example/dravilia4/clientsuggestion/setsuggestion.do?iloushiversion=" +URLEncoder.encode(appVersion, "UTF-8") +
					"&phonetypenum="+URLEncoder.encode(Build.MODEL,"UTF-8")+
					"&systemtypenum="+URLEncoder.encode(Build.DISPLAY,"UTF-8")+
					"&androidvarsion="+URLEncoder.encode(Build.VERSION.RELEASE,"UTF-8")+
					"&qq="+URLEncoder.encode(qqNum,"UTF-8")+
					"&phonenum="+URLEncoder.encode(phoneNum,"UTF-8")+
					"&countent="+URLEncoder.encode(content,"UTF-8")+
					"&type=2";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// URLEncoder already turns each space in the encoded values into '+', so this
				// replacement only touches spaces outside them.
				url = url.replaceAll(" ", "-");	
					// The "Suggestion" tag and dataHandler go along with the request, and the
					// result comes back as a message code.
					XmlRequest req = new XmlRequest(this, url, null, dataHandler, "Suggestion");
					req.sendRequest();
				
			} else {//无网络
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK,1000).show();
			}
			break;
		}
	}
	
	/**
	 * Handler,用于与下层的线程中的进行交互
	 */
	protected Handler dataHandler = new Handler() {
		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 2 are cancellation states and only log (2 also shows a timeout toast);
			// the FusionCode cases report the server result.
			switch (msg.what) {
				case 1:// 任务在等待时被取消
					Log.d(TAG, "task was cancelled when waitting.");
					break;

				case 2:// 任务在运行时被取消（超时）
					Log.d(TAG, "task was cancelled when running.");
					AndroidUtils.showToast(SuggestionReplyActivity.this,R.string.task_run_timeout,300).show();
					break;
				case FusionCode.CONTENT_IS_NONE://后台数据信息有误
					AndroidUtils.showToast(SuggestionReplyActivity.this,ToastText.CONTENT_NULL,1000).show();
					break;
				case FusionCode.REQUEST_SUCCESS://成功
					AndroidUtils.showToast(SuggestionReplyActivity.this,ToastText.FEEDBACK_SUCC,1000).show();
					// Success is the only case that closes the screen; every failure leaves the
					// form filled in so it can be sent again.
					AndroidUtils.draviliaFinish(SuggestionReplyActivity.this);
					break;
				case FusionCode.NETWORK_ERROR:
					AndroidUtils.showToast(SuggestionReplyActivity.this, ToastText.NEETWORK_EXCEPTION,1000).show();
					break;
			}
		}

	};  
}
