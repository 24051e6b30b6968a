/*
 * Stand-in for the newspaper's news server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers every endpoint the app calls, under both /app/paper and /sgapp, from the data file
 * news.json beside it, and serves the images under /pic. Every answer is computed from the data
 * and the request; votes are counted in memory.
 */
package newsserver;

import com.garlevel.sg_news.systemData.SystemData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsServer {
	static final File DIR = new File("stubs/server/newsserver");
	private static String base;
	private static JsonObject data;
	private static volatile String version;
	private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<String, AtomicInteger>();
	private static final Set<String> idcards = new HashSet<String>();

	/**
	 * Starts the server once, on a free port, and points SystemData's addresses at it (again on
	 * every call). Returns the base "http://127.0.0.1:PORT".
	 */
	public static synchronized String start() {
		if (base == null) {
			try {
				data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "news.json").toPath()),
						StandardCharsets.UTF_8)).getAsJsonObject();
				version = data.get("version").getAsString();
				final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "news-server");
					t.setDaemon(true);
					return t;
				}));
				server.createContext("/", NewsServer::handle);
				// started from a daemon thread so that its dispatcher thread is a daemon too
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				base = "http://127.0.0.1:" + server.getAddress().getPort();
			} catch (Exception e) {
				throw new IllegalStateException("news server: " + e, e);
			}
		}
		SystemData.http_head = base;
		SystemData.address = base + "/app/paper";
		SystemData.picaddress = base + "/pic";
		SystemData.apkdownload = base + "/app/";
		return base;
	}

	/** Requests seen for an endpoint name, e.g. "find_pic_list". */
	public static int hits(String endpoint) {
		AtomicInteger n = HITS.get(endpoint);
		return n == null ? 0 : n.get();
	}

	/** The version get_version answers; the data file's by default. */
	public static void setVersion(String v) {
		version = v;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if (path.startsWith("/pic/")) {
				File f = new File(DIR, path.substring(1));
				if (path.contains("..") || !f.isFile()) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				}
				return;
			}
			// The package download answers with a short text body under the package content type
			// rather than an installable package, so an update fetched from here cannot be
			// installed.
			if (path.equals("/app/updata.apk")) {
				send(ex, 200, "application/vnd.android.package-archive",
						"not a signed package".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.startsWith("/app/paper/") ? path.substring(11)
					: path.startsWith("/sgapp/") ? path.substring(7) : null;
			JsonObject reply = name == null ? null : answer(name, query(ex.getRequestURI().getRawQuery()));
			if (reply == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				HITS.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** The reply for an endpoint, or null when there is no such endpoint. */
	private static JsonObject answer(String name, Map<String, String> q) {
		switch (name) {
		case "get_latest_page_date": {
			if (!data.get("paperName").getAsString().equals(q.get("paperName"))) {
				return fail();
			}
			JsonArray issues = data.getAsJsonArray("issues");
			return ok("data", info(issues.get(issues.size() - 1).getAsJsonObject()));
		}
		case "getPaperId.jspx": {
			JsonArray issues = data.getAsJsonArray("issues");
			JsonObject r = ok(null, null);
			r.addProperty("papaerid", issues.get(issues.size() - 1).getAsJsonObject().get("id").getAsInt());
			return r;
		}
		case "get_page_date": {
			JsonObject issue = issueByDate(q.get("date"));
			if (issue == null) {
				// no paper that day: paper id 0
				JsonObject none = new JsonObject();
				none.addProperty("id", 0);
				JsonObject r = fail();
				r.add("data", none);
				return r;
			}
			return ok("data", info(issue));
		}
		case "get_page_name":
		case "getVerNameByPaperId.jspx": {
			JsonObject issue = issue(q.get(name.equals("get_page_name") ? "paperDateId" : "papaerid"));
			if (issue == null) {
				return fail();
			}
			JsonArray names = new JsonArray();
			for (JsonElement p : issue.getAsJsonArray("pages")) {
				JsonObject n = new JsonObject();
				if (name.equals("get_page_name")) {
					n.add("id", p.getAsJsonObject().get("id"));
					n.add("pageName", p.getAsJsonObject().get("pageName"));
				} else {
					n.add("verName", p.getAsJsonObject().get("pageName"));
				}
				names.add(n);
			}
			JsonObject r = ok("data", names);
			if (!name.equals("get_page_name")) {
				r.add("paper_version", issue.get("paperVersion"));
			}
			return r;
		}
		case "find_all_category":
			return ok("data", data.getAsJsonArray("categories"));
		case "get_article_list":
		case "get_page_article_list": {
			List<JsonObject> list = articlesOf(q.get("paperPageId"));
			if (list == null) {
				return fail();
			}
			int start = parse(q.get("start"));
			JsonArray out = new JsonArray();
			for (JsonObject a : list) {
				if (a.get("id").getAsInt() > start && out.size() < 10) {
					JsonObject row = pick(a, "id", "title", "author", "body");
					JsonArray imgs = a.getAsJsonArray("paperArticleImages");
					if (imgs.size() > 0) {
						row.add("paperArticleImage", imgs.get(0));
					}
					out.add(row);
				}
			}
			return ok("data", out);
		}
		case "get_page_article_detail": {
			JsonObject a = article(parse(q.get("articleId")));
			if (a == null) {
				return fail();
			}
			JsonObject d = a.deepCopy();
			d.remove("category");
			return ok("data", d);
		}
		case "getDetailByPaperId.jspx": {
			// an article's id gives that article, an issue's, page's or category's id their articles
			JsonObject a = article(parse(q.get("id")));
			List<JsonObject> list = a == null ? articlesOf(q.get("id")) : new ArrayList<JsonObject>();
			if (a != null) {
				list.add(a);
			}
			if (list == null) {
				return fail();
			}
			JsonArray out = new JsonArray();
			for (JsonObject x : list) {
				out.add(pick(x, "id", "title", "author", "coordinate"));
			}
			return ok("data", out);
		}
		case "get_all_papers": {
			JsonObject issue = issueByDate(q.get("date"));
			if (issue == null) {
				return fail();
			}
			JsonArray pages = new JsonArray();
			for (JsonElement p : issue.getAsJsonArray("pages")) {
				JsonObject page = pick(p.getAsJsonObject(), "id", "pageName", "pageImagePath", "pageImageName");
				JsonArray arts = new JsonArray();
				for (JsonElement a : p.getAsJsonObject().getAsJsonArray("articles")) {
					arts.add(pick(a.getAsJsonObject(), "id", "title", "author", "coordinate"));
				}
				page.add("articles", arts);
				pages.add(page);
			}
			JsonObject d = info(issue);
			d.add("paperPages", pages);
			return ok("data", d);
		}
		case "getRMZXPapers.jspx": {
			JsonObject issue = issue(q.get("papaerid"));
			if (issue == null) {
				return fail();
			}
			JsonArray out = new JsonArray();
			int order = 1;
			for (JsonElement e : issue.getAsJsonArray("pages")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject v = new JsonObject();
				v.add("vername", p.get("pageName"));
				v.addProperty("verorder", String.valueOf(order++));
				v.addProperty("picurl", base + "/pic" + p.get("pageImagePath").getAsString() + "/L"
						+ p.get("pageImageName").getAsString());
				int[] size = pngSize(p.get("pageImagePath").getAsString() + "/L" + p.get("pageImageName").getAsString());
				v.addProperty("width", size[0]);
				v.addProperty("height", size[1]);
				JsonArray arts = new JsonArray();
				for (JsonElement a : p.getAsJsonArray("articles")) {
					JsonObject x = pick(a.getAsJsonObject(), "id");
					// these callers read the area as "x,y,x,y,..."
					x.addProperty("coordinate", a.getAsJsonObject().get("coordinate").getAsString().replace('|', ','));
					arts.add(x);
				}
				v.add("articles", arts);
				out.add(v);
			}
			return ok("data", out);
		}
		case "find_pic_list":
		case "find_video_list": {
			if (issue(q.get("paperDateId")) == null) {
				return fail();
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray(name.equals("find_pic_list") ? "picArticles" : "videos")) {
				JsonObject x = e.getAsJsonObject();
				if (x.get("paperDateId").getAsString().equals(q.get("paperDateId"))) {
					x = x.deepCopy();
					if (x.has("videoPath")) {
						x.addProperty("videoPath", base + x.get("videoPath").getAsString());
					}
					out.add(x);
				}
			}
			return ok("data", out);
		}
		case "get_all_votes":
			synchronized (NewsServer.class) {
				return ok("data", data.getAsJsonArray("votes").deepCopy());
			}
		case "vote":
			return vote(q.get("voteId"), q.get("voteItemIds")) ? ok(null, null) : fail();
		case "vote.jspx":
			return voteWithId(q);
		case "getFocusePicListNew.jspx": {
			JsonArray out = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("focus")) {
				JsonObject f = e.getAsJsonObject().deepCopy();
				f.addProperty("src", base + "/pic" + f.get("src").getAsString());
				if (!"".equals(f.get("url").getAsString())) {
					f.addProperty("url", base + "/pic" + f.get("url").getAsString());
				}
				out.add(f);
			}
			return ok("data", out);
		}
		case "get_version": {
			JsonObject v = new JsonObject();
			v.addProperty("version", version);
			v.addProperty("url", base + "/app/updata.apk");
			return ok("version", v);
		}
		default:
			return null;
	}
	}

	/** Counts one vote for each item, when the topic exists and holds every item. */
	private static synchronized boolean vote(String topicId, String itemIds) {
		JsonObject topic = find(data.getAsJsonArray("votes"), topicId);
		if (topic == null || itemIds == null || itemIds.isEmpty()) {
			return false;
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String id : itemIds.split(",")) {
			JsonObject item = find(topic.getAsJsonArray("items"), id);
			if (item == null) {
				return false;
			}
			items.add(item);
		}
		for (JsonObject item : items) {
			item.addProperty("count", item.get("count").getAsInt() + 1);
		}
		return true;
	}

	private static synchronized JsonObject voteWithId(Map<String, String> q) {
		String idcard = q.get("idcard");
		String msg = null;
		if (isEmpty(q.get("name")) || isEmpty(q.get("phone")) || isEmpty(idcard)) {
			msg = "请填写姓名、电话和身份证号";
		} else if (idcards.contains(idcard)) {
			msg = "该身份证号已经投过票";
		} else if (!vote(q.get("votetopicid"), q.get("voteitermids"))) {
			msg = "投票失败";
		}
		if (msg != null) {
			JsonObject r = fail();
			r.addProperty("msg", msg);
			return r;
		}
		idcards.add(idcard);
		return ok(null, null);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject r = new JsonObject();
		r.addProperty("ret", 1);
		if (key != null) {
			r.add(key, value);
		}
		return r;
	}

	private static JsonObject fail() {
		JsonObject r = new JsonObject();
		r.addProperty("ret", 0);
		return r;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (from.has(k)) {
				o.add(k, from.get(k));
			}
		}
		return o;
	}

	private static JsonObject info(JsonObject issue) {
		return pick(issue, "id", "publishdate");
	}

	private static JsonObject find(JsonArray in, String id) {
		for (JsonElement e : in) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id == null ? "" : id.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject issue(String id) {
		return find(data.getAsJsonArray("issues"), id);
	}

	/** The issue of a date given as y-m-d (any separators) or yyyyMMdd. */
	private static JsonObject issueByDate(String date) {
		if (date == null) {
			return null;
		}
		String[] p = date.trim().split("\\D+");
		String d = p.length == 3 ? String.format("%s-%02d-%02d", p[0], parse(p[1]), parse(p[2]))
				: date.matches("\\d{8}") ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
		for (JsonElement e : data.getAsJsonArray("issues")) {
			if (e.getAsJsonObject().get("publishdate").getAsString().equals(d)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> allArticles() {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement i : data.getAsJsonArray("issues")) {
			for (JsonElement p : i.getAsJsonObject().getAsJsonArray("pages")) {
				for (JsonElement a : p.getAsJsonObject().getAsJsonArray("articles")) {
					all.add(a.getAsJsonObject());
				}
			}
		}
		return all;
	}

	private static JsonObject article(int id) {
		for (JsonObject a : allArticles()) {
			if (a.get("id").getAsInt() == id) {
				return a;
			}
		}
		return null;
	}

	/** The articles of an issue, a page or a category, in id order; null for an unknown id. */
	private static List<JsonObject> articlesOf(String id) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject issue = issue(id);
		if (issue != null) {
			for (JsonElement p : issue.getAsJsonArray("pages")) {
				for (JsonElement a : p.getAsJsonObject().getAsJsonArray("articles")) {
					list.add(a.getAsJsonObject());
				}
			}
			return list;
		}
		for (JsonElement i : data.getAsJsonArray("issues")) {
			JsonObject page = find(i.getAsJsonObject().getAsJsonArray("pages"), id);
			if (page != null) {
				for (JsonElement a : page.getAsJsonArray("articles")) {
					list.add(a.getAsJsonObject());
				}
				return list;
			}
		}
		if (find(data.getAsJsonArray("categories"), id) == null) {
			return null;
		}
		for (JsonObject a : allArticles()) {
			if (a.has("category") && a.get("category").getAsString().equals(id.trim())) {
				list.add(a);
			}
		}
		return list;
	}

	/** Width and height from a served PNG's header. */
	private static int[] pngSize(String path) {
		try {
			byte[] b = Files.readAllBytes(new File(DIR, "pic" + path).toPath());
			java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b, 16, 8);
			return new int[] { h.getInt(), h.getInt() };
		} catch (IOException e) {
			return new int[] { 0, 0 };
		}
	}
}
