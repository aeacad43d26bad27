package com.dorvalin.mobileshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the stub shop server for each test and waits for the app's HTTP callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.startForApp();
	}

	/** Stops the server, then lets the replies still on their way reach this test's screens, not the next test's. */
	@After
	public void stopServer() throws InterruptedException {
		server.stop();
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A registered user, logged in as LoginActivity leaves one: session keys stored. */
	protected static ShopServer.User logIn(ShopServer server, String phone, String name, String password) {
		server.signUp(phone, name, password);
		ShopServer.User user = server.login(phone, password);
		String[] keys = { "uid", user.id, "userid", user.id, "sid", user.sid, "username", name, "loginphone", phone };
		for (int i = 0; i < keys.length; i += 2) {
			SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), keys[i], keys[i + 1]);
		}
		return user;
	}

	/** Idles the main looper until the condition holds, or fails after 20 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the activity starts another one, and returns that intent. */
	protected static Intent waitForStarted(Activity from) {
		final Intent[] started = new Intent[1];
		waitUntil("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
