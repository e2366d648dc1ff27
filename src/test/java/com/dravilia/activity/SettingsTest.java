/*
 * Tests the settings screen and the screens it opens: sharing the app, clearing the offline cache
 * and the whole cache, sending feedback, and the about page with its update check, apk download
 * and privacy page. Each test starts on the home page, taps its settings entry and keeps the
 * started SettingActivity. Small helpers open a row's screen, wait for and accept the latest
 * AlertDialog, and create empty files on disk. What the server received or advertises is read and
 * set through the stub server's Data class, and many checks poll with Screens.waitFor because
 * replies and file work finish off the main thread.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** Settings (share, clear caches), feedback, about with the manual update and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private SettingActivity settings;

	@Before
	public void start() throws Exception {
		// Mounts the SD card before any screen opens, so screens that check the storage state see
		// it mounted.
		Screens.mountSdCard();
		NewHomePage home = Screens.open(NewHomePage.class, new Intent().putExtra("homepage", new HomePageBean()));
		// LoadingActivity stores the running version on each start
		new SystemSettingSharedPreferencesUtils(home).saveStr("verCode1", "1");
		// Follows the home page's settings entry; Screens.next fails if no screen was started.
		home.findViewById(R.id.new_home_setting_tv).performClick();
		settings = Screens.next(home);
	}

	/**
	 * Clicks a settings row and builds the screen it started; the type comes from the caller's
	 * assignment through the unchecked cast in Screens.next.
	 */
	private <T extends android.app.Activity> T open(int row) throws Exception {
		settings.findViewById(row).performClick();
		return Screens.next(settings);
	}

	private static AlertDialog confirm() throws Exception {
		// The dialog may appear only after looper work, so the wait polls until the latest dialog
		// is an AlertDialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepts the dialog and returns it so the caller can still check its message or title.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d;
	}

	private static File file(String path) throws Exception {
		File f = new File(path);
		// Creates missing parent folders; createNewFile leaves an existing file as it is and
		// returns false.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void recommendSharesTheDefaultPictureAndTheTip() throws Exception {
		settings.findViewById(R.id.setting_recommend_to_friends_layout).performClick();
		// The share choice is a popup, found through the application shadow.
		PopupWindow pop = shadowOf(settings.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.sina_share_btn).performClick();
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(OptionShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png", share.getStringExtra("picUrl"));
		assertEquals(ToastText.SHARE_TIPS, share.getStringExtra("content"));
		// Choosing a share target also dismisses the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void clearOfflineCacheLeavesTheCacheWhichClearCacheWipesWithIt() throws Exception {
		// One empty file in the ordinary cache and one in the offline cache.
		File cached = file(GlobalConstant.CACHE_PATH + "/pic/a"), offline = file(GlobalConstant.OFFLINE_CACHE_PATH + "/homepage/c");
		settings.findViewById(R.id.setting_clear_offline_cache_layout).performClick();
		assertEquals(ToastText.CLEAR_CACHE_OFFLINE, shadowOf(confirm()).getMessage().toString());
		// Waits until the offline toast has shown and the offline file is gone.
		Screens.waitFor(() -> ShadowToast.showedToast(ToastText.CLEAR_OFFLINE_CACHE) && !offline.exists());
		// Clearing the offline cache leaves the ordinary cache and never shows the full-clear
		// toast.
		assertTrue(cached.exists() && !ShadowToast.showedToast(ToastText.CLEAR_CACHE));

		// Recreates the offline file so the full clear can be shown to remove both.
		file(offline.getPath());
		File share = new File(GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
		// Deletes the share picture; the wait below passes only once it exists again with content.
		share.delete();
		settings.findViewById(R.id.setting_clear_mem_cache_layout).performClick();
		assertEquals(ToastText.CLEAR_CACHE_TXT, shadowOf(confirm()).getMessage().toString());
		Screens.waitFor(() -> share.length() > 0 && ShadowToast.showedToast(ToastText.CLEAR_CACHE));
		// The full clear removed files from both caches.
		assertFalse(cached.exists() || offline.exists());
	}

	@Test
	public void feedbackIsSentAndKeptByTheServer() throws Exception {
		// Fills content, QQ and phone, then sends with the title bar's right button.
		SuggestionReplyActivity feedback = open(R.id.setting_suggestion_layout);
		((EditText) feedback.findViewById(R.id.suggestion_context_et)).setText("地图 很好用");
		((EditText) feedback.findViewById(R.id.suggestion_qq_et)).setText("12345");
		((EditText) feedback.findViewById(R.id.suggestion_phone_et)).setText("13800000001");
		feedback.findViewById(R.id.title_btn_right).performClick();
		Screens.waitFor(feedback::isFinishing);
		assertEquals(ToastText.FEEDBACK_SUCC, ShadowToast.getTextOfLatestToast());
		Map<String, String> kept = Data.last("feedback");
		// The server kept the three fields plus version "1.0", the same version the about page
		// shows.
		assertEquals(List.of("地图 很好用", "12345", "13800000001", "1.0"),
				List.of(kept.get("text"), kept.get("qq"), kept.get("tel"), kept.get("version")));
	}

	@Test
	public void feedbackNeedsContentAndANetwork() throws Exception {
		SuggestionReplyActivity feedback = open(R.id.setting_suggestion_layout);
		feedback.findViewById(R.id.title_btn_right).performClick();
		// An empty content field is refused with its own toast.
		assertEquals(ToastText.FEEDBACK_ISNULL, ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.suggestion_context_et)).setText("好");
		// Drops the network before the second send.
		FavouritesTest.offline();
		feedback.findViewById(R.id.title_btn_right).performClick();
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		// Without a network the screen stays open and the server keeps nothing.
		assertFalse(feedback.isFinishing());
		assertNull(Data.last("feedback"));
	}

	@Test
	public void aboutFindsTheNewerVersionAndDownloadsItForInstall() throws Exception {
		// The server advertises version code 2, above the "1" stored at setup.
		Data.setApp("version.code", "2");
		SystemAboutActivity about = open(R.id.setting_about_layout);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_bind_user_tv)).getText().toString());
		// The new-version badge appears once the check reply arrives.
		Screens.waitFor(() -> about.findViewById(R.id.version_bind_img).getVisibility() == View.VISIBLE);
		about.findViewById(R.id.system_version).performClick();
		assertEquals(ToastText.UPDATEVERSION, shadowOf(confirm()).getTitle().toString());
		NotificationManager nm = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until notification 2 is posted; its content intent installs the downloaded apk.
		Screens.waitFor(() -> shadowOf(nm).getNotification(2) != null);
		Intent install = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is named after the new version code and has content.
		assertTrue(apk.getName().equals("dravilia_2.apk") && apk.length() > 0);
		// Notification 5 is never posted in this run.
		assertNull(shadowOf(nm).getNotification(5));
		// The update check records that a newer version exists.
		assertTrue(new SystemSettingSharedPreferencesUtils(about).readBool("isHasNew", false));
	}

	@Test
	public void aboutWithoutNewerVersionSaysSoAndShowsThePrivacyPage() throws Exception {
		// Nulls the static update URL so the wait below can tell when the about page's check has
		// filled it.
		GlobalConstant.updateVersionUrl = null;
		SystemAboutActivity about = open(R.id.setting_about_layout);
		Screens.waitFor(() -> GlobalConstant.updateVersionUrl != null);
		// One more drain lets the screen apply the reply before the badge is checked.
		Screens.idle();
		assertEquals(View.GONE, about.findViewById(R.id.version_bind_img).getVisibility());
		about.findViewById(R.id.system_version).performClick();
		assertEquals(ToastText.VERSION_NEWEST, ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.layout_privacy).performClick();
		PolicyActivity policy = Screens.next(about);
		// The privacy page shows the policy text from the app's resources.
		assertTrue(Screens.texts(policy).contains(policy.getString(R.string.policy_content)));
	}
}
