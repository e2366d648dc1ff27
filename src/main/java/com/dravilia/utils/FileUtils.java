/*
 * Version and file helpers: fetching a version string from a server, pulling its digits, building
 * the apk download URL into GlobalConstant, checking external storage and copying streams to
 * files. writeFromInput is the shared writer, used by copyFile and by ConnectUtil.InitConstant.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final String APK_DIR_URL = "http://api.estate.example/app4/download/app_apk/";

	/**
	 * 读取服务器上的版本文件 (一行: 含版本号的apk文件名), 失败返回null
	 */
	public static String readFileVersion(Activity activity, String url) {
		try {
			return new ConnectUtil(activity).get(url);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 版本串中的数字, 如 dravilia_12.apk -> 12
	 */
	public static String getVersion(String versionStr) {
		// Strips every non-digit, so dravilia_1.2.apk gives 12 and a string without digits gives
		// an empty string.
		return versionStr.replaceAll("\\D", "");
	}

	public static void generateVersionUrl(String versionStr) {
		if (versionStr != null) {
			// Null keeps the previous URL; otherwise the version string is appended as the file
			// name.
			GlobalConstant.updateVersionUrl = APK_DIR_URL + versionStr;
		}
	}

	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void copyFile(String from, String dir, String name) throws FileNotFoundException {
		// writeFromInput closes the FileInputStream; a missing source file throws here before
		// anything is written.
		writeFromInput(dir, name, new FileInputStream(from));
	}

	/**
	 * 把输入流写入dir/name并关闭该流, 成功返回true. The stream goes to name.tmp first, so a reader
	 * of dir/name never sees a half-written file.
	 */
	public static boolean writeFromInput(String dir, String name, InputStream in) {
		File file = new File(dir, name);
		File tmp = new File(dir, name + ".tmp");
		// Creates dir when missing; the temp file sits in the same folder so renameTo only has to
		// rename it in place.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
