package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dravilia.model.bean.BuildingPriceLineBean;
import com.dravilia.model.bean.Buildingprice;
import com.dravilia.model.bean.BuildingpricelineDetail;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.Price;
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The hub's 价格走势 tab draws the server's price series for new, second-hand and rental buildings. */
@RunWith(RobolectricTestRunner.class)
public class PriceTrendTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** Taps the hub's 价格走势 tab and waits until the price reply has been drawn (or found empty). */
	static Activity priceTab(BuildingDetailTab hub) throws Exception {
		hub.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		final Activity a = hub.getLocalActivityManager().getActivity("1");
		Screens.waitFor(() -> Screens.texts(a).contains("0%\n") || a.findViewById(R.id.no_data).isShown());
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static <T> T got(Activity a, int view, String field) {
		return (T) ReflectionHelpers.getField(a.findViewById(view), field);
	}

	static ShadowCanvas draw(View chart) {
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		return Shadow.extract(canvas);
	}

	/** The texts the chart draws. */
	static List<String> drawn(View chart) {
		ShadowCanvas shadow = draw(chart);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	static List<String> history(String building, String kind) {
		return Arrays.asList(Data.where("history", "building", building, "kind", kind).get(0).get("values").split(","));
	}

	static void assertReferences(Activity a, String building) {
		List<ReferencDetail> rds = got(a, R.id.cankao_view, "rds");
		assertEquals(Data.row("buildings", building).get("name"), rds.get(0).getReference_name());
		List<String> texts = drawn(a.findViewById(R.id.cankao_view));
		for (ReferencDetail r : rds) {
			assertTrue(texts.contains(r.getReference_name()) && texts.contains(r.getReference_price()));
		}
	}

	@Test
	public void newBuildingShowsSalesPieOwnAndAroundPricesRoomTrendsAndReferences() throws Exception {
		Activity price = priceTab(BuildingDetailTabTest.hub("1", "1"));
		assertTrue(price instanceof NewBuildingPriceActivity);
		int sold = 0, left = 0;
		for (Map<String, String> s : Data.where("supply", "building", "1")) {
			sold += Integer.parseInt(s.get("sold"));
			left += Integer.parseInt(s.get("supply")) - Integer.parseInt(s.get("sold"));
		}
		assertEquals(String.valueOf(sold), text(price, R.id.tv_yishou));
		assertEquals(String.valueOf(left), text(price, R.id.tv_shengyu));
		// the pie's first slice is the sold share
		ShadowCanvas pie = draw(price.findViewById(R.id.bing_view));
		assertEquals(5, pie.getArcPaintHistoryCount());
		assertEquals(360f * sold / (sold + left), pie.getDrawnArc(0).sweepAngle, 0.01f);
		// own line 63000…68000 against the district's 58000…61000: the axis tops at 70000
		// the server sends the line newest first; the chart keeps it oldest first, left to right
		List<BuildingPriceLineBean> lines = got(price, R.id.price2dian_view, "bs");
		List<String> own = new ArrayList<String>(), around = new ArrayList<String>();
		for (BuildingPriceLineBean b : lines) {
			own.add(b.getPrice());
			around.add(b.getTwoprice());
		}
		assertEquals(history("1", "new"), own);
		assertEquals(history("1", "around"), around);
		assertEquals("70000", text(price, R.id.price2dian_tv5));
		assertEquals("14000", text(price, R.id.price2dian_tv1));
		assertTrue(drawn(price.findViewById(R.id.price2dian_view)).contains("2013-06"));
		// the newprice_url reply: four room series and the units left and sold by room type
		List<List<Price4Bean>> series = got(price, R.id.price4dian_view, "lists");
		assertEquals(4, series.size());
		assertEquals(own.size(), series.get(0).size());
		List<RoomTypeBean> rooms = got(price, R.id.quanzhong_view, "roomTypeBeans");
		assertEquals("可售", rooms.get(0).getId());
		assertEquals("已售", rooms.get(1).getId());
		assertReferences(price, "1");
		assertEquals(View.GONE, price.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void secondHandShowsDealHistoryReferencesAndListingsByRoomType() throws Exception {
		Activity price = priceTab(BuildingDetailTabTest.hub("3", "2"));
		assertTrue(price instanceof ErBuildingPriceActivity);
		List<Detail> deals = got(price, R.id.history_view, "ds");
		List<String> values = new ArrayList<String>();
		for (Detail d : deals) {
			values.add(d.getValue());
		}
		assertEquals(history("3", "esf"), values);
		// the highest deal (58000) plus 20 tops the axis
		assertEquals("58020", text(price, R.id.history_tv5));
		assertTrue(drawn(price.findViewById(R.id.history_view)).contains("2013-01"));
		assertEquals(4, ((List<?>) got(price, R.id.price4dian_view, "lists")).size());
		List<RoomTypeBean> rooms = got(price, R.id.quanzhong_view, "roomTypeBeans");
		assertEquals(Arrays.asList("二手房", "租房"), Arrays.asList(rooms.get(0).getId(), rooms.get(1).getId()));
		// each group's bars (its shares) stay under the axis top
		int top = got(price, R.id.quanzhong_view, "maxBi");
		int[] totals = got(price, R.id.quanzhong_view, "maxs");
		for (int i = 0; i < 2; i++) {
			for (Detail d : rooms.get(i).getDetails()) {
				assertTrue(Integer.parseInt(d.getValue()) * 100 / totals[i] <= top);
			}
		}
		assertReferences(price, "3");
	}

	@Test
	public void pricePushForARentalOpensOnItsRentTrendAndMonthlyChangesOfPricesAndRents() throws Exception {
		// the extras MyReceiver gives a price reminder's notification: the hub opens on this tab
		Intent push = BuildingDetailTabTest.hubIntent("http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=4", "3");
		Activity price = priceTab(Screens.open(BuildingDetailTab.class, push.putExtra("isPush", true).putExtra("default_tab", 1)));
		assertTrue(price instanceof ZuBuildingPriceActivity);
		int[] views = {R.id.huibao_view, R.id.huibao_view2};
		String[] kinds = {"esf", "zu"};
		for (int k = 0; k < 2; k++) {
			List<String> h = history("4", kinds[k]);
			List<Detail> ds = got(price, views[k], "ds");
			for (int i = 1; i < h.size(); i++) {
				double prev = Double.parseDouble(h.get(i - 1));
				assertEquals(Math.round((Double.parseDouble(h.get(i)) - prev) * 100 / prev), Long.parseLong(ds.get(i).getValue()));
			}
		}
		assertEquals(history("4", "zu").size(), ((List<?>) got(price, R.id.huibao_view3, "ds")).size());
		assertTrue(price.findViewById(R.id.huibao3).isShown());
		assertReferences(price, "4");
	}

	@Test
	public void axisTopsRoundUpFromTenThousandAndAFullShare() throws Exception {
		Data.where("history", "building", "1", "kind", "new").get(0).put("values", "9000,10000");
		Data.where("history", "building", "1", "kind", "around").get(0).put("values", "8000,9500");
		Activity price = priceTab(BuildingDetailTabTest.hub("1", "1"));
		assertEquals("20000", text(price, R.id.price2dian_tv5));
		assertEquals("4000", text(price, R.id.price2dian_tv1));
		assertEquals(20000, (int) (Integer) got(price, R.id.price2dian_view, "max"));
		// all rentals one-room: a 100% share keeps a 100% top
		for (Map<String, String> h : Data.where("houses", "building", "4")) {
			h.put("rooms", "1室1厅");
		}
		price = priceTab(BuildingDetailTabTest.hub("4", "3"));
		assertTrue(Screens.texts(price).contains("租金全景比对\n二手房\n租房\n100%\n90%\n"));
	}

	@Test
	public void buildingWithoutPricesShowsNoData() throws Exception {
		Data.table("history").clear();
		Data.table("houses").clear();
		Activity price = priceTab(BuildingDetailTabTest.hub("3", "2"));
		assertTrue(price.findViewById(R.id.no_data).isShown());
		for (int section : new int[] {R.id.price4dian_ll, R.id.all_cankao_view, R.id.quanzhong_ll, R.id.all_history_view}) {
			assertEquals(View.GONE, price.findViewById(section).getVisibility());
		}
	}

	@Test
	public void serverDownOrBrokenReplyToasts() throws Exception {
		BuildingDetailTab hub = BuildingDetailTabTest.hub("3", "2");
		Data.row("buildings", "3").put("name", "海淀花园\u0001");
		hub.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		Screens.waitFor(() -> ToastText.CONTENT_NULL.equals(ShadowToast.getTextOfLatestToast()));
		hub = BuildingDetailTabTest.hub("1", "1");
		StubServer.stop();
		hub.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		Screens.waitFor(() -> ToastText.NEETWORK_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void oldPriceTabsShowSecondHandAndRentalPricesOfTheFloor() throws Exception {
		NewBuildingDetailBean floor = ReflectionHelpers.getField(BuildingDetailTabTest.hub("4", "3"), "floor");
		ActivityController<PriceTabActivity> c = Robolectric.buildActivity(PriceTabActivity.class).create();
		c.get().tabInitDataCallBack(floor);
		final PriceTabActivity tabs = c.start().resume().visible().get();
		Screens.waitFor(() -> Screens.texts(tabs).contains("历史成交\n"));
		assertTrue(tabs.getCurrentActivity() instanceof ErBuildingPriceActivity);
		tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		Screens.waitFor(() -> Screens.texts(tabs).contains("租金年回报率\n"));
		assertTrue(tabs.getCurrentActivity() instanceof ZuBuildingPriceActivity);
	}

	static Price price(String value, String time) {
		Price p = new Price();
		ReflectionHelpers.setField(p, "value", value);
		ReflectionHelpers.setField(p, "pricetime", time);
		return p;
	}

	static BuildingpricelineDetail line(String id, Price... prices) {
		BuildingpricelineDetail d = new BuildingpricelineDetail();
		ReflectionHelpers.setField(d, "id", id);
		ReflectionHelpers.setField(d, "prices", new ArrayList<Price>(Arrays.asList(prices)));
		return d;
	}

	@Test
	public void oldPriceTableTogglesToCommunitiesAndOldReferenceScreenListsPrices() throws Exception {
		ArrayList<Buildingprice> rows = new ArrayList<Buildingprice>();
		for (String[] r : new String[][] {{"2013-05", "61000"}, {"2013-06", "62000"}}) {
			Buildingprice b = new Buildingprice();
			b.setPricetime(r[0]);
			b.setPrice(r[1]);
			rows.add(b);
		}
		Detail community = new Detail();
		community.setName("东城小区");
		community.setValue("60500");
		Intent it = new Intent().putExtra("bingdingPrice", rows).putExtra("surrounding_community_prices",
				new ArrayList<Detail>(Arrays.asList(community))).putExtra("priceDetail", new ArrayList<BuildingpricelineDetail>(
				Arrays.asList(line("twoprice", price("59000", "2013-06")), line("price", price("62000", "2013-06")))));
		PriceSurfaceActivity surface = Screens.open(PriceSurfaceActivity.class, it);
		assertTrue(Screens.texts(surface).contains("时间\n价格\n2013-05\n61000\n2013-06\n62000\n"));
		assertTrue(drawn(surface.findViewById(R.id.mv_surface)).containsAll(Arrays.asList("62000", "59000", "2013-06")));
		surface.findViewById(R.id.rl_gun_price_surface).performClick();
		assertTrue(Screens.texts(surface).contains("小区\n价格\n东城小区\n60500\n"));

		ReferencDetail ref = new ReferencDetail();
		ref.setReference_name("东城区均价");
		ref.setReference_price("60000");
		ref.setReference_updatetime("2013-06");
		ref.setDraw_R("0");
		ref.setDraw_G("160");
		ref.setDraw_B("233");
		PriceReferenceActivity reference = Screens.open(PriceReferenceActivity.class,
				new Intent().putExtra("reference_prices", new ArrayList<ReferencDetail>(Arrays.asList(ref))));
		assertTrue(Screens.texts(reference).contains("东城区均价\n60000\n2013-06\n"));
		assertTrue(drawn(reference.findViewById(R.id.view_price_reference)).containsAll(Arrays.asList("东城区均价", "60000")));
	}
}
