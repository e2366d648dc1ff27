/*
 * Loads bitmaps for URLs in three stages, with its own static memory map and lock: soft references
 * in memory, then the FileLocalCache file, then a download on a new thread whose result is posted
 * to ImageCallback on the main looper. Files are decoded at full size in RGB_565 with no sampling.
 * Default bitmaps are decoded straight from resources, with no Activity check. loadImageFromCache
 * serves both the synchronous file hit and the download thread, filling the map on success and
 * deleting the file on failure. Lookup steps are logged through LogUtil.
 */
package com.dravilia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 异步批量加载类
 * 
 */
public class BatchAsyncImageLoader {
    /**
     * This map is separate from AsyncImageLoader's, so a bitmap cached through one class is not
     * seen by the other. Entries may be reclaimed, so readers check get() for null.
     */
    private static final Hashtable<String, SoftReference<Bitmap>> imageCache = new Hashtable<String, SoftReference<Bitmap>>();

    /**
     * Serializes cache-file writes among this class's download threads.
     */
    static final Object lockObj = new Object();

    /**
     * Decodes the cached file without sampling; returns null when no file exists or decoding
     * fails.
     */
    static Bitmap loadImageFromCache(String imageUrl) {
        InputStream isFrom = FileLocalCache.load(imageUrl);
        if (isFrom != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(isFrom, null, opt);
            } catch (Exception e) {

            } finally {
                try {
                    isFrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An exception from decodeStream is swallowed, leaving bitmap null, so a throwing
            // decode also deletes the cached file here.
            if (bitmap != null) {
                imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
            } else {
                // bitmap解析错误，有可能文件已损坏，需要删除文件
                FileLocalCache.clearFile(imageUrl);
            }
            return bitmap;
        }
        return null;
    }

    private static Bitmap getDefaultDrawable(Context context, int resID) {
        // 使用 资源ID 作为缓存的标志
        String imageUrl = "defaultIcon" + resID;
        // Rebuilds the default entry when it is absent or reclaimed. resID goes to decodeResource
        // unchanged; for example, defaultIcon 5 gives the key "defaultIcon5".
        if (!imageCache.containsKey(imageUrl) || imageCache.get(imageUrl).get() == null) {
            imageCache.remove(imageUrl);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resID);
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bm));
        }
        LogUtil.d(BatchAsyncImageLoader.class, "getDefaultDrawable:" + imageUrl);
        return imageCache.get(imageUrl).get();
    }

    public static Bitmap loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback,
            final int defaultIcon) {
        // Callers that don't need an ID get -1 passed to imageLoaded.
        return loadDrawable(context, imageUrl, imageCallback, -1, defaultIcon);
    }

    /**
     * Returns the memory or file bitmap at once when present. Otherwise it returns the default
     * bitmap and starts a download whose decoded result arrives later through imageCallback with
     * cbID.
     */
    public static Bitmap loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback,
            final int cbID, final int defaultIcon) {
        // 没有url时返回默认图片
        if (imageUrl == null || imageUrl.equals("")) {
            return getDefaultDrawable(context, defaultIcon);
        }
        LogUtil.d(BatchAsyncImageLoader.class, "loadDrawable imageUrl:" + imageUrl);
        // 在内存中查找，如果有直接返回图片
        if (imageCache.containsKey(imageUrl)) {
            LogUtil.d(BatchAsyncImageLoader.class, "loadDrawable hashmap contains:" + imageUrl);
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
            else {
                imageCache.remove(imageUrl);
            }
        }
        // 在sdcard中查找，找不到则在线下载
        Bitmap bm = loadImageFromCache(imageUrl);
        if (bm != null) {
            LogUtil.d(BatchAsyncImageLoader.class, "loadDrawable loadfrom sdcard file:" + imageUrl);
            return bm;
        }
        else new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = ConnectUtil.getInputStream(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (is != null) {
                    if (imageUrl != null && !imageUrl.equals("")) {
                        String cf = FileLocalCache.md5(imageUrl);
                        synchronized (lockObj) {
                            FileUtils.writeFromInput(FileLocalCache.cacheDir, cf, is);
                        }
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // Decoding the downloaded file also stores it in imageCache. A null result, as
                    // from a corrupt download, deletes the file and sends no callback.
                    final Bitmap bm = loadImageFromCache(imageUrl);
                    if (bm != null && imageUrl != null) {
                        // 在主线程中运行
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Posted to the main looper so imageLoaded runs on the main thread.
                        handler.post(new Runnable() {
                            public void run() {
                                imageCallback.imageLoaded(bm, cbID);
                            }
                        });
                    }
                }
            }
        }).start();

        return getDefaultDrawable(context, defaultIcon);
    }

    /**
     * 图片下载完成后的回调
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, int imageId);
    }
}
