/*
 * Sends usage logs to the server as form posts through ConnectUtil. Each post carries a device
 * token and the stored account's user id, or an empty string when no account or id is stored.
 * addRecord adds a building id, action type and remark, and loginRecord adds app version, device,
 * network and location details. addRecord and loginRecord send nothing when AndroidUtils.isOnline
 * reports no network, and neither starts a thread of its own. UserLogin posts from a new thread
 * without that check. Failures inside each try block, which holds the post, are only printed.
 */
package com.dravilia.utils;

import android.content.Context;
import android.os.Build;

import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.UseRecord;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UseRecordsUtil {

	/**
	 * 添加使用记录
	 * 
	 * @param activity
	 */
	public static void addRecord(final Context activity, UseRecord useRecord) {
		boolean n2Net = AndroidUtils.isOnline(activity);
		if (n2Net) {
			Map<String, String> params = new HashMap<String, String>();
			/* 设备唯一标识deviceToken */
			params.put("deviceToken",
					AndroidUtils.getIMEI(activity));
			/* 用户id，没有时为空字符串 */
			Account account = AndroidUtils.getDraviliaAccount(activity);
			// A missing account and a missing id both become an empty user id.
			String userid = null;
			if (account != null) {
				userid = account.getIloushiuserid();
			}
			if (userid == null) {
				userid = "";
			}
			params.put("appclinetuserid", userid);
			/* 大厦id */
			params.put("attrid", useRecord.getBuildingId());
			/* 参数的类型 楼盘(build) */
			params.put("attrtype", "build");
			/* 操作类型 */
			params.put("operationtype", useRecord.getType());
			/* 备注信息 */
			params.put("remark", useRecord.getComment());
			/* 应用名称 */
			params.put("appName", "dravilia");
			try {
				ConnectUtil conn = new ConnectUtil(activity);
				conn.post("http://api.service.example/estateOpen/client/appClientUserLogAction!setOperation",
						params, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addRecord(Context activity, String id, String type) {
		// Builds a record from id, type and the current time in milliseconds and passes it to the
		// other addRecord, so the same online check applies.
		UseRecord useRecord = new UseRecord();
		useRecord.setBuildingId(id);
		Calendar cal = Calendar.getInstance();
		useRecord.setTime("" + cal.getTimeInMillis());
		useRecord.setType(type);
		UseRecordsUtil.addRecord(activity, useRecord);
	}

	public static void loginRecord(final Context activity) {
		boolean n2Net = AndroidUtils.isOnline(activity);
		if (n2Net) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appName", "dravilia");
			try {
				// A failed package lookup lands in the catch, and nothing is posted.
				int versionCode = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0).versionCode;
				params.put("appVersion", "" + versionCode);
				params.put("deviceBrand", Build.BRAND);
				params.put("deviceToken",
						AndroidUtils.getIMEI(activity));
				params.put("deviceModel", Build.MODEL);
				params.put("deviceType", "android phone");
				Account account = AndroidUtils.getDraviliaAccount(activity);
				String userid = null;
				if (account != null) {
					userid = account.getIloushiuserid();
				}
				if (userid == null) {
					userid = "";
				}
				params.put("appclinetuserid", userid);
				params.put("ip", ConnectUtil.getIp());
				// The E6 values are millionths of a degree, so 39904200 becomes 39.9042. The int
				// is cast to double before the division, so the fraction is kept.
				params.put("latitude", ""
						+ (double) ProjectInfo.getMyLocation(activity)
								.getLatitudeE6() / 1e6);
				params.put("longitude", ""
						+ (double) ProjectInfo.getMyLocation(activity)
								.getLongitudeE6() / 1e6);
				params.put("networkType",
						ConnectUtil.CheckNetworkState(activity));
				params.put("osType", "android");
				params.put("osVersion", Build.VERSION.SDK);
				params.put("pushToken", "");
				// Appends the current time in milliseconds to test_, so each post carries a
				// different name.
				params.put("name", "test_" + Calendar.getInstance().getTimeInMillis());
				ConnectUtil conn = new ConnectUtil(activity);
				conn.post("http://api.service.example/estateOpen/client/appClientUserLogAction!userlog",
						params, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void UserLogin(final Context activity) {
		// Runs on its own thread, so the caller is not blocked. Unlike the methods above, it posts
		// without checking isOnline.
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("deviceToken",
							AndroidUtils.getIMEI(activity));
					Account account = AndroidUtils.getDraviliaAccount(activity);
					String userid = null;
					if (account != null) {
						userid = account.getIloushiuserid();
					}
					if (userid == null) {
						userid = "";
					}
					params.put("appclinetuserid", userid);
					ConnectUtil conn = new ConnectUtil(activity);
					conn.post("http://api.service.example/estateOpen/client/appClientUserLogAction!setuseridtolog",
							params, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
