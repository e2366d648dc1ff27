/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.dravilia.utils;

import android.util.Log;

public class DebugUtil {
	private static final String TAG = "dravilia";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
