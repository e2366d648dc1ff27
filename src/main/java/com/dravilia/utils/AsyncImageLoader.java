/*
 * Loads bitmaps for URLs in three stages: a static in-memory map of soft references, then a file
 * cache reached through FileLocalCache, then a network download on a new thread. loadDrawable
 * returns at once whatever is available, falling back to a default resource bitmap. When a
 * download is started, the decoded image reaches the caller later through ImageCallback on the
 * main looper, tagged with the caller's cbID. loadImageFromCache decodes both a file found
 * synchronously and a freshly downloaded file; it fills the memory map on success and deletes the
 * file on a null decode. Default bitmaps share the same map under keys built from the resource ID.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dravilia.activity.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 异步图片加载类
 * 
 */
public class AsyncImageLoader {
    /**
     * Shared by every caller in the process. Soft references let the VM reclaim bitmaps under
     * memory pressure, so a present key does not guarantee a live bitmap, and each reader checks
     * get() for null. Keys are image URLs or "defaultIcon" plus a resource ID.
     */
    private static final Hashtable<String, SoftReference<Bitmap>> imageCache = new Hashtable<String, SoftReference<Bitmap>>();

    /**
     * Serializes the cache-file writes of concurrent download threads started from this class.
     */
    static final Object lockObj = new Object();

    /**
     * Returns null when FileLocalCache has no stream for the URL, when decoding returns null, or
     * when decoding throws.
     */
    static Bitmap loadImageFromCache(String imageUrl) {
        Bitmap bitmap = null;
        InputStream isFrom = FileLocalCache.load(imageUrl);
        if (isFrom != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = AndroidUtils.computeSampleSize(opt, -1, 128 * 128);
            opt.inJustDecodeBounds = false;    //decode to bitmap
            try {
                bitmap = BitmapFactory.decodeStream(isFrom, null, opt);
            } catch (Exception e) {
                // The finally block still closes the stream before this return, but unlike a null
                // decode, this path leaves the cached file in place and does not touch the memory
                // map.
                return bitmap;
            } finally {
                try {
                    isFrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
            } else {
                //bitmap解析错误，有可能文件已损坏，需要删除文件
                FileLocalCache.clearFile(imageUrl);
            }
        }
        return bitmap;
    }

    private static Bitmap getDefaultDrawable(Context context, int resID) {
        // 使用 资源ID 作为缓存的标志
        String imageUrl = "defaultIcon" + resID;
        // Rebuilds the entry when it is missing or its bitmap has been reclaimed; for example,
        // resID 0 gives the key "defaultIcon0", and getDefaultBitmap decodes default_small_img for
        // it.
        if (!imageCache.containsKey(imageUrl) || imageCache.get(imageUrl).get() == null) {
            imageCache.remove(imageUrl);
            Bitmap bm = getDefaultBitmap(context, resID);
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bm));
        }
        return imageCache.get(imageUrl).get();
    }

    /**
     * Lookup order is memory, then file, then network. Only the network path is asynchronous; for
     * it, the caller gets the default bitmap now and the real one later through imageCallback.
     */
    public static Bitmap loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback,
            final int cbID, final int defaultIcon) {
        // 没有url时返回默认图片
        if (imageUrl == null || imageUrl.equals("")) {
            return getDefaultDrawable(context, defaultIcon);
        }
        // 在内存中查找，如果有直接返回图片
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            } else {
                imageCache.remove(imageUrl);
            }
        }
        // 在sdcard中查找，找不到则在线下载
        Bitmap bm = loadImageFromCache(imageUrl);
        if (bm != null) {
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
                    // Reads back the file just written, which also puts the bitmap into imageCache
                    // so later calls hit memory. If it fails to decode, the file is removed and no
                    // callback is made.
                    final Bitmap bm = loadImageFromCache(imageUrl);
                    if (bm != null && imageUrl != null) {
                        // 在主线程中运行
                        Handler handler = new Handler(Looper.getMainLooper());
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

    /**
     * 用于需要定制图标的过程
     */
    public static Bitmap getDefaultBitmap(Context context, int id) {
        BitmapFactory.Options opt;
        Bitmap bm = null;
        InputStream is = null;
        // context is cast to Activity, so it must be one. When the activity is finishing, nothing
        // is decoded and null is returned, which getDefaultDrawable then stores and hands back.
        if (!((Activity) context).isFinishing()) {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // An id of 0 selects default_small_img instead of a caller-supplied resource.
            if (0 == id) is = context.getResources().openRawResource(R.drawable.default_small_img);
            else is = context.getResources().openRawResource(id);

            bm = BitmapFactory.decodeStream(is, null, opt);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }
}
