/*
 * Plain HTTP helpers built on HttpURLConnection. Every request goes through open, which sends a
 * UTF-8 form-encoded POST body when a parameter map is given and otherwise leaves the connection
 * as a GET. read then drains the response into a UTF-8 string and closes the stream. The instance
 * methods add endpoint URLs and parsing on top, handing body text to JSONHandle or the XML stream
 * to UpDownXMLParser, and several turn I/O failures into an empty string, null or false instead of
 * throwing.
 */
package com.dravilia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.BlogItemComment;
import com.dravilia.model.bean.VerificationBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 普通HTTP请求 (GET, 表单POST, UTF-8)
 */
public class ConnectUtil {
	/**
	 * Milliseconds, applied separately to connecting and to each blocking read, so a slow response
	 * can take longer than 20 s in total.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String USER_API = "http://api.housing-portal.example/estateOpen/client/appClientUserAction!";
	public ConnectUtil(Context context) {
	}

	/**
	 * 打开连接; params不为null时以表单POST发送
	 */
	static HttpURLConnection open(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (params != null) {
			// The body is encoded before the connection is set up because its exact byte length is
			// needed for fixed-length streaming.
			byte[] body = encode(params).getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends Content-Length and streams without buffering the body inside
			// the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	/**
	 * Joins key=value pairs with '&', each side URL-encoded in UTF-8, in the map's iteration
	 * order; a null value becomes empty, e.g. {q: "a b", x: null} gives q=a+b&x=.
	 */
	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Collects all bytes first and decodes them as UTF-8 in one go, so a multibyte character split
	 * across two 8 KB reads still decodes correctly; the stream is closed even when reading fails.
	 */
	static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static InputStream getInputStream(String url) throws IOException {
		// A GET; a response status of 400 or above makes getInputStream throw an IOException.
		return open(url, null).getInputStream();
	}

	public String get(String url) throws IOException {
		return read(getInputStream(url));
	}

	/**
	 * 表单POST, 失败返回""
	 */
	public String post(String url, Map<String, String> params, boolean unused1, boolean unused2) {
		try {
			return read(open(url, params).getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GET, 失败返回""
	 */
	private String getQuietly(String url) {
		try {
			return get(url);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 下载提示文字配置到 CACHE_SPEC + md5(url)
	 */
	public boolean InitConstant(String url) {
		try {
			// Naming the file by the URL's MD5 means repeated downloads of one URL replace the
			// same cached file; writeFromInput also closes the response stream.
			return FileUtils.writeFromInput(GlobalConstant.CACHE_SPEC, MD5.getMD5(url), getInputStream(url));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取短信验证码, type为getRegister(注册/绑定)或getPwd(找回密码)
	 */
	public VerificationBean getVerification(String tel, String type) {
		try {
			return JSONHandle.getVerification(getQuietly(USER_API + "getVerification?tel="
					+ URLEncoder.encode(tel, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 注册验证码, 失败返回null
	 */
	public String getVerificationCode(String tel) {
		try {
			return JSONHandle.getVerificationCode(getQuietly(USER_API + "getVerificationCode?tel="
					+ URLEncoder.encode(tel, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 顶/踩点评, 服务器返回statetype为ok时为true
	 */
	public Boolean doUpOrDown(String url) {
		try {
			UpDownXMLParser parser = new UpDownXMLParser();
			XMLParser.parse(getInputStream(url), parser);
			// A missing bean, any status other than ok (case-insensitive), or any parse or network
			// exception gives false.
			return parser.getUpDownBean() != null && "ok".equalsIgnoreCase(parser.getUpDownBean().getStatetype());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<BlogItemBean2> getSinaBlogItems(String url) {
		return JSONHandle.getSinaBlogItems(getQuietly(url));
	}

	public String getSinaCommentCount(String url) {
		return JSONHandle.getSinaCommentCount(getQuietly(url));
	}

	/**
	 * 失败返回null
	 */
	public ArrayList<BlogItemComment> getSinaComment(String url) {
		try {
			return JSONHandle.getSinaComment(getQuietly(url));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 本机外网IP, 失败返回""
	 */
	public static String getIp() {
		try {
			return read(getInputStream(ProjectInfo.GET_CLIENT_IP)).trim();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 当前网络类型 (如WIFI、MOBILE), 无网络时为"none"
	 */
	public static String CheckNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is not yet connected also counts as none.
		return info == null || !info.isConnected() ? "none" : info.getTypeName();
	}
}
