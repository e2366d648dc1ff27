/*
 * Hosts each loan-amount picker fragment in a bare FragmentActivity and checks what it leaves as
 * the host's result. Missing input gives a toast and leaves the host open; complete input puts the
 * amounts in the result intent and finishes the host.
 */
package com.dravilia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilia.activity.R;
import com.dravilia.activity.Screens;
import com.dravilia.utils.ToastText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old calculator's loan-amount pickers (orphans): each returns its choice to the screen that holds it. */
@RunWith(RobolectricTestRunner.class)
public class FangShiTest {

	/**
	 * Set by show, so every test calls show before reading the host's result.
	 */
	private FragmentActivity host;

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	private View show(Fragment picker) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commit();
		// Idling runs the committed transaction, so the fragment's view exists when it is
		// returned.
		Screens.idle();
		return picker.getView();
	}

	@Test
	public void shareOfAreaTimesPriceIsReturnedOnceBothAreGiven() {
		View view = show(new FangShi1());
		ListView shares = (ListView) view.findViewById(R.id.lv_fangshi1);
		assertEquals(9, shares.getAdapter().getCount());
		EditText area = (EditText) view.findViewById(R.id.et1_fangshi_1);
		// Share position 6 with no area only toasts AREANULL and gives the area field an
		// animation.
		shares.performItemClick(null, 6, 6);
		assertEquals(ToastText.AREANULL, ShadowToast.getTextOfLatestToast());
		assertNotNull(area.getAnimation());
		area.setText("100");
		shares.performItemClick(null, 6, 6);
		assertEquals(ToastText.PRICENULL, ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());

		((EditText) view.findViewById(R.id.et2_fangshi_1)).setText("20000");
		shares.performItemClick(null, 6, 6);
		Intent data = shadowOf(host).getResultIntent();
		// Total is area times price, 100 * 20000 = 2000000; the loan at share position 6 is 70% of
		// it, 1400000.
		assertEquals(2000000.0, data.getDoubleExtra("zongjia", 0), 0);
		assertEquals(1400000.0, data.getDoubleExtra("daikuan_zongjia", 0), 0);
		assertTrue(host.isFinishing());
	}

	@Test
	public void aDecimalAreaGivesTheTotal() {
		View view = show(new FangShi1());
		((EditText) view.findViewById(R.id.et1_fangshi_1)).setText("89.5");
		((EditText) view.findViewById(R.id.et2_fangshi_1)).setText("20000");
		((ListView) view.findViewById(R.id.lv_fangshi1)).performItemClick(null, 6, 6);
		// 89.5 * 20000 = 1790000, so a decimal area is kept, not cut to a whole number.
		assertEquals(1790000.0, shadowOf(host).getResultIntent().getDoubleExtra("zongjia", 0), 0);
		assertTrue(host.isFinishing());
	}

	@Test
	public void loanAmountIsReturnedUnlessEmpty() {
		View view = show(new FangShi2());
		view.findViewById(R.id.ok_fangshi2).performClick();
		assertEquals(ToastText.MONEYNULL, ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		((EditText) view.findViewById(R.id.et1_fangshi_1)).setText("140");
		view.findViewById(R.id.ok_fangshi2).performClick();
		// The code stays 0 even though result data is set.
		assertEquals(0, shadowOf(host).getResultCode());
		assertEquals(140.0, shadowOf(host).getResultIntent().getDoubleExtra("daikuan_zongjia", 0), 0);
		assertTrue(host.isFinishing());
	}
}
