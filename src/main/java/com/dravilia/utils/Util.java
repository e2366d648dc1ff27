/*
 * Checks only that the external storage state is MEDIA_MOUNTED, meaning mounted with read and
 * write access.
 */
package com.dravilia.utils;

import android.content.Context;
import android.os.Environment;

public class Util {

	/**
	 * SD卡是否已挂载可写
	 */
	public static boolean sdcardReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
