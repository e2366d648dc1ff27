/*
 * Thin wrapper over java.util.Base64's basic alphabet: encode yields a char array, and decode maps
 * malformed input to null.
 */
package com.dravilia.utils;

/**
 * Base64编解码, 用于把序列化的对象存入SharedPreferences
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * 非法的Base64串返回null
	 */
	public static byte[] decode(String str) {
		try {
			return java.util.Base64.getDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
