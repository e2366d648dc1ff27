/*
 * Robolectric tests cover the brand screen opened from home tile 7, which pages brand tiles and
 * filters them by a category popup, and a brand's building list. The tests use HotSaleTest's
 * static helpers to wait for, find and tap views by their text. copies clones rows in the stub
 * server's tables to push the brands and buildings past a page or batch. The tests check page
 * counters, which screen a building opens, batch loading with its footer, a batch due after the
 * screen is destroyed, and the screens with the server stopped.
 */
package com.dravilia.activity;

import static com.dravilia.activity.HotSaleTest.find;
import static com.dravilia.activity.HotSaleTest.root;
import static com.dravilia.activity.HotSaleTest.shows;
import static com.dravilia.activity.HotSaleTest.tap;
import static com.dravilia.activity.HotSaleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dravilia.utils.ToastText;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** Brand tiles four a page by category; a brand's buildings two a row, 20 at a time. */
@RunWith(RobolectricTestRunner.class)
public class BrandEstateTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/**
	 * Opens the brand screen from home tile 7, taps the brand by name, and returns the building
	 * list once it shows the given first building and the brand as its title.
	 */
	private static BrandEstateDetailActivity buildingsOf(String brand, String first) throws Exception {
		BrandEstateActivity brands = shows(HotSaleTest.fromHome(7), brand);
		tap(root(brands), brand);
		BrandEstateDetailActivity detail = shows(Screens.next(brands), first);
		assertEquals(brand, text(detail, R.id.tv_title_text));
		return detail;
	}

	/** Adds {@code n} copies of a row of the server's table with ids from {@code id}. */
	private static void copies(String table, String of, int n, int id, String name) {
		// Each copy keeps the other columns of row `of` and gets a new id and an indexed name. For
		// example, n 3, id 10, name "代理" adds ids 10 to 12 named 代理0 to 代理2.
		for (int i = 0; i < n; i++) {
			Map<String, String> r = new LinkedHashMap<String, String>(Data.row(table, of));
			r.put("id", String.valueOf(id + i));
			r.put("name", name + i);
			Data.table(table).add(r);
		}
	}

	@Test
	public void tileShowsBrandsAndABrandsBuildingsOpenTheirDetailOrWebPage() throws Exception {
		assertTrue(Screens.texts(shows(HotSaleTest.fromHome(7), "京华置业"))
				.startsWith("1/1\n分类\n京华置业\n4个楼盘\n朝阳地产\n3个楼盘\n环球置业\n1个楼盘\n"));
		BrandEstateDetailActivity detail = buildingsOf("京华置业", "京华国际公寓");
		assertEquals("京华置业\n京华国际公寓\n浦江华庭\n南山科技苑\n西湖雅苑\n", Screens.texts(detail));
		tap(root(detail), "京华国际公寓");
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith("/estateOpen/v2/buildingAPI!getDetialById?id=1"));
		assertEquals("京华国际公寓", it.getStringExtra("building_name"));
		// Unlike the first building, 南山科技苑 (id 9) opens in a web page inside the app rather than
		// the building detail screen.
		tap(root(detail), "南山科技苑");
		BrandWebActivity web = Screens.next(detail);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("building.do?id=9"));
	}

	@Test
	public void pagesOfFourAndACategoryWhoseOnlyBrandHasOneBuilding() throws Exception {
		// Three more brands take the count past four, so the pager reads 1/2.
		copies("brands", "2", 3, 10, "代理");
		BrandEstateActivity brands = shows(HotSaleTest.fromHome(7), "京华置业");
		assertEquals("1/2", text(brands, R.id.tv_len_brand_estate));
		((ViewPager) brands.findViewById(R.id.vp_brand)).setCurrentItem(1);
		assertEquals("2/2", text(brands, R.id.tv_len_brand_estate));
		brands.findViewById(R.id.title_btn_right).performClick();
		// Picking 海外地产 in the popup shows that category's single page and puts its name on the
		// title button.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "海外地产");
		assertEquals("1/1|海外地产", text(brands, R.id.tv_len_brand_estate) + "|" + text(brands, R.id.title_btn_right));
		// A brand with one building skips its building list and opens that building's detail
		// directly, with id 11.
		tap(root(brands), "环球置业");
		Intent it = shadowOf(brands).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith("getDetialById?id=11"));
		assertEquals("悉尼海景公寓|北京市", it.getStringExtra("building_name") + "|" + it.getStringExtra("city_name"));
	}

	@Test
	public void buildingsComeTwentyAtATime() throws Exception {
		// The 22 copies join the brand's 3 buildings to make 25.
		copies("buildings", "2", 22, 100, "朝阳号院");
		BrandEstateDetailActivity detail = buildingsOf("朝阳地产", "朝阳新城");
		ViewGroup rows = detail.findViewById(R.id.all_brand_estate_item);
		// The first 20 buildings at two a row give 10 rows, plus the load-more footer.
		assertEquals(10 + 1, rows.getChildCount());
		// 朝阳号院17 is building 21 (3 + 18), so it falls outside the first 20.
		assertNull(find(rows, "朝阳号院17"));
		tap(rows, "点击加载更多...");
		// The last 5 buildings fill 3 rows and the footer is gone. Row 12 holds only 朝阳号院21, so
		// its second slot is invisible.
		assertEquals(13, rows.getChildCount());
		assertEquals("朝阳号院21", ((android.widget.TextView) rows.getChildAt(12)
				.findViewById(R.id.tv_brand_estate_detail_item1)).getText().toString());
		assertEquals(View.INVISIBLE, rows.getChildAt(12).findViewById(R.id.ll_brand_item2).getVisibility());

		// a batch still due when the screen closes builds nothing
		ActivityController<BrandEstateDetailActivity> closing = Robolectric.buildActivity(BrandEstateDetailActivity.class,
				detail.getIntent()).setup();
		rows = shows(closing.get(), "点击加载更多...").findViewById(R.id.all_brand_estate_item);
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		// The test passes if the batch due after destroy runs without throwing.
		closing.destroy();
		Screens.idle();
	}

	@Test
	public void serverDownShowsTheEmptyImageAndSaysSo() throws Exception {
		// With the server stopped before the screen opens, the empty image shows and the category
		// button opens no popup.
		StubServer.stop();
		final BrandEstateActivity brands = HotSaleTest.fromHome(7);
		Screens.waitFor(() -> brands.findViewById(R.id.iv_brand_offline).getVisibility() == View.VISIBLE);
		brands.findViewById(R.id.title_btn_right).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		BrandEstateDetailActivity detail = Screens.open(BrandEstateDetailActivity.class, new Intent().putExtra("title", "京华置业")
				.putExtra("url", "http://api.housing.example/app4/brandestate/list.do?brandid=1"));
		Screens.waitFor(() -> ToastText.NEETWORK_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
		// dragging the empty page asks for the next batch of a list that never came
		View page = detail.findViewById(R.id.sv_brand_detail);
		// A drag on the empty scroll view asks for the next batch; no rows are built.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		Screens.idle();
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.all_brand_estate_item)).getChildCount());
	}
}
