/*
 * Holds integer status codes shared across the app, such as the message codes APPHandler switches
 * on.
 */
package com.dravilia.model.appInfo;

public class FusionCode {
	// 用于服务器返回错误判断
	public static final int RETURN_FORBIDDEN = 555;//操作已经被锁定

	
	// 一般协议操作 配置码
	public static final int REQUEST_FAIL = 1111;//失败
	public static final int REQUEST_SUCCESS = 2222;//成功
	public static final int REQUEST_UPLOAD_PIC = 3333;
	/**
	 * Differs from LOGIN_FAIL (4444) by its extra digit, so the two codes can be told apart.
	 */
	public static final int REQUEST_UPLOAD_FAIL = 44442;//上传失败
	public static final int LOGIN_FAIL = 4444;
	

	/**
	 * These three values are switch labels in APPHandler, so they must stay distinct from each
	 * other and from 1 and 2.
	 */
	public static final int JSON_PARSE_SUCCESS = 6666;
	public static final int JSON_PARSE_ERROR = 5555;
	public static final int NETWORK_ERROR = 303;
	public static final int SERVER_ERROR = 315;//服务器异常
	public static final int REFRESH_PAGE = 311;//刷新页面
	
	//下载码配置
	public static final int PIC_OR_FILE_DOWNLOAD_FINISHED = 1000;
	
	public static final int CONTENT_IS_NONE = 7777;
	
}
