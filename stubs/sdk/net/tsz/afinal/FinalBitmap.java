// Stand-in for afinal's FinalBitmap: a small image loader that downloads on a background thread into a file cache
// (cache dir, MD5 of the URL as name), decodes with BitmapFactory and sets the bitmap on the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(4 << 20) {
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getByteCount());
		}
	};
	/** The URL each view waits for, so a recycled row never shows an older request's image. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final File dir;

	private FinalBitmap(File dir) {
		this.dir = dir;
	}

	public static FinalBitmap create(Context context, String cacheDir) {
		File base = context.getCacheDir();
		File dir = TextUtils.isEmpty(cacheDir) ? base : new File(cacheDir).isAbsolute() ? new File(cacheDir) : new File(base, cacheDir);
		return new FinalBitmap(dir);
	}

	public void display(final ImageView view, final String url, Bitmap loading) {
		Bitmap cached = TextUtils.isEmpty(url) ? null : MEMORY.get(url);
		if (cached != null || TextUtils.isEmpty(url)) {
			pending.remove(view);
			if (cached != null || loading != null)
				view.setImageBitmap(cached != null ? cached : loading);
			return;
		}
		if (loading != null)
			view.setImageBitmap(loading);
		pending.put(view, url);
		POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					public void run() {
						if (bitmap != null)
							MEMORY.put(url, bitmap);
						if (url.equals(pending.get(view))) {
							pending.remove(view);
							if (bitmap != null)
								view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			// The file cache is never trimmed, unlike afinal's disk cache, which has a
			// configurable size limit.
			File file = new File(dir, md5(url));
			if (!file.exists()) {
				dir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != 200)
					return null;
				File part = new File(dir, file.getName() + ".part");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				out.close();
				in.close();
				if (!part.renameTo(file))
					return null;
			}
			// This decodes the image at full size, whereas afinal's FinalBitmap samples images
			// down to its configured maximum bitmap width and height.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
