/*
 * Asks the Baidu LocationClient for the device position once and passes the result to a caller
 * callback. The static getLocation builds a new instance, keeps it in a static field, starts the
 * client and requests a fix. The listener handles the first report that carries a city: it stores
 * the coordinates in ProjectInfo and shared preferences, then unregisters itself and stops the
 * client.
 */
package com.dravilia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dravilia.model.appInfo.ProjectInfo;

/**
 * 获取地图坐标工具
 */
public class LocationUtil {

    //取经纬度回调
    public interface LocationCallback {
        void onLocation(BDLocation bdlocation);
    }

    private Context context;//上下文
    private LocationClient lc;//百度API，取经纬度
    private SystemSettingSharedPreferencesUtils sssp;//sp保存“最后一次位置在城市”
    private LocationCallback callback;
    /**
     * Holds the most recent instance, so it stays reachable while a request is pending; each call
     * replaces it.
     */
    private static LocationUtil locationUtil;

    public static void getLocation(Context context, LocationCallback callback) {
        locationUtil = new LocationUtil(context, callback);
        locationUtil.getLocation();
    }

    private LocationUtil(Context context, LocationCallback callback) {
        // The application context is kept instead of the given one, so a short-lived context
        // passed in is not retained.
        this.context = context.getApplicationContext();
        lc = new LocationClient(this.context);
        sssp = new SystemSettingSharedPreferencesUtils(this.context);
        this.callback = callback;
        setLocationOption();
    }

    /*设置参数*/
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//开启GPS
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setServiceName("com.baidu.location.service_v2.9");//服务的参数
        option.setAddrType("all");//返回的定位结果包含地址信息
        // 3000 ms between scans, although the listener stops the client after the first usable
        // report.
        option.setScanSpan(3 * 1000);//3秒请求一次地理位置
        option.setPriority(1);//定位优先级
        option.setPoiNumber(10);//最多返回POI个数
        option.disableCache(true);//禁止启用缓存定位
        lc.setLocOption(option);
    }

    /*开始定位*/
    public void getLocation() {
        // Each call registers another listener, and each listener removes itself once it handles a
        // report.
        lc.registerLocationListener(new MyLocationListener());
        if (!lc.isStarted())
            lc.start();
        lc.requestLocation();
    }

    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix without a city ends the request without saving anything or calling back.
            if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {
                lc.unRegisterLocationListener(this);
                lc.stop();
                return;
            }
            //保存数据
            ProjectInfo.setMyLocation((int) (bdLocation.getLatitude() * 1E6), (int) (bdLocation.getLongitude() * 1E6), context);

            // The callback runs before the preference values below are written, so preferences
            // read inside it still hold the previous fix.
            if (callback != null)
                callback.onLocation(bdLocation);

            //sp
            sssp.saveStr("GPSCity", bdLocation.getCity());//获取地理位置城市
            sssp.saveStr("GPSAddr", bdLocation.getAddrStr());//地理位置
            sssp.saveStr("GPSJing", bdLocation.getLongitude() + "");//经度
            sssp.saveStr("GPSWei", bdLocation.getLatitude() + "");//纬度
            lc.unRegisterLocationListener(this);
            lc.stop();
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {
        }
    }

}
