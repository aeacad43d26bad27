/*
 * Drives the account screens under Robolectric against a ShopServer. Each test creates users on
 * the server or through the screens, types into fields and clicks views, then waits for toasts,
 * panels or started screens. Finally it checks the server's stored user and the saved preference
 * values. server.route swaps in replies that are not JSON objects to show that the screens survive
 * them. server.accounts.code gives the code sent to a phone, so the tests never need to intercept
 * a real message.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.changepwd.ChangePwdCodeActivity;
import com.dorvalin.mobileshop.changepwd.ChangePwdOkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

/** Log in, register, forgotten password, change password, log out. */
public class AccountJobsTest extends AccountTestBase {

	/**
	 * A successful login stores the user id under both "uid" and "userid", plus the session id and
	 * the phone number, and the person tab then shows the user's name.
	 */
	@Test
	public void logInFromThePersonTab() throws Exception {
		ShopServer.User user = server.signUp(PHONE, NAME, PASSWORD);
		LoginActivity login = openLogin();
		logIn(login, PHONE, PASSWORD);
		waitUntil("the login screen to close", login::isFinishing);
		assertToast("登录成功");
		backToMain();
		assertEquals(NAME, userLine());
		assertEquals(user.id, pref("uid"));
		assertEquals(user.id, pref("userid"));
		assertEquals(user.sid, pref("sid"));
		assertEquals(PHONE, pref("loginphone"));
	}

	/**
	 * The first three cases are refused before any request, so assertToast checks them at once.
	 * Wrong passwords and unknown phones need the server's answer, so those wait. The session id
	 * stays "" throughout.
	 */
	@Test
	public void loginRefusesEmptyFieldsUnknownPhonesAndWrongPasswords() throws Exception {
		server.signUp(PHONE, NAME, PASSWORD);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A 10-digit number counts as a wrong phone even though it is not empty.
		logIn(login, "", PASSWORD);
		assertToast("请输入手机号");
		logIn(login, "1381234111", PASSWORD);
		assertToast("请输入正确的手机号");
		logIn(login, PHONE, "");
		assertToast("请输入密码");
		logIn(login, PHONE, "secret2");
		waitForToast("密码错误");
		logIn(login, "13999990000", PASSWORD);
		waitForToast("该手机号未注册");
		assertFalse(login.isFinishing());
		// "" is also what pref returns when no session was ever saved, so this shows nothing was
		// stored.
		assertEquals("", pref("sid"));
	}

	/** Sends the code to the phone, types it in and waits for the name and password panel. */
	private void checkPhone(RegisterActivity1 reg, String phone) {
		type(reg, R.id.et_reg_tel, phone);
		click(reg, R.id.tv_reg_getcode);
		waitForToast("验证码已发送");
		type(reg, R.id.et_reg_code, server.accounts.code(phone));
		click(reg, R.id.reghyuan_lt);
		waitUntil("the password panel", () -> reg.findViewById(R.id.lt_reg2).isShown());
		assertFalse(reg.findViewById(R.id.lt_reg1).isShown());
	}

	/**
	 * Only fills the three fields and presses sign-up. Each caller checks the toast that follows.
	 */
	private static void signUp(RegisterActivity1 reg, String name, String password, String again) {
		type(reg, R.id.et_reg_usname, name);
		type(reg, R.id.et_reg_setpwd, password);
		type(reg, R.id.et_reg_setpwd2, again);
		click(reg, R.id.regnow_lt);
	}

	@Test
	public void registerFromLoginThenLogIn() throws Exception {
		LoginActivity login = openLogin();
		RegisterActivity1 reg = tapAndOpen(login, R.id.tv_login_reg);
		assertEquals("注册", text(reg.findViewById(R.id.login_common_title)));
		checkPhone(reg, PHONE);
		signUp(reg, "李四", "newpass1", "newpass1");
		waitUntil("the register screen to close", reg::isFinishing);
		assertToast("注册成功");
		ShopServer.User user = server.userByPhone(PHONE);
		assertEquals("李四", user.name);
		assertEquals("newpass1", user.password);

		logIn(login, PHONE, "newpass1");
		waitUntil("the login screen to close", login::isFinishing);
		backToMain();
		assertEquals("李四", userLine());
	}

	@Test
	public void registrationChecksPhoneCodeNameAndPasswordsAndCountsDown() {
		RegisterActivity1 reg = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
		type(reg, R.id.et_reg_tel, "1381234111");
		click(reg, R.id.tv_reg_getcode);
		assertToast("请输入正确的手机号");
		type(reg, R.id.et_reg_tel, PHONE);
		click(reg, R.id.tv_reg_getcode);
		waitForToast("验证码已发送");
		assertFalse(reg.findViewById(R.id.tv_reg_getcode).isClickable());
		// During the countdown the code button is not clickable and its label ends with the
		// seconds mark.
		assertTrue(text(reg.findViewById(R.id.tv_reg_getcode)).endsWith("秒"));
		// Advancing the main looper 61 seconds runs the whole countdown, which restores the label
		// and makes the button clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", text(reg.findViewById(R.id.tv_reg_getcode)));
		assertTrue(reg.findViewById(R.id.tv_reg_getcode).isClickable());

		// Appending "1" gives a code that cannot match the one sent.
		type(reg, R.id.et_reg_code, server.accounts.code(PHONE) + "1");
		click(reg, R.id.reghyuan_lt);
		waitForToast("验证码错误");
		assertFalse(reg.findViewById(R.id.lt_reg2).isShown());

		checkPhone(reg, PHONE);
		signUp(reg, "", "newpass1", "newpass1");
		assertToast("请输入正确的用户名");
		signUp(reg, "李四", "newpass1", "newpass2");
		assertToast("两次密码不一致");
		// Neither refusal created a user for the phone.
		assertNull(server.userByPhone(PHONE));

		server.signUp("13812342222", NAME, PASSWORD);
		reg = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
		checkPhone(reg, "13812342222");
		signUp(reg, "李四", "newpass1", "newpass1");
		waitForToast("该手机号已注册");
		// The refused duplicate sign-up leaves the existing user's password as it was.
		assertEquals(PASSWORD, server.userByPhone("13812342222").password);
	}

	/** Waits until the screen's progress dialog has gone: its call is answered. */
	private static void answered() {
		waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Replies that are no JSON object leave the register screen as it was. */
	@Test
	public void registerScreenBearsBadReplies() {
		// A null reply and a bare string both fail to parse as an object.
		server.route("/user/sms/send", call -> null);
		server.route("/user/sms/check", call -> "维护中");
		RegisterActivity1 reg = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
		type(reg, R.id.et_reg_tel, PHONE);
		click(reg, R.id.tv_reg_getcode);
		answered();
		type(reg, R.id.et_reg_code, "123456");
		click(reg, R.id.reghyuan_lt);
		answered();
		// The failed send leaves the code button clickable, so no countdown started.
		assertTrue(reg.findViewById(R.id.tv_reg_getcode).isClickable());
		assertFalse(reg.findViewById(R.id.lt_reg2).isShown());
	}

	/** The old sign-up screen: a reply that is no JSON object shows the network error; the password goes whole. */
	@Test
	public void oldRegisterScreenBearsABadReplyAndSendsThePasswordWhole() {
		// A one-element array lets the route lambda store the sent password for the test to read.
		String[] sent = new String[1];
		// both replies are bare JSON strings, not the object the screen reads
		server.route("/app/checkTel.action", call -> "");
		// The lambda returns the assigned value, so the reply is the password as a bare string,
		// which is also not an object.
		server.route("/app/regAppUsers.action", call -> sent[0] = call.param("userpwd"));
		RegisterActivityold reg = Robolectric.buildActivity(RegisterActivityold.class).setup().get();
		type(reg, R.id.register_phone_edt, PHONE);
		click(reg, R.id.register_next_btn);
		waitForToast("网络错误");
		// The next toast has the same text as the last one, so the test waits for the toast count
		// to grow instead.
		int shown = ShadowToast.shownToastCount();
		type(reg, R.id.register_pwd_input_txt, "pass&word+1");
		click(reg, R.id.register_phonepwd_finish);
		waitUntil("the reply", () -> ShadowToast.shownToastCount() > shown);
		assertToast("网络错误");
		// A password containing '&' and '+' reaches the server unchanged, so the form value was
		// encoded rather than cut at the '&'.
		assertEquals("pass&word+1", sent[0]);
	}

	@Test
	public void registerScreenInResetModeSetsANewPassword() {
		server.signUp(PHONE, NAME, PASSWORD);
		// With the extra "type" set to 1, the register screen resets the password. An empty name
		// is accepted there, and the screen closes with the reset toast.
		Intent intent = new Intent().putExtra("type", 1);
		RegisterActivity1 reg = Robolectric.buildActivity(RegisterActivity1.class, intent).setup().get();
		checkPhone(reg, PHONE);
		signUp(reg, "", "newpass1", "newpass1");
		waitUntil("the screen to close", reg::isFinishing);
		assertToast("密码修改成功");
		assertEquals("newpass1", server.userByPhone(PHONE).password);
	}

	@Test
	public void forgotPasswordFromLogin() throws Exception {
		server.signUp(PHONE, NAME, PASSWORD);
		GetpwdActivity getpwd = tapAndOpen(openLogin(), R.id.tv_login_getpwd);
		assertEquals("找回密码", text(getpwd.findViewById(R.id.tv_regtext)));
		type(getpwd, R.id.register_phone_edt, PHONE);
		click(getpwd, R.id.register_next_btn);
		waitUntil("the code step", () -> getpwd.findViewById(R.id.register_second).isShown());
		type(getpwd, R.id.register_phonecode_input_txt, server.accounts.code(PHONE));
		click(getpwd, R.id.register_mobilecode_next_layout);
		waitUntil("the password step", () -> getpwd.findViewById(R.id.register_third).isShown());
		type(getpwd, R.id.register_pwd_input_txt, "newpass1");
		click(getpwd, R.id.register_phonepwd_finish);
		assertEquals(LoginActivity.class.getName(), waitForStarted(getpwd).getComponent().getClassName());
		assertTrue(getpwd.isFinishing());
		assertToast("密码修改成功");
		// server.login returns null for the old password once it has been replaced.
		assertNull(server.login(PHONE, PASSWORD));
		assertNotNull(server.login(PHONE, "newpass1"));
	}

	@Test
	public void forgotPasswordNeedsARegisteredPhoneTheRightCodeAndAPassword() {
		server.signUp(PHONE, NAME, PASSWORD);
		GetpwdActivity getpwd = Robolectric.buildActivity(GetpwdActivity.class).setup().get();
		type(getpwd, R.id.register_phone_edt, "13999990000");
		click(getpwd, R.id.register_next_btn);
		waitForToast("该手机号未注册");
		assertFalse(getpwd.findViewById(R.id.register_second).isShown());

		type(getpwd, R.id.register_phone_edt, PHONE);
		click(getpwd, R.id.register_next_btn);
		waitUntil("the code step", () -> getpwd.findViewById(R.id.register_second).isShown());
		click(getpwd, R.id.register_mobilecode_next_layout);
		assertToast("请输入验证码");
		type(getpwd, R.id.register_phonecode_input_txt, server.accounts.code(PHONE) + "1");
		click(getpwd, R.id.register_mobilecode_next_layout);
		waitForToast("验证码错误");
		assertFalse(getpwd.findViewById(R.id.register_third).isShown());

		type(getpwd, R.id.register_phonecode_input_txt, server.accounts.code(PHONE));
		click(getpwd, R.id.register_mobilecode_next_layout);
		waitUntil("the password step", () -> getpwd.findViewById(R.id.register_third).isShown());
		click(getpwd, R.id.register_phonepwd_finish);
		assertToast("请输入密码");
		assertEquals(PASSWORD, server.userByPhone(PHONE).password);
	}

	/** Replies that are no JSON object: the code step stays, the password step shows 网络错误 and stays. */
	@Test
	public void forgotPasswordScreenBearsBadReplies() {
		// Bad replies from both steps: the phone step never reaches the code panel, and the
		// password step shows the network error without finishing.
		server.route("/app/forgetPwdSms.action", call -> null);
		server.route("/app/forgetPwdSave.action", call -> "维护中");
		GetpwdActivity getpwd = Robolectric.buildActivity(GetpwdActivity.class).setup().get();
		type(getpwd, R.id.register_phone_edt, PHONE);
		click(getpwd, R.id.register_next_btn);
		answered();
		assertFalse(getpwd.findViewById(R.id.register_second).isShown());
		// The password panel's fields can be filled and submitted even while the panel is hidden.
		type(getpwd, R.id.register_pwd_input_txt, "newpass1");
		click(getpwd, R.id.register_phonepwd_finish);
		waitForToast("网络错误");
		assertFalse(getpwd.isFinishing());
	}

	@Test
	public void changePasswordFromSettingsThenLogInAgain() throws Exception {
		ShopServer.User user = loggedIn();
		personTab();
		ShezhiActivity settings = tapAndOpen(main.get(), R.id.btn_setup);
		ChangePwdCodeActivity code = tapAndOpen(settings, R.id.linear_tochangepwd);
		// The phone is masked to its first three and last four digits.
		assertEquals("138****1111", text(code.findViewById(R.id.tv_receivephone)));
		waitForToast("验证码已发送");
		type(code, R.id.et_receive_phonecode, server.accounts.code(PHONE));
		ChangePwdOkActivity ok = tapAndOpen(code, R.id.linear_ok);
		assertTrue(code.isFinishing());
		assertEquals("修改密码", text(ok.findViewById(R.id.login_common_title)));
		type(ok, R.id.et_newpwd, "newpass1");
		type(ok, R.id.et_renewpwd, "newpass1");
		LoginActivity login = tapAndOpen(ok, R.id.linear_surechangepwd);
		// user is the server's own record, so it shows the new password as soon as the change is
		// saved.
		assertEquals("newpass1", user.password);

		assertEquals(PHONE, text(login.findViewById(R.id.et_login_phone)));
		logIn(login, PHONE, "newpass1");
		waitUntil("the login screen to close", login::isFinishing);
		assertEquals(user.sid, pref("sid"));
	}

	@Test
	public void changingThePasswordNeedsTheRightCodeAndTwoEqualLongPasswords() {
		loggedIn();
		ChangePwdCodeActivity code = Robolectric.buildActivity(ChangePwdCodeActivity.class).setup().get();
		waitForToast("验证码已发送");
		click(code, R.id.linear_ok);
		assertToast("请输入验证码");
		type(code, R.id.et_receive_phonecode, server.accounts.code(PHONE) + "1");
		click(code, R.id.linear_ok);
		waitForToast("验证码错误");
		assertNull(started(code));

		Intent intent = new Intent().putExtra("changetype", "changepwd");
		ChangePwdOkActivity ok = Robolectric.buildActivity(ChangePwdOkActivity.class, intent).setup().get();
		// "new1" has 4 characters, so it fails the minimum of 6.
		String[][] cases = { { "", "", "请输入密码" }, { "new1", "new1", "密码位数不少于6位" },
				{ "newpass1", "", "请再次输入密码" }, { "newpass1", "newpass2", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			type(ok, R.id.et_newpwd, c[0]);
			type(ok, R.id.et_renewpwd, c[1]);
			click(ok, R.id.linear_surechangepwd);
			assertToast(c[2]);
		}
		// After the mismatch case, the repeat field has been cleared.
		assertEquals("", text(ok.findViewById(R.id.et_renewpwd)));
		// this cookie session never checked a code: the server refuses
		type(ok, R.id.et_renewpwd, "newpass1");
		click(ok, R.id.linear_surechangepwd);
		waitForToast("请先验证手机号");
		assertEquals(PASSWORD, server.userByPhone(PHONE).password);
	}

	/** Replies that are no JSON object leave both change-password screens open, nothing started. */
	@Test
	public void changePasswordScreensBearBadReplies() {
		loggedIn();
		server.route("/user/sms/send", call -> null);
		server.route("/user/sms/check", call -> "维护中");
		server.route("/user/resetPwd", call -> null);
		ChangePwdCodeActivity code = Robolectric.buildActivity(ChangePwdCodeActivity.class).setup().get();
		answered();
		type(code, R.id.et_receive_phonecode, "123456");
		click(code, R.id.linear_ok);
		answered();
		assertNull(started(code));
		Intent intent = new Intent().putExtra("changetype", "changepwd");
		ChangePwdOkActivity ok = Robolectric.buildActivity(ChangePwdOkActivity.class, intent).setup().get();
		type(ok, R.id.et_newpwd, "newpass1");
		type(ok, R.id.et_renewpwd, "newpass1");
		click(ok, R.id.linear_surechangepwd);
		answered();
		assertFalse(ok.isFinishing());
		assertNull(started(ok));
	}

	@Test
	public void changePasswordScreenOpensWithNoUserLoggedIn() {
		Robolectric.buildActivity(ChangePwdCodeActivity.class).setup();
		waitForToast("请输入正确的手机号");
	}

	@Test
	public void logOutFromSettings() throws Exception {
		loggedIn();
		personTab();
		assertEquals(NAME, userLine());
		ShezhiActivity settings = tapAndOpen(main.get(), R.id.btn_setup);
		click(settings, R.id.linear_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗？", text(dialog.findViewById(R.id.txt_msg)));
		// btn_neg only closes the dialog, so the saved phone is still there.
		dialog.findViewById(R.id.btn_neg).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(PHONE, pref("loginphone"));

		click(settings, R.id.linear_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
		for (String key : new String[] { "uid", "userid", "sid", "username", "loginphone", "loginpsd", "password" }) {
			assertEquals(key, "", pref(key));
		}
		backToMain();
		assertEquals("登录/注册", userLine());
		// After logging out, tapping the user line opens the login screen.
		click(main.get(), R.id.login_user);
		assertEquals(LoginActivity.class.getName(), started(main.get()).getComponent().getClassName());
	}
}
