/*
 * Sends form fields and files as one multipart POST and feeds the XML reply to the SAX callbacks
 * subclasses inherit from XMLParser. upload builds the whole body in memory first, so its length
 * is known for fixed-length streaming, then sends it with a 60-second timeout and reports the
 * outcome to the handler. A view passed in is re-enabled whatever the outcome, even when parsing
 * throws.
 */
package com.dravilia.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.appInfo.RequestParams;
import com.dravilia.model.bean.BaseBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;


/**
 * multipart上传 (文本参数 + 文件), 再用SAX解析返回的XML: 子类把bean放入sourceObj.
 * handler收到 3333(obj=sourceObj), 303(网络错误) 或 315(HTTP状态不是200); 解析异常抛给调用者.
 */
public abstract class UploadXmlParser extends XMLParser {
	private static final int TIMEOUT = 60 * 1000;
	private String url;
	private Map<String, String> params;
	private Map<String, File> files;

	public UploadXmlParser(Context context, String url, Map<String, String> params, Map<String, File> files,
			ArrayList<BaseBean> sourceObj) {
		// The base class gets no parameter map; upload builds its own request instead of going
		// through XMLParser.start.
		super(url, null, sourceObj);
		this.url = url;
		this.params = params;
		this.files = files;
	}

	/**
	 * view(可为null)是上传期间被禁用的控件, 结束后恢复可用
	 */
	public void upload(Handler handler, final View view) throws Exception {
		RequestParams rp = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				rp.add(e.getKey(), e.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				String name = e.getValue().getName();
				// The MIME type is guessed from the file extension, e.g. photo.jpg gives
				// image/jpeg; unknown extensions fall back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(name);
				rp.add(e.getKey(), name, type == null ? "application/octet-stream" : type, e.getValue().getAbsolutePath());
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The whole body, files included, is held in memory before any connection is opened.
		HttpPostParamsUtil.paramsToUpload(body, rp);
		try {
			InputStream in;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + HttpPostParamsUtil.BOUNDARY);
				conn.setFixedLengthStreamingMode(body.size());
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				out.close();
				// A non-200 status is reported with the code as the message object, and the
				// connection is dropped without parsing.
				if (conn.getResponseCode() != 200) {
					handler.sendMessage(handler.obtainMessage(FusionCode.SERVER_ERROR, conn.getResponseCode()));
					conn.disconnect();
					return;
				}
				in = conn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FusionCode.NETWORK_ERROR);
				return;
			}
			// Outside the inner try, so parse exceptions propagate to the caller instead of being
			// reported as network errors.
			XMLParser.parse(in, this);
			handler.sendMessage(handler.obtainMessage(FusionCode.REQUEST_UPLOAD_PIC, sourceObj));
		} finally {
			if (view != null) {
				// view.post runs the re-enable on the UI thread, whichever thread upload is called
				// on.
				view.post(new Runnable() {
					public void run() {
						view.setEnabled(true);
					}
				});
			}
		}
	}
}
