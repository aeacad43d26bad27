package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.leadfirst.leadMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Checks which screen the splash screen starts after its version check against the shop server. A
 * first launch goes to the guide and a later one to the main screen. When the server offers a
 * newer version an update dialog appears first. A failed or unreadable version reply must not stop
 * the app from moving on.
 */
public class SplashActivityTest extends AppTestBase {

	private SplashActivity launch() {
		// Launches with the launcher's MAIN intent, as tapping the app icon would.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void firstRunShowsGuideThenMainScreenLaterRunsGoStraightToMain() throws Exception {
		SplashActivity splash = launch();
		Intent guide = waitForStarted(splash);
		assertEquals(leadMainActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		leadMainActivity lead = open(guide);
		lead.findViewById(R.id.lead_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lead.isFinishing());

		// A second launch in the same test, after the guide was finished, skips the guide and goes
		// straight to the main screen.
		Intent main = waitForStarted(launch());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void aFailedVersionCheckStillGoesOn() {
		server.stop();
		assertEquals(leadMainActivity.class.getName(), waitForStarted(launch()).getComponent().getClassName());
	}

	@Test
	public void anUnreadableVersionReplyStillGoesOn() {
		server.route("/APP/api/app/getAppVersion", call -> "维护中");
		assertEquals(leadMainActivity.class.getName(), waitForStarted(launch()).getComponent().getClassName());
	}

	private AlertDialog waitForDialog() {
		// Waits for an AlertDialog that has the update layout's button, so an unrelated dialog is
		// not taken for the update dialog.
		waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_call) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void forcedUpdateOffersUpdateAndQuit() {
		server.version.put("versionNo", 3);
		// Raising minVersionNo as well turns the dialog's second button from 忽略 into 退出.
		server.version.put("minVersionNo", 3);
		SplashActivity splash = launch();
		AlertDialog dialog = waitForDialog();
		Button update = (Button) dialog.findViewById(R.id.dialog_call);
		assertEquals("更新", update.getText().toString());
		assertEquals("退出", ((Button) dialog.findViewById(R.id.dialog_cancel)).getText().toString());
		assertEquals("该应用有新版本可以更新", ((TextView) dialog.findViewById(R.id.dialog_phoneNumber)).getText().toString());
		update.performClick();
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The update button opens the server's download URL in a VIEW intent.
		assertEquals(server.version.get("downloadUrl"), view.getDataString());
	}

	@Test
	public void ignorableUpdateCanBeDismissedAndTheAppGoesOn() throws Exception {
		server.version.put("versionNo", 3);
		SplashActivity splash = launch();
		AlertDialog dialog = waitForDialog();
		Button ignore = (Button) dialog.findViewById(R.id.dialog_cancel);
		assertEquals("忽略", ignore.getText().toString());
		ignore.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(leadMainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
	}
}
