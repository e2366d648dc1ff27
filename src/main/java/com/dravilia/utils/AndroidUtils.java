/*
 * Static helpers for the app's screens: opening and closing activities with fixed transition
 * animations, toasts, connectivity and device lookups, pixel and distance maths, an md5 check
 * string, pulling a number out of text, bitmap decoding and scaling, a Java-serialization file
 * cache, overriding static String fields from a properties stream, and reading the saved account
 * and posting its collected buildings. The cache methods work in pairs, saveObject with readObject
 * and saveHistory with readHistory. Each pair names its file by FileLocalCache.md5 of the key, so
 * a read finds data only under the key and folder it was saved with.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.dravilia.activity.R;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.MapBuildingDetail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AndroidUtils {
	/** 当前的楼盘详情页 (BuildingDetailTab) */
	public static Activity activity;

	private static final String OBJECT_DIR = GlobalConstant.OFFLINE_CACHE_PATH + "/spec/";
	/**
	 * History has its own folder beside the object cache, so deleteAllHistory empties it without
	 * touching saveObject files.
	 */
	private static final String HISTORY_DIR = GlobalConstant.OFFLINE_CACHE_PATH + "/history/";
	private static final String SET_COLLECT_URL = "http://api.housing.example/estateOpen/client/clientCollectAction!setcollect";
	/**
	 * Digits with an optional dot and fraction; a sign is not matched and a trailing dot is
	 * dropped, so "-3.5" gives "3.5" and "12." gives "12".
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	/* ---------- 页面跳转 ---------- */

	public static void draviliaStartActivity(Activity activity, Intent intent) {
		// overridePendingTransition applies to the transition just requested, so it must come
		// right after startActivity; the ForResult variant uses the same pair.
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.a9, R.anim.a10);
	}

	public static void draviliaStartActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.a9, R.anim.a10);
	}

	public static void draviliaFinish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.home_enter2, R.anim.back_exit2);
	}

	/* ---------- 提示 ---------- */

	public static Toast showToast(Context context, String text, int duration) {
		// These overloads return the toast without showing it, so the caller must call show(); the
		// void overloads below show it at once with LENGTH_SHORT.
		return Toast.makeText(context, text, duration);
	}

	public static Toast showToast(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void showToast2(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/* ---------- 网络、设备 ---------- */

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, and a network still connecting gives false, so both read
		// as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 设备号; 无权限或没有时用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (SecurityException e) {
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static float dip2px(Context context, float dip) {
		// Multiplies by the screen density without rounding; 16 dip gives 32.0 px at density 2.0
		// and 24.0 px at density 1.5.
		return dip * context.getResources().getDisplayMetrics().density;
	}

	public static double distance(float dx, float dy) {
		// Euclidean length of the offset, so dx 3 and dy 4 give 5.0.
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 接口校验串k: appCorrelation = "android123456"+l, 末位数字d为0时取md5(appCorrelation),
	 * 否则取md5(appCorrelation.substring(d))
	 */
	public static String getMD5NewStr(long l) {
		// With l = 1234 the string is "android1234561234"; its last digit, 4, drops the first four
		// characters, so "oid1234561234" is hashed. With l = 120 the last digit is 0, so the whole
		// string is hashed.
		String appCorrelation = "android123456" + l;
		// The last character always comes from l's decimal digits, so d is 0 to 9, less than the
		// fixed prefix's length, and substring stays in range.
		int d = appCorrelation.charAt(appCorrelation.length() - 1) - '0';
		return MD5.getMD5(d == 0 ? appCorrelation : appCorrelation.substring(d));
	}

	/**
	 * 字符串中的第一个数字, 如 "89.5平米" -> "89.5"; 没有数字时为""
	 */
	public static String getDouble4String(String str) {
		// str must not be null, because Pattern.matcher throws on null.
		Matcher m = NUMBER.matcher(str);
		return m.find() ? m.group() : "";
	}

	public static void clearCookies(Activity activity) {
		// removeAllCookies runs asynchronously and the null callback gives no completion notice,
		// so cookies may still exist when this returns.
		CookieManager.getInstance().removeAllCookies(null);
	}

	public static String getRealPathFromURI(Activity activity, Uri uri) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor falls back to the uri's own path instead of querying.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty result gives null, and the finally block closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 桌面快捷方式, 打开该楼盘详情
	 */
	public static void createShortCut(Activity activity, Bitmap icon, NewBuildingDetailBean floor, String url, String buildingType) {
		// Reopens the calling activity's own class with the building extras; it carries
		// ACTION_MAIN because ShortcutInfo.Builder.setIntent rejects an intent that has no action.
		Intent intent = new Intent(activity, activity.getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("url", url);
		intent.putExtra("building_type", buildingType);
		intent.putExtra("building_name", floor.getName());
		intent.putExtra("city_name", floor.getCity_name());
		// The shortcut id is built from the building id, so pinning the same building again uses
		// the same id.
		ShortcutInfo info = new ShortcutInfo.Builder(activity, "building_" + floor.getId())
				.setShortLabel(floor.getName())
				.setIcon(Icon.createWithBitmap(icon))
				.setIntent(intent)
				.build();
		ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
		// When pinning is not supported, the method returns without a shortcut and without telling
		// the caller.
		if (sm != null && sm.isRequestPinShortcutSupported()) {
			sm.requestPinShortcut(info, null);
		}
	}

	/* ---------- 图片 ---------- */

	public static Bitmap readBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null for data it cannot decode; the stream is closed either
			// way, and a failing close is ignored.
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// The x and y factors are independent, so the aspect ratio is not kept: a 200x100 bitmap
		// scaled to 100x100 uses 0.5 and 1.0, and the true flag turns on filtering.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩放为 size x size
	 */
	public static Bitmap zoomImage(Bitmap bitmap, float size) {
		return zoomImage(bitmap, size, size);
	}

	/**
	 * 解码采样率 (2的幂): 像素数不超过maxNumOfPixels, 短边不小于minSideLength; -1表示不限
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// For a 4000x3000 image with a cap of 1,000,000 pixels, size goes 1, 2, 4 until 1000x750 =
		// 750,000 fits. With minSideLength 1000 as well, 3000/4 = 750 is too short, so size halves
		// back to 2, giving 1500. The short-side limit therefore wins over the pixel cap.
		int w = options.outWidth, h = options.outHeight;
		int size = 1;
		if (maxNumOfPixels > 0) {
			// The long cast keeps the pixel product from overflowing int on large images; each
			// side uses integer division.
			while ((long) (w / size) * (h / size) > maxNumOfPixels) {
				size *= 2;
			}
		}
		if (minSideLength > 0) {
			// Size never drops below 1, so the result is 1 when neither limit is above zero.
			while (size > 1 && Math.min(w, h) / size < minSideLength) {
				size /= 2;
			}
		}
		return size;
	}

	/* ---------- 本地缓存 ---------- */

	private static void writeObject(File file, Object obj) {
		// Creates the folder chain first; its result is not checked, and a folder that still
		// cannot be made surfaces as the IOException below.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			try {
				oos.writeObject(obj);
			} finally {
				oos.close();
			}
		} catch (IOException e) {
			// Write failures are printed and not rethrown, so the caller gets no signal.
			e.printStackTrace();
		}
	}

	private static Object readObject(File file) {
		// A missing path or a directory reads as null rather than throwing.
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				return new ObjectInputStream(fis).readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			// Any failure, such as a corrupt file or a class that no longer matches, also yields
			// null, so a missing entry and a bad file look the same.
			return null;
		}
	}

	/**
	 * 以key(请求地址)的md5为文件名保存对象
	 */
	public static void saveObject(String key, Object obj) {
		// Saving again under a key already used overwrites that file.
		writeObject(new File(OBJECT_DIR + FileLocalCache.md5(key)), obj);
	}

	public static Object readObject(String key) {
		return readObject(new File(OBJECT_DIR + FileLocalCache.md5(key)));
	}

	/**
	 * 搜索历史的结果
	 */
	public static void saveHistory(String key, MapBuildingDetail detail) {
		writeObject(new File(HISTORY_DIR + FileLocalCache.md5(key)), detail);
	}

	public static Object readHistory(String key) {
		return readObject(new File(HISTORY_DIR + FileLocalCache.md5(key)));
	}

	public static void deleteAllHistory() {
		// listFiles gives null when the folder does not exist yet, leaving nothing to delete; only
		// direct children are removed.
		File[] files = new File(HISTORY_DIR).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 用properties中的值覆盖className类中同名的静态String字段
	 */
	public static void setFieldByProperties(InputStream in, String className) throws Exception {
		Properties props = new Properties();
		try {
			// The stream is closed even when loading fails, so the caller must not reuse it.
			props.load(in);
		} finally {
			in.close();
		}
		Class<?> cls = Class.forName(className);
		for (String name : props.stringPropertyNames()) {
			try {
				// getField sees only public fields, inherited ones included; a property with no
				// matching field is skipped.
				Field field = cls.getField(name);
				// Only static String fields are written, so a line FOO=bar sets a public static
				// String FOO to "bar"; a final field makes set throw IllegalAccessException to the
				// caller.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					field.set(null, props.getProperty(name));
				}
			} catch (NoSuchFieldException e) {
			}
		}
	}

	/* ---------- 账号 ---------- */

	public static Account getDraviliaAccount(Context context) {
		return new SystemSettingSharedPreferencesUtils(context).readAccount("account");
	}

	/**
	 * 保存的账号及其绑定的微博账号
	 */
	public static Account getDraviliaAccountForSetting(Activity activity) {
		Account account = getDraviliaAccount(activity);
		// With no saved account, null is returned as is and the weibo list is never read.
		if (account != null) {
			account.setWeiBos(BeanItem.getInstance(activity).getAccountWeiBo());
		}
		return account;
	}

	/**
	 * 把本地收藏的楼盘同步到该账号
	 */
	public static void synCollection(Context context, Account account) {
		ArrayList<NewBuildingDetailBean> buildings = BeanItem.getInstance(context).getAllCollectBuilding();
		// Nothing is posted when there are no collected buildings.
		if (buildings == null || buildings.isEmpty()) {
			return;
		}
		StringBuilder data = new StringBuilder();
		for (NewBuildingDetailBean b : buildings) {
			// The comma goes before every entry except the first, so ids 11 and 12 with types 1
			// and 2 give {'attrid':'11','building_type':'1'},{'attrid':'12','building_type':'2'}.
			if (data.length() > 0) {
				data.append(',');
			}
			data.append("{'attrid':'").append(b.getId()).append("','building_type':'").append(b.getBuildingType()).append("'}");
		}
		Map<String, String> params = new HashMap<String, String>();
		// account must not be null; the entries sit in the data array next to the id from
		// getIloushiuserid.
		params.put("datajson", "{'appclinetuserid':'" + account.getIloushiuserid() + "','data':[" + data + "]}");
		// Sends the single datajson parameter to the collect endpoint through ConnectUtil.post
		// with both flags false; no result is read here.
		new ConnectUtil(context).post(SET_COLLECT_URL, params, false, false);
	}
}
