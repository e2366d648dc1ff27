/*
 * Looks up files cached under cacheDir by the MD5 of their URL, returning an open stream for a
 * non-empty file or null, and can delete such a file.
 */
package com.dravilia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 网络文件的SD卡缓存: 文件名为url的md5
 */
public class FileLocalCache {
	/**
	 * Copied from GlobalConstant.cacheDir when this class initialises; reassigning that field
	 * later does not change this one.
	 */
	public static String cacheDir = GlobalConstant.cacheDir;

	public static String md5(String str) {
		return MD5.getMD5(str);
	}

	public static String md5PricePic(String str) {
		return MD5.getMD5(str);
	}

	/**
	 * 已缓存则返回其输入流, 否则null
	 */
	public static InputStream load(String url) {
		File file = new File(cacheDir, md5(url));
		// A zero-length file counts as not cached.
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static void clearFile(String url) {
		new File(cacheDir, md5(url)).delete();
	}
}
