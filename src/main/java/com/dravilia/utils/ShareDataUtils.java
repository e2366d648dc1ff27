/*
 * Wraps one private SharedPreferences file in a single process-wide instance. Its typed setters
 * commit each write synchronously, and its getters fall back to a fixed default when a key is
 * missing.
 */
package com.dravilia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareDataUtils {
	private final String SP_NAME = "sharedata";
	private SharedPreferences sp;
	private static ShareDataUtils instance;
	private ShareDataUtils(Context c){
		sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	/**
	 * Creates the shared instance lazily and without synchronization, so only the Context given on
	 * the first call opens the file and later Contexts are ignored.
	 */
	public static ShareDataUtils make(Context c){
		if (instance == null){
			instance = new ShareDataUtils(c);
		}
		return instance;
	}
	public void setSharedIntData(String key,int value){
		sp.edit().putInt(key, value).commit();
	}
	/**
	 * A missing key reads as 0, 0L, 0f, false or the empty string, depending on the type.
	 */
	public int getSharedIntData(String key){
		return sp.getInt(key, 0);
	}
	public void setSharedlongData(String key,long value){
		sp.edit().putLong(key, value).commit();
	}
	public long getSharedlongData(String key){
		return sp.getLong(key, 0);
	}
	public void setSharedFloatData(String key,float value){
		sp.edit().putFloat(key, value).commit();
	}
	public Float getSharedFloatData(String key){
		return sp.getFloat(key, (float) 0.0);
	}
	public void setSharedBooleanData(String key,boolean value){
		sp.edit().putBoolean(key, value).commit();
	}
	public Boolean getSharedBooleanData(String key){
		return sp.getBoolean(key, false);
	}
	public void setSharedStringData(String key,String value){
		sp.edit().putString(key, value).commit();
	}
	public String getSharedStringData(String key){
		return sp.getString(key, "");
	}
}
