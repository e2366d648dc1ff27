/*
 * Receives JPush broadcasts; only ACTION_MESSAGE_RECEIVED does any work. That action parses the
 * JSON in EXTRA_EXTRA. For type "update", it posts a notification that opens LoadingActivity, but
 * only if the version in the message is newer than the installed versionCode. For other types,
 * ispush checks the stored per-building settings, and a "price" or "comment" message may post a
 * notification that opens BuildingDetailTab on tab 1 or tab 3. Every notification uses id 0, so a
 * new one replaces the last. Any exception in onReceive is caught and ignored, and the message is
 * dropped.
 */
package com.dravilia.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义广播类：接收JPush消息推送
 * 
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject jo = null;
				try {
					// If parsing fails, jo stays null. The next getString then throws, and the
					// outer catch drops the message.
					jo = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 判断是否更新
				if (jo.getString("type").equals("update")) {
					if (isUpdate(jo.getString("versionname"), context)) {
						// 通知系统
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// EXTRA_TITLE is used both as the ticker text and as the title in the
						// notification shade.
						Notification n = new Notification(R.drawable.table_icon,
								bundle.getString(JPushInterface.EXTRA_TITLE),
								System.currentTimeMillis());
						// 设置自动清除
						n.flags = Notification.FLAG_AUTO_CANCEL;
						// 指定点击打开的Activity
						Intent i = new Intent(context, LoadingActivity.class);
						// 通过这个flag,可以使系统知道要启动一个新的Task来放置被启动的Activity，而不是放到一个已经存在的Task中。
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, 0, i,
								PendingIntent.FLAG_UPDATE_CURRENT);
						// 设置通知栏显示内容
						n.setLatestEventInfo(
								context,
								bundle.getString(JPushInterface.EXTRA_TITLE),
								bundle.getString(JPushInterface.EXTRA_MESSAGE),
								contentIntent);
						nm.notify(0, n);
					}
				} else { // 不是更新
					BeanItem bi = BeanItem.getInstance(context);
					// The "url" key is read for every message that is not an update. A message
					// without it throws here and never reaches ispush.
					String url = getUrl(jo.getString("url"));
					// 判断是否推送
					if (ispush(bi, jo)) { // 可以推送
						// 通知系统
						NotificationManager nm = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification n = new Notification(R.drawable.table_icon,
								bundle.getString(JPushInterface.EXTRA_TITLE),
								System.currentTimeMillis());
						// 设置自动清除
						n.flags = Notification.FLAG_AUTO_CANCEL;
						// 指定点击打开的Activity
						Intent i = null;
						// ispush returns true only for the "price" and "comment" types, so one of
						// these two branches always sets i.
						if (jo.getString("type").equals("price")) { // 楼盘动态
							i = new Intent(context, BuildingDetailTab.class);
							i.putExtra("url", url);
							i.putExtra("isPush", true);
							i.putExtra("city_name", jo.getString("cityname"));
							i.putExtra("building_type", "" + jo.getInt("building_type"));
							// Tab 1 is the building's news tab; the "comment" branch opens tab 3
							// instead.
							i.putExtra("default_tab", 1);

						} else if (jo.getString("type").equals("comment")) {// 点评
							i = new Intent(context, BuildingDetailTab.class);
							i.putExtra("isPush", true);
							i.putExtra("url", url);
							i.putExtra("city_name", jo.getString("cityname"));
							i.putExtra("building_type", "" + jo.getInt("building_type"));
							i.putExtra("default_tab", 3);
						} 
						// 通过这个flag,可以使系统知道要启动一个新的Task来放置被启动的Activity，而不是放到一个已经存在的Task中。
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and
						// its extras are replaced by the latest message.
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, 0, i,
								PendingIntent.FLAG_UPDATE_CURRENT);
						// 设置通知栏显示内容
						n.setLatestEventInfo(
								context,
								bundle.getString(JPushInterface.EXTRA_TITLE),
								bundle.getString(JPushInterface.EXTRA_MESSAGE),
								contentIntent);
						nm.notify(0, n);
					}
				}

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
					.equals(intent.getAction())) {
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
			}
		} catch (Exception e) {
		}

	}

	// 得到地址
	private String getUrl(String url) {
		// Turns backslashes into forward slashes. For example, "a\b" becomes "a/b".
		return url.replace('\\', '/').replace("=", "=");
	}

	// 判断是否推送
	private boolean ispush(BeanItem bi, JSONObject jo) throws JSONException {
		// Returns true only when the building is stored locally and its flag for this message's
		// type is 1. For example, a "price" message is shown only if getPrice_push() == 1.
		boolean flag = false;
		String buildingid = jo.getString("buildingid");
		if (bi.isHaveBuilding(buildingid)
				&& (((bi.getBuildingPush(buildingid).getPrice_push() == 1 && jo
						.getString("type").equals("price")) || (bi
						.getBuildingPush(buildingid).getComment_push() == 1 && jo
						.getString("type").equals("comment"))))) {
			flag = true;
		}
		return flag;
	}

	// 是否更新处理
	private boolean isUpdate(String str, Context context) {

		// Compares the installed versionCode with the number taken from the message's version
		// name. Example: installed 5 and a parsed value of 6 gives true. If the package lookup
		// fails, versionCode stays 1. If the conversion fails, VersionCodeUpdate stays 1, and 1 is
		// never greater than versionCode, so the result is false.
		boolean flag = false;
		int versionCode = 1;
		int VersionCodeUpdate = 1;
		PackageInfo pckInfo;
		try {
			pckInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pckInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Trims spaces and removes newlines before FileUtils.getVersion converts the string for
		// Integer.parseInt.
		str = str.trim().replace("\n", "");
		try {
			str = FileUtils.getVersion(str);
			VersionCodeUpdate = Integer.parseInt(str);
		} catch (Exception e) {
		}

		if (versionCode < VersionCodeUpdate) {
			flag = true;
		}
		return flag;
	}
}
