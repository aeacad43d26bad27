package shopserver;

import static shopserver.CatalogRoutes.fail;
import static shopserver.CatalogRoutes.ids;
import static shopserver.CatalogRoutes.money;
import static shopserver.CatalogRoutes.ok;
import static shopserver.ShopServer.done;
import static shopserver.ShopServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer.Call;
import shopserver.ShopServer.CartLine;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.User;

/**
 * Cart, checkout and address routes of the shop backend stand-in (see ShopServer): the cart list, quantity changes
 * and deletes, the checkout (the lines chosen by /cart/onsubmit, the default address, shipping and payment lists,
 * placing the order), the user's addresses and the region tree.
 * Data: shopdata/regions.json (country, then children by parent id: provinces of the country "1", cities, districts),
 * shipping.json (shipping_id, shipping_name, fee), payments.json (pay_id, pay_code, pay_name; pay_id "5" / "cod" is
 * 货到付款, which the app does not hand to the payment screen).
 *
 * An address (User.addresses, a map of Strings) holds the keys the address screens read and send: id, consignee,
 * tel, mobile, email, zipcode, sign_building, country, province, city, district (region ids), country_name,
 * province_name, city_name, district_name (their names), address (street and number) and default_address ("1" for
 * the default, else "0"). A user with addresses always has exactly one default: the first address added becomes it,
 * setting another moves it, and when the default is deleted or unset the first address left takes it.
 *
 * An Order is filled by /flow/done (or order(...)): id (a number, server-wide sequence), sn (yyyyMMdd + the id on six
 * digits), addTime (milliseconds), lines (copies of the cart lines chosen by /cart/onsubmit, which leave the cart),
 * address (a copy of the address map taken at that moment: later edits don't change it), shippingId, shippingFee
 * (the shipping's fee), payId, orderStatus 1 (confirmed), payStatus 0 (unpaid), shippingStatus 0 (not shipped).
 * Goods amount = sum of line price x number; the order amount adds shippingFee. payment(payId) and shipping(id) give
 * the maps of payments.json and shipping.json (pay_name, pay_code; shipping_name, fee).
 *
 * For the other route groups and tests (through server.carts): addAddress(...) stores an address as /address/add
 * does; order(...) places an order; shippings and payments are the lists on offer (a test may change them).
 */
public class CartRoutes {
	private final ShopServer server;
	/** Region id -> [id, name, parent id]. */
	private final Map<String, String[]> regions = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
	public final List<Map<String, Object>> shippings = ShopServer.data("shipping.json");
	public final List<Map<String, Object>> payments = ShopServer.data("payments.json");
	/** User id -> the cart lines (rec ids) the last /cart/onsubmit chose for checkout. */
	private final Map<String, List<String>> submitted = new ConcurrentHashMap<String, List<String>>();
	private final AtomicInteger nextAddressId = new AtomicInteger(0);
	private final AtomicInteger nextOrderId = new AtomicInteger(100);

	@SuppressWarnings("unchecked")
	CartRoutes(ShopServer server) {
		this.server = server;
		Map<String, Object> data = ShopServer.data("regions.json");
		List<String> country = (List<String>) data.get("country");
		regions.put(country.get(0), new String[] { country.get(0), country.get(1), "0" });
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("children")).entrySet()) {
			List<String> ids = new ArrayList<String>();
			for (List<String> region : (List<List<String>>) e.getValue()) {
				regions.put(region.get(0), new String[] { region.get(0), region.get(1), e.getKey() });
				ids.add(region.get(0));
			}
			children.put(e.getKey(), ids);
		}

		server.route("/cart/list", this::cartList);
		server.route("/cart/update", this::cartUpdate);
		server.route("/cart/multi_delete", this::cartDelete);
		server.route("/cart/onsubmit", this::cartSubmit);
		server.route("/flow/checkOrder", this::checkOrder);
		server.route("/flow/done", this::flowDone);
		server.route("/address/list", this::addressList);
		server.route("/address/add", call -> saveAddress(call, null));
		server.route("/address/update", call -> saveAddress(call, call.param("address_id")));
		server.route("/address/delete", this::addressDelete);
		server.route("/address/setDefault", this::setDefault);
		server.route("/region", this::region);
	}

	private static CartLine line(User user, String recId) {
		for (CartLine line : user.cart) {
			if (line.recId.equals(recId)) {
				return line;
			}
		}
		return null;
	}

	/** /cart/list: the user's cart lines, oldest first; goods_price carries one currency character. */
	private Object cartList(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		double total = 0;
		for (CartLine line : user.cart) {
			CatalogRoutes.Goods g = server.catalog.goods(line.goodsId);
			list.add(map("rec_id", line.recId, "goods_id", g.id, "goods_name", g.name, "goods_number",
					String.valueOf(line.number), "goods_attr_id", line.attrIds, "goods_attr", g.labels(line.attrIds),
					"goods_img", g.thumb, "goods_price", money(line.price)));
			total += line.price * line.number;
		}
		return ok(map("data", map("goods_list", list, "total", map("goods_price", money(total)))));
	}

	/** /cart/update: rec_id, new_number (1 to the goods' stock). */
	private Object cartUpdate(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		CartLine line = line(user, call.param("rec_id"));
		if (line == null) {
			return fail("购物车中没有该商品");
		}
		int number;
		try {
			number = Integer.parseInt(call.param("new_number"));
		} catch (NumberFormatException e) {
			number = 0;
		}
		int stock = server.catalog.goods(line.goodsId).stock;
		if (number < 1) {
			return fail("购买数量要大于0");
		}
		if (number > stock) {
			return fail("库存不足，当前库存量为" + stock);
		}
		line.number = number;
		return done("更新成功");
	}

	/** /cart/multi_delete: rec_ids, a comma list; each must be in the cart. */
	private Object cartDelete(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<CartLine> lines = lines(user, ids(call.param("rec_ids")));
		if (lines == null) {
			return fail("购物车中没有该商品");
		}
		user.cart.removeAll(lines);
		return done("删除成功");
	}

	/** The cart lines of these rec ids, or null when the list is empty or one is not in the cart. */
	private static List<CartLine> lines(User user, List<String> recIds) {
		List<CartLine> lines = new ArrayList<CartLine>();
		for (String recId : recIds) {
			CartLine line = line(user, recId);
			if (line == null) {
				return null;
			}
			lines.add(line);
		}
		return lines.isEmpty() ? null : lines;
	}

	/** /cart/onsubmit: rec_id, the comma list of the lines to check out. */
	private Object cartSubmit(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<String> recIds = ids(call.param("rec_id"));
		if (lines(user, recIds) == null) {
			return fail("购物车中没有该商品");
		}
		submitted.put(user.id, recIds);
		return done("");
	}

	/** The chosen lines still in the cart, or null when there are none. */
	private List<CartLine> chosen(User user) {
		List<CartLine> lines = new ArrayList<CartLine>();
		for (String recId : submitted.getOrDefault(user.id, new ArrayList<String>())) {
			CartLine line = line(user, recId);
			if (line != null) {
				lines.add(line);
			}
		}
		return lines.isEmpty() ? null : lines;
	}

	/** /flow/checkOrder: the default address (value "1"; "0" when the user has none), shippings and payments. */
	private Object checkOrder(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		if (chosen(user) == null) {
			return fail("购物车中没有选择商品");
		}
		Map<String, Object> consignee = map("value", "0");
		Map<String, Object> address = defaultAddress(user);
		if (address != null) {
			consignee = new LinkedHashMap<String, Object>(address);
			consignee.put("value", "1");
		}
		List<Object> shippingList = new ArrayList<Object>();
		for (Map<String, Object> s : shippings) {
			shippingList.add(map("shipping_id", s.get("shipping_id"), "shipping_name", s.get("shipping_name"),
					"format_shipping_fee", money(fee(s)) + "元"));
		}
		return ok(map("data", map("consignee", consignee, "shipping_list", shippingList, "payment_list", payments)));
	}

	private static double fee(Map<String, Object> shipping) {
		return ((Number) shipping.get("fee")).doubleValue();
	}

	public Map<String, Object> shipping(String id) {
		return find(shippings, "shipping_id", id);
	}

	public Map<String, Object> payment(String payId) {
		return find(payments, "pay_id", payId);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> item : list) {
			if (item.get(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * /flow/done: pay_id, shipping_id, tem_addr (an address id of the user; when empty, the default address, which an
	 * address added during checkout becomes). Places the order of the chosen lines.
	 */
	private Object flowDone(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<CartLine> lines = chosen(user);
		if (lines == null) {
			return fail("购物车中没有选择商品");
		}
		Map<String, Object> shipping = shipping(call.param("shipping_id"));
		if (shipping == null) {
			return fail("请选择配送方式");
		}
		Map<String, Object> payment = payment(call.param("pay_id"));
		if (payment == null) {
			return fail("请选择支付方式");
		}
		Map<String, Object> address = call.param("tem_addr").isEmpty() ? defaultAddress(user)
				: address(user, call.param("tem_addr"));
		if (address == null) {
			return fail(call.param("tem_addr").isEmpty() ? "请填写收货地址" : "收货地址不存在");
		}
		Order order = order(user, lines, (String) shipping.get("shipping_id"), (String) payment.get("pay_id"), address);
		submitted.remove(user.id);
		String amount = String.format(Locale.ROOT, "%.2f", amount(order));
		return map("error", "ok", "message", "订单提交成功", "result", map("data", map("order_id", order.id, "order_sn",
				order.sn, "order_info", map("order_amount", amount, "pay_code", payment.get("pay_code"), "pay_name",
						payment.get("pay_name")))));
	}

	/** Places an order of these cart lines (they leave the cart): confirmed, unpaid, not shipped. */
	public Order order(User user, List<CartLine> lines, String shippingId, String payId, Map<String, Object> address) {
		Order order = new Order();
		order.id = String.valueOf(nextOrderId.incrementAndGet());
		order.sn = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%06d",
				Integer.parseInt(order.id));
		order.addTime = System.currentTimeMillis();
		for (CartLine line : lines) {
			CartLine copy = new CartLine();
			copy.recId = line.recId;
			copy.goodsId = line.goodsId;
			copy.attrIds = line.attrIds;
			copy.number = line.number;
			copy.price = line.price;
			order.lines.add(copy);
		}
		order.address = new LinkedHashMap<String, Object>(address);
		order.shippingId = shippingId;
		order.shippingFee = fee(shipping(shippingId));
		order.payId = payId;
		order.orderStatus = 1;
		user.cart.removeAll(lines);
		user.orders.add(order);
		return order;
	}

	/** Goods amount plus shipping fee. */
	public static double amount(Order order) {
		double sum = order.shippingFee;
		for (CartLine line : order.lines) {
			sum += line.price * line.number;
		}
		return sum;
	}

	private static Map<String, Object> address(User user, String id) {
		for (Map<String, Object> address : user.addresses) {
			if (address.get("id").equals(id)) {
				return address;
			}
		}
		return null;
	}

	private static Map<String, Object> defaultAddress(User user) {
		for (Map<String, Object> address : user.addresses) {
			if ("1".equals(address.get("default_address"))) {
				return address;
			}
		}
		return null;
	}

	/** Makes this address the default (null: keeps the default, or gives it to the first address when none has it). */
	private static void makeDefault(User user, Map<String, Object> chosen) {
		if (chosen == null && defaultAddress(user) == null && !user.addresses.isEmpty()) {
			chosen = user.addresses.get(0);
		}
		for (Map<String, Object> address : chosen == null ? new ArrayList<Map<String, Object>>() : user.addresses) {
			address.put("default_address", address == chosen ? "1" : "0");
		}
	}

	private Object addressList(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		return ok(map("data", user.addresses));
	}

	/** Stores an address as /address/add does; the district gives city and province. */
	public Map<String, Object> addAddress(User user, String consignee, String tel, String districtId, String street,
			boolean makeDefault) {
		String city = regions.get(districtId)[2];
		Map<String, Object> address = map("consignee", consignee, "tel", tel, "mobile", tel, "email", "",
				"zipcode", "", "sign_building", "", "address", street);
		place(address, regions.get(city)[2], city, districtId);
		address.put("id", String.valueOf(nextAddressId.incrementAndGet()));
		address.put("default_address", "0");
		user.addresses.add(address);
		makeDefault(user, makeDefault ? address : null);
		return address;
	}

	/** Puts the region ids and names into an address. */
	private void place(Map<String, Object> address, String province, String city, String district) {
		String[] keys = { "country", "province", "city", "district" };
		String[] ids = { "1", province, city, district };
		for (int i = 0; i < keys.length; i++) {
			address.put(keys[i], ids[i]);
			address.put(keys[i] + "_name", regions.get(ids[i])[1]);
		}
	}

	/**
	 * /address/add and /address/update (address_id): consignee, tel, mobile, email, zipcode, sign_building, address,
	 * country, province, city, district (each region a child of the one before), default ("1" or "0").
	 */
	private Object saveAddress(Call call, String id) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		Map<String, Object> address = id == null ? new LinkedHashMap<String, Object>() : address(user, id);
		if (address == null) {
			return fail("地址不存在");
		}
		if (call.param("consignee").trim().isEmpty()) {
			return fail("收货人不能为空");
		}
		if (call.param("tel").trim().isEmpty()) {
			return fail("收货人电话不能为空");
		}
		if (call.param("address").trim().isEmpty()) {
			return fail("详细地址不能为空");
		}
		String[] chain = { call.param("country"), call.param("province"), call.param("city"), call.param("district") };
		for (int i = 1; i < chain.length; i++) {
			if (!children.getOrDefault(chain[i - 1], new ArrayList<String>()).contains(chain[i])) {
				return fail("请选择所在地区");
			}
		}
		for (String key : new String[] { "consignee", "tel", "mobile", "email", "zipcode", "sign_building", "address" }) {
			address.put(key, call.param(key).trim());
		}
		place(address, chain[1], chain[2], chain[3]);
		if (id == null) {
			address.put("id", String.valueOf(nextAddressId.incrementAndGet()));
			address.put("default_address", "0");
			user.addresses.add(address);
		} else if (!"1".equals(call.param("default"))) {
			address.put("default_address", "0");
		}
		makeDefault(user, "1".equals(call.param("default")) ? address : null);
		return done(id == null ? "地址添加成功" : "地址修改成功");
	}

	private Object addressDelete(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		Map<String, Object> address = address(user, call.param("address_id"));
		if (address == null) {
			return fail("地址不存在");
		}
		user.addresses.remove(address);
		makeDefault(user, null);
		return done("地址删除成功");
	}

	/** /address/setDefault: address_id (is_default is always "1"). */
	private Object setDefault(Call call) {
		User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		Map<String, Object> address = address(user, call.param("address_id"));
		if (address == null) {
			return fail("地址不存在");
		}
		makeDefault(user, address);
		return done("设置成功");
	}

	/** /region: the children of parent_id ("1", the country: provinces; a province: cities; a city: districts). */
	private Object region(Call call) {
		List<Object> list = new ArrayList<Object>();
		for (String id : children.getOrDefault(call.param("parent_id"), new ArrayList<String>())) {
			list.add(map("id", id, "name", regions.get(id)[1], "parent_id", call.param("parent_id")));
		}
		return ok(map("data", map("regions", list)));
	}
}
