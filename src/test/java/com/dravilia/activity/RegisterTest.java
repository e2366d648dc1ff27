/*
 * Drives the registration and password-reset screens against the stub server that StubServerRule
 * provides for each test. Most flows fill a form, press the title's right button, wait for the
 * server's SMS reply, and then type the code it recorded in Data's "sms" table into
 * VerificationCodeActivity. The typing, toast, dialog and account helpers come from AccountTest.
 * Tests then check the stored account, the server's "users" table, and logging in with the new
 * password. The field checks run one at a time, each on a fresh form.
 */
package com.dravilia.activity;

import static com.dravilia.activity.AccountTest.account;
import static com.dravilia.activity.AccountTest.dialog;
import static com.dravilia.activity.AccountTest.toastOf;
import static com.dravilia.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dravilia.utils.ToastText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** Registering by phone (and the older phone and e-mail forms), resetting the password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Provides the stub server; tests that stop it rely on the rule to start it again for the next
	 * test.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
	}

	/** Clicks the title's right button and opens the screen it starts once the server's SMS reply is in. */
	static <T extends Activity> T nextAfterCode(final Activity a) throws Exception {
		// The SMS request answers asynchronously, so this waits until a screen has been started.
		// peek leaves the start in place for Screens.next to take.
		a.findViewById(R.id.title_btn_right).performClick();
		Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Screens.next(a);
	}

	static NewRegesiterAcitvity form(String tel, String nick, String pwd, String confirm) {
		// A new screen per call, so each validation case starts from empty fields.
		NewRegesiterAcitvity reg = Screens.open(NewRegesiterAcitvity.class, new Intent());
		type(reg, R.id.txt_username, tel);
		type(reg, R.id.nickNameTxt, nick);
		type(reg, R.id.txt_pwd, pwd);
		type(reg, R.id.pwd_confirmTxt, confirm);
		return reg;
	}

	@Test
	public void registerFromTheLoginScreenLogsInAndReturns() throws Exception {
		// setup() takes the login screen through create, start and resume, so it can later be
		// paused and resumed as if returned to.
		ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
		login.get().findViewById(R.id.register_account).performClick();
		NewRegesiterAcitvity reg = Screens.next(login.get());
		// the title's right button registers and shows it; nothing else on the form poses as 注册
		assertNotNull(((ImageView) reg.findViewById(R.id.title_btn_right)).getDrawable());
		// The register_account view carries no text on this form.
		assertEquals("", Screens.texts(reg.findViewById(R.id.register_account)));
		type(reg, R.id.txt_username, "13900000009");
		type(reg, R.id.nickNameTxt, "王五");
		type(reg, R.id.txt_pwd, "abcdef");
		type(reg, R.id.pwd_confirmTxt, "abcdef");
		final VerificationCodeActivity code = nextAfterCode(reg);
		assertEquals("register", code.getIntent().getStringExtra("type"));
		// Types the very code the server sent, read back from the last "sms" row.
		type(code, R.id.et_verification, Data.last("sms").get("code"));
		code.findViewById(R.id.title_btn_right).performClick();
		// The code screen finishes once registration succeeds; the toast and stored account are
		// only checked after that.
		Screens.waitFor(() -> code.isFinishing());
		assertEquals(ToastText.REGISTER_SUCC, ShadowToast.getTextOfLatestToast());
		assertEquals("王五", account().getNickname());
		assertEquals("13900000009", Data.last("users").get("tel"));
		// back on the login screen, which closes as logged in
		login.pause().resume();
		assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
		// Logging in with the new phone and password shows the server stored the password.
		AccountTest.login(new Intent(), "13900000009", "abcdef");
	}

	@Test
	public void registrationChecksItsFieldsTheTakenPhoneAndTheCode() throws Exception {
		// Each form breaks one rule and leaves the rest valid, so each toast isolates a single
		// check: empty phone, malformed phone, empty nickname, overlong nickname, short password
		// and mismatched confirmation.
		assertEquals(ToastText.MOBILE_NOT_NULL, toastOf(form("", "王五", "abcdef", "abcdef"), R.id.title_btn_right));
		assertEquals(ToastText.MOBILE_NOT_CHECKED, toastOf(form("139-0000", "王五", "abcdef", "abcdef"), R.id.title_btn_right));
		assertEquals(ToastText.NICKNAME_NOT_NULL, toastOf(form("13900000009", "", "abcdef", "abcdef"), R.id.title_btn_right));
		// 8 Chinese characters are 16 GBK bytes, 9 are too many
		assertEquals(ToastText.NICKNAME_TOO_LONG, toastOf(form("13900000009", "一二三四五六七八九", "abcdef", "abcdef"),
				R.id.title_btn_right));
		// "abcde" is five characters and is refused; the six-character "abcdef" passes elsewhere.
		assertEquals(ToastText.PWD_TOO_SHORT, toastOf(form("13900000009", "王五", "abcde", "abcde"), R.id.title_btn_right));
		assertEquals(ToastText.PWD_NOT_COMPARED, toastOf(form("13900000009", "王五", "abcdef", "abcdeg"), R.id.title_btn_right));

		// This phone already belongs to a stored user, so the app answers with a dialog rather
		// than a toast.
		NewRegesiterAcitvity taken = form("13800000001", "王五", "abcdef", "abcdef");
		taken.findViewById(R.id.title_btn_right).performClick();
		assertEquals(ToastText.MOBILE_HAS_BIND, shadowOf(dialog()).getMessage().toString());

		// Eight characters is the longest nickname accepted, so this form reaches the code screen.
		VerificationCodeActivity code = nextAfterCode(form("13900000009", "一二三四五六七八", "abcdef", "abcdef"));
		// Picks a code that cannot match: if the sent code is "000000" it types "111111",
		// otherwise "000000".
		type(code, R.id.et_verification, "000000".equals(Data.last("sms").get("code")) ? "111111" : "000000");
		assertEquals(ToastText.VEFY_ERROR, toastOf(code, R.id.title_btn_right));
		assertFalse(code.isFinishing());
		// The wrong code leaves the users table at its two starting rows.
		assertEquals(2, Data.table("users").size());
		// a new code asked for while the server is down: no answer, and the app lives on
		StubServer.stop();
		// With the server stopped, asking for a new code must leave no uncaught error within 1000
		// ms.
		assertEquals("[]", Screens.uncaught(() -> code.findViewById(R.id.iv_verifiction_agin).performClick(), 1000));
		AccountTest.offline();
		// Offline, registration stops at the network check before any request.
		assertEquals(ToastText.OFFLINE_NETWORK, toastOf(form("13900000009", "王五", "abcdef", "abcdef"), R.id.title_btn_right));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndLogsIn() throws Exception {
		UserLoginActivity login = Screens.open(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.tv_forget_pwd).performClick();
		UserTellModify tel = Screens.next(login);
		type(tel, R.id.et_edit_userinfo, "13800000002");
		VerificationCodeActivity code = nextAfterCode(tel);
		// Reached from the login screen, the SMS request is tagged "getPwd".
		assertEquals("getPwd", Data.last("sms").get("type"));
		type(code, R.id.et_verification, Data.last("sms").get("code"));
		code.findViewById(R.id.title_btn_right).performClick();
		final ResetPasswordActivity reset = Screens.next(code);
		type(reset, R.id.txt_pwd, "newpass");
		// A one-letter difference in the confirmation is refused before any request.
		type(reset, R.id.pwd_confirmTxt, "newpas");
		assertEquals(ToastText.PWD_NOT_COMPARED, toastOf(reset, R.id.modify_account));
		type(reset, R.id.pwd_confirmTxt, "newpass");
		reset.findViewById(R.id.modify_account).performClick();
		Screens.waitFor(() -> reset.isFinishing());
		assertEquals(ToastText.PWD_EDIT_SUCC, ShadowToast.getTextOfLatestToast());
		// After the reset the account is the one stored for this phone, so the reset also logs in.
		assertEquals("李四", account().getNickname());
		AccountTest.login(new Intent(), "13800000002", "newpass");
	}

	@Test
	public void resetNeedsARegisteredWellFormedPhone() throws Exception {
		// Opened directly, the phone screen takes its title from the "title" extra.
		Intent intent = new Intent().putExtra("title", "请输入注册手机号");
		UserTellModify tel = Screens.open(UserTellModify.class, intent);
		type(tel, R.id.et_edit_userinfo, "1380000");
		assertEquals(ToastText.MOBILE_NOT_CHECKED, toastOf(tel, R.id.title_btn_right));
		type(tel, R.id.et_edit_userinfo, "13900000009");
		tel.findViewById(R.id.title_btn_right).performClick();
		// A well-formed but unregistered number gets a dialog and starts no screen.
		assertEquals(ToastText.BINDNoTEL, shadowOf(dialog()).getMessage().toString());
		assertNull(shadowOf(tel).getNextStartedActivity());
		// 下一步 takes the corrected number after each refusal
		type(tel, R.id.et_edit_userinfo, "13800000002");
		// The same screen accepts a registered number after the refusals, and the code screen it
		// opens is tagged "resetpwd".
		assertEquals("resetpwd", nextAfterCode(tel).getIntent().getStringExtra("type"));
	}

	@Test
	public void olderPhoneAndEmailFormsRegisterToo() throws Exception {
		RegisterTabActivity tabs = Screens.open(RegisterTabActivity.class, new Intent());
		// The tab host's first tab is the phone form.
		final UserTellRegisterActivity phone = (UserTellRegisterActivity) tabs.getCurrentActivity();
		type(phone, R.id.txt_username, "13900000007");
		type(phone, R.id.nickNameTxt, "赵六");
		type(phone, R.id.txt_pwd, "abcdef");
		type(phone, R.id.pwd_confirmTxt, "abcdef");
		phone.findViewById(R.id.register_btn).performClick();
		Screens.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
		final VerificationCodeActivity code = Screens.next(phone);
		// The SMS went to the number typed on the form.
		assertEquals("13900000007", Data.last("sms").get("tel"));
		// only the code the phone received registers
		type(code, R.id.et_verification, "000000".equals(Data.last("sms").get("code")) ? "111111" : "000000");
		assertEquals(ToastText.VEFY_ERROR, toastOf(code, R.id.title_btn_right));
		// The wrong code adds no user.
		assertEquals(2, Data.table("users").size());
		type(code, R.id.et_verification, Data.last("sms").get("code"));
		code.findViewById(R.id.title_btn_right).performClick();
		Screens.waitFor(() -> code.isFinishing());
		assertEquals("赵六", account().getNickname());

		final UserEmailRegisterActivity email = Screens.open(UserEmailRegisterActivity.class, new Intent());
		type(email, R.id.txt_username, "wangwu");
		type(email, R.id.nickNameTxt, "王五");
		type(email, R.id.txt_pwd, "abcdef");
		type(email, R.id.pwd_confirmTxt, "abcdef");
		// A name without "@" is refused as an e-mail.
		assertEquals(ToastText.EMAILNOTFROMAT, toastOf(email, R.id.register_btn));
		type(email, R.id.txt_username, "wangwu@example.com");
		// E-mail registration has no SMS step; the form itself finishes once the server accepts
		// it.
		email.findViewById(R.id.register_btn).performClick();
		Screens.waitFor(() -> email.isFinishing());
		assertEquals("wangwu@example.com", account().getEmail());
		AccountTest.login(new Intent(), "wangwu@example.com", "abcdef");
	}
}
