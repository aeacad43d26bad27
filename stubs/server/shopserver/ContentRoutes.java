package shopserver;

import static shopserver.ShopServer.map;
import static shopserver.ShopServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes of the shop backend stand-in (see ShopServer): articles, stores, phone numbers, pages and messages, from
 * articles.json, stores.json, phonenums.json, pages.json and messages.json.
 */
public class ContentRoutes {

	private final List<Map<String, Object>> articles = ShopServer.data("articles.json");
	private final List<Map<String, Object>> stores = ShopServer.data("stores.json");
	private final Map<String, List<Map<String, Object>>> phonenums = ShopServer.data("phonenums.json");
	private final List<Map<String, Object>> pages = ShopServer.data("pages.json");
	/** The messages everyone sees (分类 / 我的 消息). */
	private final List<Map<String, Object>> messages = new CopyOnWriteArrayList<Map<String, Object>>(
			ShopServer.<List<Map<String, Object>>> data("messages.json"));

	ContentRoutes(ShopServer server) {
		server.route("/articlelist", this::articleList);
		server.route("/article", this::article);
		server.route("/app/newsCIdShow.action", this::categoryArticle);
		server.route("/app/usersList.action", this::storeList);
		server.route("/phonenum", this::phoneNumbers);
		server.route("/phonenumtype", call -> map("result", map("data", phonenums.get("operators"))));
		server.route("/phonenumspan", this::phoneSpans);
		server.route("/home/data/flash", this::pageById);
		server.route("/push", this::messageList);
	}

	/** A message as /push lists it. */
	public void addMessage(String title, String description, String addtime) {
		messages.add(map("title", title, "description", description, "addtime", addtime));
	}

	/** Articles of a category, newest first. */
	private List<Map<String, Object>> articlesOf(String catId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : articles) {
			if (a.get("cat_id").equals(catId)) {
				found.add(a);
			}
		}
		Collections.sort(found, Comparator.comparing((Map<String, Object> a) -> Long.parseLong((String) a.get("add_time"))).reversed());
		return found;
	}

	/** The category's articles, newest first; the list ends with a record of the total, which the news screen drops. */
	private Object articleList(ShopServer.Call call) {
		List<Map<String, Object>> all = articlesOf(call.param("article_catid"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : all) {
			rows.add(map("id", a.get("id"), "title", a.get("title"), "short_title", a.get("short_title"),
					"description", a.get("description"), "add_time", a.get("add_time"), "file_url", a.get("file_url")));
		}
		rows.add(map("total", String.valueOf(all.size())));
		return map("error", "ok", "result", map("data", rows));
	}

	private static Map<String, Object> byId(List<Map<String, Object>> all, String id) {
		for (Map<String, Object> m : all) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private Object article(ShopServer.Call call) {
		Map<String, Object> a = byId(articles, call.param("article_id"));
		if (a == null) {
			return map("error", "fail", "message", "文章不存在");
		}
		return map("error", "ok", "result", map("data", map("content", a.get("content"))));
	}

	/** The newest article of category c2 (分期购机 etc.), or the message that it has none. */
	private Object categoryArticle(ShopServer.Call call) {
		List<Map<String, Object>> found = articlesOf(call.param("c2"));
		if (found.isEmpty()) {
			return map("error", "fail", "message", "该栏目暂无内容", "result", null);
		}
		return map("error", "ok", "message", "", "result", map("content", found.get(0).get("content")));
	}

	/** Stores (userType "1") or partners ("2"), page by page of maxPage. */
	private Object storeList(ShopServer.Call call) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : stores) {
			if (s.get("userType").equals(call.param("userType"))) {
				found.add(s);
			}
		}
		return map("error", "ok", "result", page(found, call.param("page"), call.param("maxPage")));
	}

	/** Numbers narrowed by operator (pid), segment (span: leading digits) and rank ("1" sold, "2" unsold, else all). */
	private Object phoneNumbers(ShopServer.Call call) {
		String pid = call.param("pid");
		String span = call.param("span");
		String stuate = call.param("rank").equals("1") ? "1" : call.param("rank").equals("2") ? "0" : null;
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : phonenums.get("numbers")) {
			if ((pid.isEmpty() || pid.equals(n.get("pid"))) && ((String) n.get("phonenum")).startsWith(span)
					&& (stuate == null || stuate.equals(n.get("stuate")))) {
				found.add(n);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : page(found, call.param("page"), call.param("pagesize"))) {
			rows.add(map("phonenum", n.get("phonenum"), "rank", n.get("rank"), "name", n.get("name"), "stuate", n.get("stuate")));
		}
		return map("result", map("data", map("num", rows)));
	}

	/** The segments on offer: the first three digits of the numbers, comma-joined. */
	private Object phoneSpans(ShopServer.Call call) {
		TreeSet<String> spans = new TreeSet<String>();
		for (Map<String, Object> n : phonenums.get("numbers")) {
			spans.add(((String) n.get("phonenum")).substring(0, 3));
		}
		List<Object> data = new ArrayList<Object>();
		data.add(map("span", String.join(",", spans)));
		return map("result", map("data", data));
	}

	/** A page (recycling etc.) by id: title and HTML; data is null for an unknown id. */
	private Object pageById(ShopServer.Call call) {
		Map<String, Object> p = byId(pages, call.param("id"));
		if (p == null) {
			return map("error", "fail", "message", "页面不存在", "result", map("data", null));
		}
		return map("error", "ok", "result", map("data", map("title", p.get("title"), "content", p.get("content"))));
	}

	/** All messages, newest first. */
	private Object messageList(ShopServer.Call call) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(messages);
		Collections.sort(sorted, Comparator.comparing((Map<String, Object> m) -> (String) m.get("addtime")).reversed());
		return map("result", map("data", map("num", sorted)));
	}
}
