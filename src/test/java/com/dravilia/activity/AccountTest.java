/*
 * Robolectric tests drive the user centre and login screens the way a user would, against a stub
 * server. The tests read the server's tables through Data to check what the app sent. Static
 * helpers type into fields, click and capture the resulting toast, cut the network, wait for the
 * message dialog, and run a full login. Assertions then check toasts, the stored Account, string
 * preferences and rows in the app's local database, so each test covers both what the screen shows
 * and what it saved.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.dravilia.model.bean.Account;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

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

/** The user centre entry and logging in (account and password, or a third-party account). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * JUnit applies rules only on public fields. This one brings up the stub server around each
	 * test, which is how a test that stops the server mid-way leaves the next test unaffected.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Runs before every test, so each test starts with the SD card mounted.
	 */
	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/**
	 * The cast throws ClassCastException if the id is not an EditText. Text is set directly, with
	 * no key events, so any listeners that react only to typing do not fire.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Tests treat a null result as nobody being logged in; loginChecksItsFields... relies on this
	 * after all its failed attempts.
	 */
	static Account account() {
		return AndroidUtils.getDraviliaAccount(RuntimeEnvironment.getApplication());
	}

	/**
	 * The empty-string default means an absent key yields "" rather than null, so assertEquals
	 * reports a mismatch instead of failing on a null.
	 */
	static String pref(String key) {
		return new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).readStr(key, "");
	}

	/** Clicks the view and returns the toast it shows, or null when it shows none. */
	static String toastOf(Activity a, int id) {
		// Resetting first makes a null result mean this click showed no toast; without it, a toast
		// left over from an earlier step would be returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Lets work posted by the click run, so a toast shown from a callback is already recorded
		// when it is read.
		Screens.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the connectivity service reports having no connection at
		// all.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The message dialog shown last (not a progress dialog). */
	static AlertDialog dialog() throws Exception {
		// ProgressDialog extends AlertDialog, so the second check is what skips the spinner shown
		// during a request and waits for the real message dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Logs in on the login screen as a user does and waits until it has closed. */
	static UserLoginActivity login(Intent intent, String user, String pwd) throws Exception {
		// Extras in the intent reach the login screen unchanged, which lets callers check where it
		// sends the user after a successful login.
		final UserLoginActivity login = Screens.open(UserLoginActivity.class, intent);
		type(login, R.id.txt_username, user);
		type(login, R.id.txt_pwd, pwd);
		login.findViewById(R.id.login_account).performClick();
		// Only a successful login finishes the screen (a refused one leaves it open), so this wait
		// ends only on success.
		Screens.waitFor(() -> login.isFinishing());
		return login;
	}

	@Test
	public void homeLoginButtonLogsInAndThenOpensTheAccountPage() throws Exception {
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// The loading screen starts the home page on its own, so the test waits until an activity
		// has been queued before taking it.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		home.findViewById(R.id.new_home_login_tv).performClick();
		UserSettingActivity setting = Screens.next(home);
		setting.findViewById(R.id.login_account).performClick();
		final UserLoginActivity login = Screens.next(setting);
		type(login, R.id.txt_username, "13800000001");
		type(login, R.id.txt_pwd, "123456");
		login.findViewById(R.id.login_account).performClick();
		Screens.waitFor(() -> login.isFinishing());
		// Order matters: the toast is read right after the screen finishes, before any later step
		// can show another toast.
		assertEquals(ToastText.LOGIN_SUCC, ShadowToast.getTextOfLatestToast());
		assertEquals("张三", account().getNickname());
		assertEquals("dravilia", pref("accountLogin"));
		// the account's bound weibo goes to the userAccount table; the server gets the login records
		assertEquals("sinatoken1", BeanItem.getInstance(login).getAccountWeiBo().get(0).getToken());
		// The two login records are posted in the background after the screen closes, hence a wait
		// for both rows for user "1" rather than a direct check.
		Screens.waitFor(() -> !Data.where("logs", "action", "setuseridtolog", "user", "1").isEmpty()
				&& !Data.where("logs", "action", "userlog", "user", "1").isEmpty());

		// The same home button, tapped again now that someone is logged in, goes through the
		// settings screen. That screen finishes itself at once and forwards to the user info page.
		home.findViewById(R.id.new_home_login_tv).performClick();
		setting = Screens.next(home);
		assertTrue(setting.isFinishing());
		final UserInfoActivity info = Screens.next(setting);
		// The nickname from the account and the phone number typed at login appear one after the
		// other on the info page.
		assertTrue(Screens.texts(info).contains("张三\n手机号\n13800000001\n修改密码"));
	}

	@Test
	public void loginChecksItsFieldsAndTellsWhatTheServerRefused() throws Exception {
		UserLoginActivity login = Screens.open(UserLoginActivity.class, new Intent());
		// Local checks come in a fixed order: empty user name first, then empty password, then a
		// user name that is neither a phone number nor an e-mail address ("zhangsan").
		assertEquals(ToastText.USERNAME_NOT_NULL, toastOf(login, R.id.login_account));
		type(login, R.id.txt_username, "13800000001");
		assertEquals(ToastText.PWD_NOT_NULL, toastOf(login, R.id.login_account));
		type(login, R.id.txt_pwd, "654321");
		type(login, R.id.txt_username, "zhangsan");
		assertEquals(ToastText.USERNAME_UNCHECKED, toastOf(login, R.id.login_account));
		type(login, R.id.txt_username, "13800000001");
		// "654321" differs from the "123456" that logs this user in, so the server refuses it.
		// Server replies arrive asynchronously and are waited for rather than read straight after
		// the click.
		login.findViewById(R.id.login_account).performClick();
		Screens.waitFor(() -> ToastText.PWD_WRONG.equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.txt_username, "13900000000");
		login.findViewById(R.id.login_account).performClick();
		Screens.waitFor(() -> ToastText.USER_UNREGIST.equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.txt_username, "zhangsan@example.com");
		StubServer.stop(); // the server is down (the next test's rule starts it again)
		login.findViewById(R.id.login_account).performClick();
		Screens.waitFor(() -> ToastText.NEETWORK_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
		// Offline is checked last because the offline refusal is shown synchronously by the click,
		// which is what toastOf can capture.
		offline();
		assertEquals(ToastText.OFFLINE_NETWORK, toastOf(login, R.id.login_account));
		assertFalse(login.isFinishing());
		// None of the refused or failed attempts stored an account.
		assertNull(account());
	}

	@Test
	public void thirdPartySignInKeepsTheBindingAndHidesPasswordChange() throws Exception {
		final UserLoginActivity login = Screens.open(UserLoginActivity.class, new Intent());
		// The stub server's latest "bindings" row is what the account, the preferences and the
		// local database are each compared against below.
		login.findViewById(R.id.sinaLayout).performClick();
		Screens.waitFor(() -> login.isFinishing());
		Map<String, String> binding = Data.last("bindings");
		assertEquals("sina", binding.get("type"));
		assertEquals(binding.get("username"), account().getNickname());
		assertEquals(binding.get("user"), account().getIloushiuserid());
		assertEquals("thirdpart", pref("accountLogin"));
		assertEquals(binding.get("token"), pref("user_weibo_sina_access_token"));
		assertEquals(binding.get("userid"), BeanItem.getInstance(login).getAccountWeiBo().get(0).getUserid());
		// For a third-party account the info page hides the password-change row.
		UserInfoActivity info = Screens.open(UserInfoActivity.class, new Intent());
		assertEquals(View.GONE, info.findViewById(R.id.modifylayout).getVisibility());
	}

	@Test
	public void loginPromptsLeadToLoginWhichReturnsToItsCaller() throws Exception {
		SettingActivity setting = Screens.open(SettingActivity.class, new Intent());
		// Coupons need a login: the tap shows a dialog, and its positive button starts the login
		// screen.
		setting.findViewById(R.id.user_coupon).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// from the reviews: writing the review goes on after logging in
		Intent intent = new Intent().putExtra("type", "building_detail").putExtra("buildingid", "1")
				.putExtra("building_name", "京华国际公寓").putExtra("city_name", "北京");
		// With type "building_detail", a successful login returns RESULT_OK to its caller and also
		// starts the review-writing screen with the building's id and name.
		UserLoginActivity login = login(intent, "zhangsan@example.com", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent write = shadowOf(login).getNextStartedActivity();
		assertEquals(BuildingCommentWrite.class.getName(), write.getComponent().getClassName());
		assertEquals("1", write.getStringExtra("buildingid"));
		assertEquals("京华国际公寓", write.getStringExtra("building_name"));
	}
}
