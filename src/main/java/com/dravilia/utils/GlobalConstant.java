/*
 * Shared storage paths and URLs held as mutable static fields; the SD-card paths are computed
 * once, when the class first loads.
 */
package com.dravilia.utils;

import android.os.Environment;

public class GlobalConstant {
	/**
	 * Every path below is derived from this value, so all of them keep the storage root found at
	 * class load.
	 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** SD卡缓存根目录 */
	public static String CACHE_PATH = SD_PATH + "/dravilia";
	/** 离线数据目录 */
	public static String OFFLINE_CACHE_PATH = SD_PATH + "/dravilia_offline";
	/** 下载的配置文件目录 (文件名为url的md5) */
	public static String CACHE_SPEC = CACHE_PATH + "/spec/";
	/** 网络图片缓存目录 */
	public static String cacheDir = CACHE_PATH + "/pic";
	/** 新版本apk的下载地址, 由FileUtils.generateVersionUrl设置 */
	public static String updateVersionUrl;
	/** 品牌地产 */
	public static String BRAND_ESTATE_CITY_URL = "http://api.housing.example/app4/brandestate/xml.do";
}
