/*
 * Drives a building's coupon and parking-loan flows end to end under Robolectric, against a stub
 * server whose tables (claims, parkapps, favs, users, sms) the tests seed and inspect through
 * Data. A test logs in through AccountTest, or stays logged out. It then opens the building's
 * overview tab, clicks one of its two banners, and follows the chain of started screens, asserting
 * on shown texts, toasts, dialogs and server rows. Helper order matters: banner waits for the
 * tab's account read before clicking, and started waits for a server reply before taking the next
 * screen, so neither the click nor the lookup comes too early.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** A building's coupon and parking loan from the overview tab's banners, my coupons, the loan's pages. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	/**
	 * Supplies the stub server that the screens call during each test; the rows the tests add with
	 * Data.add or read with Data.last and Data.where are the ones that server answers from.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		// External storage is mounted before every test because the loan-code test saves its QR
		// image under the external storage directory.
		Screens.mountSdCard();
	}

	/**
	 * Opens the building hub on tab "1" for the given id and takes the activity its
	 * LocalActivityManager keeps under "0", which is the overview tab holding both banners.
	 */
	static NewBuildingDetailActivity overview(String id) throws Exception {
		return (NewBuildingDetailActivity) BuildingDetailTabTest.hub(id, "1").getLocalActivityManager().getActivity("0");
	}

	/** Clicks the coupon (R.id.ll_property) or parking (ll_property2) banner and opens the screen it starts. */
	static <T extends Activity> T banner(String building, int id) throws Exception {
		final NewBuildingDetailActivity tab = overview(building);
		// the tab reads the account on a thread of its own
		Screens.waitFor(() -> AccountTest.account() == null || ReflectionHelpers.getField(tab, "account") != null);
		// The banner starts its screen from the tab's parent hub, so the started intent is looked
		// up on getParent() rather than on the tab itself.
		tab.findViewById(id).performClick();
		return Screens.next(tab.getParent());
	}

	/** Answers the recommender dialog: a name, or cancel when null. */
	static void recommend(String name) {
		// The latest dialog is the recommender prompt opened by the preceding click. Cancelling
		// still lets the request go on without a recommender, as the server-down and refused tests
		// show.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		if (name == null) {
			d.findViewById(R.id.cheweidai_dialog_cancel).performClick();
			return;
		}
		// The typed name ends up in the recorded row's recommend field; the first test checks this
		// with 王经理.
		d.findViewById(R.id.cheweidai_dialog_tv).performClick();
		((EditText) d.findViewById(R.id.cheweidai_dialog_et)).setText(name);
		d.findViewById(R.id.cheweidai_dialog_btn).performClick();
	}

	/** Waits until the screen has started another (after a server reply) and opens that. */
	static <T extends Activity> T started(final Activity from) throws Exception {
		// peekNextStartedActivity only looks at the intent without taking it, so Screens.next can
		// still consume that same intent afterwards.
		Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from);
	}

	/** The page has loaded in the loan screen's WebView: returns its URL. */
	private static String loaded(BuildingCheWeiDai loan) {
		WebView web = loan.findViewById(R.id.cheweidai_web);
		// The shadow WebView never finishes a load by itself, so reporting progress 100 to the
		// chrome client lets the loan screen react as it would once the page is loaded.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Adds an approved application (audit "1") for the parking id and phone, with the given pay
	 * flag and code "PK00000" plus the id; for example, parking "2" yields PK000002, as the offer
	 * test expects.
	 */
	private static void approve(String parking, String tel, String pay) {
		Data.add("parkapps", "parking", parking, "tel", tel, "user", "", "audit", "1", "pay", pay, "use", "0", "code",
				"PK00000" + parking, "recommend", "", "device", "android", "time", "", "audited", "", "used", "");
	}

	@Test
	public void bannerClaimsTheCouponWhichThenShowsInMyCoupons() throws Exception {
		AccountTest.login(new Intent(), "13800000001", "123456");
		final PropertyActivity claim = banner("1", R.id.ll_property);
		String shown = Screens.texts(claim);
		// The claim screen lists the coupon together with the logged-in account's name and phone.
		assertTrue(shown, shown.contains("京华国际公寓购房优惠\n凭券购房总价优惠5万元\n2030-12-31\n有效期至2030-12-31\n张三\n13800000001\n"));
		claim.findViewById(R.id.bt_hqyhj_property).performClick();
		recommend("王经理");
		Activity result = started(claim);
		Map<String, String> held = Data.last("claims");
		// The four fields are joined with "|" so one assertion covers them all: coupon 1, the
		// account's phone, user id 1 and the recommender.
		assertEquals("1|13800000001|1|王经理", held.get("coupon") + "|" + held.get("tel") + "|" + held.get("user") + "|"
				+ held.get("recommend"));
		assertTrue(Screens.texts(result).contains("凭券购房总价优惠5万元\n有效期至2030-12-31\n京华国际公寓购房优惠券,凭此短信到售楼处享总价"
				+ "优惠5万元,优惠码" + held.get("code")));
		assertTrue(claim.isFinishing());
		// the building is collected, here and on the server
		assertEquals("京华国际公寓", BeanItem.getInstance(claim).getAllCollectBuilding().get(0).getName());
		// The favourite reaches the server on its own request, so the test waits for the favs row
		// instead of asserting it at once.
		Screens.waitFor(() -> !Data.where("favs", "user", "1", "building", "1").isEmpty());

		SettingActivity setting = Screens.open(SettingActivity.class, new Intent());
		setting.findViewById(R.id.user_coupon).performClick();
		ScanCouponActivity mine = Screens.next(setting);
		final ListView list = mine.findViewById(R.id.lv_scancoupon);
		Screens.waitFor(() -> list.getAdapter() != null);
		// Exactly one coupon is held, the one just claimed.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Screens.texts(mine).contains("京华国际公寓\n京华国际公寓购房优惠\n有效期至:2030-12-31"));
		// getView builds row 0 and clicking it opens that coupon's detail screen.
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(Screens.texts(Screens.next(mine)).contains("京华国际公寓\n凭券购房总价优惠5万元\n京华国际公寓购房优惠券"));

		// next time the banner knows the coupon is held and shows it at once
		final NewBuildingDetailActivity again = overview("1");
		// Waiting for the tab's lFlag field to turn true before clicking ensures the click opens
		// the held-coupon screen asserted below.
		Screens.waitFor(() -> ReflectionHelpers.<Boolean>getField(again, "lFlag"));
		again.findViewById(R.id.ll_property).performClick();
		shown = Screens.texts(Screens.next(again.getParent()));
		// The held code, the expiry date and the service phone are shown instead of the claim
		// button.
		assertTrue(shown, shown.contains(held.get("code") + ",有效期至2030-12-31\n有效期至2030-12-31\n4008100001"));
	}

	@Test
	public void withoutLoginTheBannerLeadsToLoginAndExpiredCouponsAreRefused() throws Exception {
		LoginPropertyActivity login = banner("1", R.id.ll_property);
		assertTrue(Screens.texts(login).contains("京华国际公寓-优惠券\n京华国际公寓\n京华国际公寓购房优惠\n"));
		// A null from toastOf means the login click raised no toast; it goes straight to the login
		// screen.
		assertEquals(null, AccountTest.toastOf(login, R.id.bt_login_property));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(login.isFinishing());

		// Building 2's coupon is expired, so the same click only toasts and the screen stays open.
		login = banner("2", R.id.ll_property);
		assertEquals(ToastText.COUPON_OVERDUE, AccountTest.toastOf(login, R.id.bt_login_property));
		assertFalse(login.isFinishing());
		AccountTest.login(new Intent(), "13800000001", "123456");
		PropertyActivity claim = banner("2", R.id.ll_property);
		assertEquals(ToastText.COUPON_OVERDUE, AccountTest.toastOf(claim, R.id.bt_hqyhj_property));
		// Coupon "3" is the one building 2 shows, and no claim for it reaches the server.
		assertTrue(Data.where("claims", "coupon", "3").isEmpty());
	}

	@Test
	public void anAccountWithoutPhoneBindsOneByItsCodeFirst() throws Exception {
		// Blanking user 1's phone before login gives the account no phone, which makes the claim
		// screen show the phone field.
		Data.row("users", "1").put("tel", "");
		AccountTest.login(new Intent(), "zhangsan@example.com", "123456");
		final PropertyActivity claim = banner("1", R.id.ll_property);
		assertEquals(View.VISIBLE, claim.findViewById(R.id.et_tel_property).getVisibility());
		// A ten-digit number fails the phone check before any request is sent.
		AccountTest.type(claim, R.id.et_tel_property, "1380000000");
		assertEquals(ToastText.MOBILE_NOT_CHECKED, AccountTest.toastOf(claim, R.id.bt_hqyhj_property));
		AccountTest.type(claim, R.id.et_tel_property, "13800000002"); // another account's phone
		claim.findViewById(R.id.bt_hqyhj_property).performClick();
		// This refusal comes as a dialog message rather than a toast.
		assertEquals(ToastText.BIND_FAIL, shadowOf(AccountTest.dialog()).getMessage().toString());

		AccountTest.type(claim, R.id.et_tel_property, "13900000009");
		claim.findViewById(R.id.bt_hqyhj_property).performClick();
		final VerificationCodeActivity code = started(claim);
		assertTrue(claim.isFinishing());
		assertTrue(Screens.texts(code).startsWith("绑定手机号\n验证码已发送至\n13900000009\n"));
		AccountTest.type(code, R.id.et_verification, "x");
		assertEquals(ToastText.VEFY_ERROR, AccountTest.toastOf(code, R.id.title_btn_right));
		// The valid code is read from the last sms row the stub server recorded.
		AccountTest.type(code, R.id.et_verification, Data.last("sms").get("code"));
		code.findViewById(R.id.title_btn_right).performClick();
		PropertyActivity bound = started(code);
		// The new phone is stored both on the server and in the local account.
		assertEquals("13900000009", Data.row("users", "1").get("tel"));
		assertEquals("13900000009", AccountTest.account().getTel());
		assertTrue(Screens.texts(bound).contains("京华国际公寓-优惠券\n京华国际公寓\n"));
		assertTrue(Screens.texts(bound).contains("张三\n13900000009\n获取优惠券"));
	}

	@Test
	public void aHeldCouponIsShownNotClaimedAgainAndFailuresAreTold() throws Exception {
		AccountTest.login(new Intent(), "13800000001", "123456");
		final PropertyActivity claim = banner("1", R.id.ll_property);
		StubServer.stop(); // the server is down (the next test's rule starts it again)
		claim.findViewById(R.id.bt_hqyhj_property).performClick();
		recommend(null);
		Screens.waitFor(() -> ToastText.REQUEST_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		StubServer.start();
		// Seeding a claim for coupon 1 and user 1 makes the server report the coupon as already
		// held.
		Data.add("claims", "coupon", "1", "tel", "13800000001", "user", "1", "code", "111111", "status", "0");
		claim.findViewById(R.id.bt_hqyhj_property).performClick();
		recommend(null);
		Screens.waitFor(() -> ToastText.HADYOUHUNQUAN2.equals(String.valueOf(shadowOf(
				ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog held = ShadowAlertDialog.getLatestAlertDialog();
		held.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the positive button's handler, which starts My Coupons.
		Screens.idle();
		assertEquals(ScanCouponActivity.class.getName(), shadowOf(claim).getNextStartedActivity().getComponent()
				.getClassName());
		// There is still a single claim row, so the held coupon was not claimed a second time.
		assertEquals(1, Data.where("claims", "coupon", "1").size());
		AccountTest.offline();
		assertEquals(ToastText.OFFLINE_NETWORK, AccountTest.toastOf(claim, R.id.bt_hqyhj_property));
		// While offline, the My Coupons screen shows a layout without the coupon list.
		assertTrue(Screens.open(ScanCouponActivity.class, new Intent()).findViewById(R.id.lv_scancoupon) == null);
	}

	@Test
	public void myCouponsComeInPagesOfTenOrShowTheNoCouponImage() throws Exception {
		AccountTest.login(new Intent(), "13800000001", "123456");
		ScanCouponActivity none = Screens.open(ScanCouponActivity.class, new Intent());
		// With no claims, the no-coupon image is shown.
		Screens.waitFor(() -> none.findViewById(R.id.no_coupon).getVisibility() == View.VISIBLE);
		for (int i = 0; i < 11; i++) {
			Data.add("claims", "coupon", "1", "tel", "", "user", "1", "code", "00000" + i, "status", "0");
		}
		ScanCouponActivity mine = Screens.open(ScanCouponActivity.class, new Intent());
		final ListView list = mine.findViewById(R.id.lv_scancoupon);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// First visible 0, 10 visible and 10 in total mark the last row as shown, and scroll state
		// 0 (idle) then asks for the next page.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10); // scrolled to the bottom
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		// The second page brings the eleventh coupon, so the list grows from 10 to 11.
		Screens.waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.GONE, mine.findViewById(R.id.no_coupon).getVisibility());
	}

	@Test
	public void exactlyTenCouponsScrolledToTheEndShowNoNoCouponImage() throws Exception {
		AccountTest.login(new Intent(), "13800000001", "123456");
		for (int i = 0; i < 10; i++) {
			Data.add("claims", "coupon", "1", "tel", "", "user", "1", "code", "00000" + i, "status", "0");
		}
		final ScanCouponActivity mine = Screens.open(ScanCouponActivity.class, new Intent());
		ListView list = mine.findViewById(R.id.lv_scancoupon);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10); // scrolled to the bottom
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		Screens.waitFor(() -> mine.lenNum == 3); // the empty second page has come
		// The empty page adds nothing, and it does not switch on the no-coupon image either.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.GONE, mine.findViewById(R.id.no_coupon).getVisibility());
	}

	@Test
	public void applyForTheLoanAndSeeItPendingNextTime() throws Exception {
		AccountTest.login(new Intent(), "13800000002", "654321");
		final BuildingCheWeiDai loan = banner("1", R.id.ll_property2);
		// The loan page URL carries building id 1 and phone_type 1.
		assertTrue(loaded(loan).endsWith("/estateOpen/v2/parkingAPI!page/id/1/phone_type/1"));
		assertEquals(View.VISIBLE, loan.findViewById(R.id.cheweidai_ll).getVisibility());
		loan.findViewById(R.id.chedaiwei_phone_btn).performClick();
		// The phone button dials the service number through a tel: intent.
		assertEquals("tel:4008100001", shadowOf(loan).getNextStartedActivity().getDataString());

		loan.findViewById(R.id.chedaiwei_online_btn).performClick();
		recommend("王经理");
		BuildingCheWeiDaiShenQing done = started(loan);
		assertTrue(loan.isFinishing());
		assertTrue(Screens.texts(done).contains("京华国际公寓车位贷\n您的车位贷申请已提交"));
		Map<String, String> app = Data.last("parkapps");
		// User 2 is the account of 13800000002, and audit "0" marks the application as pending.
		assertEquals("1|13800000002|2|0|王经理", app.get("parking") + "|" + app.get("tel") + "|" + app.get("user") + "|"
				+ app.get("audit") + "|" + app.get("recommend"));
		assertEquals("京华国际公寓", BeanItem.getInstance(loan).getAllCollectBuilding().get(0).getName());
		Screens.waitFor(() -> !Data.where("favs", "user", "2", "building", "1").isEmpty());
		done.findViewById(R.id.cheweidai_shenqing).performClick();
		assertTrue(done.isFinishing());

		// While the application is pending, the banner opens the submitted screen instead of the
		// application page.
		assertTrue(banner("1", R.id.ll_property2) instanceof BuildingCheWeiDaiShenQing);
		// Data.last returns the live row, so this change is what the server answers on the next
		// banner click.
		app.put("audit", "-1"); // rejected: may apply again
		assertTrue(banner("1", R.id.ll_property2) instanceof BuildingCheWeiDai);
	}

	@Test
	public void withoutLoginApplyingLogsInAndShowsTheApprovedCodeWhichSaves() throws Exception {
		final BuildingCheWeiDai loan = banner("1", R.id.ll_property2);
		loan.findViewById(R.id.chedaiwei_online_btn).performClick();
		Intent login = shadowOf(loan).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// Logging in and handing RESULT_OK back to the loan screen resumes the application; user 1
		// gets the code screen with PK000001.
		AccountTest.login(login, "13800000001", "123456");
		shadowOf(loan).receiveResult(login, Activity.RESULT_OK, null);
		final BuildingCheWeiDaiCode code = started(loan);
		assertTrue(Screens.texts(code).startsWith("返回\n京华国际公寓车位贷\n车位贷码:PK000001\n"));
		// Once the progress bar is gone, the QR image has loaded and can be saved.
		Screens.waitFor(() -> code.findViewById(R.id.chedaiwei_code_pb).getVisibility() == View.GONE);
		// Resetting toasts makes sure the asserted toast comes from the long click.
		ShadowToast.reset();
		code.findViewById(R.id.chedaiwei_code_iv).performLongClick();
		assertEquals(ToastText.IMG_SAVED_SUCCESS, ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/camera/京华国际公寓车位贷.jpg");
		String url = ((IsParkingInfo) code.getIntent().getSerializableExtra("IsParkingInfoBean")).getQr_url();
		// The saved picture must be byte-identical to the cached download, which is stored under
		// FileLocalCache.cacheDir with the md5 of the QR URL as its name.
		assertArrayEquals(Files.readAllBytes(new File(FileLocalCache.cacheDir, FileLocalCache.md5(url)).toPath()),
				Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void anApprovedLoanWithAnOfferAsksForTheDepositFirst() throws Exception {
		AccountTest.login(new Intent(), "13800000001", "123456");
		// An approved application with pay "0" makes the banner open the deposit offer instead of
		// the code.
		approve("2", "13800000001", "0");
		final BuildingCheWeiDaiYouhui offer = banner("2", R.id.ll_property2);
		assertTrue(Screens.texts(offer).contains("朝阳新城车位贷\n朝阳新城车位贷\n您的车位贷申请已通过审核，缴纳定金1000元后"));
		offer.findViewById(R.id.chedaiwei_online_btn).performClick();
		String unpaid = offer.getString(R.string.cheweidai_youhui_unpaid);
		Screens.waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));
		// Flipping pay to "1" on the live row lets the same click lead on to the code screen.
		Data.last("parkapps").put("pay", "1");
		offer.findViewById(R.id.chedaiwei_online_btn).performClick();
		assertTrue(Screens.texts(started(offer)).contains("车位贷码:PK000002"));
		assertTrue(banner("2", R.id.ll_property2) instanceof BuildingCheWeiDaiCode);
	}

	@Test
	public void applyingAsksForAPhoneFirstAndTellsWhenRefusedOrOffline() throws Exception {
		// Without a phone, applying opens the phone-binding screen titled 绑定手机号码 instead of
		// sending a request.
		Data.row("users", "1").put("tel", "");
		AccountTest.login(new Intent(), "zhangsan@example.com", "123456");
		final BuildingCheWeiDai loan = banner("2", R.id.ll_property2);
		loan.findViewById(R.id.chedaiwei_online_btn).performClick();
		Intent bind = shadowOf(loan).getNextStartedActivity();
		assertEquals(UserTellModify.class.getName(), bind.getComponent().getClassName());
		assertEquals("绑定手机号码", bind.getStringExtra("title"));

		Data.row("users", "1").put("tel", "13800000001");
		AccountTest.login(new Intent(), "13800000001", "123456");
		approve("2", "13800000001", "0");
		// A pending application already exists for parking 2, so the server refuses the new one
		// and a toast reports it.
		Data.last("parkapps").put("audit", "0"); // applied meanwhile on another phone
		loan.findViewById(R.id.chedaiwei_online_btn).performClick();
		recommend(null);
		Screens.waitFor(() -> ToastText.CHEWEIDAI_REQUEST_FAILED.equals(ShadowToast.getTextOfLatestToast()));
		AccountTest.offline();
		loan.findViewById(R.id.chedaiwei_online_btn).performClick();
		recommend(null);
		// No wait is needed here because the offline check toasts before any request is sent.
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		// Neither the refused nor the offline attempt added a parkapps row.
		assertEquals(1, Data.where("parkapps", "parking", "2").size());
	}

	@Test
	public void policyShowsThePrivacyTextOrTheLoanPagesLink() throws Exception {
		SystemAboutActivity about = Screens.open(SystemAboutActivity.class, new Intent());
		about.findViewById(R.id.layout_privacy).performClick();
		PolicyActivity privacy = Screens.next(about);
		assertTrue(Screens.texts(privacy).contains(privacy.getString(R.string.policy_content)));

		BuildingCheWeiDai loan = banner("1", R.id.ll_property2);
		WebView web = loan.findViewById(R.id.cheweidai_web);
		// The page HTML is fetched straight from the stub server at the URL the WebView loaded.
		String html = new String(new URL(loaded(loan)).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h1>京华国际公寓车位贷</h1><p>价格:25万元/个</p>"));
		// The greedy leading .* keeps the last href in the page.
		String link = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		// The WebViewClient claims the link (returns true) and opens it in PolicyActivity rather
		// than in the loan WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		PolicyActivity page = Screens.next(loan);
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_view).getVisibility());
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
