/*
 * Drives the nearby-stores map and the screens it opens against the stub server, reading back map
 * pins, list rows, view texts, started intents and saved preferences. Most helpers follow one
 * pattern: act, then idle the main looper or poll with Screens.waitFor, then read, so an assertion
 * read too early sees the previous reply. Tests edit server rows through Data before the request
 * that should see them, and city switches go through the city list, whose result is handed back by
 * hand. A mounted SD card and the StubServerRule are set up for every test.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.dravilia.model.bean.StoreBean;
import com.dravilia.model.bean.StoreCityBean;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** Nearby stores on the map and in a list, a store's detail with its listings, its agents. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	/**
	 * Rows changed through Data during a test are what the screens get back from this rule's
	 * server, as the store and city edits below rely on.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** Lets the map's delayed search run and waits for its reply; gives the pins: store names or city tags. */
	private static List<String> searched(NearByStore stores) throws Exception {
		// One second of looper time lets the map's delayed search fire before the wait starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final TextView prompt = (TextView) stores.findViewById(R.id.map_search_state_text);
		// The prompt shows ToastText.MAP_SEARCH while the search is in flight; any other text
		// means the reply has been handled and the pins are current.
		Screens.waitFor(() -> !prompt.getText().toString().equals(ToastText.MAP_SEARCH));
		return pins(stores);
	}

	private static List<String> pins(NearByStore stores) {
		MapView map = (MapView) stores.findViewById(R.id.near_store_bm);
		List<String> pins = new ArrayList<String>();
		// Only children tagged with a store or a store city count as pins, and other map children
		// are skipped; a store pin gives its store name, a city pin its label, such as
		// "北京市(3个中介门店)".
		for (int i = 0; i < map.getChildCount(); i++) {
			View pin = map.getChildAt(i);
			if (pin.getTag() instanceof StoreBean.Store) {
				pins.add(((StoreBean.Store) pin.getTag()).getStore_name());
			} else if (pin.getTag() instanceof StoreCityBean.StoreCity) {
				pins.add(((TextView) pin.findViewById(R.id.location_pop_text)).getText().toString());
			}
		}
		return pins;
	}

	private static ListView list(NearByStore stores) {
		stores.findViewById(R.id.showListBtn).performClick();
		// Two seconds of looper time let the list fill before it is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return (ListView) stores.findViewById(R.id.near_store_lv);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String tel(Activity a, View button) {
		button.performClick();
		// getNextStartedActivity takes the intent off the queue, so each call returns the dial for
		// this click only, for example "tel:01064440001".
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	private static String prefs() {
		SystemSettingSharedPreferencesUtils p = new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication());
		// The four saved values joined by spaces, missing ones as empty strings, for example "北京市
		// 116.404 39.915 11": city, longitude, latitude, zoom.
		return p.readStr("choiceCity", "") + " " + p.readStr("jing", "") + " " + p.readStr("wei", "") + " " + p.readStr("map_level", "");
	}

	private static MenDianDetailActivity store(Activity from, final String name) throws Exception {
		final MenDianDetailActivity store = Screens.next(from);
		// The detail's title arrives from the server after the screen opens, so the wait is on the
		// expected store name.
		Screens.waitFor(() -> text(store, R.id.store_detail_title).equals(name));
		return store;
	}

	@Test
	public void tileFourFindsTheStoresAroundAndAStoreLeadsToItsListingsAndAgents() throws Exception {
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// Starts from the loading screen as the app does and waits until it starts its next
		// screen, the home page.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		home.findViewById(R.id.iv4).performClick();
		NearByStore stores = Screens.next(home);
		assertEquals("[安家地产东直门店]", searched(stores).toString());
		assertEquals("北京市", text(stores, R.id.tv_title_text));
		ListView rows = list(stores);
		String row = Screens.texts(stores);
		assertTrue(row, row.contains("安家地产东直门店\n租\n4500\n元/月\n1室1厅 | 48 | 3/6\n2013-06-24\n售\n2013-06-05\n"));
		// Position 0 is a header row, so position 1 is the first store; the list test below counts
		// rows as adapter count minus 2 for the same reason.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		MenDianDetailActivity store = store(stores, "安家地产东直门店");
		assertEquals("北京市", store.getIntent().getStringExtra("city"));
		// Agents, all listings, for sale, for rent: the 1 for sale and 3 for rent add up to the 4
		// in all, and these match the one sale row and three rent rows checked below.
		assertEquals("2 4 1 3", text(store, R.id.store_sells_count_tv) + " " + text(store, R.id.store_detail_all_count) + " "
				+ text(store, R.id.store_detail_sale_count_tv) + " " + text(store, R.id.store_detail_tencent_count_tv));
		assertEquals("tel:01064440001", tel(store, store.findViewById(R.id.title_btn_right)));

		store.findViewById(R.id.store_detail_sale_rl).performClick();
		final ErFangListActivity sale = Screens.next(store);
		Screens.waitFor(() -> ListingsTest.rows(sale).equals("302万/48"));
		store.findViewById(R.id.store_detail_tencent_rl).performClick();
		final ZuFangListActivity rent = Screens.next(store);
		assertEquals("租房房源-安家地产东直门店", text(rent, R.id.tv_title_text));
		Screens.waitFor(() -> ListingsTest.rows(rent).equals("2300元/月/20 4500元/月/48 6200元/月/70"));
		// The rent button's first tap sorts by rent descending; the area button's first tap sorts
		// ascending and its second tap reverses that.
		assertEquals("6200元/月/70 4500元/月/48 2300元/月/20", ListingsTest.sortBy(rent, R.id.zujin_bt));
		assertEquals("2300元/月/20 4500元/月/48 6200元/月/70", ListingsTest.sortBy(rent, R.id.mianji_bt));
		assertEquals("6200元/月/70 4500元/月/48 2300元/月/20", ListingsTest.sortBy(rent, R.id.mianji_bt));

		store.findViewById(R.id.store_sells_rl).performClick();
		EconomicManActivity agents = Screens.next(store);
		assertEquals("安家地产东直门店经纪人", text(agents, R.id.tv_title_text));
		assertTrue(Screens.texts(agents).contains("张伟\n店长\n东城区\n13911110001\n实名认证\n执业认证\n李娜\n优秀经纪人\n"));
		ListView filter = (ListView) agents.findViewById(R.id.economic_pop_lv);
		for (int pick : new int[] {0, 2}) { // 优秀经纪人 first, then 全部 in the store's order
			// The title's right button shows the filter list, and picking an entry hides it again,
			// which the two visibility checks confirm on each pass.
			agents.findViewById(R.id.title_btn_right).performClick();
			Screens.idle();
			assertEquals(View.VISIBLE, filter.getVisibility());
			filter.performItemClick(filter.getChildAt(pick), pick, pick);
			Screens.idle();
			assertEquals(View.GONE, filter.getVisibility());
			View first = ((ListView) agents.findViewById(R.id.economic_lv)).getChildAt(0);
			// With the 优秀经纪人 filter 李娜 comes first, and with 全部 张伟 does, as the agents' text above
			// lists them.
			assertEquals(pick == 0 ? "tel:13911110002" : "tel:13911110001", tel(agents, first.findViewById(R.id.iv_item_phone)));
		}
	}

	/**
	 * A press at (100, 200) and a release dx pixels to the side 100 ms later, with no move events
	 * in between; positive dx drags to the right.
	 */
	private static void drag(View map, float dx) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 200, 0));
	}

	/** Picks the city in the title's city list and hands the choice back to the map. */
	private static void toCity(NearByStore stores, String name) throws Exception {
		stores.findViewById(R.id.store_changecity_ll).performClick();
		LoushiMapCityList cities = Screens.next(stores);
		final ListView domestic = (ListView) cities.findViewById(R.id.own_country_city_name_layoutList);
		// More than one row means the server's city list has arrived.
		Screens.waitFor(() -> domestic.getChildCount() > 1);
		for (int i = 0; i < domestic.getChildCount(); i++) {
			if (((TextView) domestic.getChildAt(i).findViewById(R.id.city_name)).getText().toString().equals(name)) {
				domestic.getChildAt(i).performClick();
			}
		}
		// Robolectric does not hand one activity's result to another, so the city list's result
		// code and intent are delivered to the map here.
		shadowOf(stores).receiveResult(shadowOf(stores).getNextStartedActivityForResult().intent,
				shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	@Test
	public void mapSearchZoomsFromCityTagsToStorePinsLocatesAndSwitchesCity() throws Exception {
		final NearByStore stores = Screens.open(NearByStore.class, new Intent());
		searched(stores);
		MapView map = (MapView) stores.findViewById(R.id.near_store_bm);
		// At zoom 8 the search answers with city tags instead of store pins.
		map.getController().setZoom(8);
		drag(map, 60);
		// Long enough for a delayed search to have fired had the 60-pixel drag started one.
		Thread.sleep(700);
		Screens.idle();
		// a short drag doesn't search
		assertEquals("在这里找到1个门店 [安家地产东直门店]", text(stores, R.id.map_search_state_text) + " " + pins(stores));
		drag(map, -120);
		Screens.waitFor(() -> pins(stores).toString().equals("[北京市(3个中介门店)]"));
		// At city-tag zoom the list button only shows STORE_AREA_TIPS.
		stores.findViewById(R.id.showListBtn).performClick();
		assertEquals(ToastText.STORE_AREA_TIPS, ShadowToast.getTextOfLatestToast());

		// Tapping the city tag zooms to 11 on that city and saves it with its centre, as prefs
		// shows.
		map.getChildAt(0).performClick();
		assertEquals(11, map.getZoomLevel());
		assertEquals("北京市 116.404 39.915 11", prefs());
		assertEquals("[安家地产东直门店, 安家地产中关村店, 安家地产望京店]", searched(stores).toString());
		// locating goes back to zoom 14 around the fix
		stores.findViewById(R.id.map_location_btn).performClick();
		assertEquals(14, map.getZoomLevel());
		assertEquals("[安家地产东直门店]", searched(stores).toString());
		assertEquals("北京市 116.404 39.915 14", prefs());

		// another city from the city list: the map goes there and shows its stores
		Data.row("cities", "3").putAll(Map.of("lon", "", "lat", "")); // 广州市 comes without coordinates
		toCity(stores, "上海市");
		assertEquals("[申城置业静安店]", searched(stores).toString());
		assertEquals("上海市 121.474 31.230 13", prefs());
		// a city listed without coordinates isn't kept, and the map opens again
		toCity(stores, "广州市");
		assertEquals("上海市 121.474 31.230 13", prefs());
		Screens.open(NearByStore.class, new Intent());
	}

	@Test
	public void locatingWithoutAFixAsksOnceAndWaitsForIt() throws Exception {
		LocationRouteTest.fresh();
		System.setProperty("baidu.location.lat", "");
		try {
			NearByStore stores = Screens.open(NearByStore.class, new Intent());
			stores.findViewById(R.id.map_location_btn).performClick();
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			// At most 100 tasks run; a locate button that keeps posting clicks would leave the
			// looper busy after them and fail the check.
			for (int i = 0; i < 100 && !main.isIdle(); i++) {
				main.runOneTask();
			}
			assertTrue("the locate button keeps clicking itself", main.isIdle());
		} finally {
			// Cleared even on failure so later tests get a fix again.
			System.clearProperty("baidu.location.lat");
		}
	}

	@Test
	public void theListLoadsTenMoreStoresAfterTheFirstTwentyUntilTheAreaEnds() throws Exception {
		// Adds 22 copies of store 1 with ids 101 to 122 and names 分店1 to 分店22; each copy is a new
		// map, so row 1 stays as it was.
		for (int i = 1; i <= 22; i++) {
			Map<String, String> branch = new LinkedHashMap<String, String>(Data.row("stores", "1"));
			branch.putAll(Map.of("id", String.valueOf(100 + i), "name", "分店" + i));
			Data.table("stores").add(branch);
		}
		NearByStore stores = Screens.open(NearByStore.class, new Intent());
		// The first page holds 20 of the 23 nearby stores.
		assertEquals(20, searched(stores).size());
		final ListView rows = list(stores);
		assertEquals(20, rows.getAdapter().getCount() - 2);
		// The footer is the adapter's last position; getView builds it here so its click can be
		// called directly.
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		// The first footer click fails while the server is down; the click after it must still
		// load the page.
		Screens.whileServerDown(footer::performClick, ToastText.REQUEST_TIMEOUT); // a failed page is asked for again
		footer.performClick();
		// The second page holds the remaining 3 stores, fewer than 10, so NEARBY_END is shown and
		// 分店22 is row 23.
		Screens.waitFor(() -> rows.getAdapter().getCount() - 2 == 23);
		assertEquals(ToastText.NEARBY_END, ShadowToast.getTextOfLatestToast());
		assertEquals("分店22", ((StoreBean.Store) rows.getAdapter().getItem(23)).getStore_name());
		// another city starts again from its first page; a city without stores leaves no rows to tap
		toCity(stores, "上海市");
		Screens.waitFor(() -> rows.getAdapter().getCount() - 2 == 1);
		assertEquals("申城置业静安店", ((StoreBean.Store) rows.getAdapter().getItem(1)).getStore_name());
		toCity(stores, "广州市");
		Screens.waitFor(() -> rows.getAdapter().getCount() - 2 == 0);
	}

	@Test
	public void leavingTheMapWhileASearchIsDueOrOnceTheNetworkIsBack() throws Exception {
		// Destroyed right after setup while the first search is still due; the two idle seconds
		// let that search come due after destroy, and the test passes if nothing throws.
		Robolectric.buildActivity(NearByStore.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Screens.setUpOffline(NearByStore.class).pause().stop().destroy();
	}

	@Test
	public void buildingsMapPinsTheStoresAroundItAndAPinOpensTheStore() throws Exception {
		BuildingDetailTab hub = BuildingDetailTabTest.hub("3", "2");
		// The building's first tab is activity "0"; its map icon opens the stores map for building
		// 3.
		hub.getLocalActivityManager().getActivity("0").findViewById(R.id.iv_map_building_detail).performClick();
		NearByStore stores = Screens.next(hub);
		assertEquals("3", stores.getIntent().getStringExtra("buildingId"));
		assertEquals(View.GONE, stores.findViewById(R.id.map_location_btn).getVisibility());
		assertEquals(View.GONE, stores.findViewById(R.id.title_choice_btn).getVisibility());
		assertEquals("[安家地产中关村店]", searched(stores).toString());
		((MapView) stores.findViewById(R.id.near_store_bm)).getChildAt(0).performClick();
		// Tapping the pin opens a popup window whose content shows that store's phone.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("010-64440002", ((TextView) popup.findViewById(R.id.store_phone)).getText().toString());
		popup.findViewById(R.id.tapLayout).performClick();
		MenDianDetailActivity store = store(stores, "安家地产中关村店");
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_detail_sale_rl).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_detail_tencent_rl).getVisibility());
	}

	private static Intent storeUrl(String id) {
		// The detail screen loads the store from this url, with the store's id at the end.
		return new Intent().putExtra("url", "http://api.estate.example/estateOpen/v2/sellstoreAPI!getStoreDetail?id=" + id);
	}

	@Test
	public void aStoreWithoutRentalsHidesThatRowAndItsMapRoutesInTheChosenCity() throws Exception {
		// Saved first so the route intent carries 北京市 as its city.
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveStr("choiceCity", "北京市");
		final MenDianDetailActivity store = Screens.open(MenDianDetailActivity.class, storeUrl("3"));
		Screens.waitFor(() -> text(store, R.id.store_detail_title).equals("安家地产望京店"));
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_detail_sale_rl).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.store_detail_tencent_rl).getVisibility());
		store.findViewById(R.id.iv_map_building_detail).performClick();
		Intent route = shadowOf(store).getNextStartedActivity();
		assertEquals(BuildingDetailOptionLocationActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("39.929 116.435 北京市", route.getStringExtra("latitude") + " " + route.getStringExtra("longitude") + " "
				+ route.getStringExtra("city_name"));
	}

	@Test
	public void offlineTheMapAndTheStoreShowTheOfflinePage() throws Exception {
		// No active network makes both screens show the offline page: the map view is absent and
		// the back button still finishes the screen.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		NearByStore stores = Screens.open(NearByStore.class, new Intent());
		assertNull(stores.findViewById(R.id.near_store_bm));
		stores.findViewById(R.id.title_btn_left).performClick();
		assertTrue(stores.isFinishing());
		MenDianDetailActivity store = Screens.open(MenDianDetailActivity.class, storeUrl("1"));
		assertNull(store.findViewById(R.id.store_detail_title));
		assertNotNull(store.findViewById(R.id.base_title_layout));
	}
}
