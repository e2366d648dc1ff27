/*
 * Tests the launch screen, LoadingActivity, against the stub server: it goes on to the home page
 * with the server's tiles, offers a newer version and saves its package for install, and ends when
 * no SD card is mounted. dialog() waits until an AlertDialog is the latest dialog and returns it;
 * each test opens the screen once and follows it through that dialog or the activity it starts.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Data;
import stubserver.StubServerRule;

/** The launch screen fetches the home tiles and the toast texts, offers a newer version, needs an SD card. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	private static AlertDialog dialog() throws Exception {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchGoesOnToTheHomePageWithTheServersTiles() throws Exception {
		// GPSCity 上海市 makes the launch fetch that city's tiles.
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveStr("GPSCity", "上海市");
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// peek leaves the intent for Screens.next to take.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		// The launch finishes itself once the home page is started.
		assertTrue(loading.isFinishing());

		// 上海 has group tours, so the server's tiles hold 6, which the built-in ones lack
		List<Integer> tiles = new ArrayList<Integer>();
		for (Object tile : ((HomePageBean) home.getIntent().getSerializableExtra("homepage")).getHomepages()) {
			tiles.add(((HomePageBean.HomePage) tile).getBlock_linktype());
			assertTrue(((HomePageBean.HomePage) tile).getCoverPicUrl().startsWith("http://"));
		}
		// One to eight in order, 6 among them.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), tiles);
		// the server's toast texts replace the built-in ones
		Screens.waitFor(() -> Data.toast("NO_SDCARD").equals(ToastText.NO_SDCARD));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedForInstall() throws Exception {
		// With the stub's version code at 2 the launch shows the update dialog.
		Data.setApp("version.code", "2");
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		AlertDialog offer = dialog();
		assertEquals(ToastText.UPDATEVERSION, shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent install = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// ACTION_VIEW with the package-archive MIME type is the install request for the saved
		// file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Saved under CACHE_PATH with the version in its name: dravilia_2.apk for version 2.
		assertEquals(new File(GlobalConstant.CACHE_PATH, "dravilia_2.apk"), apk);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void withoutSdCardTheAppSaysSoAndEnds() throws Exception {
		// Storage removed before opening, so the launch shows the no-SD-card dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		AlertDialog dialog = dialog();
		assertEquals(ToastText.NO_SDCARD, shadowOf(dialog).getMessage().toString());
		// The negative button ends the app, with nothing started after it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertTrue(loading.isFinishing());
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}
}
