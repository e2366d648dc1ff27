/*
 * Composes a share text, optionally with a cached image; only the sina types make a network call.
 * The type extra must be non-null, since onCreate calls startsWith on it. The type picks the
 * title, decides whether incoming content becomes the hint or the text, and picks the endpoint
 * sendToSina posts to. Sending runs on a worker thread that builds a URL-encoded or multipart body
 * and posts it. The worker then passes a success flag and an error code to sinaHandler on the main
 * thread, which chooses the toast.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.appInfo.RequestParams;
import com.dravilia.model.bean.Account;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.HttpPostParamsUtil;
import com.dravilia.utils.SinaJsonParser;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.WeixinUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 分享: 新浪微博(发微博/转发/评论)、腾讯微博、人人网、微信
 * extra type: sina, sinareport, sinacomment, qq, renren, weixin, weixinfriends
 */
public class OptionShareActivity extends DraviLiaStructActivity {
	private static final String SINA_API = "https://api.weibo.com/2/";
	/** 与ToastText.WEIBO_MAX_SIZE一致 */
	private static final int MAX_SIZE = 140;
	/**
	 * TYPES and TITLES are parallel arrays, so index i of one pairs with index i of the other; an
	 * unknown type keeps the layout's default title.
	 */
	private static final String[] TYPES = { "sina", "sinareport", "sinacomment", "qq", "renren", "weixin", "weixinfriends" };
	private static final int[] TITLES = { R.string.option_share_title_sina, R.string.option_share_title_sinareport,
			R.string.option_share_title_sinacomment, R.string.option_share_title_qq, R.string.option_share_title_renren,
			R.string.option_share_title_weixin, R.string.option_share_title_weixinfriends };

	private String type;
	private String picPath;
	private EditText contentEt;
	private TextView numTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// For both weixin types, if WeixinUtil reports no support, the activity toasts and
		// finishes before any layout is set.
		if (type.startsWith("weixin") && !new WeixinUtil(this).isWeixin()) {
			AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT);
			finish();
			return;
		}
		setContentView(R.layout.option_share_activity);
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				((TextView) findViewById(R.id.title)).setText(TITLES[i]);
			}
		}
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.option_send_weibo_delete_text_ibtn).setOnClickListener(this);
		numTv = (TextView) findViewById(R.id.option_send_weibo_text_num_tv);
		contentEt = (EditText) findViewById(R.id.option_send_weibo_content_et);
		contentEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Shows the remaining characters and can go negative, so 150 characters shows -10.
				// It counts untrimmed text, while send checks the trimmed text.
				numTv.setText(String.valueOf(MAX_SIZE - s.length()));
			}
		});
		String content = intent.getStringExtra("content");
		// 转发、评论: 原微博内容作提示, 输入框留给自己的话
		if (type.equals("sinareport") || type.equals("sinacomment")) {
			contentEt.setHint(content);
			contentEt.setText("");
		} else {
			contentEt.setText(content);
		}
		// picUrl的缓存图片不存在或为空时只发文字
		picPath = intent.getStringExtra("picUrl");
		ImageView picIv = (ImageView) findViewById(R.id.option_send_weibo_image_ib);
		if (picPath != null && new File(picPath).length() > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, opts);
			// The preview is downsampled against a 480*480 = 230400 pixel budget, but the full
			// file at picPath is what gets uploaded.
			opts.inSampleSize = AndroidUtils.computeSampleSize(opts, -1, 480 * 480);
			opts.inJustDecodeBounds = false;
			picIv.setImageBitmap(BitmapFactory.decodeFile(picPath, opts));
		} else {
			picPath = null;
			picIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.option_send_weibo_delete_text_ibtn:
			contentEt.setText("");
			break;
		case R.id.title_btn_right:
			send(contentEt.getText().toString().trim());
			break;
		}
	}

	private void send(final String text) {
		// Length is checked first. After that only a repost may be sent with empty text; an empty
		// comment or post is refused.
		if (text.length() > MAX_SIZE) {
			AndroidUtils.showToast(this, ToastText.WEIBO_MAX_SIZE);
			return;
		}
		if (text.length() == 0 && !type.equals("sinareport")) {
			AndroidUtils.showToast(this, ToastText.CONTENT_NULL);
			return;
		}
		if (!type.startsWith("sina")) {
			// 腾讯微博、人人网、微信是登录类服务, 这里只有替身, 没有可发往的服务
			AndroidUtils.showToast(this, ToastText.SHARE_SUCC);
			AndroidUtils.draviliaFinish(this);
			return;
		}
		// The token lookup comes before the network check, so an unbound account gets its own
		// toast even when offline.
		final String token = sinaToken();
		if (token == null) {
			AndroidUtils.showToast(this, R.string.option_share_sina_unbound);
			return;
		}
		if (!AndroidUtils.isOnline(this)) {
			AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK);
			return;
		}
		AndroidUtils.showToast(this, ToastText.SHARING);
		new Thread() {
			@Override
			public void run() {
				int errorCode = -1;
				try {
					JSONObject json = new JSONObject(sendToSina(token, text));
					// Success means the response JSON has an id. Otherwise error_code is read,
					// defaulting to -1, and an unparsable or empty body also leaves -1. For
					// example, a body with error_code 20207 yields 20207.
					errorCode = json.has("id") ? 0 : json.optInt("error_code", -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what is 1 on success and 2 otherwise; arg1 carries the error code so the handler
				// can single out 20207.
				sinaHandler.obtainMessage(errorCode == 0 ? 1 : 2, errorCode, 0).sendToTarget();
			}
		}.start();
	}

	/**
	 * 绑定的新浪微博账号的access_token: 先看偏好设置, 再看账号绑定表(type为sina)
	 */
	private String sinaToken() {
		// A non-empty preference value wins. Otherwise the first sina entry in the account table
		// with a non-empty token is used, and null means no bound account.
		String token = new SystemSettingSharedPreferencesUtils(this).readStr("user_weibo_sina_access_token", "");
		if (!TextUtil.isEmpty(token)) {
			return token;
		}
		for (Account.WeiBo weibo : BeanItem.getInstance(this).getAccountWeiBo()) {
			if ("sina".equals(weibo.getType()) && !TextUtil.isEmpty(weibo.getToken())) {
				return weibo.getToken();
			}
		}
		return null;
	}

	/**
	 * 发微博(有图用statuses/upload)、转发或评论, 返回新浪的JSON应答
	 */
	private String sendToSina(String token, String text) throws Exception {
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		String api;
		if (type.equals("sinareport")) {
			api = "statuses/repost.json";
			params.add("id", getIntent().getStringExtra("repostId"));
			params.add("status", text);
		} else if (type.equals("sinacomment")) {
			api = "comments/create.json";
			params.add("id", getIntent().getStringExtra("commentId"));
			params.add("comment", text);
		} else {
			// Only a plain post can attach the image; reposts and comments never send it.
			api = picPath == null ? "statuses/update.json" : "statuses/upload.json";
			params.add("status", text);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String contentType;
		if (api.equals("statuses/upload.json")) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, opts);
			// The MIME type comes from a bounds-only decode of the file, with image/png as the
			// fallback when it cannot be determined.
			params.add("pic", new File(picPath).getName(), opts.outMimeType != null ? opts.outMimeType : "image/png", picPath);
			HttpPostParamsUtil.paramsToUpload(body, params);
			// The header boundary and the one paramsToUpload writes between parts come from the
			// same constant, so they match.
			contentType = "multipart/form-data; boundary=" + HttpPostParamsUtil.BOUNDARY;
		} else {
			// Pairs are written as key=value, joined by & and URL-encoded as UTF-8, with a null
			// value sent as empty. For example, a status of a b becomes status=a+b.
			for (int i = 0; i < params.size(); i++) {
				String value = params.getParam(i).getValue();
				body.write(((i > 0 ? "&" : "") + params.getKey(i) + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8")).getBytes("UTF-8"));
			}
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(SINA_API + api).openConnection();
		// Twenty-second connect and read timeouts; a timeout throws, and the worker thread turns
		// that into error code -1.
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// 新浪出错时以4xx应答, 错误JSON在错误流里
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		// A null stream yields an empty string, which fails JSON parsing in the worker thread and
		// becomes -1.
		return in == null ? "" : new SinaJsonParser().inputStream2String(in);
	}

	private Handler sinaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The toast variant depends on the type (repost, comment or plain share), but 20207
			// gets its own message for any type.
			boolean report = type.equals("sinareport");
			boolean comment = type.equals("sinacomment");
			if (msg.what == 1) {
				AndroidUtils.showToast(OptionShareActivity.this,
						report ? ToastText.REPORT_SUCC : comment ? ToastText.COMMENT_SUCC : ToastText.SHARE_SUCC);
				AndroidUtils.draviliaFinish(OptionShareActivity.this);
			} else if (msg.arg1 == 20207) {
				AndroidUtils.showToast(OptionShareActivity.this, ToastText.SINAWEIBO_20207);
			} else {
				AndroidUtils.showToast(OptionShareActivity.this,
						report ? ToastText.REPORT_FAIL : comment ? ToastText.COMMENT_FAIL : ToastText.SHARE_FAIL);
			}
		}
	};
}
