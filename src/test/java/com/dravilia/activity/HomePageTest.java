/*
 * Tests the home page the way the launch screen opens it: before each test LoadingActivity is
 * opened and, once it has started something, that screen becomes home. click taps a view and
 * returns the intent the home page started, so every target is checked without being opened. The
 * back-key test walks both buttons of the exit dialog.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravilia.utils.ToastText;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

/** The home page: the server's tiles and the buttons each open their screen; back asks, then ends the app. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private NewHomePage home;

	@Before
	public void launch() throws Exception {
		Screens.mountSdCard();
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		// peek leaves the intent in place for Screens.next to take.
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		home = Screens.next(loading);
	}

	private Intent click(int id) {
		home.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// only its own start.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void tilesAndButtonsOpenTheirScreens() {
		assertEquals("北京", ((TextView) home.findViewById(R.id.new_home_city_tv)).getText().toString());
		// 北京's tiles from the server: 1 2 3 4 5 7 8 9
		Map<Integer, String> tiles = new LinkedHashMap<Integer, String>();
		tiles.put(R.id.iv1, "LoushiMapActivity 1");
		tiles.put(R.id.iv2, "LoushiMapActivity 2");
		tiles.put(R.id.iv3, "LoushiMapActivity 3");
		tiles.put(R.id.iv4, "NearByStore");
		tiles.put(R.id.iv5, "HotSaleActivity");
		tiles.put(R.id.iv6, "BrandEstateActivity");
		tiles.put(R.id.iv7, "BlogCommentActivity");
		tiles.put(R.id.iv8, "FangDaiJSQActivity");
		// The LinkedHashMap keeps insertion order, so tiles are tapped iv1 through iv8 in turn.
		for (Map.Entry<Integer, String> tile : tiles.entrySet()) {
			Intent started = click(tile.getKey());
			// A class in the app's package has a short name starting with a dot, such as
			// .HotSaleActivity, which replace strips.
			String screen = started.getComponent().getShortClassName().replace(".", "");
			// The three map tiles start one activity and differ by building_type, appended after a
			// space as in LoushiMapActivity 2; each must also set isNotBack.
			if (screen.equals("LoushiMapActivity")) {
				assertTrue(started.getBooleanExtra("isNotBack", false));
				screen += " " + started.getStringExtra("building_type");
			}
			assertEquals(tile.getValue(), screen);
		}
		assertEquals(SettingActivity.class.getName(), click(R.id.new_home_setting_tv).getComponent().getClassName());
		assertEquals(BuildingCollectionListActivity.class.getName(),
				click(R.id.new_home_collection_tv).getComponent().getClassName());
		assertEquals(UserSettingActivity.class.getName(), click(R.id.new_home_login_tv).getComponent().getClassName());
		assertEquals(ZXingScanActivity.class.getName(), click(R.id.new_home_zxing_tv).getComponent().getClassName());
		home.findViewById(R.id.new_home_city_ll).performClick();
		// The city list is started for a result, so it is read from the for-result queue.
		assertEquals(LoushiMapCityList.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeTheAppEnds() {
		// true means the key was consumed and the exit dialog shown instead of leaving.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(ToastText.EXITAPP, shadowOf(ask).getMessage().toString());
		// The negative button closes the dialog and keeps the page; idle lets posted work run
		// before the checks.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// Only the positive button finishes the home page.
		assertTrue(home.isFinishing());
	}
}
