/*
 * Robolectric tests of LoushiMapActivity, reached from the home page's tiles, and of
 * NewSearchActivity, all against stub-server data that some tests change through Data before or
 * during the run. fromTile builds a home page whose tiles are found by type and waits for the
 * map's first search. searchAfter starts a new search (a tap, or a drag when no view is given) and
 * waits for the progress indicator to show and then hide. tags reads the map's markers by their
 * text. The search helpers open the keyword screen, wait for the server's suggested keyword, type,
 * and wait for the result list. Tests cover markers, popups, zoom-dependent city and district
 * tags, paging of the list side, topics, history and voice input.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** The map of buildings opened from the home tiles, its list side, its topics and the keyword search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MapSearchTest {
	/**
	 * Status text shown when the searched area holds no buildings.
	 */
	private static final String EMPTY = "该区域暂无新开楼盘信息\n拖动或缩放地图再试试看吧";

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	@After
	public void silence() {
		System.clearProperty("iflytek.speech.text");
	}

	/** Home page with the built-in tiles, a tap on one, and the map's first search. */
	static LoushiMapActivity fromTile(int tile) throws Exception {
		// Type 6 is left out; each tile is later found by an Integer tag equal to its type.
		HomePageBean bean = new HomePageBean();
		for (int type : new int[] {1, 2, 3, 4, 5, 7, 8, 9}) {
			bean.getHomepages().add(new HomePageBean.HomePage(type));
		}
		NewHomePage home = Screens.open(NewHomePage.class, new Intent().putExtra("homepage", bean));
		tap(home.getWindow().getDecorView().findViewWithTag(tile));
		LoushiMapActivity map = Screens.next(home);
		// The first search is done once its progress indicator is gone.
		until(() -> map.findViewById(R.id.map_search_state_progress).getVisibility() == View.GONE);
		return map;
	}

	/** Taps a view the user can see. */
	static void tap(View v) {
		// isShown also checks every ancestor, so a tap on a view the user could not see fails the
		// test instead of clicking silently.
		assertTrue("tapped a view that is not shown", v.isShown());
		v.performClick();
	}

	/** Waits with the clock running (the map searches 1 s after it settles). */
	static void until(Callable<Boolean> condition) throws Exception {
		Screens.waitFor(() -> {
			// Each poll advances the clock 300 ms, so the search that fires 1 s after the map
			// settles runs within about four polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return condition.call();
		});
	}

	static String text(Object in, int id) {
		// Accepts either an Activity or a View as the root to search from.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The building, district or city tags on the map, by their texts. */
	static Map<String, View> tags(LoushiMapActivity map) {
		Map<String, View> tags = new LinkedHashMap<String, View>();
		for (int i = 0; i < map.mapView.getChildCount(); i++) {
			// Only map children containing location_pop_text count as tags; the LinkedHashMap
			// keeps them in child order, and two tags with the same text would collapse into the
			// later one.
			if (map.mapView.getChildAt(i).findViewById(R.id.location_pop_text) != null) {
				tags.put(text(map.mapView.getChildAt(i), R.id.location_pop_text), map.mapView.getChildAt(i));
			}
		}
		return tags;
	}

	static List<String> names(LoushiMapActivity map) {
		return new ArrayList<String>(tags(map).keySet());
	}

	/** Taps a view, then waits for the map's next search to be answered. */
	static void searchAfter(LoushiMapActivity map, View tapped) throws Exception {
		if (tapped == null) { // a finger drag over the map searches the area again 1 s later
			// Down at y 800 and up at y 950, 100 ms apart, is a 150 px vertical drag.
			map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
			map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500, 950, 0));
			// Waiting for the indicator to appear first keeps the following wait for GONE from
			// passing on the state left by the previous search.
			until(() -> map.findViewById(R.id.map_search_state_progress).getVisibility() == View.VISIBLE);
		} else {
			tap(tapped);
		}
		until(() -> map.findViewById(R.id.map_search_state_progress).getVisibility() == View.GONE);
	}

	/** The building screen started last. */
	static Intent detail(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one
		// started.
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Adds 25 copies of a building under other ids and names, side by side east of the centre of 北京. */
	static void copies(String id, String name) {
		for (int i = 0; i < 25; i++) {
			// Copies the row so the original building stays unchanged; ids run from 100 to 124,
			// names from name0 to name24, and longitudes from 116.380 to 116.404 in steps of
			// 0.001.
			Map<String, String> b = new LinkedHashMap<String, String>(Data.row("buildings", id));
			b.put("id", String.valueOf(100 + i));
			b.put("name", name + i);
			b.put("lon", String.valueOf(116.380 + i * 0.001));
			Data.table("buildings").add(b);
		}
	}

	@Test
	public void newHomesTileShowsTheNewBuildingsAroundAndATagOpensTheBuilding() throws Exception {
		LoushiMapActivity map = fromTile(1);
		assertEquals("新房-北京市", text(map, R.id.tv_title_text));
		assertEquals("在这里找到2个楼盘", text(map, R.id.map_search_state_text));
		assertEquals(Arrays.asList("京华国际公寓", "朝阳新城"), names(map));
		until(() -> map.mapView.findViewById(R.id.adView) != null);
		tap(((View) map.mapView.findViewById(R.id.adView).getParent()));
		// Tapping the ad opens the advertised building and passes its name as "ads".
		assertEquals("京华国际公寓", detail(map).getStringExtra("ads"));

		tap(tags(map).get("京华国际公寓"));
		assertEquals("68000", text(popup(), R.id.tapPrice));
		assertEquals(View.VISIBLE, popup().findViewById(R.id.couponImg).getVisibility());
		assertEquals(View.VISIBLE, popup().findViewById(R.id.cheweidaiImg).getVisibility());
		tap(popup().findViewById(R.id.tapLayout));
		Intent detail = detail(map);
		assertTrue(detail.getStringExtra("url").endsWith("/estateOpen/v2/buildingAPI!getDetialById?id=1"));
		assertEquals("北京市", detail.getStringExtra("city_name"));
		assertEquals("京华国际公寓", detail.getStringExtra("building_name"));
		assertEquals("1", detail.getStringExtra("building_type"));
	}

	@Test
	public void secondHandTileShowsListingsAndThePopupsOuterAreaOpensTheReviews() throws Exception {
		LoushiMapActivity map = fromTile(2);
		assertEquals("二手房-北京市", text(map, R.id.tv_title_text));
		assertEquals(Arrays.asList("东城小区", "海淀花园", "望京家园"), names(map));
		assertEquals(null, map.mapView.findViewById(R.id.adView));
		tap(tags(map).get("海淀花园"));
		// For second-hand listings the popup shows a count and a unit, "3" plus "套可售房源".
		assertEquals("3套可售房源", text(popup(), R.id.zuTapSecondPrice) + text(popup(), R.id.zuTapSecondPriceUnit));
		tap(popup().findViewById(R.id.outLayout));
		Intent detail = detail(map);
		// The popup's outer area opens the same building screen at tab 3 with building type "2".
		assertEquals(3, detail.getIntExtra("default_tab", 0));
		assertEquals("2海淀花园", detail.getStringExtra("building_type") + detail.getStringExtra("building_name"));
	}

	@Test
	public void belowZoom13CityAndDistrictTagsCountTheBuildingsAndATapZoomsIn() throws Exception {
		LoushiMapActivity map = fromTile(1);
		// At zoom 8, below 13, the map shows a single city tag counting its buildings instead of
		// building tags.
		map.mapView.getController().setZoom(8);
		searchAfter(map, null);
		assertEquals(Arrays.asList("北京市(2个楼盘)"), names(map));
		assertEquals("在这里找到1个市区的楼盘", text(map, R.id.map_search_state_text));
		searchAfter(map, tags(map).get("北京市(2个楼盘)"));
		// The city tag zooms to 11 and stores the city as choiceCity; a district tag then zooms to
		// 13, where building tags return.
		assertEquals(11, map.mapView.getZoomLevel());
		assertEquals("北京市", new SystemSettingSharedPreferencesUtils(map).readStr("choiceCity", ""));
		assertEquals(Arrays.asList("东城区(1个楼盘)", "朝阳区(1个楼盘)"), names(map));
		searchAfter(map, tags(map).get("朝阳区(1个楼盘)"));
		assertEquals(13, map.mapView.getZoomLevel());
		assertTrue(names(map).contains("朝阳新城"));
	}

	@Test
	public void titleOpensTheCityListWhoseCityIsSearchedAndLocateComesBack() throws Exception {
		LoushiMapActivity map = fromTile(1);
		tap(map.findViewById(R.id.tv_title_text));
		Intent cities = shadowOf(map).getNextStartedActivity();
		assertEquals(LoushiMapCityList.class.getName(), cities.getComponent().getClassName());
		assertEquals("北京市loushiMap", cities.getStringExtra("currentCity") + cities.getStringExtra("isFrom"));
		// Fakes the city list's answer: result 上海市, jing 121.474, wei 31.230 and map_level 13.
		shadowOf(map).receiveResult(cities, 0, new Intent().putExtra("result", "上海市").putExtra("jing", "121.474")
				.putExtra("wei", "31.230").putExtra("map_level", "13"));
		until(() -> names(map).equals(Arrays.asList("浦江华庭")));
		assertEquals("新房-上海市", text(map, R.id.tv_title_text));
		SystemSettingSharedPreferencesUtils prefs = new SystemSettingSharedPreferencesUtils(map);
		assertEquals("上海市", prefs.readStr("choiceCity", ""));

		// The locate button returns to 北京市 and stores zoom level 14 along with the city.
		tap(map.findViewById(R.id.map_location_btn));
		until(() -> names(map).contains("京华国际公寓"));
		assertEquals("新房-北京市", text(map, R.id.tv_title_text));
		assertEquals("北京市14", prefs.readStr("choiceCity", "") + prefs.readStr("map_level", ""));
	}

	@Test
	public void emptyAreaServerErrorAndOfflineAreSaid() throws Exception {
		LoushiMapActivity map = fromTile(1);
		// Microdegrees again: 30°N 130°E, where no building lies.
		map.mapView.getController().setCenter(new GeoPoint(30000000, 130000000));
		searchAfter(map, null);
		assertEquals(EMPTY, text(map, R.id.map_search_state_text));
		assertEquals(Arrays.asList(), names(map));
		tap(map.findViewById(R.id.showListBtn));
		assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.searchListView.getVisibility());

		// An unparsable longitude makes the next search fail, and the status line then shows the
		// timeout text.
		Data.row("buildings", "1").put("lon", "?");
		map.mapView.getController().setCenter(new GeoPoint(39915000, 116404000));
		searchAfter(map, null);
		assertEquals(ToastText.REQUEST_TIMEOUT, text(map, R.id.map_search_state_text));

		ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected network makes the topic button toast instead of loading, and a map opened
		// while offline shows only the offline text.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		tap(map.findViewById(R.id.map_recommend));
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		map = Screens.open(LoushiMapActivity.class, new Intent().putExtra("building_type", "1"));
		assertTrue(Screens.texts(map).contains("网络不可用"));
	}

	@Test
	public void listSideFlipsInAndLoadsPagesUntilAShortOne() throws Exception {
		// Two buildings plus 25 copies give 27 in view; the first page holds 20, so the status
		// reads 20.
		copies("1", "长安新苑");
		LoushiMapActivity map = fromTile(1);
		assertEquals("在这里找到20个楼盘", text(map, R.id.map_search_state_text));
		tap(map.findViewById(R.id.showListBtn));
		until(() -> map.findViewById(R.id.map_ll).getVisibility() == View.GONE);
		ListView list = map.searchListView;
		// The adapter also counts a pull header at index 0 and a load-more footer, so 20 buildings
		// give 22 items and the footer sits at 21.
		assertEquals(20 + 2, list.getAdapter().getCount()); // with the pull header and the load-more footer
		list.getAdapter().getView(21, null, list).performClick();
		// The second page adds the remaining 7 (27 in all); being shorter than a full page, it
		// ends the list with the SCROLL_END toast.
		until(() -> list.getAdapter().getCount() == 27 + 2);
		assertEquals(ToastText.SCROLL_END, ShadowToast.getTextOfLatestToast());
		// With the header at 0, buildings fill indexes 1 to 27, so 27 is the last building row.
		View last = list.getAdapter().getView(27, null, list);
		last.performClick();
		assertEquals(text(last, R.id.tv_building_name), detail(map).getStringExtra("building_name"));
		tap(map.findViewById(R.id.showListBtn2));
		until(() -> map.findViewById(R.id.map_ll).getVisibility() == View.VISIBLE);
	}

	@Test
	public void topicSpotZoomsTheMapOntoItAndSearchesAround() throws Exception {
		LoushiMapActivity map = fromTile(1);
		tap(map.findViewById(R.id.map_recommend));
		ExpandableListView topics = (ExpandableListView) map.findViewById(R.id.recommendListView);
		until(() -> topics.getExpandableListAdapter() != null);
		// The container holds four topic views once the topics have loaded.
		assertEquals(4, ((ViewGroup) map.findViewById(R.id.container)).getChildCount());
		assertEquals("东城区", text(topics.getExpandableListAdapter().getGroupView(0, false, null, topics), R.id.group_name));
		topics.expandGroup(0);
		// Index 0 of the expanded list is the group row, so child 1 is the group's first spot.
		until(() -> topics.getChildCount() > 1);
		View spot = topics.getChildAt(1);
		assertEquals("京华国际公寓", text(spot, R.id.item_name));
		searchAfter(map, spot);
		// The spot centres the map at latitude 39912000 microdegrees and zoom 14 before the area
		// search runs.
		assertEquals(14, map.mapView.getZoomLevel());
		assertEquals(39912000, map.mapView.getMapCenter().getLatitudeE6());
		assertTrue(names(map).contains("京华国际公寓"));
		assertEquals("京华国际公寓", text(map.mapView, R.id.recommendLocationName));
	}

	// ---- keyword and voice search

	static ListView list(NewSearchActivity s) {
		return (ListView) s.findViewById(R.id.show_search_list);
	}

	/** Texts of the result or history rows and, last, of the footer. */
	static List<String> rows(NewSearchActivity s) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list(s).getAdapter().getCount(); i++) {
			// Every row, the footer included, is read through the same text view id.
			l.add(text(list(s).getAdapter().getView(i, null, list(s)), R.id.search_result_text_item_tv));
		}
		return l;
	}

	/** Taps the box (which shows the server's keyword) and types. */
	static void type(NewSearchActivity s, String typed) {
		tap(s.findViewById(R.id.new_search_tv));
		((EditText) s.findViewById(R.id.new_search_et)).setText(typed);
	}

	static NewSearchActivity search(String typed) throws Exception {
		NewSearchActivity s = Screens.open(NewSearchActivity.class, new Intent().putExtra("building_type", "1"));
		// The box first shows a keyword supplied by the server; typing is only possible once it
		// has arrived.
		until(() -> text(s, R.id.new_search_tv).equals("京华国际公寓")); // the server's keyword
		if (typed != null) {
			type(s, typed);
		}
		// With text typed or the server keyword in place, this button sends the search; the wait
		// ends when the loading dialog hides.
		tap(s.findViewById(R.id.search_voice));
		until(() -> s.findViewById(R.id.ll_dialog_loushi_map).getVisibility() == View.GONE);
		return s;
	}

	@Test
	public void keywordSearchFromTheMapOpensTheBuildingAndKeepsItInTheHistory() throws Exception {
		LoushiMapActivity map = fromTile(1);
		tap(map.findViewById(R.id.title_btn_right));
		NewSearchActivity s = Screens.next(map);
		until(() -> text(s, R.id.new_search_tv).equals("京华国际公寓"));
		type(s, "朝阳");
		tap(s.findViewById(R.id.search_voice));
		// One match plus the footer row, MAP_LOADING_OK.
		until(() -> rows(s).equals(Arrays.asList("朝阳新城 (北京市)", ToastText.MAP_LOADING_OK)));
		list(s).getAdapter().getView(0, null, list(s)).performClick();
		Screens.idle();
		Intent detail = detail(s);
		assertTrue(detail.getStringExtra("url").endsWith("/estateOpen/v2/buildingAPI!getDetialById?id=2"));
		assertEquals("北京市", detail.getStringExtra("city_name"));
		assertEquals("朝阳新城1", detail.getStringExtra("building_name") + detail.getStringExtra("building_type"));
		// History is kept per building type; this search ran under type "1", so type "2" has no
		// entries.
		assertEquals(0, BeanItem.getInstance(s).getAllMapSearchHistory("2").size());

		// Reopening with the same intent shows the history (the opened building followed by the
		// clear-history row) instead of results.
		NewSearchActivity again = Screens.open(NewSearchActivity.class, s.getIntent());
		assertEquals(Arrays.asList("朝阳新城", ToastText.CLEAR_HISTORY), rows(again));
		// a search left for the history before its answer comes keeps the history
		EditText box = again.findViewById(R.id.new_search_et);
		box.setText("朝阳");
		again.findViewById(R.id.search_voice).performClick();
		// The box is emptied before the answer arrives; the real sleep gives the request time to
		// finish and idle delivers it, and the history list must still be the one shown.
		box.setText("");
		Thread.sleep(1000);
		Screens.idle();
		assertEquals(Arrays.asList("朝阳新城", ToastText.CLEAR_HISTORY), rows(again));
		assertEquals(View.GONE, again.findViewById(R.id.ll_dialog_loushi_map).getVisibility());
		list(again).getAdapter().getView(0, null, list(again)).performClick();
		Screens.idle();
		assertEquals("朝阳新城", detail(again).getStringExtra("building_name"));
		// The clear-history row empties the stored type "1" history and shows the empty-state
		// image.
		list(again).getAdapter().getView(1, null, list(again)).findViewById(R.id.searchLayout).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_search_iv).getVisibility());
		assertEquals(0, BeanItem.getInstance(s).getAllMapSearchHistory("1").size());
	}

	@Test
	public void serverKeywordIsSearchedWhenNothingIsTypedSponsoredFirstAndPaged() throws Exception {
		// 25 copies of 朝阳新城 are named after the keyword, so 26 buildings match: the first page
		// shows 20 plus the footer (21 rows), and after scrolling 26 plus the footer gives 27.
		copies("2", "京华国际公寓二期");
		NewSearchActivity s = search(null);
		assertEquals("京华国际公寓", ((EditText) s.findViewById(R.id.new_search_et)).getText().toString());
		assertEquals(21, rows(s).size());
		assertEquals("京华国际公寓 (北京市)", rows(s).get(0));
		View first = list(s).getAdapter().getView(0, null, list(s)), second = list(s).getAdapter().getView(1, null, list(s));
		// Only the first, sponsored result shows the bill marker.
		assertEquals(View.VISIBLE, first.findViewById(R.id.search_result_text_bill).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.search_result_text_bill).getVisibility());
		list(s).setSelection(20);
		until(() -> rows(s).size() == 27);
		assertEquals(ToastText.MAP_LOADING_OK, rows(s).get(26));
	}

	@Test
	public void spokenWordsFillTheBoxAndAreSearched() throws Exception {
		NewSearchActivity s = Screens.open(NewSearchActivity.class, new Intent().putExtra("building_type", "1"));
		until(() -> text(s, R.id.new_search_tv).length() > 0);
		tap(s.findViewById(R.id.new_search_tv));
		// The recognised speech 朝阳，新城。 reaches the box as 朝阳新城, without its punctuation.
		System.setProperty("iflytek.speech.text", "朝阳，新城。");
		tap(s.findViewById(R.id.search_voice));
		until(() -> rows(s).size() == 2);
		assertEquals("朝阳新城", ((EditText) s.findViewById(R.id.new_search_et)).getText().toString());
		assertEquals("朝阳新城 (北京市)", rows(s).get(0));
	}

	@Test
	public void noMatchAndServerErrorAreSaid() throws Exception {
		// A keyword with no match yields a single SEARCH_NORESULT row.
		assertEquals(Arrays.asList(ToastText.SEARCH_NORESULT), rows(search("不存在的楼盘")));
		// An unparsable rating score for building 1 makes the search fail, and the failure is
		// reported by the timeout toast.
		Data.where("ratings", "building", "1").get(0).put("score", "?");
		search("京华");
		assertEquals(ToastText.REQUEST_TIMEOUT, ShadowToast.getTextOfLatestToast());
	}
}
