/*
 * Robolectric tests that drive the account screens through real clicks against a stub server and
 * check both the screens and the stub's data rows. Each test starts logged in as the user in row
 * 2, with the phone cleared, on UserInfoActivity. AccountTest helpers log in, type, read toasts
 * and dialogs, and read the saved account and preferences; Screens opens screens, takes the one
 * started next and waits. Changes that depend on a server answer are awaited with Screens.waitFor
 * before the assertions.
 */
package com.dravilia.activity;

import static com.dravilia.activity.AccountTest.account;
import static com.dravilia.activity.AccountTest.dialog;
import static com.dravilia.activity.AccountTest.pref;
import static com.dravilia.activity.AccountTest.toastOf;
import static com.dravilia.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.UploadXmlRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** The account page, its avatar and log-out, nickname, phone binding and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private UserInfoActivity info;

	/** 李四, without a phone, logged in with his e-mail and on his account page. */
	@Before
	public void logIn() throws Exception {
		// Mounted so a test can write under the external storage directory, as the avatar test
		// does.
		Screens.mountSdCard();
		// Clearing the stored phone makes the page show the unbound label checked in the first
		// test.
		Data.row("users", "2").put("tel", "");
		AccountTest.login(new Intent(), "lisi@example.com", "654321");
		info = Screens.open(UserInfoActivity.class, new Intent());
	}

	/**
	 * Text currently shown by a TextView on the account page.
	 */
	private String shown(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** Hands the result of the screen that the account page started last back to it. */
	private void returnTo(Activity from) {
		// Takes the intent the page started for a result, then feeds back the child screen's
		// result code and intent as if that screen had finished.
		Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void nicknamePhoneAndPasswordAreChanged() throws Exception {
		// Starting values from the row prepared in logIn.
		assertEquals("李四", shown(R.id.nickNameTxt));
		assertEquals("未绑定", shown(R.id.mobileTxt));
		info.findViewById(R.id.rl_nickName).performClick();
		EditUserInfoActivity edit = Screens.next(info);
		type(edit, R.id.et_edit_userinfo, "小李");
		edit.findViewById(R.id.title_btn_right).performClick();
		// Carries the new nickname back; the page shows it at once, while the saved account
		// changes only after the server answers.
		returnTo(edit);
		assertEquals("小李", shown(R.id.nickNameTxt));
		Screens.waitFor(() -> "小李".equals(account().getNickname()));
		// The stub's user row changed too, so the edit reached the server.
		assertEquals("小李", Data.row("users", "2").get("nickname"));

		info.findViewById(R.id.mobileinfo).performClick();
		UserTellModify tel = Screens.next(info);
		// Checks that the phone screen opened in its binding form.
		assertEquals("绑定手机号码", ((TextView) tel.findViewById(R.id.tv_title_text)).getText().toString());
		type(tel, R.id.et_edit_userinfo, "13900000008");
		// nextAfterCode submits the number and returns the code screen; the code typed is read
		// from the last row of the stub's sms table.
		VerificationCodeActivity code = RegisterTest.nextAfterCode(tel);
		type(code, R.id.et_verification, Data.last("sms").get("code"));
		code.findViewById(R.id.title_btn_right).performClick();
		// The code screen's result goes back to the phone screen by hand, with result code 16,
		// before the phone screen's own result is returned to the page.
		shadowOf(tel).receiveResult(shadowOf(tel).getNextStartedActivityForResult().intent, 16, shadowOf(code).getResultIntent());
		returnTo(tel);
		assertEquals("13900000008", shown(R.id.mobileTxt));
		Screens.waitFor(() -> "13900000008".equals(account().getTel()));
		assertEquals(ToastText.BIND_SUCC, ShadowToast.getTextOfLatestToast());
		assertEquals("13900000008", Data.row("users", "2").get("tel"));

		info.findViewById(R.id.modifylayout).performClick();
		final UserModifyActivity pwd = Screens.next(info);
		type(pwd, R.id.oldPwd, "654321");
		type(pwd, R.id.txt_pwd, "qwerty");
		type(pwd, R.id.pwd_confirmTxt, "qwerty");
		pwd.findViewById(R.id.modify_account).performClick();
		Screens.waitFor(() -> pwd.isFinishing());
		assertEquals(ToastText.PWD_EDIT_SUCC, ShadowToast.getTextOfLatestToast());
		// Last step: logging in with the bound phone and the new password.
		AccountTest.login(new Intent(), "13900000008", "qwerty");
	}

	@Test
	public void editsCheckTheirInputAndTheServersAnswer() throws Exception {
		// Opened directly with an empty name, so the first save is refused before any typing.
		EditUserInfoActivity edit = Screens.open(EditUserInfoActivity.class, new Intent().putExtra("name", ""));
		assertEquals(ToastText.NICKNAME_NOT_NULL, toastOf(edit, R.id.title_btn_right));
		// Seventeen characters, refused as too long.
		type(edit, R.id.et_edit_userinfo, "abcdefghijklmnopq");
		assertEquals(ToastText.NICKNAME_TOO_LONG, toastOf(edit, R.id.title_btn_right));

		// This number is refused as already bound, and the message comes in a dialog rather than a
		// toast.
		UserTellModify tel = Screens.open(UserTellModify.class, new Intent().putExtra("title", "绑定手机号码"));
		type(tel, R.id.et_edit_userinfo, "13800000001");
		tel.findViewById(R.id.title_btn_right).performClick();
		assertEquals(ToastText.MOBILE_HAS_BIND, shadowOf(dialog()).getMessage().toString());

		UserModifyActivity pwd = Screens.open(UserModifyActivity.class, new Intent());
		// An empty old password is refused.
		assertEquals(ToastText.OLDPWD_IS_NULL, toastOf(pwd, R.id.modify_account));
		type(pwd, R.id.oldPwd, "123456");
		assertEquals(ToastText.OLDPWD_IS_NULL, toastOf(pwd, R.id.modify_account));
		type(pwd, R.id.txt_pwd, "qwert");
		type(pwd, R.id.pwd_confirmTxt, "qwert");
		// Five characters are refused as too short.
		assertEquals(ToastText.PWD_TOO_SHORT, toastOf(pwd, R.id.modify_account));
		type(pwd, R.id.txt_pwd, "qwerty1");
		type(pwd, R.id.pwd_confirmTxt, "qwerty");
		// New password and confirmation differ.
		assertEquals(ToastText.PWD_NOT_COMPARED, toastOf(pwd, R.id.modify_account));
		type(pwd, R.id.txt_pwd, "qwerty");
		// The old password typed earlier, 123456, is not this user's, so the server refuses the
		// change and the row's password value stays as it was.
		pwd.findViewById(R.id.modify_account).performClick();
		Screens.waitFor(() -> ToastText.PWD_EDIT_FAIL.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", Data.row("users", "2").get("password")); // still 654321
		// logged out meanwhile: the change asks to log in again
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveAccount(null);
		pwd.findViewById(R.id.modify_account).performClick();
		Screens.waitFor(() -> ToastText.LOAGIN_AGIN.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void blankNicknameIsRefused() throws Exception {
		// A name of spaces alone counts as empty, and the edit screen stays open.
		EditUserInfoActivity edit = Screens.open(EditUserInfoActivity.class, new Intent().putExtra("name", "李四"));
		type(edit, R.id.et_edit_userinfo, "   ");
		assertEquals(ToastText.NICKNAME_NOT_NULL, toastOf(edit, R.id.title_btn_right));
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void avatarFromGalleryOrCameraIsUploadedAndShown() throws Exception {
		// Set only on the server side, so the phone check after the upload shows where the saved
		// account came from.
		Data.row("users", "2").put("tel", "13800000002");
		// Tapping the avatar row shows the picture-source panel.
		info.findViewById(R.id.login_account2).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.selectPicLayout).getVisibility());
		info.findViewById(R.id.select_from_local).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
		// Writes a real 200 by 150 PNG where the gallery result will point.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/a.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the picked file's URI as the gallery result, which starts the upload.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		Screens.waitFor(() -> ToastText.UPLOAD_SUCC.equals(ShadowToast.getTextOfLatestToast()));
		String first = account().getHeadpic();
		// The stored path carries the user id 2.
		assertTrue(first.contains("/upload/headpic/2_"));
		assertEquals(first, Data.row("users", "2").get("headpic"));
		assertEquals("13800000002", account().getTel()); // the saved account is the server's whole account

		// Reset so the wait below cannot pass on the first upload's toast.
		ShadowToast.reset();
		info.findViewById(R.id.select_from_camera).performClick();
		// The camera result carries a bitmap in the data extra rather than a file.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shot);
		Screens.waitFor(() -> ToastText.UPLOAD_SUCC.equals(ShadowToast.getTextOfLatestToast()));
		// A second upload gives a different stored path.
		assertTrue(!first.equals(account().getHeadpic()));
		// the one-file form of the request carries its file as well
		final String second = Data.row("users", "2").get("headpic");
		Map<String, String> params = new HashMap<String, String>();
		params.put("iloushiuserid", "2");
		new UploadXmlRequest(info, "http://api.estate-app.example/estateOpen/client/appClientUserAction!uploadheadpic",
				params, picture, new Handler(Looper.getMainLooper()), "USER_UPDATE_ICON").sendRequest();
		// Waits until the stub stores a third path.
		Screens.waitFor(() -> !second.equals(Data.row("users", "2").get("headpic")));
		// the next time the account page shows the picture the server keeps
		final UserInfoActivity again = Screens.open(UserInfoActivity.class, new Intent());
		// The image is set only once the picture has loaded, so the test waits for a drawable.
		Screens.waitFor(() -> ((ImageView) again.findViewById(R.id.dravilia_userpic)).getDrawable() != null);
	}

	@Test
	public void logoutClearsTheAccountAndTheThirdPartyData() throws Exception {
		final UserLoginActivity login = Screens.open(UserLoginActivity.class, new Intent());
		// Logs in through the third-party option, so there is token data for log-out to clear.
		login.findViewById(R.id.sinaLayout).performClick();
		// The login screen closes once that login has finished.
		Screens.waitFor(() -> login.isFinishing());
		info = Screens.open(UserInfoActivity.class, new Intent());
		info.findViewById(R.id.quit_account).performClick();
		AlertDialog exit = dialog();
		// Log-out first asks for confirmation in a dialog.
		assertEquals(ToastText.EXITLOGIN, shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work queued by the confirmation run before the checks.
		Screens.idle();
		assertTrue(info.isFinishing());
		assertNull(account());
		// The third-party token preference is emptied, the user-name preference goes back to the
		// unbound label, and the stored third-party bindings are gone.
		assertEquals("", pref("user_weibo_sina_access_token"));
		assertEquals("未绑定", pref("user_weibo_sina_username"));
		assertTrue(BeanItem.getInstance(info).getAccountWeiBo().isEmpty());
	}
}
