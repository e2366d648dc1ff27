/*
 * Tests a building's second-hand list opened from the building hub, its sort buttons, one
 * listing's detail with call and photos, and the rental detail and list screens against the stub
 * server. rows reads the list through its adapter and prints each listing as total price/area;
 * sortBy taps a sort button and reads again. The expected orders come from the stub's houses plus
 * one row the test adds.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.utils.ToastText;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** A building's second-hand and rental listings, sorted on the phone both ways, and a listing's detail. */
@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** The rows in their order, each as total price/area ("720万/120 "), through the list's own adapter. */
	static String rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.xlistview);
		StringBuilder out = new StringBuilder();
		// Positions 0 and count-1 are left out; only the items between carry the listing fields
		// read here.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.append(text(row, R.id.zongjia)).append('/').append(text(row, R.id.mianji)).append(' ');
		}
		// trim drops the space after the last row.
		return out.toString().trim();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String sortBy(Activity list, int button) {
		list.findViewById(button).performClick();
		return rows(list);
	}

	@Test
	public void buildingsSecondHandListSortsBothWaysAndOpensADetailWithItsPhotos() throws Exception {
		// a fourth listing (small and dear), so the overview offers the whole list
		Map<String, String> small = new LinkedHashMap<String, String>(Data.row("houses", "2"));
		// A copy of house 2 with id 99, 900万 over 40㎡; at 22.5万 per ㎡ it is the dearest per area
		// and the smallest.
		small.putAll(Map.of("id", "99", "price", "900", "area", "40", "released", "2013-01-01"));
		Data.table("houses").add(small);
		BuildingDetailTab hub = BuildingDetailTabTest.hub("3", "2");
		// Tab 0 of building 3 is found by its 查看全部 4 text, the count that includes the added
		// listing.
		BuildingDetailTabTest.tab(hub, 0, "查看全部 4").findViewById(R.id.rl_xiaoshou_len).performClick();
		final ErFangListActivity list = Screens.next(hub);
		assertEquals("二手房房源-海淀花园", text(list.getWindow().getDecorView(), R.id.tv_title_text));
		// The wait ends when the loading overlay is gone.
		Screens.waitFor(() -> list.findViewById(R.id.rl_building_detail_dialog).getVisibility() == View.GONE);
		// The list opens ascending by total price.
		assertEquals("305万/52 486万/85 720万/120 900万/40", rows(list));
		// A first tap on total price reverses it to descending.
		assertEquals("900万/40 720万/120 486万/85 305万/52", sortBy(list, R.id.zongjia_bt));
		// By price per area: 486/85 is about 5.72, 305/52 about 5.87, 720/120 is 6 and 900/40 is
		// 22.5, ascending on the first tap and descending on the second.
		assertEquals("486万/85 305万/52 720万/120 900万/40", sortBy(list, R.id.danjia_bt));
		assertEquals("900万/40 720万/120 305万/52 486万/85", sortBy(list, R.id.danjia_bt));
		// By area 40, 52, 85, 120 on the first tap, reversed on the second.
		assertEquals("900万/40 305万/52 486万/85 720万/120", sortBy(list, R.id.mianji_bt));
		assertEquals("720万/120 486万/85 305万/52 900万/40", sortBy(list, R.id.mianji_bt));
		// Each button keeps its own direction: total price was last descending, so this tap makes
		// it ascending again.
		assertEquals("305万/52 486万/85 720万/120 900万/40", sortBy(list, R.id.zongjia_bt));

		Screens.idle();
		((ListView) list.findViewById(R.id.xlistview)).getChildAt(3).performClick();
		final ErFangDetailActivity detail = Screens.next(list);
		Screens.waitFor(() -> detail.findViewById(R.id.ll_dialog).getVisibility() == View.GONE);
		String shown = Screens.texts(detail);
		// 60000元/㎡ is 720万 over 120㎡.
		assertTrue(shown, shown.contains(" 2张\n海淀花园 南北通透三居\n720万\n(60000元/㎡)\n3室2厅\n120\n南北\n8/18\n"));
		assertTrue(shown, shown.contains("学区房\n满五唯一\n2013-06-20\n157\n房源描述\n"));
		assertTrue(shown, shown.contains("王磊\n(安家地产中关村店)\n13911110003\n"));
		detail.findViewById(R.id.sale_call).performClick();
		assertEquals("tel:13911110003", shadowOf(detail).getNextStartedActivity().getDataString());
		// a photo's page sits in its fragment's frame
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.vp_new_building_detail_image);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		Screens.idle();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuildingDetailImageBigActivity.class.getName(), photos.getComponent().getClassName());
		// isCanShare is false and both of the listing's photos are handed to the viewer.
		assertFalse(photos.getBooleanExtra("isCanShare", true));
		assertEquals(2, ((List<?>) photos.getSerializableExtra("buildings")).size());
	}

	/**
	 * Builds the screen's intent with the listing address and the building name 东城小区.
	 */
	private static Intent url(String url) {
		return new Intent().putExtra("url", url).putExtra("building_name", "东城小区");
	}

	@Test
	public void aLongDescriptionShowsFourLinesUntilMoreDetailsIsTapped() throws Exception {
		StringBuilder text = new StringBuilder();
		// Six paragraphs, more than the four lines the collapsed text shows.
		for (int i = 1; i <= 6; i++) {
			text.append("第").append(i).append("段:南北通透两居,适合家庭。\n");
		}
		Data.row("houses", "10").put("description", text.toString());
		// the server waits on its data until the screen is laid out, as a real network reply would come after
		final ZuFangDetailActivity detail;
		synchronized (Data.class) {
			detail = Screens.open(ZuFangDetailActivity.class, url("http://api.estate.example/estateOpen/v2/houseAPI!getHouse?id=10"));
		}
		Screens.waitFor(() -> detail.findViewById(R.id.ll_dialog).getVisibility() == View.GONE);
		TextView description = (TextView) detail.findViewById(R.id.tv_xiangqing);
		ImageView more = (ImageView) detail.findViewById(R.id.gengduo_xiangqing);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Collapsed at 4 lines; tapping the more icon raises the limit to 100 and switches the
		// icon to shouqi.
		assertEquals(4, description.getMaxLines());
		more.performClick();
		assertEquals(100, description.getMaxLines());
		assertEquals(R.drawable.shouqi, shadowOf(more.getDrawable()).getCreatedFromResId());
		// Price and unit are separate views, read and joined here.
		assertEquals("6200元/月", text(detail.getWindow().getDecorView(), R.id.price)
				+ text(detail.getWindow().getDecorView(), R.id.price_unit));
	}

	@Test
	public void anUnreachableServerEndsTheListAndAGoneListingKeepsTheDetailLoading() throws Exception {
		// The host is not mapped, so the request fails, and the list shows the network error toast
		// and finishes itself.
		final ZuFangListActivity list = Screens.open(ZuFangListActivity.class,
				url("http://host.not-mapped.invalid/estateOpen/v2/buildingAPI!getHouseList?buildingid=4&type=1"));
		Screens.waitFor(() -> list.isFinishing());
		assertEquals(ToastText.NEETWORK_EXCEPTION, ShadowToast.getTextOfLatestToast());
		ErFangDetailActivity detail = Screens.open(ErFangDetailActivity.class,
				url("http://api.estate.example/estateOpen/v2/houseAPI!getHouse?id=404"));
		// A fixed half-second gives the failed reply time to arrive before idling and checking.
		Thread.sleep(500);
		Screens.idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_dialog).getVisibility());
		assertFalse(detail.isFinishing());
	}
}
