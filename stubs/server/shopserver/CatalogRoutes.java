package shopserver;

import static shopserver.ShopServer.map;
import static shopserver.ShopServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Catalogue routes of the shop backend stand-in (see ShopServer): goods lists (home types, categories, search, top
 * sellers, favourites), goods detail, description, packages, reviews, favourites and adding to the cart.
 * Data: shopdata/catalog-categories.json (categories with icons, brands), catalog-goods.json (spec groups, goods,
 * packages), catalog-comments.json (reviews).
 *
 * For the other route groups and tests (through server.catalog):
 * - goods(id): the goods record, or null: id, name, price (base unit price), marketPrice, stock, sellNum, brief,
 *   picture() (absolute URL of the main picture), thumb (path relative to http://203.0.113.10/), specs (groups: name,
 *   attrType "2" for colour; values: id, label, price added to the base price); Goods.specValue(valueId),
 *   Goods.price(attrIds) (unit price with those spec values), Goods.labels(attrIds) (e.g. "亮黑色 128G"); the ids
 *   must be spec value ids of that goods.
 * - addToCart(user, goods, attrIds, number): puts a new CartLine (new recId) in the user's cart and returns it.
 * - addComment(goodsId, author, rank, content): a new review shown first by /comments/list; removeComment(review)
 *   takes it away again.
 * attrIds is a comma-joined list of spec value ids, in the goods' group order (CartLine.attrIds holds the same).
 */
public class CatalogRoutes {
	/** Host the app prefixes to relative picture paths (and shows absolute ones as they come). */
	static final String IMG_HOST = "http://203.0.113.10/";

	public static class SpecValue {
		public String id;
		public String label;
		public double price;
	}

	/** One spec group: attrType "2" is the colour group, any other the size/version group. */
	public static class SpecGroup {
		public String name;
		public String attrType;
		public final List<SpecValue> values = new ArrayList<SpecValue>();
	}

	public static class Goods {
		public String id;
		public String name;
		public String catId;
		public String brandId;
		public String brief;
		public double price;
		public double marketPrice;
		public int sellNum;
		public int stock;
		public final Set<String> types = new LinkedHashSet<String>();
		public final List<SpecGroup> specs = new ArrayList<SpecGroup>();
		/** Picture paths relative to IMG_HOST; the first is the main picture. */
		public final List<String> pictures = new ArrayList<String>();
		public String thumb;

		/** Absolute URL of the main picture. */
		public String picture() {
			return IMG_HOST + pictures.get(0);
		}

		public SpecValue specValue(String valueId) {
			for (SpecGroup group : specs) {
				for (SpecValue value : group.values) {
					if (value.id.equals(valueId)) {
						return value;
					}
				}
			}
			return null;
		}

		/** Unit price with the chosen spec values. */
		public double price(String attrIds) {
			double sum = price;
			for (String valueId : ids(attrIds)) {
				sum += specValue(valueId).price;
			}
			return sum;
		}

		/** Labels of the chosen spec values, space-joined. */
		public String labels(String attrIds) {
			StringBuilder labels = new StringBuilder();
			for (String valueId : ids(attrIds)) {
				labels.append(labels.length() == 0 ? "" : " ").append(specValue(valueId).label);
			}
			return labels.toString();
		}
	}

	private final ShopServer server;
	private final Map<String, String> categoryNames = new LinkedHashMap<String, String>();
	/** Leaf category id -> top category id. */
	private final Map<String, String> topOf = new LinkedHashMap<String, String>();
	private final Map<String, String> brandNames = new LinkedHashMap<String, String>();
	private final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	private final List<Map<String, Object>> categoryTree = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> packages;
	/** Reviews, newest first: goods, rank, author, create, content. */
	private final List<Map<String, Object>> comments = new CopyOnWriteArrayList<Map<String, Object>>();
	private final AtomicInteger nextRecId = new AtomicInteger(5000);

	@SuppressWarnings("unchecked")
	CatalogRoutes(ShopServer server) {
		this.server = server;
		Map<String, Object> cats = ShopServer.data("catalog-categories.json");
		for (Map<String, Object> brand : (List<Map<String, Object>>) cats.get("brands")) {
			brandNames.put((String) brand.get("id"), (String) brand.get("name"));
		}
		for (Map<String, Object> top : (List<Map<String, Object>>) cats.get("categories")) {
			String icon = (String) top.get("icon");
			List<Object> children = new ArrayList<Object>();
			categoryNames.put((String) top.get("id"), (String) top.get("name"));
			for (Map<String, Object> child : (List<Map<String, Object>>) top.get("children")) {
				List<Object> leaves = new ArrayList<Object>();
				for (Map<String, Object> leaf : (List<Map<String, Object>>) child.get("leaves")) {
					categoryNames.put((String) leaf.get("id"), (String) leaf.get("name"));
					topOf.put((String) leaf.get("id"), (String) top.get("id"));
					leaves.add(map("id", leaf.get("id"), "name", leaf.get("name")));
				}
				children.add(map("name", child.get("name"), "cat_id", leaves));
			}
			// catui: the icon, then the icon of the selected row
			categoryTree.add(map("id", top.get("id"), "name", top.get("name"), "catui",
					icon + "," + icon.replace(".png", "_on.png"), "children", children));
		}

		Map<String, Object> data = ShopServer.data("catalog-goods.json");
		Map<String, List<Map<String, Object>>> specs = (Map<String, List<Map<String, Object>>>) data.get("specs");
		for (Map<String, Object> record : (List<Map<String, Object>>) data.get("goods")) {
			Goods g = new Goods();
			g.id = (String) record.get("id");
			g.name = (String) record.get("name");
			g.catId = (String) record.get("cat");
			g.brandId = (String) record.get("brand");
			g.brief = (String) record.get("brief");
			g.price = ((Number) record.get("price")).doubleValue();
			g.marketPrice = ((Number) record.get("market")).doubleValue();
			g.sellNum = ((Number) record.get("sell")).intValue();
			g.stock = ((Number) record.get("stock")).intValue();
			for (String type : ((String) record.get("types")).split(",")) {
				if (!type.isEmpty()) {
					g.types.add(type);
				}
			}
			for (int i = 1; i <= 3; i++) {
				g.pictures.add("images/goods/" + g.id + "_" + i + ".jpg");
			}
			g.thumb = "images/goods/" + g.id + "_thumb.jpg";
			List<Map<String, Object>> groups = specs.get(record.get("specs"));
			for (int i = 0; groups != null && i < groups.size(); i++) {
				SpecGroup group = new SpecGroup();
				group.name = (String) groups.get(i).get("name");
				group.attrType = (String) groups.get(i).get("attr_type");
				List<List<Object>> values = (List<List<Object>>) groups.get(i).get("values");
				for (int j = 0; j < values.size(); j++) {
					// value ids are unique over the catalogue: goods id, group index, value number
					SpecValue value = new SpecValue();
					value.id = g.id + i + (j + 1);
					value.label = (String) values.get(j).get(0);
					value.price = ((Number) values.get(j).get(1)).doubleValue();
					group.values.add(value);
				}
				g.specs.add(group);
			}
			goods.put(g.id, g);
		}
		packages = (List<Map<String, Object>>) data.get("packages");
		List<Map<String, Object>> reviews = ShopServer.data("catalog-comments.json");
		Collections.sort(reviews, Comparator.comparing((Map<String, Object> c) -> (String) c.get("create")).reversed());
		comments.addAll(reviews);

		server.route("/home/category/list_goods", this::listGoods);
		server.route("/search", this::listGoods);
		server.route("/category2", call -> ok(map("data", categoryTree)));
		server.route("/toplist", this::topList);
		server.route("/goods/info", this::goodsInfo);
		server.route("/goods/desc", this::goodsDesc);
		server.route("/good_package", this::goodPackage);
		server.route("/comments/list", this::commentList);
		server.route("/user/collect/create", this::collectCreate);
		server.route("/user/collect/delete", this::collectDelete);
		server.route("/user/collect/list", this::collectList);
		server.route("/app/goodsCollectList.action", this::goodsCollectList);
		server.route("/cart/create", this::cartCreate);
	}

	public Goods goods(String id) {
		return goods.get(id);
	}

	public ShopServer.CartLine addToCart(ShopServer.User user, Goods g, String attrIds, int number) {
		ShopServer.CartLine line = new ShopServer.CartLine();
		line.recId = String.valueOf(nextRecId.incrementAndGet());
		line.goodsId = g.id;
		line.attrIds = attrIds;
		line.number = number;
		line.price = g.price(attrIds);
		user.cart.add(line);
		return line;
	}

	public Map<String, Object> addComment(String goodsId, String author, int rank, String content) {
		String create = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		Map<String, Object> comment = map("goods", goodsId, "rank", rank, "author", author, "create", create,
				"content", content);
		comments.add(0, comment);
		return comment;
	}

	public void removeComment(Map<String, Object> comment) {
		comments.remove(comment);
	}

	static List<String> ids(String commaList) {
		List<String> ids = new ArrayList<String>();
		for (String id : commaList.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "￥%.2f", amount);
	}

	static Map<String, Object> ok(Object result) {
		return map("error", "ok", "message", "", "result", result);
	}

	static Map<String, Object> fail(String message) {
		return map("error", "fail", "message", message);
	}

	/** A goods as the list screens read it (PrdListBean.ItemPrd): every name the different lists use. */
	private Map<String, Object> item(Goods g) {
		return map("id", g.id, "goods_id", g.id, "name", g.name, "goods_name", g.name, "shop_price", money(g.price),
				"market_price", money(g.marketPrice), "brief", g.brief, "sell_num", String.valueOf(g.sellNum),
				"goods_img", g.thumb, "img", map("url", g.picture(), "thumb", IMG_HOST + g.thumb));
	}

	private List<Goods> select(Predicate<Goods> filter) {
		List<Goods> selected = new ArrayList<Goods>();
		for (Goods g : goods.values()) {
			if (filter.test(g)) {
				selected.add(g);
			}
		}
		return selected;
	}

	private static Predicate<Goods> ofType(String type) {
		return g -> type.isEmpty() || g.types.contains(type);
	}

	/**
	 * /home/category/list_goods and /search: type, cat_id (leaf or top categories, comma list), keywords (every word
	 * in the name, brief, brand or category), brandid (comma list), pricemin / pricemax, order (shop_price or
	 * sell_num) with sort (desc / asc), page and count. The brand and child_brands (leaf categories) filters offered
	 * are those of the goods before the brand and price filters. The screens drop the last item of each page, so a
	 * non-empty page ends with an end marker.
	 */
	private Object listGoods(ShopServer.Call call) {
		List<String> cats = ids(call.param("cat_id"));
		List<String> words = ids(call.param("keywords").replace(' ', ','));
		List<Goods> found = select(ofType(call.param("type")).and(g -> cats.isEmpty() || cats.contains(g.catId)
				|| cats.contains(topOf.get(g.catId))).and(g -> {
					String text = (g.name + " " + g.brief + " " + brandNames.get(g.brandId) + " "
							+ categoryNames.get(g.catId)).toLowerCase(Locale.ROOT);
					return words.stream().allMatch(word -> text.contains(word.toLowerCase(Locale.ROOT)));
				}));
		Set<String> brandIds = new TreeSet<String>();
		Set<String> leafIds = new TreeSet<String>();
		for (Goods g : found) {
			brandIds.add(g.brandId);
			leafIds.add(g.catId);
		}
		List<String> brands = ids(call.param("brandid"));
		double min = call.param("pricemin").isEmpty() ? 0 : Double.parseDouble(call.param("pricemin"));
		double max = call.param("pricemax").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(call.param("pricemax"));
		found.removeIf(g -> !(brands.isEmpty() || brands.contains(g.brandId)) || g.price < min || g.price > max);
		Comparator<Goods> order = null;
		if ("shop_price".equals(call.param("order"))) {
			order = Comparator.comparingDouble(g -> g.price);
		} else if ("sell_num".equals(call.param("order"))) {
			order = Comparator.comparingInt(g -> g.sellNum);
		}
		if (order != null) {
			found.sort("asc".equalsIgnoreCase(call.param("sort")) ? order : order.reversed());
		}
		List<Object> data = new ArrayList<Object>();
		for (Goods g : page(found, call.param("page"), call.param("count"))) {
			data.add(item(g));
		}
		if (!data.isEmpty()) {
			data.add(map("id", "", "goods_id", "", "name", "", "goods_name", "", "shop_price", "", "brief", "",
					"sell_num", "", "goods_img", "", "img", map("url", "", "thumb", "")));
		}
		List<Object> brandList = new ArrayList<Object>();
		for (String id : brandIds) {
			brandList.add(map("brand_id", id, "brand_name", brandNames.get(id)));
		}
		List<Object> childBrands = new ArrayList<Object>();
		for (String id : leafIds) {
			childBrands.add(map("brand_id", id, "brand_name", categoryNames.get(id)));
		}
		return ok(map("data", data, "brand", brandList, "child_brands", childBrands));
	}

	/** /toplist: the best sellers (of a type, when sent), most sold first, paged (10 a page). */
	private Object topList(ShopServer.Call call) {
		List<Goods> found = select(ofType(call.param("type")));
		found.sort(Comparator.comparingInt((Goods g) -> g.sellNum).reversed());
		List<Object> data = new ArrayList<Object>();
		for (Goods g : page(found, call.param("page"), call.param("count"))) {
			data.add(item(g));
		}
		return ok(map("data", data));
	}

	private Object goodsInfo(ShopServer.Call call) {
		Goods g = goods.get(call.param("id"));
		if (g == null) {
			return fail("商品不存在");
		}
		ShopServer.User user = server.user(call);
		double min = g.price;
		double max = g.price;
		List<Object> specification = new ArrayList<Object>();
		for (SpecGroup group : g.specs) {
			List<Object> values = new ArrayList<Object>();
			double low = Double.MAX_VALUE;
			double high = 0;
			for (SpecValue value : group.values) {
				values.add(map("id", value.id, "label", value.label, "price", String.format(Locale.ROOT, "%.2f", value.price)));
				low = Math.min(low, value.price);
				high = Math.max(high, value.price);
			}
			min += low;
			max += high;
			specification.add(map("name", group.name, "attr_type", group.attrType, "value", values));
		}
		List<Object> pictures = new ArrayList<Object>();
		for (String path : g.pictures) {
			pictures.add(map("url", IMG_HOST + path, "thumb", IMG_HOST + g.thumb));
		}
		Map<String, Object> usersInfo = map("min", String.format(Locale.ROOT, "%.2f", min), "max",
				String.format(Locale.ROOT, "%.2f", max), "price", g.price);
		return ok(map("data", map("id", g.id, "goods_id", g.id, "goods_name", g.name, "brief", g.brief,
				"goods_number", String.valueOf(g.stock), "shop_price", money(g.price), "rank_price", money(g.price),
				"market_price", money(g.marketPrice), "sales_count", String.valueOf(g.sellNum), "collected",
				user != null && user.favourites.contains(g.id) ? 1 : 0, "users_info", usersInfo, "specification",
				specification, "pictures", pictures)));
	}

	/** /goods/desc: the description HTML (data) and the specification table (htmlStyleStr). */
	private Object goodsDesc(ShopServer.Call call) {
		Goods g = goods.get(call.param("id"));
		if (g == null) {
			return fail("商品不存在");
		}
		StringBuilder desc = new StringBuilder("<h3>" + g.name + "</h3><p>" + g.brief + "</p>");
		for (String path : g.pictures) {
			desc.append("<img src=\"/").append(path).append("\" width=\"100%\"/>");
		}
		StringBuilder table = new StringBuilder("<table><tr><td>品牌</td><td>" + brandNames.get(g.brandId)
				+ "</td></tr><tr><td>分类</td><td>" + categoryNames.get(g.catId) + "</td></tr>");
		for (SpecGroup group : g.specs) {
			List<String> labels = new ArrayList<String>();
			for (SpecValue value : group.values) {
				labels.add(value.label);
			}
			table.append("<tr><td>").append(group.name).append("</td><td>").append(String.join(" / ", labels))
					.append("</td></tr>");
		}
		return ok(map("data", desc.toString(), "htmlStyleStr", table.append("</table>").toString()));
	}

	/** /good_package: the packages of a goods (three goods each, with their thumbs). */
	@SuppressWarnings("unchecked")
	private Object goodPackage(ShopServer.Call call) {
		if (!goods.containsKey(call.param("goods_id"))) {
			return fail("商品不存在");
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> p : packages) {
			if (p.get("goods").equals(call.param("goods_id"))) {
				List<Object> list = new ArrayList<Object>();
				for (String id : (List<String>) p.get("items")) {
					list.add(map("goods_id", id, "goods_name", goods.get(id).name, "goods_thumb", goods.get(id).thumb));
				}
				data.add(map("act_desc", p.get("desc"), "package_price", money(((Number) p.get("price")).doubleValue()),
						"goods_list", list));
			}
		}
		return ok(map("data", data));
	}

	/** /comments/list: reviews of id_value, newest first; type 0 all, 1 good (4-5), 2 middling (3), 3 bad (1-2). */
	private Object commentList(ShopServer.Call call) {
		String type = call.param("type");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> c : comments) {
			int rank = ((Number) c.get("rank")).intValue();
			boolean ofType = "1".equals(type) ? rank >= 4 : "2".equals(type) ? rank == 3 : "3".equals(type) ? rank <= 2 : true;
			if (c.get("goods").equals(call.param("id_value")) && ofType) {
				found.add(map("rank", String.valueOf(rank), "author", c.get("author"), "create", c.get("create"),
						"content", c.get("content")));
			}
		}
		return ok(map("data", page(found, call.param("page"), call.param("count"))));
	}

	private Object collectCreate(ShopServer.Call call) {
		ShopServer.User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		if (!goods.containsKey(call.param("goods_id"))) {
			return fail("商品不存在");
		}
		user.favourites.add(call.param("goods_id"));
		return map("error", "ok", "message", "收藏成功");
	}

	/** /user/collect/delete: rec_id is the goods id (the app sends it so). */
	private Object collectDelete(ShopServer.Call call) {
		ShopServer.User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		if (!user.favourites.remove(call.param("rec_id"))) {
			return fail("该商品不在收藏夹中");
		}
		return map("error", "ok", "message", "取消收藏成功");
	}

	/** /user/collect/list: the user's favourites (of a type, when sent), last added first, paged. */
	private Object collectList(ShopServer.Call call) {
		ShopServer.User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		List<String> ids = new ArrayList<String>(user.favourites);
		Collections.reverse(ids);
		List<Object> data = new ArrayList<Object>();
		for (String id : ids) {
			if (ofType(call.param("type")).test(goods.get(id))) {
				data.add(item(goods.get(id)));
			}
		}
		return ok(map("data", page(data, call.param("page"), call.param("count"))));
	}

	/** /app/goodsCollectList.action (我的收藏): the user's favourites, newest first, page by page (10 a page). */
	private Object goodsCollectList(ShopServer.Call call) {
		ShopServer.User user = server.user(call);
		List<Object> rows = new ArrayList<Object>();
		for (String id : user == null ? new ArrayList<String>() : new ArrayList<String>(user.favourites)) {
			Goods g = goods.get(id);
			rows.add(0, map("goods", map("id", g.id, "title", g.name, "stitle", g.brief, "imgUrl", String.join(";", g.pictures),
					"vipprice", String.format(Locale.ROOT, "%.2f", g.price), "price", String.format(Locale.ROOT, "%.2f", g.marketPrice))));
		}
		return map("result", page(rows, call.param("page"), ""));
	}

	/**
	 * /cart/create: goods_id, number, spec ("colourId,sizeId", either may be empty). Every spec group of the goods
	 * needs one chosen value; the line gets the unit price with those values.
	 */
	private Object cartCreate(ShopServer.Call call) {
		ShopServer.User user = server.user(call);
		if (user == null) {
			return fail("请先登录");
		}
		Goods g = goods.get(call.param("goods_id"));
		if (g == null) {
			return fail("商品不存在");
		}
		int number;
		try {
			number = Integer.parseInt(call.param("number"));
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number < 1) {
			return fail("购买数量要大于0");
		}
		if (number > g.stock) {
			return fail("库存不足，当前库存量为" + g.stock);
		}
		List<String> chosen = ids(call.param("spec"));
		List<String> attrIds = new ArrayList<String>();
		for (SpecGroup group : g.specs) {
			String picked = null;
			for (SpecValue value : group.values) {
				if (picked == null && chosen.remove(value.id)) {
					picked = value.id;
				}
			}
			if (picked == null) {
				return fail("请选择" + group.name);
			}
			attrIds.add(picked);
		}
		if (!chosen.isEmpty()) {
			return fail("规格有误");
		}
		ShopServer.CartLine line = addToCart(user, g, String.join(",", attrIds), number);
		return map("error", "ok", "message", "成功加入购物车", "result", map("data", map("rec_id", line.recId)));
	}
}
