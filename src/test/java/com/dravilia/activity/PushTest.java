/*
 * Sends JPush's custom-message broadcast with a JSON extra and checks the intent behind the
 * notification that results, or that no notification was posted. An update message is announced
 * for one version name and not for another, and opens LoadingActivity. Price and comment messages
 * about a collected building open BuildingDetailTab on a tab picked by the message type. The
 * per-building reminder flags in BeanItem switch each kind off and on again. Buildings that are
 * not collected, and other message types, post nothing.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dravilia.model.db.BeanItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages (MyReceiver on JPush's broadcast): a newer version, news and reviews of collected buildings. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The JSON escapes each slash as "\/", which parses to a plain "/", so the url extra read back
	 * is the unescaped address plus the id.
	 */
	private static final String URL = "http:\\/\\/api.estate.example\\/estateOpen\\/v2\\/buildingAPI!getDetialById?id=";

	private Application app;
	private NotificationManager nm;

	@Before
	public void start() {
		// Both fields are set again before every test and used by push to read and clear
		// notifications.
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** JPush's broadcast of a custom message; the result is what it left in the status bar (then cleared). */
	private Intent push(String extra) {
		// setPackage addresses the broadcast to the app's own package, so its receivers get it.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "i楼市").putExtra(JPushInterface.EXTRA_MESSAGE, "有新消息")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		Screens.idle();
		// Reads the notification posted with id 0 and no tag; this is null when the message posted
		// nothing.
		Notification n = shadowOf(nm).getNotification(0);
		// Clears the status bar so the next push starts empty; otherwise a previous notification
		// would be read again and a null case could not be seen.
		nm.cancelAll();
		return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Builds a building message: type, building id, escaped url ending in that id, city name, and
	 * building_type as a JSON number (read back as the string "1").
	 */
	private Intent building(String type, String id) {
		return push("{\"type\":\"" + type + "\",\"buildingid\":\"" + id + "\",\"url\":\"" + URL + id
				+ "\",\"cityname\":\"北京市\",\"building_type\":1}");
	}

	@Test
	public void onlyANewerVersionIsAnnouncedAndOpensTheApp() {
		// The same message with "dravilia_1.apk" posts nothing, while "dravilia_2.apk" does.
		assertNull(push("{\"type\":\"update\",\"versionname\":\"dravilia_1.apk\"}"));
		Intent open = push("{\"type\":\"update\",\"versionname\":\"dravilia_2.apk\"}");
		assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void collectedBuildingsNewsAndReviewsOpenTheirTabWhileTheReminderIsOn() throws Exception {
		BeanItem db = BeanItem.getInstance(app);
		// Collecting building 1 makes its messages eligible; building 2 is never collected.
		FavouritesTest.collect(db, "1", "1", "68000");
		Intent news = building("price", "1");
		assertEquals(BuildingDetailTab.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("default_tab", -1));
		assertEquals("http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=1", news.getStringExtra("url"));
		assertTrue(news.getBooleanExtra("isPush", false));
		assertEquals("北京市", news.getStringExtra("city_name"));
		assertEquals("1", news.getStringExtra("building_type"));
		// A comment message opens tab 3, a price message tab 1.
		assertEquals(3, building("comment", "1").getIntExtra("default_tab", -1));

		// Switching off comment reminders for building 1 silences only comment messages; price
		// messages still open tab 1.
		db.updateCommentPush("1", 0);
		assertNull(building("comment", "1"));
		assertEquals(1, building("price", "1").getIntExtra("default_tab", -1));
		db.updatePricePush("1", 0);
		assertNull(building("price", "1"));
		// not collected, or a message of another kind
		assertNull(building("price", "2"));
		// Price reminders are back on here, so the null for "news" comes from the message type
		// alone.
		db.updatePricePush("1", 1);
		assertNull(building("news", "1"));
	}
}
