/*
 * Robolectric tests of OptionShareActivity, opened either through the settings screen's share
 * popup or directly with the type, content and post id a caller would pass. bindSina stores a Sina
 * account the way login does, and send taps the title's right button and reads the toast it
 * produces. Posts and comments reach the stub server's weibo and wcomments tables, where the tests
 * read them back; other tests cover the checks that stop a send and the popup's other channels.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.ToastText;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;
import stubserver.StubServerRule;

/** Share: the share screen shows the text and picture its caller hands over and sends them through the channel. */
@RunWith(RobolectricTestRunner.class)
public class OptionShareTest {

	/** What the building menu hands over for 京华国际公寓 (its erweima at the end). */
	private static final String BUILDING_TEXT = "我正在使用#i楼市#查找楼盘,发现了一个不错的楼盘#京华国际公寓#,推荐给你哦~这里还有超多网友评论和房价走势，看看吧:"
			+ "http://api.estate.example/app4/page/building.do?id=1";

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** The user's Sina account (bindings.tsv: 张三微博), as login keeps it. */
	private static void bindSina(String token) {
		// WeiBo is an inner class, so it needs an enclosing Account instance.
		Account.WeiBo weibo = new Account().new WeiBo();
		weibo.setType("sina");
		weibo.setToken(token);
		BeanItem.getInstance(RuntimeEnvironment.getApplication()).addAccount(weibo);
	}

	private static OptionShareActivity share(String type, String content, String id) {
		// The same id goes in as both repostId and commentId, so one helper serves the share,
		// repost and comment types.
		return Screens.open(OptionShareActivity.class, new Intent().putExtra("type", type).putExtra("content", content)
				.putExtra("repostId", id).putExtra("commentId", id));
	}

	private static String shown(OptionShareActivity share, int id) {
		return ((TextView) share.findViewById(id)).getText().toString();
	}

	/** Sends, then waits until the toast is the one given (null: the one shown at once). */
	private static String send(OptionShareActivity share, String until) throws Exception {
		share.findViewById(R.id.title_btn_right).performClick();
		// With until null the wait passes at once, which suits toasts raised synchronously by the
		// input checks.
		Screens.waitFor(() -> until == null || until.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popupButton(SettingActivity setting, int id) {
		setting.findViewById(R.id.setting_recommend_to_friends_layout).performClick();
		// The popup is kept in the private field "pop", so it is read by reflection after the
		// recommend row opens it.
		return ((PopupWindow) ReflectionHelpers.getField(setting, "pop")).getContentView().findViewById(id);
	}

	@Test
	public void recommendTheAppOnSinaWeibo() throws Exception {
		bindSina("sinatoken1");
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// LoadingActivity starts the home page on its own after a delay, so the test waits for
		// that start before following it.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		home.findViewById(R.id.new_home_setting_tv).performClick();
		SettingActivity setting = Screens.next(home);
		popupButton(setting, R.id.sina_share_btn).performClick();
		OptionShareActivity share = Screens.next(setting);

		assertEquals("分享到新浪微博", shown(share, R.id.title));
		assertEquals(ToastText.SHARE_TIPS, shown(share, R.id.option_send_weibo_content_et));
		// The counter shows what remains of 140 characters after the prefilled tips.
		assertEquals(String.valueOf(140 - ToastText.SHARE_TIPS.length()), shown(share, R.id.option_send_weibo_text_num_tv));
		// the picture: the launch screen's lanch_bg.png
		assertEquals(View.VISIBLE, share.findViewById(R.id.option_send_weibo_image_ib).getVisibility());
		assertEquals(ToastText.SHARE_SUCC, send(share, ToastText.SHARE_SUCC));
		assertTrue(share.isFinishing());
		Map<String, String> post = Data.last("weibo");
		// The stored post carries the name bound to sinatoken1, a space, and the tips text.
		assertEquals("张三微博 " + ToastText.SHARE_TIPS, post.get("name") + " " + post.get("text"));
		assertFalse(post.get("pic").isEmpty());
	}

	@Test
	public void buildingWithoutCachedCoverGoesAsTextAndShowsOnTheTimeline() throws Exception {
		bindSina("sinatoken1");
		OptionShareActivity share = share("sina", BUILDING_TEXT, null);
		// With no cached cover picture the image button is hidden and the post goes out with an
		// empty pic.
		assertEquals(View.GONE, share.findViewById(R.id.option_send_weibo_image_ib).getVisibility());
		assertEquals(ToastText.SHARE_SUCC, send(share, ToastText.SHARE_SUCC));
		assertEquals("", Data.last("weibo").get("pic"));
		// Reading the user's timeline back through ConnectUtil returns the shared text as the
		// newest item.
		assertEquals(BUILDING_TEXT, new ConnectUtil(share).getSinaBlogItems(
				"https://api.weibo.com/2/statuses/user_timeline.json?access_token=sinatoken1&feature=1").get(0).getText());
	}

	@Test
	public void repostAndCommentAWeiboPost() throws Exception {
		bindSina("sinatoken1");
		// as the blog post screen hands them over for post 3001
		String orig = Data.row("weibo", "3001").get("text");
		OptionShareActivity repost = share("sinareport", orig, "3001");
		assertEquals("转发微博", shown(repost, R.id.title));
		assertEquals(orig, ((EditText) repost.findViewById(R.id.option_send_weibo_content_et)).getHint().toString());
		assertEquals(ToastText.REPORT_SUCC, send(repost, ToastText.REPORT_SUCC));
		// A repost with empty text is sent as 转发微博 followed by the original post quoted after
		// //@楼市微博:.
		assertEquals("转发微博//@楼市微博:" + orig, Data.last("weibo").get("text"));

		OptionShareActivity comment = share("sinacomment", orig, "3001");
		// A comment with no text is refused at once with CONTENT_NULL.
		assertEquals(ToastText.CONTENT_NULL, send(comment, null));
		((EditText) comment.findViewById(R.id.option_send_weibo_content_et)).setText("不错的消息");
		assertEquals(ToastText.COMMENT_SUCC, send(comment, ToastText.COMMENT_SUCC));
		Map<String, String> c = Data.last("wcomments");
		assertEquals("3001 张三微博 不错的消息", c.get("weibo") + " " + c.get("name") + " " + c.get("text"));

		OptionShareActivity gone = share("sinacomment", orig, "9999");
		((EditText) gone.findViewById(R.id.option_send_weibo_content_et)).setText("还在吗");
		// Post 9999 does not exist, so the comment fails and the screen stays open for another
		// try.
		assertEquals(ToastText.COMMENT_FAIL, send(gone, ToastText.COMMENT_FAIL));
		assertFalse(gone.isFinishing());
	}

	@Test
	public void sinaChecksBindingLengthNetworkAndToken() throws Exception {
		int posts = Data.table("weibo").size();
		OptionShareActivity share = share("sina", BUILDING_TEXT, null);
		EditText text = (EditText) share.findViewById(R.id.option_send_weibo_content_et);
		// With no Sina account bound, sending is refused before any other check.
		assertEquals("请先登录并绑定新浪微博账号", send(share, null));

		bindSina("expiredtoken");
		// 141 characters take the counter to -1, and sending is refused as too long.
		text.setText(new String(new char[141]).replace('\0', '楼'));
		assertEquals("-1", shown(share, R.id.option_send_weibo_text_num_tv));
		assertEquals(ToastText.WEIBO_MAX_SIZE, send(share, null));
		// The delete button empties the text, so the next send fails the empty check.
		share.findViewById(R.id.option_send_weibo_delete_text_ibtn).performClick();
		assertEquals(ToastText.CONTENT_NULL, send(share, null));

		text.setText(BUILDING_TEXT);
		ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// While disconnected the send stops at the network check; the saved network info is put
		// back afterwards.
		assertEquals(ToastText.OFFLINE_NETWORK, send(share, null));
		shadowOf(cm).setActiveNetworkInfo(network);
		// The expired token makes the server refuse, so SHARE_FAIL shows and the weibo table keeps
		// its former size.
		assertEquals(ToastText.SHARE_FAIL, send(share, ToastText.SHARE_FAIL));
		assertEquals(posts, Data.table("weibo").size());
	}

	@Test
	public void otherChannelsOfTheSharePopup() throws Exception {
		SettingActivity setting = Screens.open(SettingActivity.class, new Intent());
		popupButton(setting, R.id.weixin_share_btn).performClick();
		// The first weixin button only toasts and starts nothing, while the friends button starts
		// a screen that finishes at once with the same toast.
		assertEquals(ToastText.WEIXINNOTSUPPORT, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
		popupButton(setting, R.id.weixinfriends_share_btn).performClick();
		assertTrue(Screens.next(setting).isFinishing());
		assertEquals(ToastText.WEIXINNOTSUPPORT, ShadowToast.getTextOfLatestToast());

		// Tencent: a plain stand-in of its sign-in service, nothing to send to
		popupButton(setting, R.id.qq_share_btn).performClick();
		OptionShareActivity qq = Screens.next(setting);
		assertEquals("分享到腾讯微博", shown(qq, R.id.title));
		// This channel reports success right away, so send does not wait.
		assertEquals(ToastText.SHARE_SUCC, send(qq, null));
		assertTrue(qq.isFinishing());

		popupButton(setting, R.id.message_share_btn).performClick();
		Intent sms = shadowOf(setting).getNextStartedActivity();
		// The SMS intent carries "smsto:" as its data and the tips text as sms_body.
		assertEquals("smsto: " + ToastText.SHARE_TIPS, sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		popupButton(setting, R.id.mail_share_btn).performClick();
		// Mail goes through a chooser started for a result, with the tips as the EXTRA_TEXT of the
		// wrapped intent.
		Intent mail = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(ToastText.SHARE_TIPS, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
