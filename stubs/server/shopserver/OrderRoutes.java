package shopserver;

import static shopserver.CatalogRoutes.fail;
import static shopserver.CatalogRoutes.money;
import static shopserver.CatalogRoutes.ok;
import static shopserver.ShopServer.done;
import static shopserver.ShopServer.map;
import static shopserver.ShopServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer.Call;
import shopserver.ShopServer.CartLine;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.User;

/**
 * Order and review routes of the shop backend stand-in (see ShopServer): the user's orders by state, one order's
 * detail, cancelling, deleting, confirming receipt, asking for a refund, reviewing an order's goods and the user's
 * own reviews. Orders are the ones /flow/done placed (CartRoutes); payment and shipping happen outside the app, so
 * no route here marks an order paid or shipped.
 *
 * /order/list gives the states as the shop's Chinese labels (order_status 未确认 已确认 已取消 无效 退货, pay_status
 * 未付款 付款中 已付款, shipping_status 未发货 已发货 收货确认) and goods_list[].img.thumb as an absolute URL;
 * /order/info gives the codes (pay_status "2" = paid) and goodslist[].goods_img as a path.
 * List types: await_pay (confirmed, unpaid or paying, not shipped), await_ship (paid, not shipped), shipped, finished
 * (received), refund (refund asked); none: all. The first four hold only confirmed orders with no refund asked.
 *
 * A review (reviews, newest first) holds id, user, order, goods, rank (1 to 5), content, author, create; publishing
 * one also adds it to the goods' reviews of the catalogue (CatalogRoutes.addComment, author shown as 张**).
 * review(...) stores one as /comments/add1 does, for tests.
 */
public class OrderRoutes {
	private static final String[] ORDER_LABELS = { "未确认", "已确认", "已取消", "无效", "退货" };
	private static final String[] PAY_LABELS = { "未付款", "付款中", "已付款" };
	private static final String[] SHIPPING_LABELS = { "未发货", "已发货", "收货确认" };

	private final ShopServer server;
	public final List<Map<String, Object>> reviews = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Review id -> its copy among the goods' reviews of the catalogue. */
	private final Map<Object, Map<String, Object>> shownInCatalog = new ConcurrentHashMap<Object, Map<String, Object>>();
	private final AtomicInteger nextReviewId = new AtomicInteger(0);

	OrderRoutes(ShopServer server) {
		this.server = server;
		server.route("/order/list", this::orderList);
		server.route("/order/info", onOrder(this::orderInfo));
		server.route("/order/orderManager", onOrder(this::orderManager));
		server.route("/order/affirmReceived", onOrder(this::affirmReceived));
		server.route("/user/refund", onOrder(this::refund));
		server.route("/comments/add1", onOrder(this::addComments));
		server.route("/comments/ulist", this::userComments);
		server.route("/comments/delete", this::deleteComment);
	}

	/** What a route does with one of the user's orders. */
	private interface OrderAction {
		Object apply(Call call, User user, Order order) throws Exception;
	}

	/** A route acting on the order order_id of the user whose session the call sends. */
	private ShopServer.Route onOrder(OrderAction action) {
		return call -> {
			User user = server.user(call);
			if (user == null) {
				return fail("请先登录");
			}
			Order order = order(user, call.param("order_id"));
			if (order == null) {
				return fail("订单不存在");
			}
			return action.apply(call, user, order);
		};
	}

	private static Order order(User user, String id) {
		for (Order order : user.orders) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	private static String plain(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static boolean ofType(Order o, String type) {
		boolean live = o.orderStatus == 1 && !o.refundRequested;
		switch (type) {
		case "":
			return true;
		case "await_pay":
			return live && o.payStatus != 2 && o.shippingStatus == 0;
		case "await_ship":
			return live && o.payStatus == 2 && o.shippingStatus == 0;
		case "shipped":
			return live && o.shippingStatus == 1;
		case "finished":
			return live && o.shippingStatus == 2;
		case "refund":
			return o.refundRequested;
		default:
			return false;
		}
	}

	private String payCode(Order order) {
		Map<String, Object> payment = server.carts.payment(order.payId);
		return payment == null ? "" : (String) payment.get("pay_code");
	}

	/** /order/list: type (see above), page, count; newest first. */
	private Object orderList(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<Order> found = new ArrayList<Order>();
		for (Order order : user.orders) {
			if (ofType(order, call.param("type"))) {
				found.add(order);
			}
		}
		Collections.reverse(found);
		List<Object> data = new ArrayList<Object>();
		for (Order order : page(found, call.param("page"), call.param("count"))) {
			List<Object> goods = new ArrayList<Object>();
			int number = 0;
			for (CartLine line : order.lines) {
				CatalogRoutes.Goods g = server.catalog.goods(line.goodsId);
				goods.add(map("goods_id", g.id, "name", g.name, "goods_number", String.valueOf(line.number),
						"subtotal", money(line.price * line.number), "img",
						map("thumb", CatalogRoutes.IMG_HOST + g.thumb, "url", g.picture())));
				number += line.number;
			}
			String first = server.catalog.goods(order.lines.get(0).goodsId).name;
			String desc = order.lines.size() > 1 ? first + " 等" + number + "件商品" : first;
			data.add(map("order_id", order.id, "order_sn", order.sn, "order_time", time(order.addTime),
					"total_fee", plain(CartRoutes.amount(order)), "order_status", ORDER_LABELS[order.orderStatus],
					"pay_status", PAY_LABELS[order.payStatus], "shipping_status", SHIPPING_LABELS[order.shippingStatus],
					"refund_status", order.refundRequested ? "1" : "0", "comment_status", order.commented ? "1" : "0",
					"order_info", map("pay_code", payCode(order), "desc", desc, "order_amount",
							plain(CartRoutes.amount(order))), "goods_list", goods));
		}
		return ok(map("data", data));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
	}

	/** /order/info: order_id; the states as codes. */
	private Object orderInfo(Call call, User user, Order order) {
		List<Object> goods = new ArrayList<Object>();
		double amount = 0;
		for (CartLine line : order.lines) {
			CatalogRoutes.Goods g = server.catalog.goods(line.goodsId);
			goods.add(map("goods_id", g.id, "goods_name", g.name, "goods_attr", g.labels(line.attrIds), "goods_img",
					g.thumb, "goods_number", String.valueOf(line.number), "goods_price", plain(line.price)));
			amount += line.price * line.number;
		}
		Map<String, Object> a = order.address;
		Map<String, Object> payment = server.carts.payment(order.payId);
		return ok(map("data", map("order_id", order.id, "order_sn", order.sn, "consignee", a.get("consignee"), "tel",
				a.get("tel"), "province", a.get("province_name"), "city", a.get("city_name"), "district",
				a.get("district_name"), "address", a.get("address"), "total_fee", plain(CartRoutes.amount(order)),
				"shipping_id", order.shippingId, "pay_id", order.payId, "pay_name", payment == null ? ""
						: payment.get("pay_name"), "order_status", String.valueOf(order.orderStatus), "pay_status",
				String.valueOf(order.payStatus), "shipping_status", String.valueOf(order.shippingStatus),
				"refund_status", order.refundRequested ? "1" : "0", "comment_status", order.commented ? "1" : "0",
				"formated_goods_amount", money(amount) + "元", "formated_shipping_fee", money(order.shippingFee) + "元",
				"formated_add_time", time(order.addTime), "goodslist", goods)));
	}

	/**
	 * /order/orderManager: order_id, operation cancel (an order not yet shipped; a paid one is also refunded) or
	 * invalid (deletes a cancelled, invalid, unconfirmed or received order).
	 */
	private Object orderManager(Call call, User user, Order order) {
		if ("cancel".equals(call.param("operation"))) {
			if (order.orderStatus > 1 || order.shippingStatus != 0 || order.refundRequested) {
				return fail("该订单不能取消");
			}
			order.orderStatus = 2;
			order.refundRequested = order.payStatus == 2;
			return done(order.refundRequested ? "订单已取消，货款将退回" : "订单已取消");
		}
		if ("invalid".equals(call.param("operation"))) {
			boolean over = order.orderStatus == 2 || order.orderStatus == 3
					|| (order.orderStatus == 0 && order.payStatus == 0)
					|| (order.orderStatus == 1 && order.shippingStatus == 2);
			if (!over) {
				return fail("该订单不能删除");
			}
			user.orders.remove(order);
			return done("订单已删除");
		}
		return fail("不支持的操作");
	}

	/** /order/affirmReceived: order_id of a shipped order. */
	private Object affirmReceived(Call call, User user, Order order) {
		if (order.orderStatus != 1 || order.shippingStatus != 1) {
			return fail("该订单未发货");
		}
		order.shippingStatus = 2;
		return done("已确认收货");
	}

	/** /user/refund: order_id of a paid order not yet received, asked once. */
	private Object refund(Call call, User user, Order order) {
		if (order.orderStatus != 1 || order.payStatus != 2 || order.shippingStatus == 2 || order.refundRequested) {
			return fail("该订单不能退款");
		}
		order.refundRequested = true;
		return done("退款申请已提交");
	}

	/** Stores a review of a goods of an order, and shows it among the goods' reviews. */
	public Map<String, Object> review(User user, Order order, String goodsId, int rank, String content) {
		String create = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		Map<String, Object> review = map("id", String.valueOf(nextReviewId.incrementAndGet()), "user", user.id,
				"order", order.id, "goods", goodsId, "rank", rank, "content", content, "author", user.name, "create",
				create);
		reviews.add(0, review);
		shownInCatalog.put(review.get("id"),
				server.catalog.addComment(goodsId, user.name.substring(0, 1) + "**", rank, content));
		return review;
	}

	/**
	 * /comments/add1: order_id (a received order not yet reviewed), then for i = 0, 1, ... id_values{i} (a goods of
	 * the order), rank{i} (1 to 5, may be a float string such as "4.0"; empty: 5), content{i} (empty: 好评).
	 */
	private Object addComments(Call call, User user, Order order) {
		if (order.orderStatus != 1 || order.shippingStatus != 2) {
			return fail("收货后才能评价");
		}
		if (order.commented) {
			return fail("该订单已评价");
		}
		List<Object[]> given = new ArrayList<Object[]>();
		for (int i = 0; !call.param("id_values" + i).isEmpty(); i++) {
			String goodsId = call.param("id_values" + i);
			boolean inOrder = false;
			for (CartLine line : order.lines) {
				inOrder |= line.goodsId.equals(goodsId);
			}
			int rank;
			try {
				rank = call.param("rank" + i).isEmpty() ? 5 : Math.round(Float.parseFloat(call.param("rank" + i)));
			} catch (NumberFormatException e) {
				rank = 0;
			}
			if (!inOrder || rank < 1 || rank > 5) {
				return fail(inOrder ? "请选择评分" : "订单中没有该商品");
			}
			String content = call.param("content" + i).trim();
			given.add(new Object[] { goodsId, rank, content.isEmpty() ? "好评" : content });
		}
		if (given.isEmpty()) {
			return fail("请评价订单中的商品");
		}
		for (Object[] g : given) {
			review(user, order, (String) g[0], (Integer) g[1], (String) g[2]);
		}
		order.commented = true;
		return done("评价成功");
	}

	/** /comments/ulist: the reviews of the user id_value (no session needed), newest first; type as /comments/list. */
	private Object userComments(Call call) {
		String type = call.param("type");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> r : reviews) {
			int rank = (Integer) r.get("rank");
			boolean ofType = "1".equals(type) ? rank >= 4 : "2".equals(type) ? rank == 3 : "3".equals(type) ? rank <= 2 : true;
			if (r.get("user").equals(call.param("id_value")) && ofType) {
				found.add(map("id", r.get("id"), "goods_id", r.get("goods"), "goods_name",
						server.catalog.goods((String) r.get("goods")).name, "rank", String.valueOf(rank), "author",
						r.get("author"), "create", r.get("create"), "content", r.get("content")));
			}
		}
		return ok(map("data", page(found, call.param("page"), call.param("count"))));
	}

	private static Map<String, Object> status(String succeed, String error) {
		Map<String, Object> status = map("succeed", succeed);
		if (error != null) {
			status.put("error_desc", error);
		}
		return map("result", map("status", status));
	}

	/** /comments/delete: comment_id, one of the user's reviews; replies result.status.succeed "1" or "0". */
	private Object deleteComment(Call call) {
		User user = server.user(call);
		if (user == null) {
			return status("0", "请先登录");
		}
		for (Map<String, Object> r : reviews) {
			if (r.get("id").equals(call.param("comment_id")) && r.get("user").equals(user.id)) {
				reviews.remove(r);
				server.catalog.removeComment(shownInCatalog.remove(r.get("id")));
				return status("1", null);
			}
		}
		return status("0", "评价不存在");
	}
}
