/*
 * Delegates to MD5.getMD5, giving the same hex digest.
 */
package com.dravilia.utils;

/**
 * 同MD5.getMD5
 */
public class MD5Util {

	public static String parseToMD5(String str) {
		return MD5.getMD5(str);
	}
}
