/*
 * Drives checkout through Robolectric against the test server. A cart is built on the server, and
 * the cart tab's select-all and 结算 open the order screen. Shipping and payment are picked from the
 * order screen's dialogs, confirming opens the summary screen, and submitting there places the
 * order and hands off to payment. The static helpers run in that order: checkout, then choose,
 * then summary. Each test checks the screens' text first and then the order the server recorded,
 * so both what was shown and what was sent are verified.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.person.AddressAddActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.product.PrdOrderSureActivity;
import com.dorvalin.mobileshop.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import shopserver.ShopServer;

/** Confirm and submit an order, then the payment hand-off. */
public class CheckoutTest extends AppTestBase {

	@Before
	public void forgetCookieSession() {
		// The cookie store is a static field, so a session kept by an earlier test would otherwise
		// carry into this one; nulling it before each test starts every checkout with no stored
		// session.
		UrlUtil.cookieStore = null;
	}

	/** 购物车 tab -> 全选 -> 结算: the confirmation screen with every cart line. */
	static PrdOrderActivity checkout(int rows) throws Exception {
		MainActivity main = ShoppingJobsTest.main();
		View tab = CartJobsTest.cartTab(main, rows);
		// Select-all is ticked before 结算 so every cart line reaches the order screen; rows is the
		// number of lines the cart tab is expected to show first.
		tab.findViewById(R.id.cb_quanxuan).performClick();
		CartJobsTest.button(tab);
		// The order screen is the intent the main screen started last, read from its shadow and
		// opened.
		return open(shadowOf(main).getNextStartedActivity());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row of the order screen and picks an entry of the list it offers. */
	static void choose(PrdOrderActivity order, int row, int which) {
		order.findViewById(row).performClick();
		// The picker is taken as the latest alert dialog, so this must run right after the tap
		// that showed it; which is a list index, e.g. 0 on the shipping row gives 顺丰速运 and 2 gives
		// 门店自提 in these tests.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(which);
	}

	static void confirm(PrdOrderActivity order) {
		order.findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel).performClick();
	}

	/** The order screen's "no address" dialog: its message, after tapping 确定 (true) or 取消. */
	static String answerNoAddress(boolean create) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before either button is tapped; true taps btn_pos (确定) and false
		// taps btn_neg (取消).
		String message = ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
		dialog.findViewById(create ? R.id.btn_pos : R.id.btn_neg).performClick();
		return message;
	}

	/** Confirms the order with the choices made and opens the summary screen. */
	static PrdOrderSureActivity summary(PrdOrderActivity order) throws Exception {
		confirm(order);
		// Confirming must finish the order screen; if a check refused the order, the screen stays
		// open and this fails before any summary is looked for.
		assertTrue(order.isFinishing());
		return open(shadowOf(order).getNextStartedActivity());
	}

	static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void confirmAndSubmitAnOrderWhichThePaymentStandInLeavesUnpaid() throws Exception {
		ShopServer.User user = CartJobsTest.userWithCart(server);
		Map<String, Object> home = server.carts.addAddress(user, "李四", "13912345678", "706", "科技园路1号", true);
		PrdOrderActivity order = checkout(2);
		waitUntil("the default address", () -> text(order, R.id.tv_receivename).equals("李四"));
		assertEquals("13912345678", text(order, R.id.tv_receivephone));
		assertEquals("中国广东省深圳市南山区科技园路1号", text(order, R.id.tv_order_address));
		// The order screen's total covers goods only, before shipping: 3999.00 + 2 x 799.00 =
		// 5597.0.
		assertEquals("合计：¥5597.0", text(order, com.baidu.navisdk.R.id.bnav_rg_btn_quit));
		assertTrue(ShoppingJobsTest.texts(order.findViewById(R.id.li_list), new ArrayList<String>()).containsAll(
				Arrays.asList("华为 Mate 9 5G", "￥3999.00", "x1", "华为 FreeBuds 无线耳机", "￥799.00", "x2")));

		choose(order, R.id.re_peisong, 0);
		assertEquals(Arrays.asList("顺丰速运", "￥12.00元"), Arrays.asList(text(order, R.id.tv_peisong), text(order, R.id.tv_kdfei)));
		choose(order, R.id.re_zhifu, 0);
		assertEquals("支付宝", text(order, R.id.tv_zhifutype));
		// With the invoice switched on, confirming without a title is refused with a toast; the
		// title typed next shows up on the summary's tv_markname.
		order.findViewById(R.id.linearorder_onoff).performClick();
		confirm(order);
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.edit_beizhu)).setText("深圳某某科技有限公司");

		PrdOrderSureActivity sure = summary(order);
		assertEquals("合计：¥5597.0", text(sure, R.id.tv_heji));
		assertEquals("中国广东省深圳市南山区科技园路1号", text(sure, R.id.tv_order_address));
		assertEquals(Arrays.asList("顺丰速运", "￥12.00元", "支付宝", "深圳某某科技有限公司"), Arrays.asList(text(sure,
				R.id.tv_peisong), text(sure, R.id.tv_kdfei), text(sure, R.id.tv_type1), text(sure, R.id.tv_markname)));
		sure.findViewById(R.id.order_topay).performClick();
		// Submitting starts the payment screen, whose intent carries the order's sn, id and
		// amount.
		Intent payment = waitForStarted(sure);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());

		ShopServer.Order placed = user.orders.get(0);
		assertTrue(user.cart.isEmpty());
		assertEquals(2, placed.lines.size());
		// The placed order keeps the default address, the ids "1" of the first shipping and
		// payment entries picked, and the 12.0 shipping fee.
		assertEquals(Arrays.asList(home.get("id"), "李四", "1", "1", 12.0), Arrays.asList(placed.address.get("id"),
				placed.address.get("consignee"), placed.shippingId, placed.payId, placed.shippingFee));
		// The amount handed to payment includes shipping: 5597.00 + 12.00 = 5609.00, written with
		// two decimals.
		assertEquals(Arrays.asList(placed.sn, placed.id, "5609.00"), Arrays.asList(payment.getStringExtra("ordersNo"),
				payment.getStringExtra("order_id"), payment.getStringExtra("oderZmoney")));
		PayDemoActivity pay = open(payment);
		waitUntil("the payment result", () -> text(pay, R.id.tv_pay_result).endsWith("订单仍未付款"));
		assertEquals("应付金额：￥5609.00", text(pay, R.id.tv_pay_money));
		// After the unpaid answer the order stays at orderStatus 1 with payStatus and
		// shippingStatus 0.
		assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(placed.orderStatus, placed.payStatus, placed.shippingStatus));
	}

	@Test
	public void unreadableRepliesEndTheOrderScreensAsFailedOnes() throws Exception {
		ShopServer.User user = CartJobsTest.userWithCart(server);
		server.carts.addAddress(user, "李四", "13912345678", "706", "科技园路1号", true);
		PrdOrderActivity order = checkout(2);
		waitUntil("the default address", () -> text(order, R.id.tv_receivename).equals("李四"));
		choose(order, R.id.re_peisong, 0);
		choose(order, R.id.re_zhifu, 0);
		PrdOrderSureActivity sure = summary(order);
		// From here the submit call gets a reply that is not readable data; its loading dialog
		// must close and the summary must stay open.
		server.route("/flow/done", call -> "维护中");
		sure.findViewById(R.id.order_topay).performClick();
		waitUntil("the unreadable reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(sure.isFinishing());
		// The order screen's own request then gets an empty reply, so a fresh checkout must close
		// that screen and toast the connection failure.
		server.route("/cart/onsubmit", call -> null);
		PrdOrderActivity again = checkout(2);
		waitUntil("the order screen to close", again::isFinishing);
		assertEquals("无法连接到服务器", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderTotalIsTheExactSumOfItsLines() throws Exception {
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		server.catalog.goods("201").price = 29.9;
		server.catalog.addToCart(user, server.catalog.goods("201"), "", 3);
		// Three units at 29.9 must show as 89.7, with no rounding tail from summing doubles.
		assertEquals("合计：¥89.7", text(checkout(1), com.baidu.navisdk.R.id.bnav_rg_btn_quit));
	}

	@Test
	public void withoutAnAddressCheckoutCreatesOneAndCashOnDeliverySkipsPayment() throws Exception {
		ShopServer.User user = CartJobsTest.userWithCart(server);
		PrdOrderActivity order = checkout(2);
		waitUntil("the no-address dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		// The dialog appears as soon as the screen finds no address; refusing it leaves the
		// placeholder text in the address row.
		assertEquals("暂无收货地址，现在去创建？", answerNoAddress(false));
		assertEquals("点我选择地址", text(order, R.id.tv_order_address));
		choose(order, R.id.re_peisong, 2);
		choose(order, R.id.re_zhifu, 2);
		confirm(order);
		// Confirming with no address asks again; accepting this time opens the address form for a
		// result instead of placing the order.
		assertEquals("暂无收货地址，现在去创建？", answerNoAddress(true));

		ShadowActivity.IntentForResult create = shadowOf(order).getNextStartedActivityForResult();
		assertEquals("orderadd", create.intent.getStringExtra("type"));
		AddressAddActivity add = open(create.intent);
		AddressJobsTest.fill(add, "王五", "13700000000", "长安街1号");
		add.findViewById(R.id.login_common_right).performClick();
		waitUntil("the new address", add::isFinishing);
		// The form's result code and intent are handed back to the order screen by hand, since the
		// two screens were opened separately.
		shadowOf(order).receiveResult(create.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// the new address is the default one now: the screen reads it back with its id
		waitUntil("the new default address", () -> text(order, R.id.tv_order_address).equals("中国北京市北京市东城区长安街1号"));
		assertEquals(Arrays.asList("王五", "13700000000"), Arrays.asList(text(order, R.id.tv_receivename),
				text(order, R.id.tv_receivephone)));

		PrdOrderSureActivity sure = summary(order);
		// The summary receives the new address by its server id in the tem_addr extra.
		assertEquals(user.addresses.get(0).get("id"), sure.getIntent().getStringExtra("tem_addr"));
		// Store pickup costs ￥0.00, and with cash on delivery the submit button reads 确定.
		assertEquals(Arrays.asList("门店自提", "￥0.00元", "货到付款", "确定"), Arrays.asList(text(sure, R.id.tv_peisong),
				text(sure, R.id.tv_kdfei), text(sure, R.id.tv_type1), text(sure, R.id.order_topay)));
		// Earlier started intents are cleared so the null check below sees only what the submit
		// tap started.
		shadowOf(sure).clearNextStartedActivities();
		sure.findViewById(R.id.order_topay).performClick();
		waitUntil("the summary to close", sure::isFinishing);
		assertNull(shadowOf(sure).getNextStartedActivity());
		ShopServer.Order placed = user.orders.get(0);
		// Cash on delivery is recorded as payId "5", and the order stays unpaid.
		assertEquals(Arrays.asList("5", "王五", "东城区", 0), Arrays.asList(placed.payId, placed.address.get("consignee"),
				placed.address.get("district_name"), placed.payStatus));
	}

	@Test
	public void missingChoicesAreRefusedAndEachPickerChecksItsOwnList() throws Exception {
		ShopServer.User user = CartJobsTest.userWithCart(server);
		server.carts.addAddress(user, "李四", "13912345678", "706", "科技园路1号", true);
		// With the server's shipping list emptied, the shipping picker has nothing to offer.
		server.carts.shippings.clear();
		PrdOrderActivity order = checkout(2);
		waitUntil("the default address", () -> text(order, R.id.tv_receivename).equals("李四"));
		confirm(order);
		// With neither choice made, only the payment toast appears, so payment is checked before
		// shipping.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.re_peisong).performClick();
		// Tapping the shipping row while its list is empty toasts an error instead of opening a
		// picker.
		assertEquals("获取类型有误，请稍后再试", ShadowToast.getTextOfLatestToast());
		choose(order, R.id.re_zhifu, 1);
		assertEquals("微信支付", text(order, R.id.tv_zhifutype));
		confirm(order);
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		// Neither refused confirm may start a screen or place an order on the server.
		assertNull(shadowOf(order).getNextStartedActivity());
		assertTrue(user.orders.isEmpty());
	}
}
