package com.dravilia.model.appInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.GeoPoint;

public class ProjectInfo {
	
	public static final String GET_CLIENT_IP = "http://automation.whatismyip.com/n09230945.asp";
	
	public static boolean SUPPORT_GOOGLE = true;
	
	public static SharedPreferences sp;
	/**
	 * 记录手机定位信息
	 */
	public static GeoPoint MY_LOCATION_POINT;
	
	public static com.google.android.maps.GeoPoint MY_LOCATION_POINT_FOR_GOOGLE;
	
	/**
	 * Caches the point in memory, for the Baidu and the Google screens, and saves both ints in the "point" preferences, so getMyLocation
	 * can restore it when the static field is empty.
	 */
	public static void setMyLocation(int lat,int lon, Context context){
		MY_LOCATION_POINT = new GeoPoint(lat,lon);
		MY_LOCATION_POINT_FOR_GOOGLE = new com.google.android.maps.GeoPoint(lat,lon);
		sp = context.getSharedPreferences("point", 0);
		
		sp.edit().putInt("pointLat", lat).commit();
		sp.edit().putInt("pointLon", lon).commit();
		
		return;
	}
	/**
	 * 设置是否支持google
	 * @param supportFlag
	 */
	public static void setSupport(Context context,boolean supportFlag){
		sp = context.getSharedPreferences("projectInfo", 0);
		sp.edit().putBoolean("support", supportFlag).commit();
	}
	
	public static boolean getSupport(Context context){
		sp = context.getSharedPreferences("projectInfo", 0);
		return sp.getBoolean("support", false);
	}
	
	public static GeoPoint getMyLocation(Context context){
		if (MY_LOCATION_POINT==null) {
			sp = context.getSharedPreferences("point", 0);
			int lat = sp.getInt("pointLat", -1);
			int lon = sp.getInt("pointLon",-1);
			// -1 marks a value never saved; if either is missing the cached point stays null and
			// null is returned.
			if (lat !=-1 && lon != -1) {
				MY_LOCATION_POINT = new GeoPoint(lat , lon);
			}
		}
		return MY_LOCATION_POINT;
	}
}
