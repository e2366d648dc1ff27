/*
 * Bitmap helpers: one writes a bitmap to a file path as PNG, creating missing parent folders; the
 * other makes an ARGB_8888 copy that does not share the source's pixels.
 */
package com.dravilia.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 以PNG保存到path, 目录不存在时创建
	 */
	public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 复制一份位图 (绘图缓存会被回收)
	 */
	public static Bitmap duplicateBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		// Passing false makes the copy immutable.
		return src.copy(Bitmap.Config.ARGB_8888, false);
	}
}
