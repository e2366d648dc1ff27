/*
 * Tests city choice: the home page label, the city list with its domestic and foreign parts, the
 * A–Z hot-city list and the dialog offered when the located city differs from the saved choice.
 * home goes through LoadingActivity to NewHomePage. row, text and texts read the laid-out list
 * children through the first visible TextView of three ids, so city rows and letter headers
 * compare as plain text. back hands a finished picker's result to its caller, so a chain such as
 * stores → cities → hot cities is replayed one step at a time. The @Before deletes the two cached
 * lists; the @After clears the location override.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.HotCityBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.CityLetterListView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubserver.Data;
import stubserver.StubServerRule;

/** Choose a city (home label, city lists, A–Z hot cities) and the located city on the home page. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

	private static final String HOT = "http://api.housing.example/app4/pub/hotcity.xml";
	private static final String LETTERS = "http://api.app.example/app4/pub/ls_map_citys.xml";

	/**
	 * Stub server that serves both list URLs and whose city rows the cached-list test renames.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * The same preferences the screens write: chosen city, coordinates, zoom and the located city.
	 */
	private final SystemSettingSharedPreferencesUtils prefs = new SystemSettingSharedPreferencesUtils(
			RuntimeEnvironment.getApplication());

	@Before
	public void sdCardWithoutCachedLists() {
		Screens.mountSdCard();
		for (String url : new String[] {HOT, LETTERS}) {
			// Deleting the cache files makes every test start with a first, network-only load of
			// both lists.
			new File(GlobalConstant.OFFLINE_CACHE_PATH + "/spec/" + FileLocalCache.md5(url)).delete();
		}
	}

	@After
	public void backToDefaultFix() {
		// One test sets this property to change the located city; clearing it restores the default
		// used by the other tests.
		System.clearProperty("baidu.location.city");
	}

	private static NewHomePage home() throws Exception {
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// LoadingActivity starts the home page later, so the wait holds until an activity is
		// queued.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		return Screens.next(loading);
	}

	/** The shown row of the list whose text is {@code name}. */
	private static View row(ListView list, String name) {
		// Only laid-out children are searched, so the row must be on screen; the first whose text
		// starts with name wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	/** The text of the row's first shown TextView. */
	private static String text(View row) {
		// The ids are tried in this order, so a row showing both a city name and a letter is read
		// by its city name; "" means none is visible.
		for (int id : new int[] {R.id.city_name, R.id.alpha, R.id.name}) {
			View v = row.findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return "";
	}

	private static String texts(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(text(list.getChildAt(i))).append('\n');
		}
		return out.toString();
	}

	private static ListView list(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// Waits for an adapter and at least one laid-out row before the list is read.
		Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** Hands the result of {@code picker} back to the screen that opened it. */
	private static void back(Activity caller, Activity picker) {
		// The picker must already have finished, and its result goes back with the intent the
		// caller started for result.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Idle runs the caller's result handling before the test asserts on it.
		Screens.idle();
	}

	@Test
	public void cityChosenFromTheHomeLabelIsShownAndSaved() throws Exception {
		NewHomePage home = home();
		TextView label = (TextView) home.findViewById(R.id.new_home_city_tv);
		// The label shows the city without its last character, e.g. "北京市" as "北京".
		Screens.waitFor(() -> "北京".equals(label.getText().toString()));
		home.findViewById(R.id.new_home_city_ll).performClick();
		LoushiMapCityList cities = Screens.next(home);
		ListView domestic = list(cities, R.id.own_country_city_name_layoutList);
		ListView abroad = list(cities, R.id.foreign_country_city_name_layoutList);
		assertEquals("悉尼\n温哥华\n纽约\n", texts(abroad));
		assertTrue(texts(domestic).endsWith("成都市\n更多热门城市\n"));
		row(domestic, "上海市").performClick();
		back(home, cities);
		assertEquals("上海", label.getText().toString());
		// The full name, longitude, latitude and zoom 13 of the chosen city are saved.
		assertEquals("上海市", prefs.readStr("choiceCity", ""));
		assertEquals("121.474,31.230,13", prefs.readStr("jing", "") + "," + prefs.readStr("wei", "") + ","
				+ prefs.readStr("map_level", ""));
	}

	@Test
	public void hotCityPickedInTheLetterListComesBackThroughTheFirstList() throws Exception {
		// Presetting the choice marks that city as current in the hot list, which receives it as
		// city_name.
		prefs.saveStr("choiceCity", "杭州市");
		prefs.saveStr("jing", "120.155");
		prefs.saveStr("wei", "30.274");
		NearByStore stores = Screens.open(NearByStore.class, new Intent());
		stores.findViewById(R.id.store_changecity_ll).performClick();
		LoushiMapCityList cities = Screens.next(stores);
		assertEquals("NearByStore", cities.getIntent().getStringExtra("isFrom"));
		row(list(cities, R.id.own_country_city_name_layoutList), "更多热门城市").performClick();
		HotCityListActivity hot = Screens.next(cities);
		assertEquals("杭州市", hot.getIntent().getStringExtra("city_name"));
		ListView letters = list(hot, R.id.hotcityListview);
		assertEquals(View.VISIBLE, row(letters, "杭州市").findViewById(R.id.currentCityImg).getVisibility());
		assertEquals(View.GONE, row(letters, "上海市").findViewById(R.id.currentCityImg).getVisibility());

		// touching N on the letter bar jumps to its header and shows the letter over the list
		CityLetterListView bar = (CityLetterListView) hot.findViewById(R.id.cityLetterListView);
		long t = SystemClock.uptimeMillis();
		// The touch lands at 4.5/8 of the bar's height, e.g. y=450 on an 800-pixel bar; the test
		// expects that point to select N.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 4.5f / 8, 0));
		Screens.idle();
		assertEquals("N", ((HotCityBean) letters.getItemAtPosition(letters.getFirstVisiblePosition())).getIndex());
		TextView overlay = null;
		// The letter overlay is a view added to the window manager; the last TextView among them
		// is kept.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(hot.getWindowManager())).getViews()) {
			overlay = v instanceof TextView ? (TextView) v : overlay;
		}
		assertEquals("N", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// After 1600 ms of main-looper time the overlay has been hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, overlay.getVisibility());

		// a letter header returns nothing; a city row does
		row(letters, "N ").performClick();
		// A letter header click returns nothing, so the hot list stays open.
		assertFalse(hot.isFinishing());
		row(letters, "纽约").performClick();
		back(cities, hot);
		// The city list passes the hot-city result on with result code 0 and the city's
		// coordinates and zoom 13.
		assertEquals(0, shadowOf(cities).getResultCode());
		Intent result = shadowOf(cities).getResultIntent();
		assertEquals("纽约", result.getStringExtra("result"));
		assertEquals("-74.006,40.713,13", result.getStringExtra("jing") + "," + result.getStringExtra("wei") + ","
				+ result.getStringExtra("map_level"));
		back(stores, cities);
		// The store screen retitles itself with the chosen city and saves it as the choice.
		assertEquals("纽约", ((TextView) stores.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals("纽约", prefs.readStr("choiceCity", ""));
	}

	@Test
	public void gpsCityTextAndRowReturnTheLocatedCityAtTwoZooms() throws Exception {
		NewHomePage home = home();
		// The located city is saved as GPSCity once the home page has a fix; the default fix gives
		// "北京市".
		Screens.waitFor(() -> "北京市".equals(prefs.readStr("GPSCity", "")));
		for (int id : new int[] {R.id.GPS_city_name, R.id.GPS_city_name_layout}) {
			home.findViewById(R.id.new_home_city_ll).performClick();
			LoushiMapCityList cities = Screens.next(home);
			assertEquals("北京市", ((TextView) cities.findViewById(R.id.GPS_city_name)).getText().toString());
			cities.findViewById(id).performClick();
			Intent result = shadowOf(cities).getResultIntent();
			assertEquals("北京市", result.getStringExtra("result"));
			assertEquals(116.404, Double.parseDouble(result.getStringExtra("jing")), 1e-5);
			assertEquals(39.915, Double.parseDouble(result.getStringExtra("wei")), 1e-5);
			// Tapping the city text returns zoom "10" and tapping its row layout returns "14"; the
			// coordinates are the same for both, within 1e-5.
			assertEquals(id == R.id.GPS_city_name ? "10" : "14", result.getStringExtra("map_level"));
			back(home, cities);
		}
	}

	@Test
	public void aCachedListShowsAtOnceAndIsRefreshedWithOneFooter() throws Exception {
		list(Screens.open(LoushiMapCityList.class, new Intent()), R.id.foreign_country_city_name_layoutList);
		// With no cached list the first open shows a progress dialog and writes the nine hot
		// entries to the cache.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(9, ((List<?>) AndroidUtils.readObject(HOT)).size());
		ShadowDialog.reset();
		// Renaming row "9" lets the test see the server refresh replace the cached entry.
		Data.row("cities", "9").put("name", "纽约市");
		LoushiMapCityList again = Screens.open(LoushiMapCityList.class, new Intent());
		// The second open shows the cached list without a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		ListView abroad = list(again, R.id.foreign_country_city_name_layoutList);
		Screens.waitFor(() -> texts(abroad).equals("悉尼\n温哥华\n纽约市\n"));
		String domestic = texts((ListView) again.findViewById(R.id.own_country_city_name_layoutList));
		// The refresh keeps a single "more" footer: its first and last positions are equal.
		assertEquals(domestic.indexOf("更多热门城市"), domestic.lastIndexOf("更多热门城市"));
	}

	private AlertDialog changeCityDialog() throws Exception {
		// The dialog with HOME_CHANGECITY_TXT appears when the located city differs from the saved
		// choice.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(ToastText.HOME_CHANGECITY_TXT, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void locatedCityOtherThanTheChoiceIsAdoptedOnYes() throws Exception {
		System.setProperty("baidu.location.city", "广州市");
		prefs.saveStr("choiceCity", "上海市");
		NewHomePage home = home();
		// Yes adopts the located city as the choice, copies its longitude into jing and sets zoom
		// 14.
		changeCityDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("广州", ((TextView) home.findViewById(R.id.new_home_city_tv)).getText().toString());
		assertEquals("广州市", prefs.readStr("GPSCity", ""));
		assertEquals("北京市东城区东长安街,39.915", prefs.readStr("GPSAddr", "") + "," + prefs.readStr("GPSWei", ""));
		assertEquals("广州市", prefs.readStr("choiceCity", ""));
		assertEquals(prefs.readStr("GPSJing", "-"), prefs.readStr("jing", ""));
		assertEquals("14", prefs.readStr("map_level", ""));
	}

	@Test
	public void locatedCityIsDeclinedOnNoAndTheChoiceKept() throws Exception {
		prefs.saveStr("choiceCity", "上海市");
		prefs.saveStr("GPSCity", "北京市");
		NewHomePage home = home();
		// No keeps the saved city and label and writes no zoom, so map_level stays empty.
		changeCityDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals("上海", ((TextView) home.findViewById(R.id.new_home_city_tv)).getText().toString());
		assertEquals("上海市", prefs.readStr("choiceCity", ""));
		assertEquals("", prefs.readStr("map_level", ""));
	}

	@Test
	public void offlineTheCityListShowsTheOfflineLayout() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected WiFi network makes the city list open its offline layout, in which the
		// list view does not exist.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		LoushiMapCityList cities = Screens.open(LoushiMapCityList.class, new Intent());
		assertNull(cities.findViewById(R.id.own_country_city_name_layoutList));
		assertTrue(Screens.texts(cities).contains("网络连接不可用"));
		// The left title button closes the offline screen.
		cities.findViewById(R.id.title_btn_left).performClick();
		assertTrue(cities.isFinishing());
	}
}
