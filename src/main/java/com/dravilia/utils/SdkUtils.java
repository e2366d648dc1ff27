/*
 * Returns the device API level parsed from Build.VERSION.SDK, falling back to 3 if parsing throws.
 */
package com.dravilia.utils;

import android.os.Build;

/**
 * 硬件工具类
 *
 */
public class SdkUtils {
	
	/**
	 * 获取手机所对应的Sdk版本
	 */
	public static int getSDKInt() {
		int version = 3;
		try {
			version = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
		}
		return version;
	}
}
