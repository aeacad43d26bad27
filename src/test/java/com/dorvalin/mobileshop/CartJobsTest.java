/*
 * Exercises the cart tab of the main screen against the stub shop server. Each test seeds a
 * logged-in user's cart on the server, then taps quantity buttons, check boxes, 全选 and the tab's
 * bottom button. It asserts on the totals shown, the toasts, the intent that starts checkout and
 * the server's cart lines. The fields main and tab are filled by cartTab(int); total() and
 * button() read tab, so they are only usable after that call. Rows are read by building fresh
 * views from the list's adapter.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.ShoppingJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.fragment.GwucheFragment;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.Common;
import com.dorvalin.mobileshop.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The 购物车 tab. */
public class CartJobsTest extends AppTestBase {
	/**
	 * Shared by the instance helpers within one test; JUnit creates a new instance per test, so
	 * they start null each time.
	 */
	private MainActivity main;
	private View tab;

	@Before
	public void forgetCookieSession() {
		UrlUtil.cookieStore = null;
	}

	/** A logged-in user with 华为 Mate 9 (亮黑色 128G, ￥3999) x1 and FreeBuds (￥799) x2 in the cart. */
	static ShopServer.User userWithCart(ShopServer server) {
		// Line prices come from the stub catalog: 3999 for goods 101 with that spec pair, and 799
		// for goods 201, which is added with no spec.
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		server.catalog.addToCart(user, server.catalog.goods("101"), "10103,10112", 1);
		server.catalog.addToCart(user, server.catalog.goods("201"), "", 2);
		return user;
	}

	/** Taps the 购物车 tab of the main screen, waits for its rows and returns the tab's view. */
	static View cartTab(MainActivity main, int rows) {
		main.findViewById(R.id.tab_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.getFragmentManager().findFragmentById(R.id.main_content).getView();
		// The wait needs the exact row count, so a stale list from before a reload does not
		// satisfy it.
		waitUntil(rows + " cart rows", () -> list(tab).getAdapter().getCount() == rows);
		return tab;
	}

	static ListView list(View tab) {
		return (ListView) tab.findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_time);
	}

	private ListView cartTab(int rows) {
		// Reuses a main screen set by the test, so a test holding its own controller can resume
		// that same activity.
		if (main == null) {
			main = ShoppingJobsTest.main();
		}
		tab = cartTab(main, rows);
		return list(tab);
	}

	private static View row(ListView list, int position) {
		// Passing the ListView as parent lets the adapter inflate the row with the list's layout
		// parameters; a new view is built on each call.
		return list.getAdapter().getView(position, null, list);
	}

	private String total() {
		return ((TextView) tab.findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_quit)).getText().toString();
	}

	private void button() {
		button(tab);
	}

	static void button(View tab) {
		tab.findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel).performClick();
	}

	private static void waitToast(String text) {
		// Polls because quantity changes report through a toast only after the server replies.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cartTabChangesQuantitiesTotalsDeletesAndChecksOut() throws Exception {
		ShopServer.User user = userWithCart(server);
		ListView list = cartTab(2);
		assertEquals(Arrays.asList("华为 Mate 9 5G", "华为 FreeBuds 无线耳机"), shown(list, R.id.tv_title));
		assertEquals(Arrays.asList("¥3999.00", "¥799.00"), shown(list, R.id.tv_privce));
		assertEquals(Arrays.asList("1", "2"), shown(list, R.id.tv_number));
		assertEquals(server.catalog.goods("101").labels("10103,10112"), shown(list, R.id.tv_color).get(0));
		assertEquals("http://203.0.113.4/images/goods/101_thumb.jpg", ((CartItem) list.getAdapter().getItem(0)).getImageUrl());

		// The plus button sends the new quantity to the server; the row and the server line both
		// read 2 only after the reply.
		row(list, 0).findViewById(R.id.iv_jia).performClick();
		waitToast("更新成功");
		waitUntil("the new quantity", () -> shown(list, R.id.tv_number).equals(Arrays.asList("2", "2")));
		assertEquals(2, user.cart.get(0).number);

		// Worked totals: ticking row 1 alone gives 2 × 799 = 1598; 全选 gives 2 × 3999 + 1598 =
		// 9596; unticking row 0 leaves 1598.
		row(list, 1).findViewById(R.id.cb_cart).performClick();
		assertEquals("合计：¥1598", total());
		tab.findViewById(R.id.cb_quanxuan).performClick();
		assertEquals("合计：￥9596", total());
		row(list, 0).findViewById(R.id.cb_cart).performClick();
		assertEquals("合计：¥1598", total());

		button();
		// Only the ticked line goes into the checkout intent's "list" extra, identified by its
		// server cart id.
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(PrdOrderActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<CartItem> items = (List<CartItem>) order.getSerializableExtra("list");
		assertEquals(1, items.size());
		assertEquals(user.cart.get(1).recId, items.get(0).getCartId());

		// back on the tab: it reloads, and 编辑 -> tick -> 删除 removes the ticked line
		main.findViewById(R.id.tab_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An item is added on the server while another tab is shown; the reload on return must
		// pick it up as a third row.
		server.catalog.addToCart(user, server.catalog.goods("202"), "", 1);
		ListView again = cartTab(3);
		// In edit mode the bottom button reads 删除. Ticking row 0, whose quantity is still 2, gives
		// 2 × 3999 = 7998, and Common.proid then holds that line's goods id.
		tab.findViewById(R.id.tv_righthome_menu).performClick();
		assertEquals("删除", ((TextView) tab.findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel)).getText().toString());
		row(again, 0).findViewById(R.id.cb_cart).performClick();
		assertEquals("合计：¥7998", total());
		assertEquals(Arrays.asList("101"), Common.proid);
		button();
		waitToast("删除成功");
		waitUntil("two rows", () -> again.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("华为 FreeBuds 无线耳机", "小米 蓝牙耳机"), shown(again, R.id.tv_title));
		assertEquals(Arrays.asList("201", "202"), Arrays.asList(user.cart.get(0).goodsId, user.cart.get(1).goodsId));
		assertEquals("编辑", ((TextView) tab.findViewById(R.id.tv_righthome_menu)).getText().toString());
	}

	@Test
	public void cartReloadedOnResumeStartsFromANoughtTotal() {
		userWithCart(server);
		// The controller is kept so the activity can be paused and resumed, which triggers the
		// cart reload.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ListView list = cartTab(2);
		tab.findViewById(R.id.cb_quanxuan).performClick();
		assertEquals("合计：￥5597", total());
		// The reload is detected by the list getting a new adapter instance, not by the row count,
		// which stays at 2.
		ListAdapter shown = list.getAdapter();
		controller.pause().resume();
		waitUntil("the reloaded cart", () -> list.getAdapter() != shown);
		// 全选 is still ticked, no line is: untick it
		tab.findViewById(R.id.cb_quanxuan).performClick();
		assertEquals("合计：￥0.00", total());
	}

	@Test
	public void cartFragmentCountsEveryTapOnAQuantity() {
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		server.catalog.addToCart(user, server.catalog.goods("101"), "10103,10112", 1);
		server.catalog.addToCart(user, server.catalog.goods("201"), "", 3);
		main = ShoppingJobsTest.main();
		ShoppingJobsTest.homeGrid(main);
		// The cart fragment is swapped in directly, without the tab button.
		main.getFragmentManager().beginTransaction().replace(R.id.main_content, new GwucheFragment()).commitNow();
		tab = main.getFragmentManager().findFragmentById(R.id.main_content).getView();
		ListView list = list(tab);
		waitUntil("2 cart rows", () -> list.getAdapter().getCount() == 2);
		// Each pair is a row and a button. Row 1 goes 3 → 2 → 1 with two minus taps, and row 0
		// goes 1 → 2 → 3 with two plus taps, giving the server numbers 3 and 1.
		int[][] taps = { { 1, R.id.iv_jian }, { 1, R.id.iv_jian }, { 0, R.id.iv_jia }, { 0, R.id.iv_jia } };
		for (int[] tap : taps) {
			// Every reply shows the same toast text, so the last toast is cleared first; otherwise
			// the wait would pass on the previous tap's toast.
			ShadowToast.reset();
			row(list, tap[0]).findViewById(tap[1]).performClick();
			waitToast("更新成功");
		}
		assertEquals(Arrays.asList(3, 1), Arrays.asList(user.cart.get(0).number, user.cart.get(1).number));
		row(list, 0).findViewById(R.id.cb_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Ticking row 0 alone after the taps gives 3 × 3999 = 11997.
		assertEquals("￥11997.0", total());
	}

	@Test
	public void nothingTickedIsRefusedAndQuantityStaysWithinOneAndTheStock() throws Exception {
		ShopServer.User user = userWithCart(server);
		// The stock is set to 2, the quantity already in the cart, so any further plus on that
		// line exceeds it.
		server.catalog.goods("201").stock = 2;
		ListView list = cartTab(2);
		// With nothing ticked the button is refused both as checkout and, after the edit toggle,
		// as delete. No line is removed and no screen is started.
		button();
		assertEquals("亲，没有选择可以支付的订单哦！", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.tv_righthome_menu).performClick();
		ShadowToast.reset();
		button();
		assertEquals("亲，没有选择可以支付的订单哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, user.cart.size());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// Minus on a quantity of 1 and plus at the stock limit both leave the numbers unchanged,
		// on the server and on screen; the second tap is answered with the stock toast.
		row(list, 0).findViewById(R.id.iv_jian).performClick();
		row(list, 1).findViewById(R.id.iv_jia).performClick();
		waitToast("库存不足，当前库存量为2");
		assertEquals(Arrays.asList(1, 2), Arrays.asList(user.cart.get(0).number, user.cart.get(1).number));
		assertEquals(Arrays.asList("1", "2"), shown(list, R.id.tv_number));
	}
}
