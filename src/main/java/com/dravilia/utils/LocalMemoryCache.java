/*
 * Keeps downloaded pictures as files under a cache directory, with one subdirectory per bean
 * attribute and each file named by an MD5 hash plus ".png". A caller first calls save. When a
 * matching file exists, save refreshes its modification time, can decode it into the bean, and
 * returns "ok". Otherwise save returns the subdirectory path, the form readImage takes as its addr
 * argument to download and store the picture. Because save hashes the bean's picture path and
 * readImage hashes the URL, a stored file is found later only when those two strings are
 * identical.
 */
package com.dravilia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravilia.model.bean.BaseBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 本地内存缓存
 */
public class LocalMemoryCache {
    /**
     * Root of the cache, read from GlobalConstant.CACHE_PATH once for each instance.
     */
    private String saveAddress = GlobalConstant.CACHE_PATH;

    /**
     * 搜索引索路径
     */
    public String findLocalPicPath(BaseBean baseBean, String attrName) {
        String picName = "";
        try {
            picName = baseBean.getPicPathByName(attrName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Builds the same path that save looks for, e.g. attribute "logo" gives
        // root/logo/hash.png; if the bean lookup throws, the name stays empty and a path is still
        // returned.
        return saveAddress + "/" + attrName + "/" + MD5Util.parseToMD5(picName) + ".png";
    }

    /**
     * 保存缓存（无压缩版）
     */
    public String save(boolean needReload, BaseBean baseBean, String attrName) throws IOException, IllegalArgumentException, IllegalAccessException {
        // Uses sample size 1, so a hit is decoded at full size and stored into the bean.
        return save(needReload, baseBean, attrName, 1, false);
    }

    /**
     * 保存缓存（常用）
     *
     * @param needReload     是否需要重新读取 true 重新读取 false 不需要,如果存在，则从缓存中读取
     * @param baseBean       当前需要操作的对象
     * @param attrName       当前需要操作的属性名称
     * @param opt            当前位图压缩版本N,缩放N倍
     * @param withoutGetPojo true只缓存位图中不产生对象,false缓存位图中并且产生对象
     * @return 缓存中已存在时返回"ok",否则返回缓存目录路径
     */
    public String save(boolean needReload, BaseBean baseBean, String attrName, int opt, boolean withoutGetPojo) throws IOException, IllegalArgumentException, IllegalAccessException {
        /*判断缓存目录是否存在*/
        File saveAdd = new File(saveAddress);
        // mkdir creates only the last path element, while mkdirs below also creates any missing
        // parents of the attribute folder.
        if (saveAdd.exists() == false) {
            saveAdd.mkdir();
        }
        File picPackage = new File(saveAddress + "/" + attrName);
        if (picPackage.exists() == false) {
            picPackage.mkdirs();
        }
        File[] pictures = picPackage.listFiles();
        String picName = "";
        try {
            picName = baseBean.getPicPathByName(attrName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // With needReload the lookup is skipped, so the folder path is returned even when a cached
        // file exists.
        if (needReload) {
            //如果需要重新加载,就没有必要再去寻索目录了
        } else {
            if (pictures != null && pictures.length > 0) { //如果存在
                for (int j = 0; j < pictures.length; j++) {
                    String picFileName = pictures[j].getName();
                    // Drops the last four characters, the ".png" suffix, e.g. "abc.png" becomes
                    // "abc", and compares the rest with the MD5 of the bean's picture path.
                    if (MD5Util.parseToMD5(picName).equals(picFileName.substring(0, picFileName.length() - 4))) {
                        //改变当前目录修改时间,修改文件为今天
                        new File(pictures[j].getAbsolutePath()).setLastModified(System.currentTimeMillis());
                        //如果存在视图中,则设置时间和位图

                        if (withoutGetPojo) {
                        } else {
                            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                            // inSampleSize 2 decodes at half width and half height, a quarter of
                            // the pixels, while 1 keeps full size.
                            bitmapFactoryOptions.inSampleSize = opt;
                            baseBean.setPicBitmapByPicParamName(attrName, BitmapFactory.decodeFile(pictures[j].getAbsolutePath(), bitmapFactoryOptions));
                        }
                        return "ok";
                    }
                }
            }
        }
        return saveAddress + "/" + attrName;
    }

    /**
     * 把网络图片保存到本地
     */
    public static Bitmap readImage(String addr, String url, String attrName, int opt, boolean withoutGetPojo) throws IllegalArgumentException, FileNotFoundException, IllegalAccessException, Exception {
        // getImage returns null on a bad URL or I/O error, so no cache file is created then.
        InputStream input = getImage(url);
        if (input == null) {
            throw new IOException("Unable to open picture: " + url);
        }
        // The download is copied through this 1024-byte buffer chunk by chunk until read returns
        // -1.
        byte[] bs = new byte[1024];

        File picFile = new File(addr + "/" + MD5Util.parseToMD5(url) + ".png");
        try {
            // A failed createNewFile is only logged; an existing file of the same name is
            // overwritten by the FileOutputStream below.
            picFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picFile);
            int len = 0;
            while ((len = input.read(bs)) != -1) {
                fos.write(bs, 0, len);
            }
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // The nested finally closes the network stream even when closing the file stream
            // throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                input.close();
            }
        }
        /*如果为true,返回null,否则返回按opt缩放的位图*/
        if (withoutGetPojo) {
            return null;
        }
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inSampleSize = opt;
        return BitmapFactory.decodeFile(picFile.getAbsolutePath(), bitmapFactoryOptions);
    }

    /**
     * (常用)保存调用
     */
    public static Bitmap readImage(String addr, String url, String attrName, int opt) throws IllegalArgumentException, FileNotFoundException, IllegalAccessException, Exception {
        return readImage(addr, url, attrName, opt, false);
    }

    /**
     * (无压缩版)保存调用
     */
    public static Bitmap readImage(String addr, String url, String attrName) throws IllegalArgumentException, FileNotFoundException, IllegalAccessException, Exception {
        return readImage(addr, url, attrName, 1, false);
    }

    /**
     * 取得图片输入
     */
    private static InputStream getImage(String url) {
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            // Returns the connection's stream unbuffered; the caller must close it, as readImage
            // does.
            inputStream = imageUrl.openConnection().getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
