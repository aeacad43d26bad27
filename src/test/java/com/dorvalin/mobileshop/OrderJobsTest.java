/*
 * Tests the order list screen and the order detail screen through OrderTestBase's helpers. Orders
 * are seeded on the server, an entry of the person page opens the list, and rows open the detail.
 * Each test reads row states and buttons, taps an action, then checks both the toast and the
 * server order it changed; back() returns to the list and waits for the states expected after the
 * change. The list shows newest orders first and pages ten at a time, and payment hand-offs end
 * with an unpaid answer, so payStatus stays 0.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer.Order;

/** 我的订单 by state, the order detail and its actions. */
public class OrderJobsTest extends OrderTestBase {

	/**
	 * The deal screen's running total of the ticked orders.
	 */
	private String total() {
		return text(deal.get().findViewById(R.id.deal_txttotalAmt));
	}

	private static void tick(XListView list, int position) {
		// Ticking a row's checkbox adds its amount to the total, as the 274.0 below shows.
		row(list, position).findViewById(R.id.cb_deal).performClick();
	}

	private void tab(XListView list, int id, String... states) {
		click(deal.get(), id);
		// The wait ends only when the tab shows exactly these states, in this order; passing no
		// states means the tab must be empty.
		waitUntil("the tab's orders", () -> states(list).equals(Arrays.asList(states)));
	}

	private static String left(Activity detail) {
		return text(detail.findViewById(R.id.tv_passorder));
	}

	private static String right(Activity detail) {
		return text(detail.findViewById(R.id.tv_orderpay));
	}

	/** The payment hand-off opened from a screen: its billing stand-in answers unpaid. */
	private static PayDemoActivity payUnpaid(Activity from, String amount) throws Exception {
		PayDemoActivity pay = open(waitForStarted(from));
		assertEquals("应付金额：￥" + amount, text(pay.findViewById(R.id.tv_pay_money)));
		// Both the unpaid result text and the 支付失败 toast must appear before the pay screen is
		// returned.
		waitUntil("the unpaid answer", () -> text(pay.findViewById(R.id.tv_pay_result)).startsWith("支付未成功"));
		waitForToast("支付失败");
		return pay;
	}

	@Test
	public void myOrdersByStateWithTotalsPagingAndThePaymentHandOff() throws Exception {
		shopper();
		// Eleven unpaid orders fill a first page of ten and put one more on the second page.
		for (int i = 0; i < 11; i++) {
			order("1", 0, 0, "202");
		}
		order("1", 2, 0, "201");
		order("1", 2, 1, "205");
		order("1", 2, 2, "207");
		order("1", 2, 2, "208").commented = true;
		XListView list = orders(R.id.linear_waitpay, 10);
		assertTrue(((RadioButton) deal.get().findViewById(R.id.rb_daifukuan)).isChecked());
		assertEquals(View.VISIBLE, deal.get().findViewById(R.id.tv_line1).getVisibility());
		assertEquals(Collections.nCopies(10, "待付款"), states(list));
		// Row 0 is the newest unpaid order, user.orders index 10.
		assertEquals("订单编号：" + user.orders.get(10).sn, text(row(list, 0).findViewById(R.id.tv_dingdanbianhao)));
		assertEquals("小米 蓝牙耳机", text(row(list, 0).findViewById(R.id.tv_ordertitle)));
		assertEquals("137.00", text(row(list, 0).findViewById(R.id.tv_orderprivce)));
		more(list);
		waitUntil("the second page", () -> adapter(list).getCount() == 11);
		detail(list, 0).finish();
		back(Collections.nCopies(10, "待付款").toArray(new String[0]));

		tick(list, 0);
		tick(list, 1);
		// Two ticked orders of 137.00 each: 137.0 + 137.0 = 274.0.
		assertEquals("合计：274.0", total());
		click(deal.get(), R.id.cb_dealquanxuan);
		// Select-all twice ticks every row and then unticks them all, taking the total back to
		// 0.0.
		click(deal.get(), R.id.cb_dealquanxuan);
		assertEquals("合计：0.0", total());
		click(deal.get(), R.id.deal_btnAmt);
		// Paying with nothing ticked is refused with a toast and starts no screen.
		assertToast("请选择要结算的订单");
		assertNull(started(deal.get()));
		tick(list, 0);
		click(deal.get(), R.id.deal_btnAmt);
		// One ticked order goes to payActivity for 137.0; after the unpaid answer all eleven
		// orders still have payStatus 0.
		assertEquals(payActivity.class, payUnpaid(deal.get(), "137.0").getClass());
		for (Order order : user.orders.subList(0, 11)) {
			assertEquals(0, order.payStatus);
		}

		tab(list, R.id.rb_daifahuo, "待发货");
		tab(list, R.id.rb_daishouhuo, "待收货");
		tab(list, R.id.rb_yiwancheng, "待评价");
		tab(list, R.id.rb_tuikuan);
		List<String> all = new ArrayList<String>(Arrays.asList("已完成", "待评价", "待收货", "待发货"));
		all.addAll(Collections.nCopies(6, "待付款"));
		// This tab lists every state, newest first, so its ten-row first page holds the four later
		// orders and six of the eleven unpaid ones.
		tab(list, R.id.rb_daipingjia, all.toArray(new String[0]));
	}

	@Test
	public void aFirstPageAnsweredAfterLoadingMoreIsNotAddedAgain() throws Exception {
		shopper();
		for (int i = 0; i < 11; i++) {
			order("1", 0, 0, "202");
		}
		personTab();
		click(main.get(), R.id.linear_waitpay);
		// Only create() runs at first, so the first page's reply can arrive before start and
		// resume.
		deal = Robolectric.buildActivity(DealActivity.class, started(main.get())).create();
		XListView list = rows(deal.get(), 10);
		deal.start().resume();
		more(list);
		// After resume and load-more the list must hold 11 rows, not 21: a first-page answer
		// arriving after loading more is not appended again.
		rows(deal.get(), 11);
	}

	@Test
	public void aMalformedOrderListReplyLeavesTheList() throws Exception {
		shopper();
		order("1", 0, 0, "202");
		XListView list = orders(R.id.linear_waitpay, 1);
		server.route("/order/list", call -> "维护中");
		more(list);
		// After the unreadable reply, the one row already loaded stays.
		answered();
		assertEquals(1, adapter(list).getCount());
	}

	@Test
	public void orderDetailShowsTheOrderAndItsButtonsChangeIt() throws Exception {
		shopper();
		Order order = order("1", 0, 0, "201", "205");
		XListView list = orders(R.id.usercenter_myorder_layout, 1);
		// A two-line order is titled by one item plus 等2件商品.
		assertEquals("华为 FreeBuds 无线耳机 等2件商品", text(row(list, 0).findViewById(R.id.tv_ordertitle)));
		DealdetailActivity detail = detail(list, 0);
		assertEquals("李四", text(detail.findViewById(R.id.tv_receivename)));
		assertEquals("13900001111", text(detail.findViewById(R.id.tv_receivephone)));
		assertEquals("广东省广州市天河路1号", text(detail.findViewById(R.id.tv_order_address)));
		List<String> items = new ArrayList<String>();
		ViewGroup lines = (ViewGroup) detail.findViewById(R.id.li_list);
		for (int i = 0; i < lines.getChildCount(); i++) {
			View title = lines.getChildAt(i).findViewById(R.id.tv_ordertitle1);
			if (title != null) {
				items.add(text(title) + " " + text(lines.getChildAt(i).findViewById(R.id.tv_ordernumber1)) + " "
						+ text(lines.getChildAt(i).findViewById(R.id.tv_orderprivce1)));
			}
		}
		assertEquals(Arrays.asList("绿联 快充充电器 18W x1 ￥59.00", "华为 FreeBuds 无线耳机 x1 ￥799.00"), items);
		// Goods 59.00 + 799.00 = 858.00, plus 8.00 shipping gives the 866.00 total.
		assertEquals("￥858.00元", text(detail.findViewById(R.id.tv_mncart)));
		assertEquals("￥8.00元", text(detail.findViewById(R.id.tv_mnyf)));
		assertEquals("￥866.00", text(detail.findViewById(R.id.tv_hejimoney)));
		assertEquals(order.sn, text(detail.findViewById(R.id.tv_orderno)));
		assertEquals("取消订单", left(detail));
		assertEquals("去支付", right(detail));

		click(detail, R.id.tv_orderpay);
		PayDemoActivity pay = payUnpaid(detail, "866.00");
		assertEquals("订单编号：" + order.sn, text(pay.findViewById(R.id.tv_pay_orderno)));
		// The unpaid answer leaves payStatus at 0.
		assertEquals(0, order.payStatus);

		click(detail, R.id.tv_passorder);
		waitForToast("订单已取消");
		assertTrue(detail.isFinishing());
		// Cancelling an unpaid order sets orderStatus to 2 and closes the detail, and the row then
		// reads 已取消.
		assertEquals(2, order.orderStatus);
		back("已取消");

		detail = detail(list, 0);
		// A cancelled order shows no left button, and its right button deletes the order from the
		// server.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_passorder).getVisibility());
		assertEquals("删除订单", right(detail));
		click(detail, R.id.tv_orderpay);
		waitForToast("订单已删除");
		assertTrue(user.orders.isEmpty());
		back();
	}

	@Test
	public void anEmptyOrderDetailReplyLeavesTheDetailBlank() throws Exception {
		shopper();
		order("1", 0, 0, "201");
		XListView list = orders(R.id.usercenter_myorder_layout, 1);
		// An empty order-info reply must leave the detail's order number blank.
		server.route("/order/info", call -> null);
		row(list, 0).performClick();
		DealdetailActivity detail = open(waitForStarted(deal.get()));
		answered();
		assertEquals("", text(detail.findViewById(R.id.tv_orderno)));
	}

	@Test
	public void paidOrdersAreReceivedCancelledWithRefundOrRefunded() throws Exception {
		shopper();
		Order refund = order("1", 2, 0, "201");
		Order cancel = order("1", 2, 0, "202");
		Order shipped = order("1", 2, 1, "205");
		XListView list = orders(R.id.usercenter_myorder_layout, 3);
		// Newest first: the shipped order comes first, then the two paid orders not yet shipped.
		assertEquals(Arrays.asList("待收货", "待发货", "待发货"), states(list));

		DealdetailActivity detail = detail(list, 0);
		assertEquals(Arrays.asList("退款", "确认收货"), Arrays.asList(left(detail), right(detail)));
		click(detail, R.id.tv_orderpay);
		// Confirming receipt sets shippingStatus to 2 and turns the row into 待评价.
		waitForToast("已确认收货");
		assertEquals(2, shipped.shippingStatus);
		back("待评价", "待发货", "待发货");

		detail = detail(list, 1);
		assertEquals(Arrays.asList("退款", "取消订单"), Arrays.asList(left(detail), right(detail)));
		click(detail, R.id.tv_orderpay);
		waitForToast("订单已取消，货款将退回");
		// Cancelling a paid order also records a refund request on the server.
		assertTrue(cancel.orderStatus == 2 && cancel.refundRequested);
		back("待评价", "已取消", "待发货");

		click(detail(list, 2), R.id.tv_passorder);
		waitForToast("退款申请已提交");
		assertTrue(refund.refundRequested);
		back("待评价", "已取消", "退款中");
		// The refund tab lists both the cancelled order and the one awaiting its refund.
		tab(list, R.id.rb_tuikuan, "已取消", "退款中");
	}

	@Test
	public void aPayingOrderGoesToPaymentAndAReviewedCodOrderCallsAfterSales() throws Exception {
		shopper();
		order("1", 1, 0, "201");
		order("5", 0, 2, "205").commented = true;
		XListView list = orders(R.id.usercenter_myorder_layout, 2);
		// The cash-on-delivery order, shipped and reviewed, is the newest and reads 完成.
		assertEquals(Arrays.asList("完成", "付款中"), states(list));

		DealdetailActivity detail = detail(list, 0);
		assertEquals("售后客服", right(detail));
		click(detail, R.id.tv_orderpay);
		// After-sales opens a dialog of numbers; its second child is tapped and must start a
		// direct call to that number.
		ViewGroup numbers = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertEquals("10000000000", text(numbers.getChildAt(1)));
		numbers.getChildAt(1).performClick();
		Intent call = started(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());

		detail = detail(list, 1);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_passorder).getVisibility());
		assertEquals("去支付", right(detail));
		click(detail, R.id.tv_orderpay);
		// The paying order has no cancel button and goes to payment for 807.00.
		payUnpaid(detail, "807.00");
	}

	@Test
	public void anActionTheOrderNoLongerAllowsIsRefused() throws Exception {
		shopper();
		Order order = order("1", 2, 0, "201");
		DealdetailActivity detail = detail(orders(R.id.linear_waitsend, 1), 0);
		assertEquals("取消订单", right(detail));
		// The server moves the order on behind the open screen, so the cancel the screen still
		// offers must be refused: the detail stays open and orderStatus stays 1.
		order.shippingStatus = 1;
		click(detail, R.id.tv_orderpay);
		answered();
		assertFalse(detail.isFinishing());
		assertEquals(1, order.orderStatus);
		back();
	}
}
