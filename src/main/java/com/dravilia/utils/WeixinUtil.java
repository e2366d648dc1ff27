package com.dravilia.utils;

import android.app.Activity;

/**
 * Stands in for the WeChat share SDK, which can't be had here: WeChat counts as not installed,
 * so callers show their "not installed" toast.
 */
public class WeixinUtil {
	public WeixinUtil(Activity activity) {
	}

	public boolean isWeixin() {
		return false;
	}
}
