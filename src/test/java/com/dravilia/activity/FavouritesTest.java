/*
 * Robolectric tests of the favourites screen, reached from the home page's collection button, with
 * a stub server held by a JUnit rule. Each test opens an empty home page in start, seeds the local
 * BeanItem store through collect and collectPost, and stores user 1's account with login when the
 * server is involved. Server-side favourites are read back with ids, which filters the favs and
 * wfavs tables to user 1, so assertions can compare shown texts, local rows and server rows. The
 * sync helpers tap the sync button and then step the main looper until its label reads 完成; the
 * tests assert only after that.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.BuildingPushBean;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The favourites (home 收藏): buildings and posts listed, opened, deleted here and on the server, synchronised. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Opened afresh in start before every test; favourites() taps its collection button to reach
	 * the list screen.
	 */
	private NewHomePage home;
	/**
	 * Local favourites store bound to the home page; collect and collectPost write into it and the
	 * tests read it back after deletes and syncs.
	 */
	private BeanItem db;

	@Before
	public void start() {
		Screens.mountSdCard();
		// An empty HomePageBean goes under the homepage extra, the same key LaunchTest reads the
		// server's tiles from.
		home = Screens.open(NewHomePage.class, new Intent().putExtra("homepage", new HomePageBean()));
		db = BeanItem.getInstance(home);
	}

	/** User 1 logged in (the account as the login screen stores it). */
	static void login() {
		// Only the user id and the phone from users row 1 are set; ids() filters server rows by
		// the same user 1.
		Account a = new Account();
		a.setIloushiuserid("1");
		a.setTel(Data.row("users", "1").get("tel"));
		// Saved under the key account; syncNeedsALogin skips this call and gets the login dialog
		// instead of a sync.
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveObjectStream("account", a);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network becomes a disconnected Wi-Fi entry, so the screen's connectivity
		// checks see no network; postsOpenTheirScreen uses this for the offline toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Collects a building the way the detail screen's 收藏 does: the row, then both reminders on. */
	static void collect(BeanItem db, String id, String type, String price) throws Exception {
		// Builds the same bean the detail screen keeps, with name and address taken from the stub
		// server's buildings row.
		NewBuildingDetailBean b = new NewBuildingDetailBean();
		b.setId(id);
		b.setName(Data.row("buildings", id).get("name"));
		b.setLoupandizhi(Data.row("buildings", id).get("address"));
		b.setBuildingType(type);
		// Price and unit go on both the new and the second-hand fields; with price 36000 the row
		// reads 均价: and then 36000元/㎡, as the first test asserts.
		b.setPrice(price);
		b.setNew_erfoffer_price(price);
		b.setPriceUnit("元/㎡");
		b.setNew_erfoffer_price_unit("元/㎡");
		db.addItem(b, "", "buildings", "");
		BuildingPushBean push = new BuildingPushBean();
		push.setBuildingId(id);
		// Both reminders set to 1; the sync test expects a building fetched from the server to get
		// comment_push 1 the same way.
		push.setPrice_push(1);
		push.setComment_push(1);
		db.addBuildingPush(push);
	}

	/** Collects a post the way the post screen does; without a token it is a collected article. */
	private void collectPost(String id, String token) {
		// Name and text come from the server's weibo row, so the local entry matches what the
		// server holds for that id.
		Map<String, String> w = Data.row("weibo", id);
		BlogItemBean2 b = new BlogItemBean2();
		b.setId(id);
		b.setScreen_name(w.get("name"));
		b.setText(w.get("text"));
		// Post 3003 is collected with an empty token and opens the article screen, while 3001 with
		// a token opens the blog detail.
		b.setAccessToken(token);
		db.addItem(b, "blogcomment_collect");
	}

	private BuildingCollectionListActivity favourites() throws Exception {
		// The click starts the favourites screen; Screens.next takes the activity it started.
		home.findViewById(R.id.new_home_collection_tv).performClick();
		return Screens.next(home);
	}

	/**
	 * Returns one column of every user-1 row of a server table in table order; the sync test
	 * compares this order against List.of("5", "1").
	 */
	private static List<String> ids(String table, String column) {
		List<String> l = new ArrayList<String>();
		for (Map<String, String> r : Data.where(table, "user", "1")) {
			l.add(r.get(column));
		}
		return l;
	}

	@Test
	public void collectedBuildingAndPostAreListedOpenedAndDeletedHereAndOnTheServer() throws Exception {
		login();
		collect(db, "5", "2", "36000");
		collectPost("3002", "stubtoken");
		BuildingCollectionListActivity fav = favourites();
		String shown = Screens.texts(fav);
		// The expected strings join consecutive shown texts with newlines, and the whole shown
		// text is the failure message.
		assertTrue(shown, shown.contains("共收藏了1个楼盘\n望京家园\n均价: \n36000元/㎡\n北京市朝阳区"));
		assertTrue(shown, shown.contains("共收藏了1条评论\n楼市微博\n【看房团】"));

		// Buildings are plain child views of this LinearLayout while posts sit in a ListView, so
		// each is driven differently.
		LinearLayout rows = fav.findViewById(R.id.ll_fragment1);
		rows.getChildAt(0).performClick();
		// The click only records the start; the intent is read from the shadow without opening the
		// detail screen.
		Intent detail = shadowOf(fav).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=5", detail.getStringExtra("url"));
		assertEquals("2", detail.getStringExtra("building_type"));
		assertEquals("望京家园", detail.getStringExtra("building_name"));

		// delete mode: rows no longer open, their delete buttons remove them here and on the server
		fav.findViewById(R.id.title_btn_right).performClick();
		// The same row click as above must now start nothing, which the null below checks.
		rows.getChildAt(0).performClick();
		assertNull(shadowOf(fav).getNextStartedActivity());
		rows.getChildAt(0).findViewById(R.id.delete_image).performClick();
		ListView posts = fav.findViewById(R.id.listview);
		// The post row is built through the adapter's getView and its delete button clicked
		// directly, without depending on the list's layout.
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.deletePic).performClick();
		// Deletes reach the server off the main thread; the condition holds once user 1 has no
		// rows left in either favs or wfavs.
		Screens.waitFor(() -> ids("favs", "building").isEmpty() && ids("wfavs", "weiboid").isEmpty());
		// With no building left the store gives null rather than an empty list, while the post
		// list comes back empty.
		assertNull(db.getAllCollectBuilding());
		assertTrue(db.getBuildingDetailCollectList().isEmpty());
		assertEquals(0, rows.getChildCount());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.no_collection_text).getVisibility());
	}

	/** Taps 同步 and waits until it is done. */
	private static BuildingCollectionListActivity sync(BuildingCollectionListActivity fav) throws Exception {
		// Tapping starts the sync; synced then waits for its end.
		fav.findViewById(R.id.title_btn_syn_yun).performClick();
		return synced(fav);
	}

	/** Waits until the sync under way is done. */
	private static BuildingCollectionListActivity synced(BuildingCollectionListActivity fav) throws Exception {
		// Kept separate from sync so a caller that tapped the button itself, as the merge test
		// does, can lay the list out before waiting.
		final TextView sync = fav.findViewById(R.id.title_btn_syn_yun);
		Screens.waitFor(() -> {
			// Each check advances the paused main looper by 200 ms so posted sync results run,
			// then reads the label; 完成 marks the end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "完成".equals(sync.getText().toString());
		});
		return fav;
	}

	@Test
	public void syncMergesTheLocalAndTheServersFavourites() throws Exception {
		login();
		// Locally building 1 and post 3001; the asserts at the end expect the server to add
		// building 5 and post 3002, giving two of each.
		collect(db, "1", "1", "68000");
		collectPost("3001", "stubtoken");
		final BuildingCollectionListActivity fav = favourites();
		ListView posts = fav.findViewById(R.id.listview);
		fav.findViewById(R.id.title_btn_syn_yun).performClick();
		// the server's post joins the shown list on the UI thread: the list lays out while the sync runs
		for (int i = 0; i < 300 && db.getBuildingDetailCollectList().size() < 2; i++) {
			Thread.sleep(50);
		}
		// One pixel taller makes the list lay out again while the sync runs, as the comment above
		// calls for, before synced waits for 完成.
		posts.layout(0, 0, posts.getWidth(), posts.getHeight() + 1);
		String shown = Screens.texts(synced(fav));
		// The building name shows cut to 京华国际公... in its row.
		assertTrue(shown, shown.contains("共收藏了2个楼盘\n京华国际公...\n均价: \n68000元/㎡"));
		assertTrue(shown, shown.contains("望京家园\n均价: \n"));
		assertTrue(shown, shown.contains("共收藏了2条评论"));
		// the server's building joined the local ones with both reminders on; the server holds the union
		assertTrue(db.isHaveBuilding("5"));
		assertEquals(1, db.getBuildingPush("5").getComment_push());
		assertEquals(2, db.getBuildingDetailCollectList().size());
		// The server lists its own building first and the uploaded local one after it, for
		// buildings and posts alike.
		assertEquals(List.of("5", "1"), ids("favs", "building"));
		assertEquals(List.of("3002", "3001"), ids("wfavs", "weiboid"));
	}

	@Test
	public void syncedArticleOpensWithItsSource() throws Exception {
		login();
		Map<String, String> a = Data.row("articles", "11");
		// The server's post favourites are cleared and replaced by one type 1 entry built from
		// article 11 with an empty token, so the sync brings in only this article.
		Data.table("wfavs").clear();
		Data.add("wfavs", "user", "1", "type", "1", "content", a.get("content"), "createtime", a.get("time"), "img", "",
				"link_url", "", "logopic", "", "name", a.get("title"), "token", "", "weiboid", "a11");
		BuildingCollectionListActivity fav = sync(favourites());
		// tv4 switches the pager to the posts page.
		fav.findViewById(R.id.tv4).performClick();
		ListView posts = fav.findViewById(R.id.listview);
		posts.getAdapter().getView(0, null, posts).performClick();
		QuatationDetailActivity article = Screens.next(fav);
		// The source line is the article's source, a tab and a space, then its time.
		assertEquals(a.get("source") + "\t " + a.get("time"), ((TextView) article.findViewById(R.id.quatationSrc)).getText().toString());
	}

	@Test
	public void syncWithoutTheServerSaysSoAndLeavingDuringASyncIsSafe() throws Exception {
		login();
		collectPost("3001", "stubtoken");
		// A second favourites screen built on its own, tapped to sync and then paused, stopped and
		// destroyed straight away.
		final ActivityController<BuildingCollectionListActivity> left = Robolectric.buildActivity(BuildingCollectionListActivity.class).setup();
		// Screens.uncaught is given 2000 and must print [], so nothing was reported while the sync
		// outlived the destroyed screen.
		assertEquals("[]", Screens.uncaught(() -> {
			left.get().findViewById(R.id.title_btn_syn_yun).performClick();
			left.pause().stop().destroy();
		}, 2000));

		// With the stub server stopped the sync fails, and the button's label itself shows the
		// network error text instead of 完成.
		StubServer.stop();
		final TextView sync = favourites().findViewById(R.id.title_btn_syn_yun);
		sync.performClick();
		Screens.waitFor(() -> ToastText.NEETWORK_EXCEPTION.equals(sync.getText().toString()));
	}

	@Test
	public void syncNeedsALogin() throws Exception {
		// No login() here, so no account is stored.
		final BuildingCollectionListActivity fav = favourites();
		fav.findViewById(R.id.title_btn_syn_yun).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(ToastText.COUPON_LOGIN, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The label stays 同步, so the sync never began.
		assertEquals("同步", ((TextView) fav.findViewById(R.id.title_btn_syn_yun)).getText().toString());
	}

	@Test
	public void postsOpenTheirScreenAndNothingOpensOffline() throws Exception {
		// No login: opening favourites needs no account.
		collect(db, "1", "1", "68000");
		collectPost("3001", "stubtoken");
		collectPost("3003", "");
		BuildingCollectionListActivity fav = favourites();
		fav.findViewById(R.id.tv4).performClick();
		// After tapping tv4 the pager shows page 1 and the tab's text turns #ff8b00.
		assertEquals(1, ((ViewPager) fav.findViewById(R.id.vp)).getCurrentItem());
		assertEquals(Color.parseColor("#ff8b00"), ((TextView) fav.findViewById(R.id.tv4)).getCurrentTextColor());
		ListView posts = fav.findViewById(R.id.listview);
		posts.getAdapter().getView(0, null, posts).performClick();
		assertEquals(BlogDetailActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		// Row 1 is post 3003, saved without a token, so it opens the article screen titled 行情分析.
		posts.getAdapter().getView(1, null, posts).performClick();
		Intent article = shadowOf(fav).getNextStartedActivity();
		assertEquals(QuatationDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("行情分析", article.getStringExtra("title"));

		// From here every tap must start nothing and show the offline toast instead, for posts and
		// buildings alike.
		offline();
		posts.getAdapter().getView(0, null, posts).performClick();
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		// Cleared so the building tap's toast is checked on its own.
		ShadowToast.reset();
		((LinearLayout) fav.findViewById(R.id.ll_fragment1)).getChildAt(0).performClick();
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fav).getNextStartedActivity());
	}
}
