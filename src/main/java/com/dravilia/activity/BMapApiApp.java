/*
 * Holds state that outlives any one screen for the app process. BuildingCommentWrite posts its
 * send result to whatever Handler was last passed to setMsgHandler, and posts nothing while this
 * slot is null.
 */
package com.dravilia.activity;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用对象: 保存百度地图引擎 (第一个地图界面创建) 和写点评界面回报结果用的 Handler.
 */
public class BMapApiApp extends Application {

	public static boolean buildingImageIsNotify = false;

	public BMapManager mBMapMan = null;

	public String mStrKey = "DraviliaMapKey";

	private Handler msgHandler;

	public void setMsgHandler(Handler handler) {
		msgHandler = handler;
	}

	public Handler getMsgHandler() {
		return msgHandler;
	}

	/**
	 * Only logs each received error code under the BMapApiApp tag and changes no state.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("BMapApiApp", "onGetNetworkState " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("BMapApiApp", "onGetPermissionState " + iError);
		}
	}
}
