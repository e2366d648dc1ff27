/*
 * Exercises four map screens under Robolectric against a stub server: the Baidu building mini-map
 * handing off to the location route screen, the Baidu route search drawing transit, walk and drive
 * routes, and the Google route screen with its step list. Each test builds screens through
 * Screens, clicks their views and checks overlays, map centre, toasts or the popup's step text.
 * The Google route screen keeps its route plan and map view in static fields, so the tests poll
 * those class fields rather than the instance. Setup runs LocationRouteTest's fresh and located
 * steps around clearing the static Google location point.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.ToastText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** Map screens nothing starts: the building mini-map, the route search, the Google route and its step list. */
@RunWith(RobolectricTestRunner.class)
public class RouteOrphansTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void setUp() {
		LocationRouteTest.fresh();
		// The static point outlives each test in the same JVM, so it is nulled between fresh() and
		// located() to stop one test's Google position from reaching the next.
		ProjectInfo.MY_LOCATION_POINT_FOR_GOOGLE = null;
		LocationRouteTest.located();
	}

	@After
	public void tearDown() {
		// Only the before-first-fix test sets this property; clearing it after every test keeps
		// its empty latitude out of later tests.
		System.clearProperty("baidu.location.lat");
	}

	@Test
	public void miniMapLabelsTheBuildingAndOpensItsRoute() throws Exception {
		NewBuildingDetailBean floor = new NewBuildingDetailBean();
		floor.setName("京华国际公寓");
		floor.setLatitude_b("39.912");
		floor.setLongitude_b("116.418");
		floor.setCity_name("北京市");
		// opened offline, it keeps its offline page once the network is back
		Screens.setUpOffline(BMapBuildingDetailActivity.class).pause().resume().pause();
		// A second instance built with create() only, so the tab callback can be driven by hand
		// without start or resume.
		BMapBuildingDetailActivity map = Robolectric.buildActivity(BMapBuildingDetailActivity.class).create().get();
		map.tabInitDataCallBack(floor); // what the hub's tab hands over
		assertTrue(Screens.texts(map).contains("京华国际公寓"));
		// The building image must start the location route screen; Screens.next fails the test if
		// nothing was started.
		map.findViewById(R.id.iv_map_building_detail).performClick();
		BuildingDetailOptionLocationActivity loc = Screens.next(map);
		// Two driving steps, each followed by a separator, as gathered by LocationRouteTest.rows
		// from rows containing "行驶".
		assertEquals("从起点出发向东行驶1.19公里|右转向南行驶0.33公里|", LocationRouteTest.rows(loc, "行驶"));
	}

	@Test
	public void routeSearchDrawsEachKindOfRoute() throws Exception {
		Intent to = new Intent().putExtra("latitude_b", "39.912").putExtra("longitude_b", "116.418");
		BMapBuildingDetailNavActivity nav = Screens.open(BMapBuildingDetailNavActivity.class, to);
		nav.findViewById(R.id.transit).performClick();
		// Drains the main looper so the posted search result is drawn before the overlay is
		// checked.
		Screens.idle();
		assertTrue(nav.mMapView.getOverlays().get(0) instanceof TransitOverlay);
		nav.findViewById(R.id.walk).performClick();
		Screens.idle();
		assertTrue(nav.mMapView.getOverlays().get(0) instanceof RouteOverlay);
		// Centre latitude in microdegrees: 39.915 × 1,000,000 = 39,915,000, which is not the
		// destination's 39.912.
		assertEquals(39915000, nav.mMapView.getMapCenter().getLatitudeE6());

		// Reuses the same Intent with the destination moved to 39.915, 116.404; the drive search
		// there ends in the no-result toast.
		nav = Screens.open(BMapBuildingDetailNavActivity.class, to.putExtra("latitude_b", "39.915").putExtra("longitude_b", "116.404"));
		nav.findViewById(R.id.drive).performClick();
		Screens.idle();
		assertEquals(ToastText.NORESULT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRouteTappedBeforeTheFirstFixFindsNoResult() throws Exception {
		// An empty latitude property; tearDown clears it again.
		System.setProperty("baidu.location.lat", "");
		BMapBuildingDetailNavActivity nav = Screens.open(BMapBuildingDetailNavActivity.class,
				new Intent().putExtra("latitude_b", "39.912").putExtra("longitude_b", "116.418"));
		nav.findViewById(R.id.drive).performClick();
		Screens.idle();
		assertEquals(ToastText.NORESULT, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the Google route screen to a building and waits for its first route. */
	private static BuildingDetailOptionLocationForGoogleActivity googleRoute() throws Exception {
		// Sets the support flag before the screen opens.
		ProjectInfo.setSupport(RuntimeEnvironment.getApplication(), true);
		BuildingDetail building = new BuildingDetail();
		building.setName("京华国际公寓");
		building.setP_weidu("39.912");
		building.setP_jingdu("116.418");
		BuildingDetailOptionLocationForGoogleActivity google = Screens.open(BuildingDetailOptionLocationForGoogleActivity.class,
				new Intent().putExtra("buildingDetailData", building));
		// Polls at most 300 times, 50 ms apart, until both the static plan and the static map's
		// overlays are filled.
		Screens.waitFor(() -> BuildingDetailOptionLocationForGoogleActivity.routePlan != null
				&& !BuildingDetailOptionLocationForGoogleActivity.mapView.getOverlays().isEmpty());
		return google;
	}

	@Test
	public void googleRouteStepsAndAStepPickedInTheList() throws Exception {
		BuildingDetailOptionLocationForGoogleActivity google = googleRoute();
		// The step popup lives inside the static map view, so its text view is looked up there.
		TextView pop = (TextView) BuildingDetailOptionLocationForGoogleActivity.mapView.findViewById(R.id.location_pop_text);
		google.findViewById(R.id.google_step_next).performClick();
		assertEquals("向东行驶 (1.2 公里)", pop.getText().toString());

		google.findViewById(R.id.title_btn_right).performClick();
		MapRouteStepListActivity list = Screens.next(google);
		ListView rows = (ListView) list.findViewById(R.id.map_step_list);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1 is the second of the two steps.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ShadowActivity step = shadowOf(list);
		assertTrue(list.isFinishing());
		// Robolectric does not hand a result back by itself, so the list's result code and intent
		// are fed to the route screen against the intent it started for a result.
		shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, step.getResultCode(),
				step.getResultIntent());
		// The step picked in the list is now shown in the popup.
		assertEquals("向南行驶 (334 米)", pop.getText().toString());

		google.findViewById(R.id.google_chooseway_walk).performClick();
		// The walk choice rebuilds the plan; the wait ends once its first step mentions "步行".
		Screens.waitFor(() -> !BuildingDetailOptionLocationForGoogleActivity.routePlan.isEmpty()
				&& BuildingDetailOptionLocationForGoogleActivity.routePlan.get(0).getDescription().contains("步行"));
		// each route's thread ends once the route is drawn
		Screens.waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(t -> Arrays.toString(t).contains(BuildingDetailOptionLocationForGoogleActivity.class.getName())));
	}

	@Test
	public void googleRouteStepsRunToTheLastAndBackFromTheList() throws Exception {
		BuildingDetailOptionLocationForGoogleActivity google = googleRoute();
		TextView pop = (TextView) BuildingDetailOptionLocationForGoogleActivity.mapView.findViewById(R.id.location_pop_text);
		google.findViewById(R.id.google_step_next).performClick();
		// Two taps reach the last of the two steps.
		google.findViewById(R.id.google_step_next).performClick();
		assertEquals("向南行驶 (334 米)", pop.getText().toString());
		// Previous moves back to the first step.
		google.findViewById(R.id.google_step_previous).performClick();
		assertEquals("向东行驶 (1.2 公里)", pop.getText().toString());

		google.findViewById(R.id.title_btn_right).performClick();
		MapRouteStepListActivity list = Screens.next(google);
		// Leaves the list with the back key instead of picking a row.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowActivity step = shadowOf(list);
		shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, step.getResultCode(),
				step.getResultIntent());
		google.findViewById(R.id.google_step_next).performClick();
		// One next still lands on the second step, so leaving by back kept the current step.
		assertEquals("向南行驶 (334 米)", pop.getText().toString());
	}
}
