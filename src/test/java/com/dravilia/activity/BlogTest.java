/*
 * Robolectric tests cover the channel screen, which lists news articles or weibo posts in a
 * pull-to-refresh list, along with the post, article and big-picture screens it leads to. The stub
 * server supplies the content, and tests add or edit rows in its tables to change what the next
 * request returns. Helpers wait for the channel screen to settle after its automatic menu, read
 * the items from the list adapter, and simulate a pull, a footer tap, a row tap and a menu pick.
 * Tests then check paging and refresh, collecting, comment paging, pinch zoom and the offline
 * pages.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** The blog and news channels, a post with its comments, an article. */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

	/**
	 * Public so JUnit applies it; it provides the stub server each test runs against.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Every test starts with the SD card mounted.
	 */
	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** The channel screen once its first channel has loaded and the menu it shows by itself has closed again. */
	private static BlogCommentActivity settled(final BlogCommentActivity blogs) throws Exception {
		// The menu opening by itself signals that the first channel has loaded. Advancing the main
		// looper one second then runs the delayed close, so tests start with the menu shut.
		Screens.waitFor(blogs::isShowRightView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(blogs.isShowRightView());
		return blogs;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** What the rows show: a post's id, an article's title (without the pull header and the load-more footer). */
	private static List<String> rows(Activity blogs) {
		// The list's adapter is a HeaderViewListAdapter because of the pull header and the
		// load-more footer. Its wrapped adapter holds only the items, so index 0 here is the first
		// article or post.
		ListAdapter rows = ((HeaderViewListAdapter) list(blogs, R.id.blog_comment_listview).getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			Object o = rows.getItem(i);
			// Anything that is not a QuatationBean is cast to BlogItemBean2, so a row of any other
			// type throws ClassCastException.
			l.add(o instanceof QuatationBean ? ((QuatationBean) o).getTitle() : ((BlogItemBean2) o).getId());
		}
		return l;
	}

	/** Pulls the list down far enough to refresh it. */
	private static void pullDown(ListView list) {
		// Pairs of action and y, all at x 100: down at 100, moves to 200 and 500, up at 500, for a
		// 400 px pull followed by the release.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
				{MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
	}

	/** Taps the load-more footer (the list's last row). */
	private static void tapFooter(ListView list) {
		ListAdapter rows = list.getAdapter();
		// The adapter's last position is the footer view itself, so clicking what getView returns
		// reaches the footer even when it is off screen.
		rows.getView(rows.getCount() - 1, null, list).performClick();
	}

	/** Taps the row of the item at position (0 = first item, below the pull header). */
	private static void tapRow(ListView list, int position) {
		// Children are counted from the first visible position, and the pull header comes before
		// item 0, hence the +1. Item 0 with the list at the top is child 1.
		list.getChildAt(position + 1 - list.getFirstVisiblePosition()).performClick();
		Screens.idle();
	}

	/** Opens the menu with the title's right button and picks a channel of a classify. */
	private static void pick(BlogCommentActivity blogs, int classify, int channel) {
		blogs.findViewById(R.id.title_btn_right).performClick();
		((ViewGroup) blogs.findViewById(R.id.classifyMainLayout)).getChildAt(classify).performClick();
		Screens.idle();
		// The classify row must be tapped and idled first, because that fills the channel list the
		// second tap picks from.
		list(blogs, R.id.classifyListView).getChildAt(channel).performClick();
		Screens.idle();
	}

	private static BlogCommentActivity weiboChannel() throws Exception {
		final BlogCommentActivity blogs = settled(Screens.open(BlogCommentActivity.class, new Intent()));
		// Classify 1, channel 0 is the weibo channel titled 楼市微博.
		pick(blogs, 1, 0);
		// the posts are fetched off the UI thread
		Screens.waitFor(() -> rows(blogs).contains("3001") || blogs.findViewById(R.id.no_info_laylout2).getVisibility() == View.VISIBLE);
		return blogs;
	}

	@Test
	public void homeTileShowsTheFirstNewsChannelPageByPage() throws Exception {
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		// Tag 8 marks the home tile that opens the news channels.
		home.getWindow().getDecorView().findViewWithTag(8).performClick();
		final BlogCommentActivity blogs = settled(Screens.<BlogCommentActivity>next(home));

		final ListView news = list(blogs, R.id.blog_comment_listview);
		assertEquals("楼市要闻", ((TextView) blogs.findViewById(R.id.tv_title_text)).getText().toString());
		// Page 1 holds 8 articles. The channel has 11, so page 2 adds the last 3.
		assertEquals(8, rows(blogs).size());
		assertEquals("六月北京新房成交量环比上涨", rows(blogs).get(0));
		assertTrue(Screens.texts(blogs).contains("六月北京新建商品住宅成交量环比上涨12%"));

		// pulling the list down reloads page 1, now with the article published meanwhile on top
		Data.table("articles").add(Map.of("id", "20", "channel", "1", "title", "新政出台", "source", "楼市日报", "author",
				"王记者", "time", "2013-06-30 08:00", "content", "新政今日出台。", "images", "0"));
		pullDown(news);
		Screens.waitFor(() -> "新政出台".equals(rows(blogs).get(0)));
		assertEquals(8, rows(blogs).size());

		// with the server down the footer stops and says so; once it is back it loads page 2,
		// the last three of the channel's eleven; then it is gone
		Screens.whileServerDown(() -> tapFooter(news), ToastText.NEETWORK_EXCEPTION);
		tapFooter(news);
		Screens.waitFor(() -> rows(blogs).size() == 11);
		assertEquals(View.GONE, news.findViewById(R.id.xlistview_footer_content).getVisibility());

		// another channel's first page replaces the list
		pick(blogs, 0, 1);
		Screens.waitFor(() -> rows(blogs).contains("公积金贷款额度调整"));
		assertEquals("政策解读", ((TextView) blogs.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals(2, rows(blogs).size());
	}

	@Test
	public void weiboChannelListsItsAccountsPosts() throws Exception {
		final BlogCommentActivity blogs = weiboChannel();
		assertEquals("楼市微博", ((TextView) blogs.findViewById(R.id.tv_title_text)).getText().toString());
		assertFalse(blogs.isShowRightView());
		assertEquals(Arrays.asList("3001", "3002", "3003"), rows(blogs));
		assertTrue(Screens.texts(blogs).contains("【看房团】本周末上海看房团报名开始,名额有限。\n来自：微博 weibo.com"));

		// there is no second page: nothing is added twice, load-more ends
		final ListView posts = list(blogs, R.id.blog_comment_listview);
		// With three posts there is no page 2: the footer hides without adding rows.
		tapFooter(posts);
		Screens.waitFor(() -> posts.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("3001", "3002", "3003"), rows(blogs));

		// pulling the short list down shows the account's newest post on top
		Map<String, String> newest = new LinkedHashMap<String, String>(Data.row("weibo", "3001"));
		newest.putAll(Map.of("id", "3009", "time", "2013-06-30 09:30"));
		Data.table("weibo").add(newest);
		pullDown(posts);
		Screens.waitFor(() -> "3009".equals(rows(blogs).get(0)));

		// back closes the menu first, then the screen
		blogs.findViewById(R.id.title_btn_right).performClick();
		blogs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(blogs.isShowRightView() || blogs.isFinishing());
		blogs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(blogs.isFinishing());
	}

	@Test
	public void firstChannelKindFollowsKeywordTokenAndUid() throws Exception {
		Data.table("weibo").add(Map.of("id", "3004", "user", "1002", "name", "看房达人", "time", "2013-06-29 08:00", "text",
				"【看房团】广州看房团周六出发。", "pic", ""));
		// Removing the news channels lets a weibo channel be the first one the screen opens.
		Data.table("channels").removeAll(Data.where("channels", "type", "zixun"));
		Map<String, String> timeline = Data.row("channels", "3"), topic = Data.row("channels", "4"),
				friends = Data.row("channels", "5");
		Object[][] cases = {{timeline, Arrays.asList("3001", "3002", "3003")}, {topic, Arrays.asList("3004", "3002")},
				{friends, Arrays.asList("3004", "3001", "3002", "3003")}};
		for (Object[] c : cases) {
			// Removing before re-adding at index 0 moves the channel to the front without a
			// duplicate. Each case then opens a fresh screen whose first channel it is.
			Data.table("channels").remove(c[0]);
			Data.table("channels").add(0, (Map<String, String>) c[0]);
			BlogCommentActivity blogs = settled(Screens.open(BlogCommentActivity.class, new Intent()));
			assertEquals(c[1], rows(blogs));
		}
	}

	@Test
	public void channelOfAnAccountWithoutPostsSaysSo() throws Exception {
		// No post in the weibo table belongs to user 1009, so this channel comes back empty.
		Data.row("channels", "3").put("uid", "1009");
		BlogCommentActivity blogs = weiboChannel();
		assertEquals(View.VISIBLE, blogs.findViewById(R.id.no_info_laylout2).getVisibility());
		assertTrue(Screens.texts(blogs).contains("暂无内容"));
		// pulling the empty list down finds nothing again, and the refresh stops
		final ListView posts = list(blogs, R.id.blog_comment_listview);
		pullDown(posts);
		// The header spinner shows right after the pull and hides once the empty reply arrives.
		assertEquals(View.VISIBLE, posts.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		Screens.waitFor(() -> posts.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
		// a news channel picked next shows its articles without the notice
		pick(blogs, 0, 1);
		Screens.waitFor(() -> rows(blogs).contains("公积金贷款额度调整"));
		assertEquals(View.GONE, blogs.findViewById(R.id.no_info_laylout2).getVisibility());
	}

	@Test
	public void postShowsItsCommentCountAndPagesTheComments() throws Exception {
		// Adds 23 comments on post 3001 with ids 101 to 123. The count of 25 below means the table
		// already held two for it.
		for (int i = 1; i <= 23; i++) {
			Data.table("wcomments").add(Map.of("id", String.valueOf(100 + i), "weibo", "3001", "name", "网友" + i, "time",
					"2013-06-29 09:00", "text", "第" + i + "条评论"));
		}
		BlogCommentActivity blogs = weiboChannel();
		tapRow(list(blogs, R.id.blog_comment_listview), 0);
		final BlogDetailActivity post = Screens.next(blogs);
		// The post screen receives the access token the channel screen used.
		assertEquals("stubtoken", post.getIntent().getStringExtra("accessToken"));
		final ViewGroup comments = (ViewGroup) post.findViewById(R.id.blog_detail_comment_list_layout);
		final TextView footer = (TextView) post.findViewById(R.id.blog_detail_comment_text);
		Screens.waitFor(() -> comments.getChildCount() > 0);
		assertEquals("评论:25次", ((TextView) post.findViewById(R.id.blog_detail_comment_num)).getText().toString());
		// The first page shows 20 comments; the footer tap adds the remaining 5.
		assertEquals(20, comments.getChildCount());
		String first = Screens.texts(comments.getChildAt(0));
		assertEquals("点击加载更多...", footer.getText().toString());

		post.findViewById(R.id.blog_detail_footer_layout).performClick();
		Screens.waitFor(() -> comments.getChildCount() == 25);
		assertEquals("已显示全部", footer.getText().toString());
		assertTrue(Screens.texts(post).contains("网友23\n"));

		// A third tap finds nothing more: it shows a toast and adds no rows.
		post.findViewById(R.id.blog_detail_footer_layout).performClick();
		Screens.idle();
		assertEquals(ToastText.COMMENTLOADED, ShadowToast.getTextOfLatestToast());
		assertEquals(25, comments.getChildCount());

		// a refresh after loading more starts again at the first page
		post.findViewById(R.id.fresh_comment).performClick();
		// Waiting for the count to change from 25 shows the refresh reloaded page 1, with the same
		// first comment.
		Screens.waitFor(() -> comments.getChildCount() != 25);
		assertEquals(20, comments.getChildCount());
		assertEquals(first, Screens.texts(comments.getChildAt(0)));
	}

	@Test
	public void postIsCollectedHereAndForTheAccountAndForwardedOrCommentedThroughTheShareScreen() throws Exception {
		Account account = new Account();
		account.setIloushiuserid("1");
		// A saved account with user id 1 makes collecting also post to the server under that user.
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveAccount(account);
		BlogCommentActivity blogs = weiboChannel();
		tapRow(list(blogs, R.id.blog_comment_listview), 0);
		BlogDetailActivity post = Screens.next(blogs);
		BeanItem db = BeanItem.getInstance(post);

		// The right button toggles collecting. The first tap adds the post locally and on the
		// server, and the second removes it from both.
		post.findViewById(R.id.title_btn_right).performClick();
		assertEquals(ToastText.SHOUCANG_SUCC, ShadowToast.getTextOfLatestToast());
		assertTrue(db.isAddBlogComment("3001"));
		Screens.waitFor(() -> Data.where("wfavs", "user", "1", "weiboid", "3001").size() == 1);
		assertEquals("【楼市】六月北京新房成交量环比上涨,东城、朝阳最活跃。", Data.last("wfavs").get("content"));

		post.findViewById(R.id.title_btn_right).performClick();
		assertEquals(ToastText.SHOUCANG_CANCEL, ShadowToast.getTextOfLatestToast());
		assertFalse(db.isAddBlogComment("3001"));
		Screens.waitFor(() -> Data.where("wfavs", "user", "1", "weiboid", "3001").isEmpty());

		// Forward and comment both open the share screen and differ only in the type extra.
		String[] types = {"sinareport", "sinacomment"};
		int[] buttons = {R.id.blog_detail_turn_to_btn, R.id.blog_detail_comment_btn};
		for (int i = 0; i < buttons.length; i++) {
			post.findViewById(buttons[i]).performClick();
			Intent share = shadowOf(post).getNextStartedActivity();
			assertEquals(OptionShareActivity.class.getName(), share.getComponent().getClassName());
			assertEquals(types[i], share.getStringExtra("type"));
			assertEquals("3001", share.getStringExtra("repostId"));
			assertEquals("【楼市】六月北京新房成交量环比上涨,东城、朝阳最活跃。", share.getStringExtra("content"));
		}
	}

	@Test
	public void postPictureOpensTheZoomableBigPicture() throws Exception {
		BlogCommentActivity blogs = weiboChannel();
		ListView posts = list(blogs, R.id.blog_comment_listview);
		// Child 1 is the first post row, since child 0 is the pull header. Tapping its picture
		// opens a dialog whose bottom picture starts the big-picture screen.
		posts.getChildAt(1).findViewById(R.id.blog_comment_user_pic).performClick();
		Screens.idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bottomPic).performClick();
		final BigPicActivity big = Screens.next(blogs);
		assertTrue(big.getIntent().getStringExtra("pic").endsWith("/img/weibo/3001.png"));
		final ImageView pic = (ImageView) big.findViewById(R.id.bigPic);
		Screens.waitFor(() -> pic.getDrawable().getIntrinsicWidth() == 240);
		Thread.sleep(1000);
		Screens.idle();

		// two fingers going from 100 to 250 px apart zoom the picture 2.5 times
		float before = scale(pic);
		touch(pic, MotionEvent.ACTION_DOWN, 100);
		// The second pointer's index 1 is shifted into the action's pointer-index bits. The
		// fingers start 100 px apart (x 100 and 200) and move to 250 px apart (x 50 and 300), a
		// ratio of 2.5.
		touch(pic, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		touch(pic, MotionEvent.ACTION_MOVE, 50, 300);
		assertEquals(before * 2.5f, scale(pic), 0.001f);
	}

	/** Fingers at the given x (y = 300). */
	private static void touch(View v, int action, float... xs) {
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = 300;
		}
		// Pointer ids 0 and 1 are passed; only the first xs.length of them are used, along with as
		// many coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, new int[] {0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float scale(ImageView pic) {
		float[] m = new float[9];
		pic.getImageMatrix().getValues(m);
		// Index 0 of the matrix values is the horizontal scale (Matrix.MSCALE_X).
		return m[0];
	}

	@Test
	public void articleShowsTitleSourceAndContentAndItsStarCollects() throws Exception {
		BlogCommentActivity blogs = settled(Screens.open(BlogCommentActivity.class, new Intent()));
		tapRow(list(blogs, R.id.blog_comment_listview), 0);
		QuatationDetailActivity article = Screens.next(blogs);
		String shown = Screens.texts(article);
		// The article page shows, in order, the channel title, the article title, the source and
		// time separated by a tab, and then the content.
		assertTrue(shown, shown.startsWith("楼市要闻\n六月北京新房成交量环比上涨\n楼市日报\t 2013-06-28 09:00\n六月北京新建商品住宅成交量"));

		article.findViewById(R.id.btnRight).performClick();
		assertEquals(ToastText.SHOUCANG_SUCC, ShadowToast.getTextOfLatestToast());
		// Collection is stored under the article's title, and that is how the screen opened again
		// knows it is collected.
		assertTrue(BeanItem.getInstance(article).isAddQuotationComment("六月北京新房成交量环比上涨"));

		// opened again, the article knows it is collected: the star takes it back
		tapRow(list(blogs, R.id.blog_comment_listview), 0);
		article = Screens.next(blogs);
		article.findViewById(R.id.rightLine).performClick();
		assertEquals(ToastText.SHOUCANG_CANCEL, ShadowToast.getTextOfLatestToast());
		assertFalse(BeanItem.getInstance(article).isAddQuotationComment("六月北京新房成交量环比上涨"));
	}

	@Test
	public void offlineTheScreensShowTheOfflinePageAndChannelsDoNotLoad() throws Exception {
		BlogCommentActivity blogs = settled(Screens.open(BlogCommentActivity.class, new Intent()));
		// A DISCONNECTED network info, rather than none, also counts as offline: the pick shows
		// the offline toast and the title keeps the current channel.
		shadowOf((ConnectivityManager) blogs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.DISCONNECTED));
		pick(blogs, 1, 0);
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		assertEquals("楼市要闻", ((TextView) blogs.findViewById(R.id.tv_title_text)).getText().toString());

		// Each of these screens, opened offline, shows only the offline page's two lines.
		for (Class<? extends Activity> screen : Arrays.asList(BlogCommentActivity.class, BlogDetailActivity.class,
				QuatationDetailActivity.class, BigPicActivity.class)) {
			assertEquals(screen.getSimpleName(), "网络不可用\n网络连接不可用，请检查网络设置\n",
					Screens.texts(Screens.open(screen, new Intent())));
		}
	}
}
