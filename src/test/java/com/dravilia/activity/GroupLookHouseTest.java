/*
 * Tests the group tour list reached from home tile 6, one tour's page and its sign-up form,
 * reusing HotSaleTest's view helpers and the stub server's signups table. tour() waits for TOUR in
 * the list and taps it; signUp fills the name and phone fields, submits and returns the toast that
 * follows.
 */
package com.dravilia.activity;

import static com.dravilia.activity.HotSaleTest.find;
import static com.dravilia.activity.HotSaleTest.root;
import static com.dravilia.activity.HotSaleTest.shows;
import static com.dravilia.activity.HotSaleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dravilia.utils.ToastText;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** The group tours, a tour's page and its sign-up with the name and phone checks. */
@RunWith(RobolectricTestRunner.class)
public class GroupLookHouseTest {

	/**
	 * Tour title in the stub data; shows waits for it and tap clicks it.
	 */
	private static final String TOUR = "陆家嘴江景豪宅看房团";

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	private static GroupLookHouseDetail tour() throws Exception {
		GroupLookHouse tours = shows(HotSaleTest.fromHome(6), TOUR);
		tap(root(tours), TOUR);
		return Screens.next(tours);
	}

	/** Fills in the form, submits, and returns the toast it gave (null: none). */
	private static String signUp(GroupLookHouseDetail d, String name, String tel) throws Exception {
		// Reset first so a toast from an earlier submit is never returned.
		ShadowToast.reset();
		((TextView) d.findViewById(R.id.group_detail_name_et)).setText(name);
		((TextView) d.findViewById(R.id.group_detail_phone_et)).setText(tel);
		d.findViewById(R.id.group_detail_submit).performClick();
		// Up to 100 tries of 50 ms, idling the main looper each time, until a toast appears; null
		// if none comes within about 5 s.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			Screens.idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signUpIsKeptAndCounted() throws Exception {
		assertTrue(Screens.texts(shows(HotSaleTest.fromHome(6), TOUR)).contains(TOUR
				+ "\n2030-07-06 09:00-12:00\n免费专车接送,参观浦江华庭样板间,现场享团购优惠。\n已有19人报名\n"));
		GroupLookHouseDetail d = tour();
		assertTrue(Screens.texts(d).contains(TOUR + "\n2030-07-06 09:00-12:00\n"));
		assertEquals("报名成功", signUp(d, "王五", "13912345678"));
		Map<String, String> kept = Data.last("signups");
		// Stored for tour 1 with the phone and name typed; the list then counts 20 sign-ups
		// instead of 19.
		assertEquals("1|13912345678|王五", kept.get("tour") + "|" + kept.get("tel") + "|" + kept.get("name"));
		assertNotNull(find(root(shows(HotSaleTest.fromHome(6), TOUR)), "已有20人报名"));
		// The same name and phone a second time are refused.
		assertEquals("您已报名过该看房团", signUp(d, "王五", "13912345678"));
	}

	@Test
	public void nameAndPhoneAreCheckedBeforeSending() throws Exception {
		GroupLookHouseDetail d = tour();
		// A name of a single space counts as empty.
		assertEquals("姓名不能为空", signUp(d, " ", "13912345678"));
		assertEquals(ToastText.MOBILE_NOT_NULL, signUp(d, "王五", ""));
		// Ten digits fail the phone check, while eleven pass above.
		assertEquals(ToastText.MOBILE_NOT_CHECKED, signUp(d, "王五", "1391234567"));
		HotSaleTest.network(false);
		assertEquals(ToastText.OFFLINE_NETWORK, signUp(d, "王五", "13912345678"));
		// Still one row, so none of the four rejected submits was stored.
		assertEquals(1, Data.table("signups").size());
		// Opened while offline, the list screen has no list view.
		assertNull(Screens.open(GroupLookHouse.class, new Intent()).findViewById(R.id.lv_group_list));
	}
}
