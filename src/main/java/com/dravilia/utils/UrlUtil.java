/*
 * Static helpers for building and reading URL query strings. parameters2String encodes
 * RequestParams into key=value pairs joined by '&', and constructUrl appends such a string to a
 * URL. formatRequestURL normalizes the scheme-and-host part of a URL, and getParameter reads one
 * value back out of a query string.
 */
package com.dravilia.utils;

import android.util.Log;

import com.dravilia.model.appInfo.RequestParam;
import com.dravilia.model.appInfo.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL工具类
 */
public class UrlUtil {
	/**
	 * 采用UTF-8字符集
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * 采用GBK字符集
	 */
	public static final String CHARSET_GBK = "GBK";

	/**
	 * 将参数转换为URL中的表达方式，以键值对的形式。<br>
	 * 如：param1=value1&param2=value2&...
	 * <p>
	 * 注意：<br>
	 * 该方法参数值对中采用的编码字符集是UTF-8
	 * 
	 * @param parameters
	 *            参数
	 * @return 相应的参数转换为URL中的表达方式的字符串
	 */
	public static String parameters2String(RequestParams parameters) {
		return parameters2String(parameters, CHARSET_UTF8);
	}

	/**
	 * 将参数转换为URL中的表达方式，以键值对的形式。<br>
	 * 如：param1=value1&param2=value2&...
	 * <p>
	 * 注意：<br>
	 * 该方法是根据参数charSet来确定参数值对中采用的编码字符集
	 * 
	 * @param parameters
	 *            参数
	 * @param charSet
	 *            字符集
	 * @return 相应的参数转换为URL中的表达方式的字符串
	 */
	public static String parameters2String(RequestParams parameters,
			String charSet) {
		try {
			StringBuilder sb = null;
			// Null or empty parameters leave sb null, so the method returns an empty string.
			if (null != parameters) {
				int size = parameters.size();
				if (size > 0) {
					sb = new StringBuilder();
					for (int i = 0; i < size; i++) {
						RequestParam temp = parameters.getParam(i);
						String key = temp.getKey();
						String value = temp.getValue();
						Log.d("RequestParam key: ", key);
						Log.d("RequestParam value: ", value + "");
						// A null value is sent as an empty one: key a with a null value becomes
						// a=.
						if (null == value) {
							value = "";
						}
						// Every pair ends with '&', and the last one is cut below. For example,
						// a=1 and b with value x y give a=1&b=x+y, since URLEncoder turns a space
						// into '+'.
						sb.append(URLEncoder.encode(key, charSet)).append("=")
								.append(URLEncoder.encode(value, charSet))
								.append("&");
					}
				}
			}

			if (null != sb) {
				int position = sb.toString().lastIndexOf("&");
				// Cutting at the last '&' drops only the trailing separator, because URLEncoder
				// never leaves a raw '&' in a key or value.
				return sb.toString().substring(0, position);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Also returned when the charset is not supported.
		return "";
	}

	/**
	 * 根据URL和参数求出其请求的URL
	 * 
	 * @param urlSrc
	 *            未请求的URL
	 * @param params
	 *            参数。该参数须为URL能识别的表达方式。如：param1=value1&param2=value2&param3=value3...
	 * @return 返回：根据urlSrc和params构建出来的URL
	 */
	public static String constructUrl(String urlSrc, String params) {
		if (null != params && !params.equals("")) {
			if (urlSrc.indexOf("?") != -1) {
				urlSrc = urlSrc + "&";
			} else {
				urlSrc = urlSrc + "?";
			}
			urlSrc = urlSrc + params;
		}
		return urlSrc;
	}

	/**
	 * 去掉URL中?及之后的参数部分，将协议和主机部分转为小写，
	 * 并去掉默认端口（http的:80，https的:443）。
	 * 
	 * @param srcURL
	 *            请求的URL
	 * @return 处理后的URL
	 */
	public static String formatRequestURL(String srcURL) {
		// 1.去掉?及之后的参数
		int temPoint = srcURL.indexOf("?");
		if (-1 != temPoint) {
			srcURL = srcURL.substring(0, temPoint);
		}
		// 2.判断是不是http://host:80这样的类型
		temPoint = srcURL.indexOf("/", 8);
		// With no '/' after the host, the whole string is the scheme-and-host part and the path is
		// empty.
		if (-1 == temPoint) {
			// 主机之后没有路径
			temPoint = srcURL.length();
		}
		String tempStr = srcURL.substring(0, temPoint).toLowerCase();

		int temPointColon = tempStr.indexOf(":", 8);
		// A port is dropped only when it is the scheme's default. Any other port, or :80 on https,
		// stays.
		if (-1 != temPointColon) {
			if (tempStr.startsWith("http://") && tempStr.endsWith(":80")) {
				tempStr = tempStr.substring(0, temPointColon);
			} else if (tempStr.startsWith("https://") && tempStr.endsWith(":443")) {
				tempStr = tempStr.substring(0, temPointColon);
			}
		}

		return tempStr + srcURL.substring(temPoint);
	}

	/**
	 * 获得参数
	 */
	public static String getParameter(String search, String par) {
		// Returns null when no pair starts with par followed by '='. Requiring the '=' keeps a
		// search for a from matching ab=1.
		String res = null;
		String[] ws = search.split("&");
		for (String pairText : ws) {
			if (pairText.startsWith(par + '=')) {
				// Only the text between the first and second '=' is kept, trimmed.
				String[] pair = pairText.split("=");
				// 值为空时split只返回键
				res = pair.length > 1 ? pair[1].trim() : "";
				break;
			}
		}
		return res;
	}
}
