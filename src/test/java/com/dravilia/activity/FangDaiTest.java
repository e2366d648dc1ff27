/*
 * Tests the mortgage calculator by filling its three pager pages (commercial, fund and combined)
 * through their text fields and choice dialogs, pressing the title button, and reading the result
 * screen's rows to compare with figures worked by hand. page finds a page's view by the tag that
 * FragmentPagerAdapter gives its fragments, so a page is only reachable once the pager has created
 * it. That is why tests click the page's tab and idle first. refused checks the calculator's
 * field-by-field validation, and the last test covers the separate rate picker.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** The mortgage calculator's three pages, its checks and the result rows, figured here by hand. */
@RunWith(RobolectricTestRunner.class)
public class FangDaiTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** The view of pager page {@code pos} (0 商业, 1 公积金, 2 组合). */
	private static View page(FangDaiJSQActivity calc, int pos) {
		// The tag is "android:switcher:" plus the pager id plus the position, for example position
		// 2 for the combined page.
		return calc.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_fangdai_jisuanqi + ":" + pos).getView();
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Opens the choice list of a row and picks an item. */
	private static void choose(View page, int row, int item) {
		page.findViewById(row).performClick();
		// The first idle lets the choice dialog show; the second lets the item's handler update
		// the row.
		Screens.idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		Screens.idle();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** 计算, then the result rows as "name content unit". */
	private static List<String> compute(FangDaiJSQActivity calc) throws Exception {
		// The title's right button computes and starts the result screen, whose rows are read in
		// order.
		calc.findViewById(R.id.title_btn_right).performClick();
		FangDaiResultActivity result = Screens.next(calc);
		LinearLayout ll = (LinearLayout) result.findViewById(R.id.ll_fangdai_result);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ll.getChildCount(); i++) {
			View row = ll.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tv_result_item_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_result_item_content)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_result_item_yuan)).getText());
		}
		return rows;
	}

	private static FangDaiJSQActivity calculator() {
		return Screens.open(FangDaiJSQActivity.class, new Intent());
	}

	@Test
	public void homeTileNineComputesAnEqualInstalmentLoanByAmount() throws Exception {
		// 北京 has no group tours, so the ninth tile (the calculator) is among the home page's eight
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveStr("GPSCity", "北京市");
		final LoadingActivity loading = Screens.open(LoadingActivity.class, new Intent());
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		NewHomePage home = Screens.next(loading);
		// The calculator tile is found by its view tag 9 on the home page's decor view.
		home.getWindow().getDecorView().findViewWithTag(9).performClick();
		FangDaiJSQActivity calc = Screens.next(home);

		View shangye = page(calc, 0);
		assertEquals("等额本息", text(shangye, R.id.huankuan_tv));
		assertEquals("12年7月6日基准利率", text(shangye, R.id.lilv_tv));
		assertEquals("公积金:0.045 , 商业:0.0655", text(shangye, R.id.tv_value_shangye));
		// The amount is entered in units of 10,000 yuan, so "100" gives a loan total of 1,000,000.
		type(shangye, R.id.et_zonge, "100");
		// 1,000,000 at 0.0655/12 a month over 240 months: P·r·(1+r)^n/((1+r)^n−1) = 7485.20
		assertEquals(Arrays.asList("房款总额: 略 元", "贷款总额: 1000000 元", "还款总额: 1796447 元",
				"支付利息款: 796447 元", "首期付款: 略 元", "贷款月数: 240 月", "月均金额: 7485 元"), compute(calc));
	}

	@Test
	public void fundTabEqualPrincipalByAreaListsEveryMonth() throws Exception {
		FangDaiJSQActivity calc = calculator();
		calc.findViewById(R.id.tv2_fangdai_jisuanqi).performClick();
		Screens.idle();
		View fund = page(calc, 1);
		// Item 1 of the repayment row selects equal principal, and item 0 of the method row
		// switches to area and unit price, hiding the total field.
		choose(fund, R.id.huankuan, 1);
		choose(fund, R.id.fangshi, 0);
		assertEquals(View.VISIBLE, fund.findViewById(R.id.ll_mianji).getVisibility());
		assertEquals(View.GONE, fund.findViewById(R.id.zonge).getVisibility());
		type(fund, R.id.et_mianji, "100");
		type(fund, R.id.et_danjia, "2");
		// Item 6 is the 7成 share, item 15 gives 5 years (60 instalments), and item 4 is the rate
		// set shown below.
		choose(fund, R.id.chengshu, 6);
		choose(fund, R.id.nianshu, 15);
		choose(fund, R.id.lilv, 4);
		assertEquals("5年（60期）", text(fund, R.id.nianshu_tv));
		assertEquals("12年6月8日基准利率", text(fund, R.id.lilv_tv));
		assertEquals("公积金:0.042 , 商业:0.0665", text(fund, R.id.tv_value_shangye));

		// price 100 m² × 20,000 = 2,000,000, 7成 borrowed = 1,400,000 over 60 months at 0.042/12:
		// month k pays 23,333.33 + (1,400,000 − k·23,333.33)·0.0035; interest P·r·(n+1)/2 = 149,450
		List<String> rows = compute(calc);
		assertEquals(Arrays.asList("房款总额: 2000000 元", "贷款总额: 1400000 元", "还款总额: 1549450 元",
				"支付利息款: 149450 元", "首期付款: 600000 元", "贷款月数: 60 月", "第1个月: 28233 元"), rows.subList(0, 7));
		// Six summary rows followed by 60 monthly rows make 66, so index 65 is month 60. That
		// month pays 23,333.33 plus interest on the last 23,333.33 at 0.0035, which is 23,415.
		assertEquals(66, rows.size());
		assertEquals("第60个月: 23415 元", rows.get(65));
	}

	@Test
	public void combinedLoanAddsTheCommercialAndFundInstalments() throws Exception {
		FangDaiJSQActivity calc = calculator();
		calc.findViewById(R.id.tv3_fangdai_jisuanqi).performClick();
		Screens.idle();
		View zuhe = page(calc, 2);
		// Entered in units of 10,000, 50 and 30 give 500,000 commercial plus 300,000 fund, for
		// 800,000 borrowed in total.
		type(zuhe, R.id.et_shangye_zonge, "50");
		type(zuhe, R.id.et_gongjijin_zonge, "30");
		// 500,000 at 0.0655/12 (3742.60) + 300,000 at 0.045/12 (1897.95), 240 months each
		assertEquals(Arrays.asList("房款总额: 略 元", "贷款总额: 800000 元", "还款总额: 1353731 元",
				"支付利息款: 553731 元", "首期付款: 略 元", "贷款月数: 240 月", "月均金额: 5641 元"), compute(calc));
	}

	private static void refused(FangDaiJSQActivity calc, View field, String toast) {
		calc.findViewById(R.id.title_btn_right).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A refused field gets a shake animation; it is cleared afterwards so the next call's
		// check proves a fresh shake.
		assertNotNull(field.getAnimation());
		field.clearAnimation();
		// No result screen is started while any field is refused.
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedOneByOneWithAShake() throws Exception {
		FangDaiJSQActivity calc = calculator();
		View shangye = page(calc, 0);
		refused(calc, shangye.findViewById(R.id.et_zonge), ToastText.MONEYNULL);
		choose(shangye, R.id.fangshi, 0);
		refused(calc, shangye.findViewById(R.id.et_mianji), ToastText.AREANULL);
		// A lone "." counts as empty and is refused with the same toast.
		type(shangye, R.id.et_mianji, ".");
		refused(calc, shangye.findViewById(R.id.et_mianji), ToastText.AREANULL);
		type(shangye, R.id.et_mianji, "90");
		refused(calc, shangye.findViewById(R.id.et_danjia), ToastText.PRICENULL);
		type(shangye, R.id.et_danjia, "3");
		// With area and price filled in, the next missing item is the share row.
		refused(calc, shangye.findViewById(R.id.chengshu), ToastText.PAYRATENULL);

		// The combined page checks its own two amounts in turn, commercial first, then fund.
		calc.findViewById(R.id.tv3_fangdai_jisuanqi).performClick();
		Screens.idle();
		View zuhe = page(calc, 2);
		refused(calc, zuhe.findViewById(R.id.et_shangye_zonge), ToastText.BUSSNISSNULL);
		type(zuhe, R.id.et_shangye_zonge, "50");
		refused(calc, zuhe.findViewById(R.id.et_gongjijin_zonge), ToastText.FUNDSNULL);
	}

	@Test
	public void ratePickerListsTheRateSetsAndReturnsTheChosenOne() throws Exception {
		LiLvActivity picker = Screens.open(LiLvActivity.class, new Intent());
		ListView list = (ListView) picker.findViewById(R.id.lv_nianshu);
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(Screens.texts(picker).startsWith("12年7月6日利率下限(7折)\n12年7月6日利率下限(85折)\n"));
		// Item 3 is picked by position; the picker returns its name and its four comma-separated
		// rates, then finishes.
		list.performItemClick(null, 3, 3);
		assertEquals(0, shadowOf(picker).getResultCode());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals("12年7月6日基准利率", chosen.getStringExtra("lilv"));
		assertEquals("0.064,0.0655,0.04,0.045", chosen.getStringExtra("lilv_value"));
		assertTrue(picker.isFinishing());
	}
}
