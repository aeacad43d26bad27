package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.ShoppingJobsTest.shown;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.ui.XListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** A logged-in user with an address and orders, and the order screens reached from 我的. */
public abstract class OrderTestBase extends AccountTestBase {
	protected ShopServer.User user;
	protected ActivityController<DealActivity> deal;

	/** The logged-in user with a default address: 李四, 广东省 广州市 天河区, 天河路1号. */
	protected ShopServer.User shopper() {
		user = loggedIn();
		server.carts.addAddress(user, "李四", "13900001111", "692", "天河路1号", true);
		return user;
	}

	/** An order of one of each goods, 圆通快递 (￥8), pay id 1 支付宝 or 5 货到付款, moved to these pay/shipping codes. */
	protected ShopServer.Order order(String payId, int payStatus, int shippingStatus, String... goodsIds) {
		List<ShopServer.CartLine> lines = new ArrayList<ShopServer.CartLine>();
		for (String id : goodsIds) {
			lines.add(server.catalog.addToCart(user, server.catalog.goods(id), "", 1));
		}
		ShopServer.Order order = server.carts.order(user, lines, "2", payId, user.addresses.get(0));
		order.payStatus = payStatus;
		order.shippingStatus = shippingStatus;
		return order;
	}

	/** 我的 -> an order entry -> 我的订单, once that many orders show. */
	protected XListView orders(int entry, int rows) {
		personTab();
		click(main.get(), entry);
		deal = Robolectric.buildActivity(DealActivity.class, started(main.get())).setup();
		return rows(deal.get(), rows);
	}

	static XListView rows(Activity screen, int rows) {
		XListView list = (XListView) screen.findViewById(R.id.aty_prd_list);
		waitUntil(rows + " rows", () -> adapter(list).getCount() == rows);
		return list;
	}

	static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** Taps the list's 查看更多 footer. */
	static void more(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	static List<String> states(ListView list) {
		return shown(list, R.id.tv_orderstate);
	}

	/** Back on 我的订单 from the screens over it: it reloads and shows these states. */
	protected void back(String... states) {
		deal.pause().stop().restart().resume();
		ListView list = (ListView) deal.get().findViewById(R.id.aty_prd_list);
		waitUntil("the states " + Arrays.asList(states), () -> states(list).equals(Arrays.asList(states)));
	}

	/** Taps an order of the list and opens its detail, loaded. */
	protected DealdetailActivity detail(ListView list, int position) throws Exception {
		row(list, position).performClick();
		DealdetailActivity detail = open(waitForStarted(deal.get()));
		waitUntil("the order detail", () -> !text(detail.findViewById(R.id.tv_orderno)).isEmpty());
		return detail;
	}

	/** Waits until the screen's progress dialog has gone: its call is answered. */
	static void answered() {
		waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
