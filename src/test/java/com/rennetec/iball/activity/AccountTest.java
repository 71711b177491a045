/*
 * Drives the account screens (login, registration with its area pick, password reset by email and
 * by SMS, password change and profile editing) through Robolectric, typing into views, clicking,
 * and polling TestHost until TestHost.backend has answered. Each test then checks what the screen
 * left in the AppConfig singleton and in the "config" preferences, and which toast came last. Most
 * tests start from signUp, which makes a fresh logged-in account by calling NetworkController
 * directly, bypassing the screens. AppConfig carries login state from call to call, so tests clear
 * the token before any screen that must see a logged-out user. Results between separately built
 * activities are handed over by hand with receiveResult.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The account jobs A1–A5 and A7 through their screens, against the stand-in backend, then their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** A new account, signed up through the app's own UREG command, left logged in with its info loaded. */
	public static String signUp(String password) throws IOException {
		// A random eight-character UUID prefix gives every call an unused address, so tests never
		// collide on an existing account.
		String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
		// Fetching the verify-code URL for this address makes the backend hold a captcha keyed by
		// the address, which captchaCode(email) reads back a few lines later.
		new URL(ApiUrls.VERIFY_CODE_URL + email).openStream().close();
		AppConfig c = AppConfig.getInstance();
		// Clearing the token first means isLoggedIn in the wait below can turn true only through
		// this registration.
		c.setToken("");
		NetworkController.getInstance().userRegister(email, password, TestHost.backend.captchaCode(email), email, "1");
		TestHost.await(() -> c.isLoggedIn() && c.getUserInfo() != null && email.startsWith(c.getUserInfo().getNickname() + "@"));
		TestHost.awaitCommands(); // nor does a screen opened next hear the sign-up's own answers
		// The plain password is stored by hand; the change-password screen compares the typed old
		// password with this value, as changePasswordChecks relies on.
		c.setPass(password);
		return email;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The string id is resolved once, then the latest toast is polled; only the latest toast
	 * counts, so a test expecting the same text twice must call ShadowToast.reset in between.
	 */
	static void awaitToast(int res) {
		String text = RuntimeEnvironment.getApplication().getString(res);
		TestHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logIn() throws IOException {
		String email = signUp("secret1");
		AppConfig c = AppConfig.getInstance();
		// Token, uid and user info are wiped so the checks below show that the login screen itself
		// filled them again.
		c.setToken("");
		c.setUid("");
		c.setUserInfo(null);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phone, email);
		type(a, R.id.et_password, "secret1");
		// Taken before the click so the stored loginTime must have been written by this login.
		long before = System.currentTimeMillis();
		click(a, R.id.btn_Login);
		TestHost.await(a::isFinishing);
		awaitToast(R.string.login_success);
		assertTrue(c.isLoggedIn());
		assertFalse(c.getUid().isEmpty());
		assertEquals(email, c.getAccount());
		assertEquals("secret1", c.getPass());
		// The stored password is the MD5 of the plain one, while getPass keeps the plain text.
		assertEquals(CryptoUtils.md5("secret1"), c.getPassword());
		SharedPreferences prefs = a.getSharedPreferences("config", 0);
		// The login screen writes the account under "teletPhone" in the "config" preferences.
		assertEquals(email, prefs.getString("teletPhone", null));
		assertTrue(prefs.getLong("loginTime", 0) >= before);
		// The user info is reloaded after the login, so its nickname again matches the address.
		TestHost.await(() -> c.getUserInfo() != null && email.startsWith(c.getUserInfo().getNickname() + "@"));
	}

	@Test
	public void logInChecks() throws IOException {
		String email = signUp("secret1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty the login screen stops at the account check.
		click(a, R.id.btn_Login);
		awaitToast(R.string.mobile_hint3);
		type(a, R.id.et_phone, email);
		// "short" has five characters and is refused on the device before any request; "secret1"
		// with seven passes.
		type(a, R.id.et_password, "short");
		click(a, R.id.btn_Login);
		awaitToast(R.string.password_error);
		// A password of valid length goes to the server, which refuses it.
		type(a, R.id.et_password, "wrong12");
		click(a, R.id.btn_Login);
		awaitToast(R.string.herror_login_failed);
		// After a refused login the screen stays open, the loading dialog is closed and no login
		// state is stored.
		assertFalse(a.isFinishing() || a.loadingDialog.isShowing() || AppConfig.getInstance().isLoggedIn());
		// loginTime is written only on a successful login.
		assertFalse(a.getSharedPreferences("config", 0).contains("loginTime"));
	}

	@Test
	public void register() {
		AppConfig.getInstance().setToken("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The header's right text opens RegActivity for a result; its intent builds the screen so
		// the result can be passed back to login later.
		login.headerRightText.performClick();
		Intent toReg = shadowOf(login).getNextStartedActivityForResult().intent;
		RegActivity a = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
		// The captcha key is private, so it is read by reflection; each tap on the image makes a
		// new one.
		String key = ReflectionHelpers.getField(a, "verifyKey");
		TestHost.await(() -> ((ImageView) a.findViewById(R.id.imgv_checkCode)).getDrawable() != null);
		click(a, R.id.imgv_checkCode); // a new captcha
		String newKey = ReflectionHelpers.getField(a, "verifyKey");
		assertNotEquals(key, newKey);
		// The code typed below must belong to the current key, so the test waits until the backend
		// holds it.
		TestHost.await(() -> TestHost.backend.captchaCode(newKey) != null);
		String email = "r" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
		type(a, R.id.et_phone, email);
		type(a, R.id.et_password, "secret2");
		type(a, R.id.et_checkCode, TestHost.backend.captchaCode(newKey));
		click(a, R.id.btn_reg);
		// no area yet: the area list opens; a picked row is returned after 2 s and the sign-up goes on
		Intent toArea = shadowOf(a).getNextStartedActivityForResult().intent;
		// Built from the intent RegActivity started, so its result can be handed back by hand.
		AeraListActivity area = Robolectric.buildActivity(AeraListActivity.class, toArea).setup().get();
		ListView list = area.findViewById(R.id.listView);
		TestHost.await(() -> list.getAdapter().getCount() > 0);
		shadowOf(list).performItemClick(0);
		idle(2000);
		assertTrue(area.isFinishing());
		// Robolectric does not route results between separately built activities, so the area
		// screen's code and intent go to RegActivity here.
		shadowOf(a).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		TestHost.await(a::isFinishing);
		awaitToast(R.string.reg_success);
		assertTrue(AppConfig.getInstance().isLoggedIn());
		assertEquals(email, AppConfig.getInstance().getAccount());
		assertEquals("secret2", AppConfig.getInstance().getPass());
		// LoginActivity finishes when the registration screen returns its result code.
		shadowOf(login).receiveResult(toReg, shadowOf(a).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerChecks() throws IOException {
		String taken = signUp("secret1");
		RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
		// The agreement text opens a screen whose "url" extra is the agreement address from
		// resources.
		click(a, R.id.agreement_text);
		assertEquals(a.getString(R.string.user_agreement_url), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		String key = ReflectionHelpers.getField(a, "verifyKey");
		TestHost.await(() -> TestHost.backend.captchaCode(key) != null);
		String code = TestHost.backend.captchaCode(key);
		CheckBox agree = a.findViewById(R.id.agreement_check);
		// The agreement box is checked before the fields, so all fields may still be empty here.
		agree.setChecked(false);
		click(a, R.id.btn_reg);
		awaitToast(R.string.agreement_false);
		agree.setChecked(true);
		// Each row breaks one field and pairs with the message at the same index: "12345" is too
		// short, "!!" is not a valid code, an empty address and "mail.example" without "@" are
		// refused.
		String[][] checks = {{"12345", code, taken}, {"secret3", "!!", taken}, {"secret3", code, ""},
				{"secret3", code, "mail.example"}};
		int[] messages = {R.string.password_error, R.string.auth_code_error, R.string.username_str, R.string.email_err};
		for (int i = 0; i < checks.length; i++) {
			type(a, R.id.et_password, checks[i][0]);
			type(a, R.id.et_checkCode, checks[i][1]);
			type(a, R.id.et_phone, checks[i][2]);
			click(a, R.id.btn_reg);
			awaitToast(messages[i]);
		}
		// With every field valid but no area picked, the click opens the area list first.
		type(a, R.id.et_phone, taken);
		click(a, R.id.btn_reg);
		Intent toArea = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(toArea, Activity.RESULT_CANCELED, null); // left with no area chosen
		// Result code 200 with an "id" extra carries the picked area, and the registration request
		// goes out; the server refuses the taken address.
		shadowOf(a).receiveResult(toArea, 200, new Intent().putExtra("id", "1"));
		awaitToast(R.string.error_phone_unavaiable); // server code 1
		type(a, R.id.et_phone, "n" + taken);
		// The lengthened code passes the device's checks, so the request reaches the server with
		// the loading dialog up.
		type(a, R.id.et_checkCode, code + "0");
		click(a, R.id.btn_reg);
		assertTrue(a.loadingDialog.isShowing());
		awaitToast(R.string.auth_code_error); // server code 4
		assertFalse(a.isFinishing() || a.loadingDialog.isShowing());
	}

	@Test
	public void areaListLeavesWhenItFailedToLoad() {
		// The removed list is kept so the finally block can put it back; the backend data is
		// shared by all tests.
		JsonElement areas = TestHost.backend.data().remove("areas"); // the stand-in answers code 10
		try {
			AeraListActivity a = Robolectric.buildActivity(AeraListActivity.class).setup().get();
			TestHost.awaitCommands(); // the failed answer
			// The header's left view closes the screen even though the list never loaded.
			click(a, R.id.tv_header_left);
			assertTrue(a.isFinishing());
			AeraListActivity b = Robolectric.buildActivity(AeraListActivity.class).setup().get();
			TestHost.awaitCommands();
			// A back press needs both the down and the up event before the screen finishes.
			b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(b.isFinishing());
		} finally {
			TestHost.backend.data().add("areas", areas);
		}
	}

	@Test
	public void resetPasswordByEmail() throws IOException {
		String email = signUp("secret1");
		AppConfig.getInstance().setToken("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forgot-password button opens the reset screen for a result, which later fills the
		// login form.
		click(login, R.id.btn_forgotPassword);
		Intent toReset = shadowOf(login).getNextStartedActivityForResult().intent;
		RequestPasswordActivity a = Robolectric.buildActivity(RequestPasswordActivity.class, toReset).setup().get();
		type(a, R.id.editEmail, email);
		click(a, R.id.btnGetCode);
		awaitToast(R.string.yanzhengma_login_pl);
		// sentCode reads the code the backend sent to this address after the get-code click.
		type(a, R.id.editCode, TestHost.backend.sentCode(email));
		type(a, R.id.editPwd, "secret9");
		click(a, R.id.btnConfirm);
		TestHost.await(a::isFinishing);
		awaitToast(R.string.mima_login_pl);
		// The returned intent carries the address, which LoginActivity puts into its account
		// field.
		shadowOf(login).receiveResult(toReset, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(email, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
		// Logging in with the new password proves the reset reached the server.
		type(login, R.id.et_password, "secret9");
		click(login, R.id.btn_Login);
		TestHost.await(login::isFinishing);
		awaitToast(R.string.login_success);
	}

	@Test
	public void resetPasswordChecks() {
		RequestPasswordActivity a = Robolectric.buildActivity(RequestPasswordActivity.class).setup().get();
		// The address is checked first: empty, then without "@", then unknown to the server.
		click(a, R.id.btnGetCode);
		awaitToast(R.string.username_str);
		type(a, R.id.editEmail, "mail.example");
		click(a, R.id.btnGetCode);
		awaitToast(R.string.email_err);
		type(a, R.id.editEmail, "nobody" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example");
		click(a, R.id.btnGetCode);
		awaitToast(R.string.username_faile_check); // server code 1: no such account
		// The confirm button checks the code, then the password, before sending anything.
		click(a, R.id.btnConfirm);
		awaitToast(R.string.auth_code_hint);
		type(a, R.id.editCode, "123456");
		click(a, R.id.btnConfirm);
		awaitToast(R.string.password_hint);
		type(a, R.id.editPwd, "secret9");
		click(a, R.id.btnConfirm);
		awaitToast(R.string.error_unknow); // server code 1, shown as MException gives it for this action
		assertFalse(a.isFinishing() || a.loadingDialog.isShowing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void resetPasswordBySms() {
		// a phone account, signed up by SMS code through the app's REG command
		String phone = String.format("139%08d", new Random().nextInt(100000000));
		NetworkController net = NetworkController.getInstance();
		net.sendAuthCodeReg(phone);
		TestHost.await(() -> TestHost.backend.sentCode(phone) != null);
		AppConfig.getInstance().setToken("");
		net.register(phone, "secret1", TestHost.backend.sentCode(phone), "uuid");
		TestHost.await(AppConfig.getInstance()::isLoggedIn);
		// The registration code is remembered so the wait below knows when the password code has
		// replaced it.
		String regCode = TestHost.backend.sentCode(phone);
		net.sendAuthCodePassword(phone); // as the (hidden) phone form does before it opens the screen
		TestHost.await(() -> !regCode.equals(TestHost.backend.sentCode(phone)));
		TestHost.awaitCommands(); // the answer, with its toast
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class).putExtra("phoneNumber", phone);
		SmsVerifyActivity a = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
		// The resend button is disabled while the screen's countdown runs.
		assertFalse(a.findViewById(R.id.btn_checkCode_again).isEnabled()); // the 60 s countdown runs
		type(a, R.id.et_checkCode, TestHost.backend.sentCode(phone));
		type(a, R.id.et_password, "secret8");
		click(a, R.id.btn_confirm);
		TestHost.await(a::isFinishing);
		awaitToast(R.string.reset_password_success);
		// Logging out and in again with "secret8" proves the new password is held by the server.
		AppConfig.getInstance().setToken("");
		net.userLogin(phone, "secret8");
		TestHost.await(AppConfig.getInstance()::isLoggedIn);
	}

	@Test
	public void smsVerifyChecks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
				.putExtra("phoneNumber", "nobody" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example");
		SmsVerifyActivity a = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
		// "12" is refused as a code; "123456" passes, and the empty password is refused next.
		type(a, R.id.et_checkCode, "12");
		click(a, R.id.btn_confirm);
		awaitToast(R.string.auth_code_error);
		type(a, R.id.et_checkCode, "123456");
		click(a, R.id.btn_confirm);
		awaitToast(R.string.password_error);
		// Setting the countdown's end time to zero makes it look expired, and the next tick within
		// one second enables the resend button.
		ReflectionHelpers.setField(ReflectionHelpers.getField(a, "countDownHelper"), "endTime", 0L); // 60 s, real clock
		idle(1000);
		assertTrue(a.findViewById(R.id.btn_checkCode_again).isEnabled());
		click(a, R.id.btn_checkCode_again);
		awaitToast(R.string.username_faile_check); // a failed resend is shown
	}

	@Test
	public void changePassword() throws IOException {
		signUp("secret1");
		AppConfig c = AppConfig.getInstance();
		// Kept to show that a successful change gives a new token.
		String token = c.getToken();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		click(info, R.id.layChangePwd);
		// LockActivityTest.next builds the ChangePwdActivity that the info screen started.
		ChangePwdActivity a = LockActivityTest.next(info, ChangePwdActivity.class);
		type(a, R.id.old_psw, "secret1");
		type(a, R.id.new_psw_ed, "secret7");
		type(a, R.id.confirm_psw, "secret7");
		// The header's right text is the save button of this screen.
		click(a, R.id.tv_header_right);
		TestHost.await(a::isFinishing);
		awaitToast(R.string.pwd_change_succ);
		assertTrue(c.isLoggedIn());
		assertNotEquals(token, c.getToken());
		assertEquals("secret7", c.getPass());
		assertEquals(CryptoUtils.md5("secret7"), c.getPassword());
	}

	@Test
	public void changePasswordChecks() throws IOException {
		signUp("secret1");
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// Each row pairs with the message at the same index: no old password, an old password that
		// differs from the stored "secret1", no new password, and a confirmation that differs from
		// the new one.
		String[][] checks = {{"", "", ""}, {"secret0", "", ""}, {"secret1", "", ""}, {"secret1", "secret7", "secret6"}};
		int[] messages = {R.string.password_old_hint, R.string.password_old_err, R.string.password_new_hint,
				R.string.password_confirm_error};
		for (int i = 0; i < checks.length; i++) {
			type(a, R.id.old_psw, checks[i][0]);
			type(a, R.id.new_psw_ed, checks[i][1]);
			type(a, R.id.confirm_psw, checks[i][2]);
			click(a, R.id.tv_header_right);
			awaitToast(messages[i]);
		}
		// the server refuses an old password that it doesn't hold
		AppConfig.getInstance().setPass("secret0");
		// The new-password field still holds "secret7" from the last row, so with a matching
		// confirmation every device check passes and the request goes out.
		type(a, R.id.old_psw, "secret0");
		type(a, R.id.confirm_psw, "secret7");
		click(a, R.id.tv_header_right);
		awaitToast(R.string.pwd_change_fail);
		assertFalse(a.isFinishing() || a.loadingDialog.isShowing());
		// no answer at all (timeout, no network) or an error answer that isn't JSON: the library's failure forms close the dialog too
		for (byte[] body : new byte[][] {null, "Bad Gateway".getBytes()}) {
			// The previous toast had the same text, so it is cleared to make awaitToast see only
			// the handler's toast.
			ShadowToast.reset();
			// The dialog is shown by hand so the check below proves the failure handler closes it.
			a.loadingDialog.show();
			// The handler is called directly with status 0, once with no body and once with a
			// plain-text body.
			new ChangePwdResponseHandler(a, "secret7").sendFailureMessage(0, null, body, new IOException("timeout"));
			awaitToast(R.string.pwd_change_fail);
			assertFalse(a.loadingDialog.isShowing());
		}
	}

	@Test
	public void editProfile() throws IOException {
		String email = signUp("secret1");
		// A bare Activity serves as the caller for MyInfoActivity.start, which takes the user info
		// to show.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyInfoActivity.start(host, AppConfig.getInstance().getUserInfo());
		MyInfoActivity a = LockActivityTest.next(host, MyInfoActivity.class);
		// The email field is filled from the user info passed in.
		assertEquals(email, ((EditText) a.findViewById(R.id.et_email)).getText().toString());
		String nickname = "n" + UUID.randomUUID().toString().substring(0, 8);
		type(a, R.id.et_nickname, nickname);
		type(a, R.id.et_age, "31");
		pick(a, R.id.tv_isbirth, 0); // yes
		pick(a, R.id.tv_birthway, 1); // bear_way1
		// The month is zero-based, so 4 here is May, saved as "2001-05-06".
		a.onDateSet(null, 2001, 4, 6);
		File face = new File(a.getCacheDir(), "face.png");
		// A 4x4 PNG in the cache directory becomes the avatar picked below.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", face);
		pick(a, R.id.iv_avatar, 1); // from a file
		// The file's URI comes back as the picked image, as an image picker would return it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(face)));
		a.headerRightText.performClick();
		TestHost.await(a::isFinishing);
		awaitToast(R.string.success);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AppConfig c = AppConfig.getInstance();
		// The info is reloaded from the server, so the checks below read what was saved, not the
		// form.
		NetworkController.getInstance().loadUserInfo();
		TestHost.await(() -> nickname.equals(c.getUserInfo().getNickname()));
		UserInfo user = c.getUserInfo();
		assertEquals("31", user.getAge());
		// Row 0 of the first list and row 1 of the second are both saved as "1".
		assertEquals("1", user.getIsbirth());
		assertEquals("1", user.getBirthway());
		assertEquals("2001-05-06", new SimpleDateFormat("yyyy-MM-dd").format(user.getBirthtime()));
		// The avatar was uploaded and its address now points under files/avatar on the base URL.
		assertTrue(user.getAvatar(), user.getAvatar().startsWith(ApiUrls.BASE_URL + "files/avatar"));
	}

	/** Taps a field that opens AppDialog's list and picks a row. */
	static void pick(Activity a, int field, int row) {
		click(a, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The list inside AppDialog has the id lv_content; picking a row must close the dialog.
		shadowOf((ListView) dialog.findViewById(R.id.lv_content)).performItemClick(row);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void editProfileChecks() throws IOException {
		// The first account's nickname is reused below; the second signUp leaves that second
		// account logged in.
		String other = signUp("secret1");
		signUp("secret1");
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		type(a, R.id.et_email, "mail.example");
		a.headerRightText.performClick();
		awaitToast(R.string.email_err);
		// The email field is cleared so only the taken nickname makes the server refuse the save.
		type(a, R.id.et_email, "");
		type(a, R.id.et_nickname, other.substring(0, other.indexOf('@')));
		a.headerRightText.performClick();
		awaitToast(R.string.error_repeated_nickname); // server code 3
		assertFalse(a.isFinishing() || a.loadingDialog.isShowing());
		// leaving with unsaved edits asks: cancel stays, confirm leaves
		a.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle lets the dialog's dismissal run before the check.
		idle();
		assertFalse(ask.isShowing() || a.isFinishing());
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		// The screen returns RESULT_OK even when left without saving.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
