/*
 * Exercises the reviews tab (BuildingComment, held by BuildingDetailTab as local activity "3") and
 * the screens it opens, against the stub server's "comments" table. openReviews stores hub and
 * tab. list, count and row read the wrapped adapter so header and footer rows are not counted.
 * send, attach and file drive BuildingCommentWrite the way a user and the system picker would.
 * Tests cover newest-first paging by ten, one vote per review, writing reviews and replies,
 * rating, attachment limits, the picture viewer and video player, and recovery when the server is
 * down or the phone is offline. A standalone adapter test checks that a recycled row votes for the
 * review it now shows.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravilia.adapter.BuildingChatListAdapter;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingChat;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The 用户口碑 tab lists the server's reviews, votes once, writes reviews and replies, shows their pictures. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Set by openReviews, or directly in the offline test, and used by the list helpers.
	 */
	private BuildingDetailTab hub;
	private BuildingComment tab;

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** Opens building 1 as the map's popup does (reviews tab) and waits for the first page. */
	private void openReviews() throws Exception {
		Intent intent = BuildingDetailTabTest.hubIntent("http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=1", "1");
		// default_tab 3 opens the hub straight on the reviews tab.
		hub = Screens.open(BuildingDetailTab.class, intent.putExtra("default_tab", 3));
		tab = (BuildingComment) hub.getLocalActivityManager().getActivity("3");
		// The first page arrives asynchronously; nothing can be read before at least one row
		// exists.
		Screens.waitFor(() -> count() > 0);
	}

	private ListView list() {
		return (ListView) tab.findViewById(R.id.blog_comment_listview);
	}

	private int count() {
		// getWrappedAdapter leaves out the list's header and footer, so the count is reviews only.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Review row i as the list shows it. */
	private View row(int i) {
		// A null convertView builds a fresh row from the adapter's current data. The row is not
		// the one on screen, so clicks on it act through the adapter's listeners.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getView(i, null, list());
	}

	private static void login() {
		// Stores a logged-in account with user id "1"; reviews sent afterwards are attributed to
		// that id on the server.
		Account account = new Account();
		account.setIloushiuserid("1");
		account.setNickname("张三");
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveAccount(account);
	}

	private static String clickToast(View v) {
		// Without the reset a toast from an earlier step could satisfy the check; after it, a
		// click that shows nothing returns null.
		ShadowToast.reset();
		v.performClick();
		Screens.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the text on the write screen, sends it and waits until the list shows it first. */
	private void send(final BuildingCommentWrite write, final String text) throws Exception {
		((EditText) write.findViewById(R.id.option_send_weibo_content_et)).setText(text);
		write.findViewById(R.id.title_btn_right).performClick();
		// The write screen finishing is not enough, since the list reloads asynchronously; it also
		// waits until the first row shows the sent text.
		Screens.waitFor(() -> write.isFinishing() && count() > 0 && Screens.texts(row(0)).contains(text));
	}

	private static void attach(Activity write, int button, File file) {
		write.findViewById(button).performClick();
		// Takes the chooser intent the button started and answers it with the file's Uri, as the
		// picker would.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	/** A picture (png) or a video file the user picks. */
	private static File file(String name, boolean png) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			if (!png) {
				// For a video only these eight bytes are written; the picture case below encodes a
				// real image.
				out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
			} else {
				// An 80×60 bitmap encoded as PNG; the quality argument does not matter for PNG.
				Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return f;
	}

	private static void tenNewerComments() {
		for (int i = 0; i < 10; i++) {
			// Copies review 2 so every column is present, then gives ids 100 to 109 and times
			// "2013-07-00 10:00" to "2013-07-09 10:00". Those are newer than the seeded reviews,
			// so they fill the whole first page of ten, with 109 on top.
			Map<String, String> m = new LinkedHashMap<String, String>(Data.row("comments", "2"));
			m.put("id", "10" + i);
			m.put("time", "2013-07-0" + i + " 10:00");
			m.put("content", "新点评" + i);
			Data.table("comments").add(m);
		}
	}

	/** Taps the load-more footer of a review list while the server is down, then once it is back. */
	private static View loadMoreFailsThenWorks(ListView list) throws Exception {
		// On the HeaderViewListAdapter the last position is the footer, the load-more row.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		Screens.whileServerDown(footer::performClick, ToastText.NEETWORK_EXCEPTION); // the next one asks for the same page
		footer.performClick();
		return footer;
	}

	@Test
	public void reviewsComeNewestFirstWithTheirReplyChainsAndPageByTen() throws Exception {
		openReviews();
		// Building 1 starts with three reviews.
		assertEquals(3, count());
		// The row reads nickname, time, text, then 3 up votes and 2 down votes.
		assertTrue(Screens.texts(row(0)).startsWith("张三\n2013-06-22 18:05\n周末售楼处人很多,建议提前预约。\n3\n2"));
		String first = Screens.texts(row(2));
		assertTrue(first.contains("地段很好"));
		// Within a chain, the reply shows before the text it answers.
		assertTrue(first.indexOf("同感") < first.indexOf("希望开盘能有优惠"));
		tenNewerComments();
		tab.onRefresh(); // pulled down
		// Ten is a full page, so the three older reviews wait for load-more.
		Screens.waitFor(() -> count() == 10);
		assertTrue(Screens.texts(row(0)).contains("新点评9"));
		View footer = loadMoreFailsThenWorks(list());
		// 10 + 3 = 13 once the second page is in.
		Screens.waitFor(() -> count() == 13);
		// With everything loaded, the footer hides its content.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void aReviewTakesOneVoteWhichTheServerCounts() throws Exception {
		openReviews();
		View row = row(0);
		// The up vote lifts review 5 from 3 to 4 in the row and on the server alike.
		row.findViewById(R.id.comment_up1).performClick();
		assertEquals("4", ((TextView) row.findViewById(R.id.up_building_comment_item)).getText().toString());
		assertEquals("4", Data.row("comments", "5").get("up"));
		// After voting up, a down vote on the same review is refused locally and the server's
		// count stays at 2.
		assertEquals(ToastText.COMMENT_HAD, clickToast(row.findViewById(R.id.comment_down1)));
		assertEquals("2", Data.row("comments", "5").get("down"));
		// the row's popup: 踩 on the second review
		row(1).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.down_gentie).performClick();
		assertEquals("踩[1]", ((TextView) popup.findViewById(R.id.down_gentie)).getText().toString());
		assertEquals("1", Data.row("comments", "2").get("down"));
		// sharing a review
		row.findViewById(R.id.comment_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sina_share_btn).performClick();
		Intent share = shadowOf((Activity) hub).getNextStartedActivity();
		assertEquals("sina", share.getStringExtra("type"));
		assertTrue(share.getStringExtra("content").startsWith("来自#房讯通#网友对#京华国际公寓#的评论：“周末售楼处人很多"));
		// next time the server keeps the count and refuses a second vote from this phone
		openReviews();
		assertTrue(Screens.texts(row(0)).contains("\n4\n2"));
		assertEquals(ToastText.REQUEST_FAILED, clickToast(row(0).findViewById(R.id.comment_up1)));
		assertEquals("4", Data.row("comments", "5").get("up"));
		AccountTest.offline();
		// Offline, a vote is stopped before any request.
		assertEquals(ToastText.OFFLINE_NETWORK, clickToast(row(1).findViewById(R.id.comment_up1)));
	}

	@Test
	public void aWrittenReviewShowsFirstAndItsRatingCountsInTheScore() throws Exception {
		login();
		openReviews();
		tab.findViewById(R.id.iv_write_building_comment).performClick();
		BuildingCommentWrite write = Screens.next(hub);
		assertEquals("1", write.getIntent().getStringExtra("buildingid"));
		assertEquals("1", write.getIntent().getStringExtra("building_type"));
		// A new review carries no parent id; replies carry the parent's id.
		assertNull(write.getIntent().getStringExtra("parentId"));
		assertEquals("写点评", ((TextView) write.findViewById(R.id.tv_title_text)).getText().toString());
		send(write, "交通方便,推荐");
		assertEquals(ToastText.COMMENT_SUCC, ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(row(0)).startsWith("张三\n"));
		Map<String, String> posted = Data.last("comments");
		assertEquals("1", posted.get("user"));
		// A top-level review is stored with an empty parent.
		assertEquals("", posted.get("parent"));

		// After the post a rating dialog is shown; 2.5 stars are stored as "2.5" for this building
		// and user.
		AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) rating.findViewById(R.id.ratingBar_score_dialog)).setRating(2.5f);
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> ToastText.GRADE_SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2.5", Data.where("ratings", "building", "1", "user", "1").get(0).get("score"));
	}

	@Test
	public void aReplyFromTheRowPopupJoinsTheReviewsChain() throws Exception {
		login();
		openReviews();
		row(0).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.flowComment).performClick();
		BuildingCommentWrite write = Screens.next(hub);
		// Row 0 is review 5, so the reply's parent is "5".
		assertEquals("5", write.getIntent().getStringExtra("parentId"));
		assertEquals("回复", ((TextView) write.findViewById(R.id.tv_title_text)).getText().toString());
		send(write, "我也觉得要预约");
		assertEquals("5", Data.last("comments").get("parent"));
		// The reply shows inside its parent's chain with nickname, a count of 1 and the text.
		assertTrue(Screens.texts(row(0).findViewById(R.id.parentLayout)).contains("张三\n1\n我也觉得要预约"));
	}

	@Test
	public void withoutAccountWritingAsksToLogInAndThenGoesOn() throws Exception {
		openReviews();
		tab.findViewById(R.id.iv_write_building_comment).performClick();
		AlertDialog prompt = AccountTest.dialog();
		// Without an account, tapping write shows the login prompt instead of opening the write
		// screen.
		assertEquals(ToastText.COUPON_LOGIN, shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		Intent intent = shadowOf((Activity) hub).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login intent carries what is needed to return to writing for this building; as a new
		// review it has no parentId.
		assertEquals("building_detail", intent.getStringExtra("type"));
		assertEquals("1", intent.getStringExtra("buildingid"));
		assertEquals("北京市", intent.getStringExtra("city_name"));
		assertNull(intent.getStringExtra("parentId"));
		UserLoginActivity login = AccountTest.login(intent, "13800000001", "123456");
		// After logging in, the login screen goes on to the write screen.
		send((BuildingCommentWrite) Screens.next(login), "登录后写的点评");
		assertEquals("1", Data.last("comments").get("user"));
	}

	@Test
	public void theWriteScreenKeepsItsLimitsAndTellsWhenTheServerIsDown() throws Exception {
		openReviews();
		// Logging in after the tab is open still counts, since the account is checked when write
		// is tapped.
		login();
		tab.findViewById(R.id.iv_write_building_comment).performClick();
		BuildingCommentWrite write = Screens.next(hub);
		View sendBtn = write.findViewById(R.id.title_btn_right);
		assertEquals(ToastText.CONTENT_NULL, clickToast(sendBtn));
		EditText text = (EditText) write.findViewById(R.id.option_send_weibo_content_et);
		// new char[141] is 141 '\0' characters, all replaced by 好; that length is refused with
		// WEIBO_MAX_SIZE.
		text.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals(ToastText.WEIBO_MAX_SIZE, clickToast(sendBtn));
		File pic = file("a.png", true), video = file("a.mp4", false);
		// Four pictures and four videos fill picsLayout to 8 children; a fifth of either kind is
		// refused.
		for (int i = 0; i < 4; i++) {
			attach(write, R.id.sharePic, pic);
			attach(write, R.id.shareVideo, video);
		}
		assertEquals(8, ((ViewGroup) write.findViewById(R.id.picsLayout)).getChildCount());
		assertEquals(ToastText.UPLOAD_IMG_MAX, clickToast(write.findViewById(R.id.sharePic)));
		assertEquals(ToastText.UPLOAD_VIDEO_MAX, clickToast(write.findViewById(R.id.shareVideo)));
		text.setText("服务器停了");
		StubServer.stop(); // the next test's rule starts it again
		sendBtn.performClick();
		// The failed send re-enables the button and keeps the screen open, so the text can be sent
		// again.
		Screens.waitFor(() -> ToastText.COMMENT_FAIL.equals(ShadowToast.getTextOfLatestToast()) && sendBtn.isEnabled());
		assertFalse(write.isFinishing());
		AccountTest.offline();
		assertEquals(ToastText.OFFLINE_NETWORK, clickToast(sendBtn));
		// With no stored account, sending asks the user to log in again.
		new SystemSettingSharedPreferencesUtils(write).saveAccount(null);
		assertEquals(ToastText.LOAGIN_AGIN, clickToast(sendBtn));
	}

	@Test
	public void reviewPicturesOpenTheViewerAndVideosThePlayer() throws Exception {
		login();
		openReviews();
		tab.findViewById(R.id.iv_write_building_comment).performClick();
		BuildingCommentWrite write = Screens.next(hub);
		attach(write, R.id.sharePic, file("a.png", true));
		attach(write, R.id.sharePic, file("b.png", true));
		attach(write, R.id.shareVideo, file("c.mp4", false));
		send(write, "样板间照片");
		View row = row(0);
		((ViewGroup) row.findViewById(R.id.picsLayout)).getChildAt(1).performClick();
		GentieBigImageActivity viewer = Screens.next(hub);
		List<?> pics = (List<?>) viewer.getIntent().getSerializableExtra("chatPics");
		assertEquals(2, pics.size());
		TextView counter = (TextView) viewer.findViewById(R.id.len_big_image);
		assertEquals("2/2", counter.getText().toString());
		((ViewPager) viewer.findViewById(R.id.vp_building_detail_image_big)).setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());
		// Taps save again until the success toast appears.
		Screens.waitFor(() -> ToastText.SAVE_IMG_OK.equals(clickToast(viewer.findViewById(R.id.save_img))));

		((ViewGroup) row.findViewById(R.id.videosLayout)).getChildAt(0).findViewById(R.id.buildingCommentPicVideo).performClick();
		Intent play = shadowOf((Activity) hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().endsWith("_v1.mp4"));
	}

	@Test
	public void orphanReviewListAndChatScreenDoTheirWork() throws Exception {
		String url = "http://api.estate.example/estateOpen/project/buildchatInterface!getChatList?buildingid=1";
		// MapBuildingComment receives everything through extras, including the list url for
		// building 1.
		final MapBuildingComment map = Screens.open(MapBuildingComment.class, new Intent().putExtra("building_name", "京华国际公寓")
				.putExtra("chat_len", 3).putExtra("url", url).putExtra("buildingid", "1").putExtra("gailou_len", 0)
				.putExtra("city_name", "北京市"));
		Screens.waitFor(() -> Screens.texts(map).contains("周末售楼处人很多"));
		login();
		map.findViewById(R.id.iv_write_building_comment).performClick();
		BuildingCommentWrite write = Screens.next(map);
		((EditText) write.findViewById(R.id.option_send_weibo_content_et)).setText("地图上写的");
		write.findViewById(R.id.title_btn_right).performClick();
		Screens.waitFor(() -> Screens.texts(map).contains("地图上写的"));
		tenNewerComments();
		map.onRefresh();
		final ListView rows = (ListView) map.findViewById(R.id.blog_comment_listview);
		final ListAdapter comments = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// 10 after the refresh; after paging, 14 = the three seeded reviews + the one written here
		// + the ten new ones.
		Screens.waitFor(() -> comments.getCount() == 10);
		loadMoreFailsThenWorks(rows);
		Screens.waitFor(() -> comments.getCount() == 14);
		map.findViewById(R.id.enterBlog).performClick();
		// enterBlog leaves the list for the building's hub.
		assertEquals(BuildingDetailTab.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		ChatActivity chat = Screens.open(ChatActivity.class, new Intent());
		// An empty chat message is refused with CONTENT_NULL.
		assertEquals(ToastText.CONTENT_NULL, clickToast(chat.findViewById(R.id.btn_msg_send)));
		((EditText) chat.findViewById(R.id.messageText)).setText("你好");
		chat.findViewById(R.id.btn_msg_send).performClick();
		Screens.idle();
		// After sending, the chat list shows just the sent message.
		assertEquals("你好\n", Screens.texts(chat.findViewById(R.id.list)));
	}

	@Test
	public void reviewsFirstShownOfflineRefreshOnceTheNetworkIsBack() throws Exception {
		hub = BuildingDetailTabTest.hub("1", "1");
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Keeps the online network info so it can be restored after going offline.
		NetworkInfo online = network.getActiveNetworkInfo();
		AccountTest.offline();
		hub.getTabWidget().getChildTabViewAt(3).performClick();
		tab = (BuildingComment) hub.getLocalActivityManager().getActivity("3");
		// Even while offline the tab shows rows.
		Screens.waitFor(() -> count() > 0);
		final int shown = count();
		Map<String, String> newer = new LinkedHashMap<String, String>(Data.row("comments", "1"));
		// Clones review 1 with a new id and a newer time, so a successful refresh adds exactly one
		// row.
		newer.putAll(Map.of("id", "90", "time", "2013-06-30 10:00", "content", "联网后刷新出来的"));
		Data.table("comments").add(newer);
		// Back online, a pull to refresh must reach the server and show the new review.
		shadowOf(network).setActiveNetworkInfo(online);
		tab.onRefresh();
		Screens.waitFor(() -> count() == shown + 1);
	}

	@Test
	public void aReusedCommentRowVotesForTheCommentItShows() {
		ArrayList<BuildingChat> chats = new ArrayList<BuildingChat>();
		for (int i = 0; i < 2; i++) {
			// Both reviews report 0 up votes, so a single vote shows as 1.
			chats.add(new BuildingChat() {
				@Override
				public String getCountup() {
					return "0";
				}
			});
		}
		ImageView up = new ImageView(RuntimeEnvironment.getApplication());
		ImageView down = new ImageView(RuntimeEnvironment.getApplication());
		up.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
		down.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
		BuildingChatListAdapter adapter = new BuildingChatListAdapter(RuntimeEnvironment.getApplication(), chats, up, down);
		// Row 0's view is reused for review 1, as when scrolling; its up tap must vote for review
		// 1.
		View row = adapter.getView(1, adapter.getView(0, null, null), null); // the first row scrolled on to the second comment
		row.findViewById(R.id.viewUp).performClick();
		// Review 0 gets a fresh row and its own vote.
		View first = adapter.getView(0, null, null);
		first.findViewById(R.id.viewUp).performClick();
		// Each row shows 1, so neither vote landed on the other review.
		assertEquals("1|1", ((TextView) row.findViewById(R.id.tvUp)).getText() + "|" + ((TextView) first.findViewById(R.id.tvUp)).getText());
	}
}
