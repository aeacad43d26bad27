/*
 * Tests of the 我的 tab, run against the in-process shop server from AccountTestBase. orders()
 * writes status triples straight into a user's order list, and badge() reads the count over an
 * order icon by searching that icon's parent for a BadgeView. The first test logs in, checks the
 * three counts, clicks each entry and checks the screen it starts, then checks the support call
 * sheet, the share and the manifest-declared broadcast receiver. The second test makes the counts
 * request hang until the main screen is destroyed. The third logs the user in again on the server
 * so the app's session no longer holds, and expects hidden badges.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.changepwd.HelpActivity;
import com.dorvalin.mobileshop.deal.CommentListActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.jauker.widget.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldelix.AppRegister;
import com.zaldelix.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import shopserver.ShopServer;

/** The 我的 tab. */
public class PersonTabTest extends AccountTestBase {

	/** Gives the user orders in these states: { orderStatus, payStatus, shippingStatus }. */
	private static void orders(ShopServer.User user, int[]... states) {
		// Each array is read as orderStatus, payStatus, shippingStatus in that order. Ids continue
		// from the current list size, so calls adding three and then two orders give ids 1 to 5.
		for (int[] state : states) {
			ShopServer.Order order = new ShopServer.Order();
			order.id = String.valueOf(user.orders.size() + 1);
			order.orderStatus = state[0];
			order.payStatus = state[1];
			order.shippingStatus = state[2];
			user.orders.add(order);
		}
	}

	/** The count shown over an order icon: null before the counts arrive, "" when the badge is hidden. */
	private String badge(int icon) {
		// The BadgeView is a sibling of the icon, so the search starts at the icon's parent.
		ViewGroup box = (ViewGroup) main.get().findViewById(icon).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			View child = box.getChildAt(i);
			if (child instanceof BadgeView) {
				// A badge that exists but is not VISIBLE reads as an empty string, not as whatever
				// text it last held.
				return child.getVisibility() == View.VISIBLE ? text(child) : "";
			}
		}
		return null;
	}

	@Test
	public void personTabShowsTheUserAndOrderCountsAndOpensItsEntries() throws Exception {
		ShopServer.User user = server.signUp(PHONE, NAME, PASSWORD);
		// to pay: 2 (one unconfirmed), to ship: 1, shipped: 1; a received and a cancelled one are not counted
		orders(user, new int[] { 1, 0, 0 }, new int[] { 0, 0, 0 }, new int[] { 1, 2, 0 }, new int[] { 1, 2, 1 },
				new int[] { 1, 2, 2 }, new int[] { 2, 0, 0 });
		LoginActivity login = openLogin();
		// Waits for the badges the logged-out main screen adds before logging in.
		waitUntil("the logged-out counts", () -> badge(R.id.iv_waitpay) != null);
		logIn(login, PHONE, PASSWORD);
		waitUntil("the login screen to close", login::isFinishing);
		backToMain();
		assertEquals(NAME, userLine());
		waitUntil("the order counts", () -> badge(R.id.iv_waitpay) != null);
		assertEquals("2", badge(R.id.iv_waitpay));
		assertEquals("1", badge(R.id.iv_waitsend));
		assertEquals("1", badge(R.id.iv_waitshou));

		// entries and screens are parallel arrays: clicking entries[i] must start screens[i].
		int[] entries = { R.id.usercenter_myorder_layout, R.id.linear_waitpay, R.id.linear_waitsend,
				R.id.linear_waitshou, R.id.linear_waitpjia, R.id.linear_goodpjia, R.id.bn_message, R.id.btn_setup,
				R.id.linear_help };
		Class<?>[] screens = { DealActivity.class, DealActivity.class, DealActivity.class, DealActivity.class,
				DealActivity.class, CommentListActivity.class, PushListActivity.class, ShezhiActivity.class,
				HelpActivity.class };
		// Only the first five entries open order lists, and order[i] is the "order" extra each
		// must carry. For example, usercenter_myorder_layout carries 4 and linear_waitpay carries
		// 1. getIntExtra defaults to 0, so a missing extra fails.
		int[] order = { 4, 1, 2, 3, 5 };
		for (int i = 0; i < entries.length; i++) {
			click(main.get(), entries[i]);
			Intent intent = started(main.get());
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i < order.length) {
				assertEquals(order[i], intent.getIntExtra("order", 0));
			}
		}

		click(main.get(), R.id.linear_support);
		// The support entry opens a dialog listing numbers. Clicking the first must start
		// ACTION_CALL with the dashes dropped from the tel: URI.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup numbers = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
		assertEquals("0000-5550100", text(numbers.getChildAt(0)));
		numbers.getChildAt(0).performClick();
		Intent call = started(main.get());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:00005550100", call.getDataString());

		// Clearing first makes the share read after the click come from this click only.
		ShareAction.clearLastShare();
		click(main.get(), R.id.linear_share);
		ShareAction share = ShareAction.getLastShare();
		assertEquals("示例商城", share.getTitle());
		assertTrue(share.getText().startsWith("示例商城是一家"));
		assertEquals("https://download.example/app", share.getTargetUrl());
		assertNotNull(share.getMedia());
		assertEquals(Arrays.asList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE), Arrays.asList(share.getDisplayList()));

		// WeChat's broadcast reaches the receiver the manifest declares for it (Robolectric delivers none to manifest receivers)
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The receiver is resolved through the package manager, so its manifest entry is checked.
		// It is then built by reflection from the declared name and called directly.
		ActivityInfo declared = main.get().getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo;
		assertEquals(AppRegister.class.getName(), declared.name);
		((BroadcastReceiver) Class.forName(declared.name).newInstance()).onReceive(main.get().getApplicationContext(), refresh);
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
	}

	@Test
	public void orderCountsArrivingAfterTheMainScreenClosedAreDropped() throws Exception {
		loggedIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ShoppingJobsTest.homeGrid(main.get());
		// a slow network: the order counts request is still under way when the user leaves the app
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The connection waits in the socket's one-slot backlog without being accepted, so the
			// counts request stays pending.
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			click(main.get(), R.id.tab_person);
			shadowOf(Looper.getMainLooper()).idle();
			main.pause().stop().destroy();
			// Accepting and closing only after destroy() makes the request fail once the screen is
			// gone.
			slow.accept().close();
		}
		// the failed request reports back on the main thread
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void orderCountsNeedTheUsersCurrentSession() {
		ShopServer.User user = loggedIn();
		orders(user, new int[] { 1, 0, 0 }, new int[] { 1, 2, 0 });
		// A fresh server login issues a new session, so the sid the app holds no longer works.
		server.login(PHONE, PASSWORD);
		personTab();
		waitUntil("the order counts", () -> badge(R.id.iv_waitpay) != null);
		// Both badges are hidden even though one order is unpaid and one awaits shipping.
		assertEquals("", badge(R.id.iv_waitpay));
		assertEquals("", badge(R.id.iv_waitsend));
	}
}
