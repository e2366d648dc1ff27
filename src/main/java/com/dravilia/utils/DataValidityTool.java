/*
 * Regex checks for e-mail, mobile number and all-digit input; each uses matches, so the whole
 * string must fit the pattern.
 */
package com.dravilia.utils;

import java.util.regex.Pattern;

/**
 * 输入合法性校验
 */
public class DataValidityTool {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Eleven digits, a leading 1 and a second digit from 3 to 9: 13800000000 passes, 12800000000
	 * fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");

	public static boolean isEmail(String str) {
		return EMAIL.matcher(str).matches();
	}

	public static boolean isMobileNO(String str) {
		return MOBILE.matcher(str).matches();
	}

	public static boolean isNumber(String str) {
		return NUMBER.matcher(str).matches();
	}
}
