package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The main screen on its 我的 tab, a logged-in user, and small screen helpers for the account jobs. */
public abstract class AccountTestBase extends AppTestBase {
	static final String PHONE = "13812341111";
	static final String NAME = "张三";
	static final String PASSWORD = "secret1";

	protected ActivityController<MainActivity> main;

	@Before
	public void forgetCookieSession() {
		UrlUtil.cookieStore = null;
	}

	/** Starts the app's main screen and taps the 我的 tab. */
	protected PersonFragment personTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tab_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonFragment) main.get().getFragmentManager().findFragmentById(R.id.main_content);
	}

	/** The user comes back to the main screen from the screens opened over it. */
	protected void backToMain() {
		main.pause().stop().restart().resume();
	}

	/** The user's line on the 我的 tab. */
	protected String userLine() {
		return text(main.get().findViewById(R.id.login_user));
	}

	/** 我的 -> the user line -> LoginActivity. */
	protected LoginActivity openLogin() throws Exception {
		personTab();
		assertEquals("登录/注册", userLine());
		main.get().findViewById(R.id.login_user).performClick();
		return open(shadowOf(main.get()).getNextStartedActivity());
	}

	protected static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, password);
		login.findViewById(R.id.tv_login_ok).performClick();
	}

	/** A registered user, logged in as LoginActivity leaves one: session keys stored. */
	protected ShopServer.User loggedIn() {
		return logIn(server, PHONE, NAME, PASSWORD);
	}

	protected static String pref(String key) {
		return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps a view and returns the screen it starts, opened. */
	protected static <T extends Activity> T tapAndOpen(Activity activity, int id) throws Exception {
		click(activity, id);
		return open(waitForStarted(activity));
	}

	protected static void waitForToast(String text) {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
