/*
 * Drives BuildingDetailOptionLocationActivity under Robolectric, either as the third tab of
 * BuildingDetailTab or as the screen a store's map opens, and checks the planned route steps, the
 * map popup for the current step, the distance face and the failure messages. Route and location
 * live in static fields, so every test starts from fresh(), and located() stores a position before
 * a tab opens so a route can be planned at once. Some tests instead set system properties that
 * steer the location fix the app receives, and tearDown clears them.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.utils.ToastText;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** Routes from the user's location to the building on the "位置导航" tab and from a store's page. */
@RunWith(RobolectricTestRunner.class)
public class LocationRouteTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void setUp() {
		// Runs before every test so a location or route left in static fields by an earlier test
		// cannot leak into the next one.
		fresh();
	}

	/** An SD card, no location yet and no route of an earlier screen. */
	static void fresh() {
		Screens.mountSdCard();
		// These fields are static and outlive any single activity, so nulling them means no
		// location and no route exist until the test creates them.
		ProjectInfo.MY_LOCATION_POINT = null;
		BuildingDetailOptionLocationActivity.mRoute = null;
		BuildingDetailOptionLocationActivity.routePlan = null;
	}

	@After
	public void tearDown() {
		// System properties are process-wide; left set, they would change the fix seen by every
		// later test.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lon");
	}

	/** The location the home page stored (the location service's fix): 北京 39.915, 116.404. */
	static void located() {
		// Coordinates are integer microdegrees, so 39915000 is 39.915 and 116404000 is 116.404,
		// the same form GeoPoint uses.
		ProjectInfo.setMyLocation(39915000, 116404000, RuntimeEnvironment.getApplication());
	}

	/** Opens building {@code id}'s detail hub as the lists do and taps its "位置导航" tab. */
	static BuildingDetailOptionLocationActivity tab(String id) throws Exception {
		// Builds the intent a list row would send: the detail URL for the id, the city name and
		// building type "1".
		BuildingDetailTab hub = Screens.open(BuildingDetailTab.class, new Intent().putExtra("url",
				"http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=" + id).putExtra("city_name", "北京市")
				.putExtra("building_type", "1"));
		// Tab index 2 is the location tab; after idling, its activity is fetched from the hub's
		// LocalActivityManager under the tag "2".
		hub.getTabWidget().getChildTabViewAt(2).performClick();
		Screens.idle();
		return (BuildingDetailOptionLocationActivity) hub.getLocalActivityManager().getActivity("2");
	}

	static ListView steps(BuildingDetailOptionLocationActivity loc) {
		return (ListView) loc.findViewById(R.id.map_step_list);
	}

	/** The rows of the step list once the route of the given kind has arrived. */
	static String rows(BuildingDetailOptionLocationActivity loc, String kind) throws Exception {
		ListView list = steps(loc);
		StringBuilder rows = new StringBuilder();
		// Routes arrive asynchronously; waiting until the first row contains the kind word (行驶, 乘坐
		// or 步行) keeps a list from the previous route kind from being read.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItem(0).toString().contains(kind));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Map and only its "name" entry is kept, with '|' after each,
			// so two steps read "a|b|".
			rows.append(((Map<?, ?>) list.getAdapter().getItem(i)).get("name")).append('|');
		}
		return rows.toString();
	}

	static String tap(BuildingDetailOptionLocationActivity loc, int id) {
		loc.findViewById(id).performClick();
		// Advancing the main looper one second lets the map's delayed posts run before the popup
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView pop = (TextView) BuildingDetailOptionLocationActivity.mapView.findViewById(R.id.location_pop_text);
		// A hidden popup yields "", which matches no step text, so a step that was never shown
		// fails the comparison.
		return ((View) pop.getParent()).getVisibility() == View.VISIBLE ? pop.getText().toString() : "";
	}

	static String distance(BuildingDetailOptionLocationActivity loc) {
		// nav_right flips to the face that holds the step list and the distance text.
		tap(loc, R.id.nav_right);
		return ((TextView) loc.findViewById(R.id.building_option_location_distance)).getText().toString();
	}

	@Test
	public void drivingRouteIsPlannedOnTheTab() throws Exception {
		located();
		BuildingDetailOptionLocationActivity loc = tab("1");
		assertEquals("从起点出发向东行驶1.19公里|右转向南行驶0.33公里|", rows(loc, "行驶"));
		// Inside the hub the left button is hidden; when the screen is started on its own, as from
		// a store, that button finishes it.
		assertEquals(View.GONE, loc.findViewById(R.id.nav_left).getVisibility());
		// step_next moves the popup to the second step, and step_previous brings it back to the
		// first.
		assertEquals("右转向南行驶0.33公里", tap(loc, R.id.step_next));
		assertEquals("从起点出发向东行驶1.19公里", tap(loc, R.id.step_previous));
		assertEquals("1.53公里", distance(loc));
		assertEquals(View.VISIBLE, loc.view2.getVisibility());
	}

	@Test
	public void transitAndWalkingRoutes() throws Exception {
		located();
		BuildingDetailOptionLocationActivity loc = tab("1");
		rows(loc, "行驶");
		// Choosing the bus plans again; rows waits for a transit row, so it does not return the
		// driving list still shown.
		loc.findViewById(R.id.chooseway_bus).performClick();
		assertEquals("乘坐297路\n从北京中心站上车,至北京东1公里站下车|", rows(loc, "乘坐"));
		assertEquals("297路\n北京中心北京东1公里", tap(loc, R.id.step_next));
		assertEquals("1.24公里", distance(loc));
		// Switches back from the list face before the walking button is tapped.
		tap(loc, R.id.nav_right2);
		loc.findViewById(R.id.chooseway_walk).performClick();
		assertEquals("从起点出发向东步行1.24公里|", rows(loc, "步行"));
		assertEquals("1.24公里", distance(loc));
	}

	@Test
	public void aStepPickedInTheListIsShownOnTheMap() throws Exception {
		located();
		BuildingDetailOptionLocationActivity loc = tab("1");
		rows(loc, "行驶");
		tap(loc, R.id.nav_right);
		ListView list = steps(loc);
		// Position 1 is the second step; picking it flips to the map face (view1) and puts that
		// step's text in the popup.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, loc.view1.getVisibility());
		assertEquals(View.GONE, loc.view2.getVisibility());
		assertEquals("右转向南行驶0.33公里", ((TextView) BuildingDetailOptionLocationActivity.mapView
				.findViewById(R.id.location_pop_text)).getText().toString());
	}

	@Test
	public void noLocationNoTransitAndOffline() throws Exception {
		// An empty latitude makes the fix fail, so the locate button only toasts and no step list
		// is created.
		System.setProperty("baidu.location.lat", "");
		BuildingDetailOptionLocationActivity loc = tab("1");
		tap(loc, R.id.building_option_locationBtn);
		assertEquals(ToastText.MAP_LOCATION_FAILED, ShadowToast.getTextOfLatestToast());
		assertNull(steps(loc).getAdapter());

		located();
		loc = tab("6"); // 浦江华庭 in 上海: too far for a bus
		assertTrue(rows(loc, "行驶").startsWith("从起点出发向东行驶"));
		loc.findViewById(R.id.chooseway_bus).performClick();
		// The bus request for the distant building yields no route and is reported only by a
		// toast, so the test waits for that toast.
		Screens.waitFor(() -> ToastText.GONJIAO_NOWAY.equals(ShadowToast.getTextOfLatestToast()));

		// With the network off, the tab has no map view and shows the offline text instead.
		HotSaleTest.network(false);
		loc = tab("1");
		assertNull(loc.findViewById(R.id.baidu_mapView_inoption));
		assertTrue(Screens.texts(loc).contains("网络连接不可用"));
	}

	@Test
	public void theListFaceOpensBeforeAnyRoute() throws Exception {
		System.setProperty("baidu.location.lat", "");
		BuildingDetailOptionLocationActivity loc = tab("1");
		// With no route the distance text stays empty, but the flip to the list face still
		// happens.
		assertEquals("", distance(loc));
		assertEquals(View.VISIBLE, loc.view2.getVisibility());
	}

	@Test
	public void aNewFixIsStoredAndTheLocateButtonPlansFromIt() throws Exception {
		// The new fix is written to the "point" preferences as microdegrees (39.93 gives
		// 39930000), but no route is planned until the locate button is tapped.
		System.setProperty("baidu.location.lat", "39.93");
		System.setProperty("baidu.location.lon", "116.40");
		BuildingDetailOptionLocationActivity loc = tab("1");
		Screens.waitFor(() -> ProjectInfo.getMyLocation(loc) != null);
		assertEquals(39930000, loc.getSharedPreferences("point", 0).getInt("pointLat", 0));
		assertNull(steps(loc).getAdapter());
		loc.findViewById(R.id.building_option_locationBtn).performClick();
		assertEquals("从起点出发向东行驶1.53公里|右转向南行驶2.00公里|", rows(loc, "行驶"));
	}

	@Test
	public void aStoresMapShowsTheRouteToTheStore() throws Exception {
		located();
		MenDianDetailActivity store = Screens.open(MenDianDetailActivity.class, new Intent().putExtra("url",
				"http://api.estate.example/estateOpen/v2/sellstoreAPI!getStoreDetail?id=1").putExtra("id", "1").putExtra("city", "北京市"));
		// The store details load asynchronously, so the map image is tapped on every poll until a
		// screen is actually started.
		Screens.waitFor(() -> {
			store.findViewById(R.id.iv_map_building_detail).performClick();
			return shadowOf(store).peekNextStartedActivity() != null;
		});
		BuildingDetailOptionLocationActivity loc = Screens.next(store);
		// The store's "city" extra is passed on to the route screen as "city_name".
		assertEquals("北京市", loc.getIntent().getStringExtra("city_name"));
		assertTrue(rows(loc, "行驶").startsWith("从起点出发向东行驶"));
		loc.findViewById(R.id.nav_left).performClick();
		assertTrue(loc.isFinishing());
	}
}
