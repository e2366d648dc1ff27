/*
 * Tests tab "0" of the hub for new and second-hand buildings and the screens it opens, reusing
 * BuildingDetailTabTest.hub to reach a loaded overview. more copies stub rows before the hub
 * opens, so counts shown on screen differ from the fixture in a known way. The click helper only
 * peeks at the hub's next started intent, which leaves it queued. A test therefore either takes it
 * with Screens.next or drops it with getNextStartedActivity before the next click is checked.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Data;
import stubserver.StubServerRule;

/** The overview tab of new and of second-hand buildings, the full details and the sales team. */
@RunWith(RobolectricTestRunner.class)
public class BuildingOverviewTest {

	/**
	 * Stub server for this class; the Data rows are changed per test and the hub reads them.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		// Runs before every test so each screen starts with the storage that Screens.mountSdCard
		// prepares.
		Screens.mountSdCard();
	}

	/** Adds n copies of the table's first row matching column=value (new ids), e.g. more salesmen. */
	static void more(String table, String column, String value, int n) {
		for (int i = 0; i < n; i++) {
			// The first matching row is copied into a LinkedHashMap, so the fixture row stays
			// unchanged and the copy keeps its column order.
			Map<String, String> r = new LinkedHashMap<String, String>(Data.where(table, column, value).get(0));
			// New ids are "9", the loop index and the value, e.g. n=2 for building "1" gives "901"
			// and "911", so they never clash with each other.
			r.put("id", "9" + i + value);
			Data.table(table).add(r);
		}
	}

	/** Clicks the view of the overview tab; what it starts, it starts from the hub. */
	static Intent click(BuildingDetailTab hub, View view) {
		view.performClick();
		Screens.idle();
		// Peek, not get: the intent stays queued for Screens.next or a later
		// getNextStartedActivity.
		return shadowOf((Activity) hub).peekNextStartedActivity();
	}

	@Test
	public void newBuildingOverviewOpensTheFullDetailsAndTheSalesTeam() throws Exception {
		// With two copies added the overview counts 4 salesmen and the list has 4 rows, so the
		// fixture holds two for building 1.
		more("agents", "building", "1", 2);
		Map<String, String> b = Data.row("buildings", "1");
		BuildingDetailTab hub = BuildingDetailTabTest.hub("1", "1");
		Activity overview = hub.getLocalActivityManager().getActivity("0");
		String shown = Screens.texts(overview);
		assertTrue(shown, shown.contains(b.get("price") + "\n元/㎡") && shown.contains(Data.row("coupons", "1").get("title"))
				&& shown.contains("查看全部4名") && shown.contains("交通: " + b.get("traffic")));
		// The hospital belongs only to the full details screen opened below, not to the overview.
		assertFalse(shown.contains(b.get("hospital")));

		// Building 1 has gold sales, so the call button dials a number with an extension after the
		// comma.
		assertEquals("tel:4008100001,101", click(hub, overview.findViewById(R.id.lianxi_xiaoshou)).getDataString());
		click(hub, overview.findViewById(R.id.liaojie_xiangqing));
		String all = Screens.texts(Screens.next(hub));
		assertTrue(all, all.contains("\t开发商: " + b.get("developer")) && all.contains("\t\t医院: " + b.get("hospital"))
				&& all.contains("小区介绍: " + b.get("intro")));

		click(hub, overview.findViewById(R.id.rl_xiaoshou_len));
		SalesListActivity sales = Screens.next(hub);
		ListView list = (ListView) sales.findViewById(R.id.sales_list);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Screens.texts(sales).contains("金牌销售\n周婷\n13922220001\n"));
		// Row 1's call button dials the second salesman's own number.
		list.getAdapter().getView(1, null, list).findViewById(R.id.call).performClick();
		assertEquals("tel:13922220002", shadowOf(sales).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutGoldSalesTheConsultantsShowAndThePlainNumberIsCalled() throws Exception {
		more("agents", "building", "2", 2);
		BuildingDetailTab hub = BuildingDetailTabTest.hub("2", "1");
		Activity overview = hub.getLocalActivityManager().getActivity("0");
		// Building 2 has no gold sales, so the call goes to the building's plain tel value.
		assertEquals("tel:" + Data.row("buildings", "2").get("tel"),
				click(hub, overview.findViewById(R.id.lianxi_xiaoshou)).getDataString());
		// Drops the queued dial intent so Screens.next below receives the consultants screen.
		shadowOf((Activity) hub).getNextStartedActivity();
		click(hub, overview.findViewById(R.id.rl_xiaoshou_len));
		String consultants = Screens.texts(Screens.next(hub));
		assertTrue(consultants, consultants.contains("置业顾问\n" + Data.where("agents", "building", "2").get(0).get("name")));
	}

	@Test
	public void secondHandOverviewPreviewsListingsAndNearbyAgencies() throws Exception {
		// One extra house makes the overview count 4, so building 3 has three in the fixture.
		more("houses", "building", "3", 1);
		final BuildingDetailTab hub = BuildingDetailTabTest.hub("3", "2");
		final Activity overview = hub.getLocalActivityManager().getActivity("0");
		Screens.waitFor(() -> Screens.texts(overview).contains("查看全部 4 \n套房源"));
		String shown = Screens.texts(overview);
		// replaceAll(".*,", "") keeps only the text after the last comma of the history values,
		// e.g. "a,b,57000" gives "57000", the last deal price. The regex then requires an agency
		// share line right before the second-hand listing header.
		assertTrue(shown, shown.contains("成交价: \n" + Data.where("history", "building", "3", "kind", "esf").get(0).get("values")
				.replaceAll(".*,", "")) && shown.matches("(?s).*\n\\d+月有\\d+%的房源是通过\\S+店成交\n   二手房源\n.*"));

		Intent listing = click(hub, ((ViewGroup) overview.findViewById(R.id.ll_fangyuan)).getChildAt(0));
		assertEquals(ErFangDetailActivity.class.getName(), listing.getComponent().getClassName());
		// getNextStartedActivity both reads the listing URL and clears the queue before the next
		// click.
		assertTrue(shadowOf((Activity) hub).getNextStartedActivity().getStringExtra("url").contains("houseAPI!getHouse"));
		// On a second-hand building the same layout id opens the listing list instead of the sales
		// team.
		Intent all = click(hub, overview.findViewById(R.id.rl_xiaoshou_len));
		assertEquals(ErFangListActivity.class.getName(), all.getComponent().getClassName());
		assertTrue(all.getStringExtra("url").endsWith("getHouseList?buildingid=3&type=2"));
		assertEquals("海淀花园", shadowOf((Activity) hub).getNextStartedActivity().getStringExtra("building_name"));
		Intent map = click(hub, overview.findViewById(R.id.iv_map_building_detail));
		assertEquals(NearByStore.class.getName(), map.getComponent().getClassName());
		assertEquals(Data.row("buildings", "3").get("lat"), map.getStringExtra("latitude"));
		assertEquals("3", map.getStringExtra("buildingId"));
	}

	@Test
	public void secondHandOverviewShowsEachPriceWithItsUnit() throws Exception {
		Activity overview = BuildingDetailTabTest.hub("3", "2").getLocalActivityManager().getActivity("0");
		String shown = Screens.texts(overview);
		// Each price is followed by its own unit line, for the deal price and the asking price
		// alike.
		assertTrue(shown, shown.matches("(?s).*\n成交价: \n\\d+\n元/㎡\n报价: \n\\d+\n元/㎡\n.*"));
	}
}
