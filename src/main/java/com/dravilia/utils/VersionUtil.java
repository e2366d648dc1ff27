/*
 * Reads the version code or version name of an installed package from the PackageManager, falling
 * back to a fixed value when the package is not found.
 */
package com.dravilia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * 获取本地的版本号
	 * 
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static int getCurrentVersionCode(String packageName, Context context) {
		int version = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives -1.
			version = -1;
		}
		return version;
	}

	/**
	 * 获取本地的版本名称
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static String getCurrentVersionName(String packageName,
			Context context) {
		// An unknown package gives an empty string, since the empty catch leaves this value
		// unchanged.
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
}
