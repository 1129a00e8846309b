/*
 * Stands in for the app's own shopping server (the server behind SERVICE_BASEURL_TUITUI_ROOT1..3 in
 * ConstantDef), which can't be had. A small working replacement: it answers every request the app
 * makes from its own data (stubs/stubserver/data.json, read relative to the project root), serves
 * the images its data names as placeholder PNGs, and simple pages for its links and /home.html.
 * It listens on loopback only, on the port of the tuitui.server setting (ConstantDef.SERVICE_SERVER).
 *
 * Run (after a build, from the project root): java -cp target/classes stubserver.StubServer [root1 root2 root3]
 * Tests: StubServer.start("root2", "root3"); ... StubServer.stop();
 * A root left out answers nothing (404, empty body), like a server that is down.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.bratelor.common.ConstantDef;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	public static final String DATA_FILE = "stubs/stubserver/data.json";
	// Items per page of every paged answer; page_no counts from 1.
	static final int PAGE_SIZE = 6;
	// First entry of each search option group: choosing it drops the filter.
	static final String OPTION_ALL = "不限";

	private static HttpServer m_server;
	private static ExecutorService m_executor;
	private static String m_base;
	private static final TreeSet<String> m_roots = new TreeSet<String>();
	private static Map<String, Object> m_data;
	private static List<Map<String, Object>> m_themes, m_cates, m_products, m_sellers;
	// leaf category id -> {sub name, group name, category name, category id}
	private static final Map<String, String[]> m_leaf = new HashMap<String, String[]>();
	private static final Set<String> m_imageNames = new HashSet<String>();
	private static final Map<String, byte[]> m_images = new ConcurrentHashMap<String, byte[]>();

	public static void main(String[] args) throws IOException {
		start(args);
		System.out.println("Stub server at " + m_base + " serving " + m_roots);
	}

	/** Starts (or restarts) the server with fresh data, serving the given roots ("root1" or "1"; none = all three). */
	public static synchronized void start(String... roots) throws IOException {
		stop();
		m_base = ConstantDef.SERVICE_SERVER.replaceAll("/+$", "");
		load();
		m_roots.clear();
		for (String arg : roots)
			for (String r : arg.split("[,\\s]+"))
				if (!r.isEmpty())
					m_roots.add(r.startsWith("root") ? r : "root" + r);
		if (m_roots.isEmpty())
			Collections.addAll(m_roots, "root1", "root2", "root3");
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		URI uri = URI.create(m_base);
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
		m_server.createContext("/", StubServer::handle);
		m_executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		m_server.setExecutor(m_executor);
		m_server.start();
	}

	public static synchronized void stop() {
		if (m_server != null) {
			m_server.stop(0);
			m_executor.shutdownNow();
			m_server = null;
		}
	}

	/** Changes the app version record until the next start (for the update check's branches). */
	public static synchronized void setVersion(String version, String forceBelow, String notice) {
		Map<String, Object> app = get(m_data, "app");
		app.put("version", version);
		app.put("force_below", forceBelow);
		app.put("notice", notice);
	}

	private static void load() throws IOException {
		m_data = get(new JsonReader(Files.readString(Path.of(DATA_FILE), UTF_8)).parse(), "");
		m_themes = list(m_data, "themes");
		m_cates = list(m_data, "cates");
		m_products = list(m_data, "products");
		m_sellers = list(m_data, "sellers");
		m_leaf.clear();
		m_imageNames.clear();
		m_images.clear();
		for (Map<String, Object> c : m_cates) {
			m_imageNames.add("cate_" + str(c, "id"));
			for (Map<String, Object> g : maps(c, "groups"))
				for (Map<String, Object> s : maps(g, "subs"))
					m_leaf.put(str(s, "id"), new String[] { str(s, "name"), str(g, "name"), str(c, "name"), str(c, "id") });
		}
		for (Map<String, Object> t : m_themes)
			m_imageNames.add("zhuti_" + str(t, "id"));
		for (Map<String, Object> p : m_products)
			m_imageNames.add("item_" + str(p, "uid"));
		for (int i = 0; i < list(m_data, "apps").size(); i++)
			m_imageNames.add("app_" + i);
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] out = null;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				out = image(path.substring(5, path.length() - 4));
			} else if (path.equals("/home.html") || path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				String html = page(path, p);
				out = html == null ? null : html.getBytes(UTF_8);
			} else {
				int i = path.indexOf('/', 1);
				Object reply = i > 0 && m_roots.contains(path.substring(1, i)) ? answer(path.substring(i + 1), p) : null;
				out = reply == null ? null : json(reply).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private static Object answer(String svc, Map<String, String> p) {
		switch (svc) {
		case "app/update": return update(p);
		case "gouwu/zhuti": return zhuti(p.get("app_pindao_id"));
		case "gouwu/cate": return cate(p.get("app_pindao_id"));
		case "gouwu/pindao": return pindao(p.get("app_pindao_id"));
		case "gouwu/itemdetail": return itemDetail(p.getOrDefault("item_uid", ""));
		case "gouwu/zhutiitems": return zhutiItems(p.get("fenleiid"), p.get("page_no"));
		case "gouwu/search": return search(p);
		case "gouwu/keyword": return keyword(p);
		case "gouwu/zhekou": return zhekou(p);
		default: return null;
		}
	}

	// Update check: below force_below a forced upgrade, below version an optional one, else the notice if any.
	private static Object update(Map<String, String> p) {
		Map<String, Object> app = get(m_data, "app");
		String ver = p.getOrDefault("softversion", ""), notice = str(app, "notice");
		int code = ConstantDef.SERVERCODE_ALL_OK;
		String msg = "";
		if (version(ver).compareTo(version(str(app, "force_below"))) < 0) {
			code = ConstantDef.SERVERCODE_APP_UPGRADE_MAX;
			msg = str(app, "msg");
		} else if (version(ver).compareTo(version(str(app, "version"))) < 0) {
			code = ConstantDef.SERVERCODE_APP_UPGRADE_MIN;
			msg = str(app, "msg");
		} else if (!notice.isEmpty()) {
			code = ConstantDef.SERVERCODE_SERVER_NOTIFY;
			msg = notice;
		}
		List<Object> apps = new ArrayList<Object>();
		List<Map<String, Object>> data = list(m_data, "apps");
		for (int i = 0; i < data.size(); i++)
			apps.add(obj("app_name", str(data.get(i), "name"), "app_icon", img("app_" + i),
					"app_url", m_base + "/page/app/" + i + ".html", "app_jianjie", str(data.get(i), "intro")));
		boolean upgrade = code == ConstantDef.SERVERCODE_APP_UPGRADE_MIN || code == ConstantDef.SERVERCODE_APP_UPGRADE_MAX;
		return obj("statuscode", code, "url", upgrade ? m_base + "/page/download.html" : "", "msg", msg,
				"tuijian_list", apps, "is_hide_app", app.get("hide_apps"), "server_baseurl", m_base + "/" + m_roots.first() + "/");
	}

	// Focus tab: the carousel (themes marked focus) and the grid (the others) under one parent id.
	private static Object zhuti(String parent) {
		List<Object> focus = new ArrayList<Object>(), grid = new ArrayList<Object>();
		for (Map<String, Object> t : m_themes)
			if (str(t, "parent").equals(parent))
				(Boolean.TRUE.equals(t.get("focus")) ? focus : grid).add(theme(t));
		return signed(List.of(obj("zhuti_list", focus), obj("zhuti_list", grid)));
	}

	// app_pindao_id 1: the search categories; any other id: the themes under that theme.
	private static Object cate(String parent) {
		List<Object> items = new ArrayList<Object>();
		if ("1".equals(parent)) {
			for (Map<String, Object> c : m_cates)
				items.add(obj("zhuti_id", c.get("id"), "zhuti_name", str(c, "name"), "cover_url", img("cate_" + str(c, "id"))));
		} else {
			for (Map<String, Object> t : m_themes)
				if (str(t, "parent").equals(parent))
					items.add(theme(t));
		}
		return signed(items);
	}

	// Sub-categories of one category: rows of up to two groups, each group with its sub-categories.
	private static Object pindao(String id) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : m_cates) {
			if (!str(c, "id").equals(id))
				continue;
			List<Map<String, Object>> groups = list(c, "groups");
			for (int i = 0; i < groups.size(); i += 2) {
				List<Object> row = new ArrayList<Object>();
				for (Map<String, Object> g : groups.subList(i, Math.min(i + 2, groups.size()))) {
					List<Object> subs = new ArrayList<Object>();
					for (Map<String, Object> s : maps(g, "subs"))
						subs.add(obj("zhuti_name", str(s, "name"), "zhuti_id", s.get("id"), "beizhu", str(s, "beizhu")));
					row.add(obj("zhuti_name", str(g, "name"), "zhuti_list", subs));
				}
				rows.add(obj("zhuti_list", row));
			}
		}
		return signed(rows);
	}

	// Products of a list theme (action "" or list): those matching the theme's tag.
	private static Object zhutiItems(String id, String pageNo) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : m_themes)
			if (str(t, "id").equals(id) && (str(t, "action").isEmpty() || str(t, "action").equals("list")))
				found = match(str(t, "tag"));
		return obj("statuscode", ConstantDef.SERVERCODE_ALL_OK, "taobaoke_item", items(page(found, pageNo)));
	}

	private static Object search(Map<String, String> p) {
		String tag = p.getOrDefault("searchtag", "").trim();
		Map<String, Object> reply = obj("statuscode", ConstantDef.SERVERCODE_ALL_OK, "requestseqid", p.getOrDefault("requestseqid", ""));
		// The name of a web theme opens its page instead of a product list.
		for (Map<String, Object> t : m_themes) {
			if (!tag.isEmpty() && tag.equals(str(t, "name")) && str(t, "action").equals("web")) {
				reply.put("action", "web");
				reply.put("option_list", new ArrayList<Object>());
				reply.put("search_item", List.of(obj("item_uid", "zhuti_" + str(t, "id"), "title", str(t, "name"),
						"click_url", m_base + "/page/zhuti/" + str(t, "id") + ".html")));
				return reply;
			}
		}
		List<Map<String, Object>> found = match(tag + " " + p.getOrDefault("beizhu", ""));
		reply.put("option_list", options(found));
		// childparam: a JSON array of chosen option_list entries {prop_name, prop_value}.
		String child = p.getOrDefault("childparam", "").trim();
		if (!child.isEmpty()) {
			List<Map<String, Object>> chosen = get(new JsonReader(child).parse(), "");
			for (Map<String, Object> c : chosen) {
				String name = str(c, "prop_name"), value = str(c, "prop_value");
				if (!value.equals(OPTION_ALL))
					found.removeIf(prod -> !value.equals(str(get(prod, "props"), name)));
			}
		}
		reply.put("search_item", items(page(found, p.get("page_no"))));
		return reply;
	}

	// Option groups from the products' props: each prop with two or more values among them.
	private static List<Object> options(List<Map<String, Object>> found) {
		Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>();
		for (Map<String, Object> prod : found)
			for (Map.Entry<String, Object> e : StubServer.<Map<String, Object>>get(prod, "props").entrySet())
				groups.computeIfAbsent(e.getKey(), k -> new LinkedHashSet<String>()).add(String.valueOf(e.getValue()));
		List<Object> options = new ArrayList<Object>();
		for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
			if (g.getValue().size() < 2)
				continue;
			List<Object> values = new ArrayList<Object>();
			values.add(obj("prop_name", g.getKey(), "prop_value", OPTION_ALL));
			for (String v : g.getValue())
				values.add(obj("prop_name", g.getKey(), "prop_value", v));
			options.add(obj("option_name", g.getKey(), "option_list", values));
		}
		return options;
	}

	// Suggestions: the hot keywords, sub-category names and prop values holding the typed text that find products.
	private static Object keyword(Map<String, String> p) {
		String tag = p.getOrDefault("searchtag", "").trim().toLowerCase();
		Set<String> names = new LinkedHashSet<String>(StubServer.<List<String>>get(m_data, "keywords"));
		for (String[] leaf : m_leaf.values())
			names.add(leaf[0]);
		for (Map<String, Object> prod : m_products)
			for (Object v : StubServer.<Map<String, Object>>get(prod, "props").values())
				names.add(String.valueOf(v));
		List<Object> keys = new ArrayList<Object>();
		for (String n : names)
			if (keys.size() < 10 && n.toLowerCase().contains(tag) && !match(n).isEmpty())
				keys.add(obj("key_name", n));
		return obj("statuscode", ConstantDef.SERVERCODE_ALL_OK, "requestseqid", p.getOrDefault("requestseqid", ""), "keyword_list", keys);
	}

	// Price comparison: the product's offers on other platforms, then the other products of its category.
	private static Object itemDetail(String uid) {
		List<Object> floors = new ArrayList<Object>();
		for (Map<String, Object> prod : m_products) {
			if (!str(prod, "uid").equals(uid))
				continue;
			double ref = price(prod);
			List<Object> offers = new ArrayList<Object>(), same = new ArrayList<Object>();
			List<List<Object>> bj = list(prod, "bj");
			for (int i = 0; i < bj.size(); i++)
				offers.add(offer(String.valueOf(bj.get(i).get(0)), ((Number) bj.get(i).get(1)).doubleValue(), ref, uid, "?pf=" + i));
			for (Map<String, Object> other : m_products)
				if (other != prod && str(other, "cid").equals(str(prod, "cid")))
					same.add(offer(str(other, "from"), price(other), ref, str(other, "uid"), ""));
			if (!offers.isEmpty())
				floors.add(obj("bj_type", "1", "bj_name", "全网比价", "bj_list", offers));
			if (!same.isEmpty())
				floors.add(obj("bj_type", "2", "bj_name", "同类推荐", "bj_list", same));
			// One more floor for each category the product lists under "tuijian", named after it.
			List<Object> cids = list(prod, "tuijian");
			for (int i = 0; i < cids.size(); i++) {
				List<Object> more = new ArrayList<Object>();
				for (Map<String, Object> other : m_products)
					if (str(other, "cid").equals(String.valueOf(cids.get(i))))
						more.add(offer(str(other, "from"), price(other), ref, str(other, "uid"), ""));
				floors.add(obj("bj_type", String.valueOf(3 + i), "bj_name", m_leaf.get(String.valueOf(cids.get(i)))[0], "bj_list", more));
			}
		}
		return obj("statuscode", ConstantDef.SERVERCODE_ALL_OK, "item_detail", obj("item_uid", uid, "bj", floors));
	}

	private static Map<String, Object> offer(String from, double price, double ref, String uid, String query) {
		return obj("from_pf", from, "price", money(price), "price_save", money(Math.abs(price - ref)),
				"is_save", price > ref ? 2 : price < ref ? 1 : 0, "pic_url", img("item_" + uid),
				"click_url", m_base + "/page/click/" + uid + ".html" + query, "item_url", m_base + "/page/item/" + uid + ".html");
	}

	// Discount items: products sold below their price, by category (leaf or top-level ids) and keyword, sorted.
	private static Object zhekou(Map<String, String> p) {
		// cid may list several ids ("5202,5203").
		String cid = p.getOrDefault("cid", "").trim();
		List<String> cids = Arrays.asList(cid.split("\\s*,\\s*"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> prod : match(p.getOrDefault("keyword", ""))) {
			String[] leaf = m_leaf.getOrDefault(str(prod, "cid"), new String[4]);
			if (price(prod) < num(prod, "price") && (cid.isEmpty() || cids.contains(str(prod, "cid")) || cids.contains(leaf[3])))
				found.add(prod);
		}
		switch (p.getOrDefault("sort", "default")) {
		case "price_asc": found.sort(Comparator.comparingDouble(StubServer::price)); break;
		case "volume_desc": found.sort(Comparator.comparingDouble((Map<String, Object> x) -> num(x, "volume")).reversed()); break;
		case "credit_desc": found.sort(Comparator.comparingDouble((Map<String, Object> x) -> num(seller(x), "credit")).reversed()); break;
		default: break;
		}
		return obj("statuscode", ConstantDef.SERVERCODE_ALL_OK, "taobaoke_items_coupon_get_response",
				obj("taobaoke_items", obj("taobaoke_item", items(page(found, p.get("page_no"))))));
	}

	private static Map<String, Object> theme(Map<String, Object> t) {
		String id = str(t, "id"), action = str(t, "action");
		return obj("zhuti_id", t.get("id"), "zhuti_name", str(t, "name"), "cover_url", img("zhuti_" + id), "zhuti_action", action,
				"zhuti_url", action.equals("web") ? m_base + "/page/zhuti/" + id + ".html" : "", "item_url", "", "beizhu", str(t, "beizhu"));
	}

	private static List<Object> items(List<Map<String, Object>> prods) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> prod : prods) {
			String uid = str(prod, "uid");
			List<List<Object>> bj = list(prod, "bj");
			double low = Double.MAX_VALUE;
			for (List<Object> b : bj)
				low = Math.min(low, ((Number) b.get(1)).doubleValue());
			Map<String, Object> item = obj("item_uid", uid, "num_iid", uid, "title", str(prod, "title"), "beizhu", str(prod, "beizhu"),
					"pic_url", img("item_" + uid), "price", money(num(prod, "price")));
			if (num(prod, "promo") > 0)
				item.put("promotion_price", money(num(prod, "promo")));
			if (num(prod, "coupon") > 0)
				item.put("coupon_price", money(num(prod, "coupon")));
			item.put("from", str(prod, "from"));
			item.put("qushi", !bj.isEmpty() && price(prod) < low ? "全网最低" : price(prod) < num(prod, "price") ? "降价中" : "价格平稳");
			item.put("bj_num", bj.isEmpty() ? "" : bj.size() + "家比价");
			item.put("volume", prod.get("volume"));
			item.put("nick", str(seller(prod), "nick"));
			item.put("shop_click_url", m_base + "/page/shop/" + str(prod, "seller") + ".html");
			item.put("click_url", m_base + "/page/click/" + uid + ".html");
			item.put("item_url", m_base + "/page/item/" + uid + ".html");
			items.add(item);
		}
		return items;
	}

	// Products whose title, seller, category names or props hold every word.
	private static List<Map<String, Object>> match(String words) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> prod : m_products) {
			String[] leaf = m_leaf.getOrDefault(str(prod, "cid"), new String[] { "", "", "", "" });
			String text = (str(prod, "title") + " " + str(seller(prod), "nick") + " " + leaf[0] + " " + leaf[1] + " " + leaf[2] + " "
					+ StubServer.<Map<String, Object>>get(prod, "props").values()).toLowerCase();
			boolean ok = true;
			for (String w : words.trim().toLowerCase().split("\\s+"))
				ok &= text.contains(w);
			if (ok)
				found.add(prod);
		}
		return found;
	}

	private static <T> List<T> page(List<T> all, String pageNo) {
		int from = 0;
		try {
			from = Math.max(0, (Integer.parseInt(pageNo.trim()) - 1) * PAGE_SIZE);
		} catch (Exception e) {
		}
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static double price(Map<String, Object> prod) {
		return num(prod, "promo") > 0 ? num(prod, "promo") : num(prod, "coupon") > 0 ? num(prod, "coupon") : num(prod, "price");
	}

	private static Map<String, Object> seller(Map<String, Object> prod) {
		return m_sellers.get((int) num(prod, "seller"));
	}

	private static BigDecimal version(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	private static String img(String name) {
		return m_base + "/img/" + name + ".png";
	}

	// A placeholder PNG: one solid shape whose colour and form follow the name.
	private static byte[] image(String name) {
		if (!m_imageNames.contains(name))
			return null;
		return m_images.computeIfAbsent(name, n -> {
			int h = n.hashCode() & 0x7fffffff;
			BufferedImage bi = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bi.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 300, 300);
			g.setColor(Color.getHSBColor((h % 360) / 360f, 0.6f, 0.85f));
			if (h % 3 == 0)
				g.fillOval(30, 30, 240, 240);
			else if (h % 3 == 1)
				g.fillRoundRect(40, 40, 220, 220, 40, 40);
			else
				g.fillPolygon(new int[] { 150, 270, 30 }, new int[] { 30, 270, 270 }, 3);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png", bos);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return bos.toByteArray();
		});
	}

	// Pages behind the data's links: home, item, click (buy), shop, web theme, recommended app, download.
	private static String page(String path, Map<String, String> p) {
		StringBuilder body = new StringBuilder();
		if (path.equals("/home.html")) {
			body.append("<p>精选主题</p><ul>");
			for (Map<String, Object> t : m_themes)
				body.append("<li>").append(esc(str(t, "name"))).append("</li>");
			body.append("</ul><p>品牌店铺</p><ul>");
			for (int i = 0; i < m_sellers.size(); i++)
				body.append(link("/page/shop/" + i + ".html", str(m_sellers.get(i), "nick")));
			return html("品牌购物", body.append("</ul>"));
		}
		String[] parts = path.substring("/page/".length()).replaceAll("\\.html$", "").split("/");
		String kind = parts[0], id = parts.length > 1 ? parts[1] : "";
		Map<String, Object> app = get(m_data, "app");
		List<Map<String, Object>> apps = list(m_data, "apps");
		if (kind.equals("download") && parts.length == 1)
			return html("下载新版本 " + str(app, "version"), body.append("<p>").append(esc(str(app, "msg"))).append("</p>"));
		if (kind.equals("app") && id.matches("\\d+") && Integer.parseInt(id) < apps.size())
			return html(str(apps.get(Integer.parseInt(id)), "name"), body.append("<p>").append(esc(str(apps.get(Integer.parseInt(id)), "intro")))
					.append("</p><ul>").append(link("/page/download.html", "下载")).append("</ul>"));
		if (kind.equals("shop") && id.matches("\\d+") && Integer.parseInt(id) < m_sellers.size()) {
			Map<String, Object> seller = m_sellers.get(Integer.parseInt(id));
			body.append("<p>信用等级 ").append(str(seller, "credit")).append("</p><ul>");
			for (Map<String, Object> prod : m_products)
				if (str(prod, "seller").equals(id))
					body.append(link("/page/item/" + str(prod, "uid") + ".html", str(prod, "title") + " ¥" + money(price(prod))));
			return html(str(seller, "nick"), body.append("</ul>"));
		}
		for (Map<String, Object> t : m_themes)
			if (kind.equals("zhuti") && str(t, "id").equals(id) && str(t, "action").equals("web"))
				return html(str(t, "name"), body.append("<p>").append(esc(str(t, "text"))).append("</p>"));
		for (Map<String, Object> prod : m_products) {
			if (!str(prod, "uid").equals(id))
				continue;
			body.append("<img src=\"").append(img("item_" + id)).append("\" width=\"200\">");
			if (kind.equals("item")) {
				body.append("<p>原价 ¥").append(money(num(prod, "price"))).append("，到手价 ¥").append(money(price(prod))).append("</p><ul>")
						.append(link("/page/click/" + id + ".html", "去购买")).append(link("/page/shop/" + str(prod, "seller") + ".html", str(seller(prod), "nick")));
				return html(str(prod, "title"), body.append("</ul>"));
			}
			if (kind.equals("click")) {
				List<List<Object>> bj = list(prod, "bj");
				String from = str(prod, "from");
				double price = price(prod);
				int pf = p.getOrDefault("pf", "").matches("\\d+") ? Integer.parseInt(p.get("pf")) : -1;
				if (pf >= 0 && pf < bj.size()) {
					from = String.valueOf(bj.get(pf).get(0));
					price = ((Number) bj.get(pf).get(1)).doubleValue();
				}
				body.append("<p>").append(esc(from)).append(" 售价 ¥").append(money(price)).append("</p><ul>")
						.append(link("/page/item/" + id + ".html", "商品详情"));
				return html("购买 " + str(prod, "title"), body.append("</ul>"));
			}
		}
		return null;
	}

	private static String html(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + body + "</body></html>";
	}

	private static String link(String path, String text) {
		return "<li><a href=\"" + m_base + path + "\">" + esc(text) + "</a></li>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// Data access: the data is JSON read into LinkedHashMap / ArrayList / String / Long / Double / Boolean.
	// An empty key casts the object itself.
	@SuppressWarnings("unchecked")
	private static <T> T get(Object map, String key) {
		return (T) (key.isEmpty() ? map : ((Map<String, Object>) map).get(key));
	}

	private static <T> List<T> list(Map<String, Object> map, String key) {
		List<T> l = get(map, key);
		return l == null ? new ArrayList<T>() : l;
	}

	private static List<Map<String, Object>> maps(Map<String, Object> map, String key) {
		return list(map, key);
	}

	private static String str(Map<String, Object> map, String key) {
		Object v = map.get(key);
		return v == null ? "" : v.toString();
	}

	private static double num(Map<String, Object> map, String key) {
		Object v = map.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> signed(List<Object> list) {
		String text = json(list);
		return obj("content_sign", Integer.toHexString(text.hashCode()), "zhuti_list", list);
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{')
					sb.append(',');
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object v : (List<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[')
					sb.append(',');
				write(sb, v);
			}
			sb.append(']');
		} else if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	// A small JSON reader for the data file and the search's childparam.
	private static final class JsonReader {
		private final String m_text;
		private int m_pos;

		JsonReader(String text) {
			m_text = text;
		}

		Object parse() {
			Object v = value();
			if (m_pos < m_text.length() && !m_text.substring(m_pos).isBlank())
				throw new IllegalArgumentException("JSON: text after the value at " + m_pos);
			return v;
		}

		private char peek() {
			while (Character.isWhitespace(m_text.charAt(m_pos)))
				m_pos++;
			return m_text.charAt(m_pos);
		}

		private char take(String allowed) {
			char c = peek();
			if (allowed.indexOf(c) < 0)
				throw new IllegalArgumentException("JSON: expected one of " + allowed + " at " + m_pos);
			m_pos++;
			return c;
		}

		private Object value() {
			char c = peek();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m_pos++;
				if (peek() == '}') {
					m_pos++;
					return m;
				}
				do {
					String key = (String) value();
					take(":");
					m.put(key, value());
				} while (take(",}") == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				m_pos++;
				if (peek() == ']') {
					m_pos++;
					return l;
				}
				do {
					l.add(value());
				} while (take(",]") == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (m_pos++; m_text.charAt(m_pos) != '"'; m_pos++) {
					char ch = m_text.charAt(m_pos);
					if (ch == '\\') {
						ch = m_text.charAt(++m_pos);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(m_text.substring(m_pos + 1, m_pos + 5), 16);
							m_pos += 4;
						} else if ("bfnrt".indexOf(ch) >= 0) {
							ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
						}
					}
					sb.append(ch);
				}
				m_pos++;
				return sb.toString();
			}
			int start = m_pos;
			while (m_pos < m_text.length() && "+-.0123456789Eaeflnrstu".indexOf(m_text.charAt(m_pos)) >= 0)
				m_pos++;
			String word = m_text.substring(start, m_pos);
			switch (word) {
			case "true": return Boolean.TRUE;
			case "false": return Boolean.FALSE;
			case "null": return null;
			default: return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
			}
		}
	}
}
