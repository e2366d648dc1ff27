/*
 * Robolectric tests drive BuildingDetailTab, the hub whose TabHost holds one child activity per
 * tab, against the stub server, taking expected values from the stubserver.Data tables. The static
 * helpers hubIntent, hub and tab are shared with the overview and photo tests: hub launches with
 * the extras a list row passes and returns only after tab "0" shows the building's name, and tab
 * switches the TabHost and waits for a text in that child. The favourite test calls login before
 * opening the hub, so the favourite reaches the server. The offline and unreachable tests use hub0
 * instead, which does not wait for a building.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** The building hub fetches the server's building, hands it to its tabs, keeps favourites and reminders. */
@RunWith(RobolectricTestRunner.class)
public class BuildingDetailTabTest {

	/**
	 * Every test talks to this stub server; its Data tables are both the source of the expected
	 * texts and, in the favourite tests, the place where server-side writes are checked.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Runs before every test so each screen starts with the storage that Screens.mountSdCard
	 * prepares.
	 */
	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/**
	 * City and building name are fixed extras, so a hub that never loads data keeps the
	 * placeholder building name in its title, as the offline test checks. The type picks the tab
	 * set: "1" opens NewBuildingDetailActivity, "2" BuildingDetailActivity and
	 * ErBuildingPriceActivity, "3" ZuBuildingPriceActivity.
	 */
	static Intent hubIntent(String url, String type) {
		return new Intent().putExtra("url", url).putExtra("city_name", "北京市").putExtra("building_name", "楼盘")
				.putExtra("building_type", type);
	}

	/** Opens the hub as a map row does (old detail path) and waits until its first tab shows the building. */
	static BuildingDetailTab hub(String id, String type) throws Exception {
		// This uses the older getDetialById path; the shortcut test shows that the hub itself
		// writes the v2 buildingAPI path into its shortcut.
		final BuildingDetailTab tab = Screens.open(BuildingDetailTab.class,
				hubIntent("http://api.estate.example/estateOpen/project/buildInterface!getDetialById?id=" + id, type));
		// The name is read from the table when hub runs, so a test that renames the row first
		// waits for the new name.
		final String name = Data.row("buildings", id).get("name");
		// The LocalActivityManager keys each tab's activity by its index as a string, so "0" is
		// the first, overview tab.
		Screens.waitFor(() -> Screens.texts(tab.getLocalActivityManager().getActivity("0")).contains(name));
		return tab;
	}

	/**
	 * Returns at once without waiting for data, for URLs that never deliver a building; the type
	 * is always "1".
	 */
	private static BuildingDetailTab hub0(String url) {
		return Screens.open(BuildingDetailTab.class, hubIntent(url, "1"));
	}

	/** Shows the tab and returns its activity once it holds the text. */
	static Activity tab(BuildingDetailTab hub, int index, final String text) throws Exception {
		hub.getTabHost().setCurrentTab(index);
		// Looked up only after setCurrentTab, because the tab's activity is fetched through the
		// same index-string id.
		final Activity a = hub.getLocalActivityManager().getActivity(String.valueOf(index));
		Screens.waitFor(() -> Screens.texts(a).contains(text));
		return a;
	}

	/**
	 * Saves an account with user id "1", which the favourite test then looks for in the server's
	 * favs and logs tables. The wait makes sure AndroidUtils already sees the account before a hub
	 * is opened.
	 */
	private static void login() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.setIloushiuserid("1");
		account.setTel("13800000001");
		new SystemSettingSharedPreferencesUtils(app).saveAccount(account);
		Screens.waitFor(() -> AndroidUtils.getDraviliaAccount(app) != null);
	}

	private static void click(BuildingDetailTab hub, int id) {
		// Screens.idle after the click lets posted work run before the caller asserts.
		hub.findViewById(id).performClick();
		Screens.idle();
	}

	@Test
	public void hotSaleRowOpensTheHubAndEveryTabGetsTheBuilding() throws Exception {
		HotSaleActivity hot = Screens.open(HotSaleActivity.class, new Intent());
		final ListView list = (ListView) hot.findViewById(R.id.xlv_hotsale_list);
		// Requires more than one adapter item because row 1, not row 0, is clicked next.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.getAdapter().getView(1, null, list).performClick();
		final BuildingDetailTab hub = Screens.next(hot);
		Screens.waitFor(() -> Screens.texts(hub).contains("68000"));
		assertTrue(hub.getLocalActivityManager().getActivity("0") instanceof NewBuildingDetailActivity);
		assertTrue(Screens.texts(hub).startsWith("京华国际公寓\n首页\n价格走势\n位置导航\n用户口碑\n"));
		tab(hub, 1, "北京房售证字(2013)0001号");
		// Root comments are those whose parent column is empty; the last one in table order is
		// expected on tab 3.
		List<Map<String, String>> comments = Data.where("comments", "building", "1", "parent", "");
		tab(hub, 3, comments.get(comments.size() - 1).get("content"));
	}

	@Test
	public void buildingTypeChoosesTheOverviewAndPriceTabs() throws Exception {
		// Type "2" gives the second-hand overview and price tabs, and type "3" reuses the hub with
		// rent listings and a rent-price tab.
		BuildingDetailTab second = hub("3", "2");
		assertTrue(second.getLocalActivityManager().getActivity("0") instanceof BuildingDetailActivity);
		Screens.waitFor(() -> Screens.texts(second).contains("海淀花园 南北通透三居"));
		assertTrue(tab(second, 1, "历史成交") instanceof ErBuildingPriceActivity);
		BuildingDetailTab rent = hub("4", "3");
		Screens.waitFor(() -> Screens.texts(rent).contains("东城小区 一居出租"));
		assertTrue(Screens.texts(rent).contains("租房房源"));
		assertTrue(tab(rent, 1, "租金走势") instanceof ZuBuildingPriceActivity);
	}

	@Test
	public void collectKeepsTheBuildingHereAndOnTheServerWithRemindersToggled() throws Exception {
		// Login first: only a signed-in favourite is expected in the server's favs table.
		login();
		BuildingDetailTab hub = hub("1", "1");
		BeanItem db = BeanItem.getInstance(hub);
		// The title's right button opens the menu popup with the reminder block still hidden until
		// something is collected.
		click(hub, R.id.title_btn_right);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.popup_p).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.rl_pull_detail_popup).getVisibility());
		click(hub, R.id.ib_shoucang_popup);
		NewBuildingDetailBean fav = db.getAllCollectBuilding().get(0);
		assertEquals("京华国际公寓 68000 北京市", fav.getName() + " " + fav.getPrice() + " " + fav.getCity_name());
		assertEquals(ToastText.SHOUCANG_SUCC, ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> !Data.where("favs", "user", "1", "building", "1", "type", "1").isEmpty());
		// the server logs the visit (2) and the collecting (1)
		Screens.waitFor(() -> Data.where("logs", "user", "1", "attrid", "1").size() == 2);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_pull_detail_popup).getVisibility());
		// A new favourite starts with both reminders on (1); the left and right popup rows each
		// switch one of them off (0).
		assertEquals(1, db.getBuildingPush("1").getPrice_push());
		click(hub, R.id.ll_left_detail_popup);
		assertEquals(0, db.getBuildingPush("1").getPrice_push());
		assertEquals(1, db.getBuildingPush("1").getComment_push());
		click(hub, R.id.ll_right_detail_popup);
		assertEquals(0, db.getBuildingPush("1").getComment_push());
		// A second tap on the same button removes the favourite: the local list turns null rather
		// than empty, the reminder row loses its building id, and the server row goes away.
		click(hub, R.id.ib_shoucang_popup);
		assertNull(db.getAllCollectBuilding());
		assertNull(db.getBuildingPush("1").getBuildingId());
		assertEquals(ToastText.SHOUCANG_CANCEL, ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> Data.where("favs", "user", "1", "building", "1").isEmpty());
	}

	@Test
	public void withoutAccountTheFavouriteStaysLocalAndItsRemindersShowOnReopen() throws Exception {
		BuildingDetailTab hub = hub("3", "2");
		click(hub, R.id.title_btn_right);
		click(hub, R.id.ib_shoucang_popup);
		click(hub, R.id.ll_left_detail_popup);
		// Without an account the favourite is stored only locally, and the second-hand price from
		// the stub data is kept with it.
		assertEquals("58610", BeanItem.getInstance(hub).getAllCollectBuilding().get(0).getNew_erfoffer_price());
		// The sleep gives any request time to reach the stub server, so an empty favs table really
		// means none was sent.
		Thread.sleep(300);
		assertTrue(Data.where("favs", "building", "3").isEmpty());
		BuildingDetailTab again = hub("3", "2");
		// Reopening the same building shows the saved reminder state: the block is visible and the
		// left icon is the selected drawable.
		assertEquals(View.VISIBLE, again.findViewById(R.id.rl_pull_detail_popup).getVisibility());
		assertEquals(R.drawable.n_select, shadowOf(((ImageView) again.findViewById(R.id.iv_left_detail_popup))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longNameIsCutInTheTitleAndSharedWholeAndTheShortcutOpensTheBuilding() throws Exception {
		// The row is renamed before the hub opens. The ten-character name is cut in the title to
		// its first eight characters plus "...", while the shortcut label and the SMS body keep it
		// whole.
		Data.row("buildings", "1").put("name", "京华国际公寓二期东区");
		BuildingDetailTab hub = hub("1", "1");
		assertEquals("京华国际公寓二期...", ((TextView) hub.findViewById(R.id.tv_title_text)).getText().toString());
		click(hub, R.id.title_btn_right);
		click(hub, R.id.ib_zhuomian_popup);
		// The desktop item is a pinned shortcut whose intent reopens the hub with the v2 detail
		// URL for the same id.
		ShortcutInfo cut = hub.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
		assertEquals("京华国际公寓二期东区", cut.getShortLabel());
		assertEquals(BuildingDetailTab.class.getName(), cut.getIntent().getComponent().getClassName());
		assertTrue(cut.getIntent().getStringExtra("url").endsWith("v2/buildingAPI!getDetialById?id=1"));
		click(hub, R.id.ib_fenxiang_popup);
		// The share menu is a popup window; WeChat answers with the not-supported toast, while SMS
		// starts a smsto: intent with the text in sms_body.
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.weixin_share_btn).performClick();
		assertEquals(ToastText.WEIXINNOTSUPPORT, ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.message_share_btn).performClick();
		Intent sms = shadowOf((Activity) hub).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("#京华国际公寓二期东区#") && body.endsWith("?id=1"));
	}

	@Test
	public void backAfterAPushGoesToTheLaunchScreen() throws Exception {
		// isPush marks a launch from a notification and default_tab selects the starting tab, here
		// 3.
		BuildingDetailTab hub = Screens.open(BuildingDetailTab.class, hubIntent(
				"http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=1", "1").putExtra("isPush", true).putExtra("default_tab", 3));
		assertEquals(3, hub.getTabHost().getCurrentTab());
		// Back from a pushed hub starts LoadingActivity and finishes the hub instead of only
		// closing it.
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoadingActivity.class.getName(), shadowOf((Activity) hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void offlineNothingIsFetchedAndTheMenuStaysShut() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes the device look offline before the hub opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		BuildingDetailTab offline = hub0("http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=1");
		// The sleep and idle give a request time to happen; the title staying at the intent's
		// placeholder shows none was made.
		Thread.sleep(500);
		Screens.idle();
		assertEquals("楼盘", ((TextView) offline.findViewById(R.id.tv_title_text)).getText().toString());
		// With no network the overview tab shows its dialog layout, and the title menu does not
		// open.
		assertEquals(View.VISIBLE, offline.getLocalActivityManager().getActivity("0").findViewById(R.id.rl_building_detail_dialog).getVisibility());
		click(offline, R.id.title_btn_right);
		assertEquals(View.GONE, offline.findViewById(R.id.popup_p).getVisibility());
	}

	@Test
	public void unreachableServerClosesTheHub() throws Exception {
		// The .invalid host never resolves, so the request fails; the hub then finishes and shows
		// the network-exception toast.
		final BuildingDetailTab hub = hub0("http://host.not-mapped.invalid/estateOpen/v2/buildingAPI!getDetialById?id=1");
		Screens.waitFor(() -> hub.isFinishing());
		assertEquals(ToastText.NEETWORK_EXCEPTION, ShadowToast.getTextOfLatestToast());
	}
}
