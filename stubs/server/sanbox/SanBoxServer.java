// Stands in for the app's REST server ("sanbox"), which is not available: an in-memory server on 127.0.0.1.
package sanbox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SanBoxServer {
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static HttpServer server;
	static String base;
	static Map<String, Object> seed;
	static Map<Integer, Map<String, Object>> users, courses, homeworks, signs;
	static List<Map<String, Object>> comments, events, messages, golds, done, advices;
	static Set<String> likes, favs;
	static Map<String, Boolean> follows;
	static Map<String, Integer> tokens;
	static Map<String, String> codes;
	static Map<String, byte[]> files;
	static int nextId;
	static final Random rnd = new Random();
	static Map<String, String> P;
	static Integer me;
	static final Map<String, Map<String, String>> requests = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();

	static class Fail extends RuntimeException {
		int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static synchronized String start(int port) {
		if (server != null)
			return base;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		load();
		server.createContext("/", new Handler());
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "sanbox");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		System.setProperty("sanbox.url", base);
		return base;
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The live start-up table of that name (ads, banners, categories, ...), for tests to change; "signs": the live sign-ins. */
	public static List<Object> table(String name) {
		return name.equals("signs") ? new ArrayList<Object>(signs.values()) : list(seed.get(name));
	}

	/** The parameters of the last request for that service, as the server read them. */
	public static Map<String, String> lastRequest(String service) {
		return requests.get(service);
	}

	public static void main(String[] args) {
		System.out.println("sanbox server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	// ---- seed and files

	static byte[] res(String name) {
		try {
			InputStream in = SanBoxServer.class.getResourceAsStream("/sanbox/" + name);
			if (in != null)
				return in.readAllBytes();
			File f = new File("stubs/server/sanbox/" + name);
			if (!f.exists()) {
				File d = new File(SanBoxServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (; d != null && !f.exists(); d = d.getParentFile())
					f = new File(d, "stubs/server/sanbox/" + name);
			}
			return f.exists() ? Files.readAllBytes(f.toPath()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	static void load() {
		byte[] data = res("seed.json");
		if (data == null)
			throw new RuntimeException("sanbox/seed.json not found");
		String text = new String(data, StandardCharsets.UTF_8).replace("$/", base + "/sanbox/files/");
		seed = gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
		users = new LinkedHashMap<Integer, Map<String, Object>>();
		courses = new LinkedHashMap<Integer, Map<String, Object>>();
		homeworks = new LinkedHashMap<Integer, Map<String, Object>>();
		signs = new LinkedHashMap<Integer, Map<String, Object>>();
		comments = new ArrayList<Map<String, Object>>();
		events = new ArrayList<Map<String, Object>>();
		messages = new ArrayList<Map<String, Object>>();
		golds = new ArrayList<Map<String, Object>>();
		done = new ArrayList<Map<String, Object>>();
		advices = new ArrayList<Map<String, Object>>();
		likes = new LinkedHashSet<String>();
		favs = new LinkedHashSet<String>();
		follows = new LinkedHashMap<String, Boolean>();
		tokens = new HashMap<String, Integer>();
		codes = new HashMap<String, String>();
		files = new HashMap<String, byte[]>();
		nextId = 1000;
		for (Map<String, Object> u : maps("users"))
			users.put(i(u.get("id")), u);
		for (Map<String, Object> c : maps("courses")) {
			courses.put(i(c.get("id")), c);
			if (s(c.get("status")).equals("") || s(c.get("status")).equals("9")) // only a published course is in the feeds
				event("201", i(c.get("uid")), "c", i(c.get("id")), s(c.get("createTime")));
		}
		for (Map<String, Object> h : maps("homeworks")) {
			homeworks.put(i(h.get("id")), h);
			event("301", i(h.get("uid")), "h", i(h.get("id")), s(h.get("createTime")));
		}
		for (Object o : list(seed.get("follows"))) {
			List<Object> f = list(o);
			follows.put(i(f.get(0)) + ">" + i(f.get(1)), Boolean.TRUE);
		}
		for (Object o : list(seed.get("favorites"))) {
			List<Object> f = list(o);
			favs.add(i(f.get(0)) + ":" + i(f.get(1)));
		}
		for (Object o : list(seed.get("likes"))) {
			List<Object> l = list(o);
			like(s(l.get(0)), i(l.get(1)), i(l.get(2)));
		}
		for (Map<String, Object> c : maps("comments"))
			comment(s(c.get("kind")), i(c.get("tid")), i(c.get("uid")), i(c.get("ouid")), s(c.get("content")));
	}

	// ---- small helpers

	static int i(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return (int) Double.parseDouble(String.valueOf(o).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String s(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o % 1 == 0 ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(String key) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object o : list(seed.get(key)))
			r.add((Map<String, Object>) o);
		return r;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			r.put((String) kv[k], kv[k + 1]);
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static boolean today(Map<String, Object> o) {
		return s(o.get("createTime")).startsWith(day(0));
	}

	static String p(String k) {
		String v = P.get(k);
		return v == null ? "" : v;
	}

	static int n(String k) {
		return i(P.get(k));
	}

	static boolean has(String k) {
		return P.containsKey(k);
	}

	static int need() {
		if (me == null)
			throw new Fail(2000, "请先登录");
		return me;
	}

	static <T> T must(T o, String msg) {
		if (o == null || "".equals(o))
			throw new Fail(1001, msg);
		return o;
	}

	static void sortDesc(List<Map<String, Object>> l, final String key) {
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = s(b.get(key)).length() - s(a.get(key)).length();
				if (c == 0)
					c = s(b.get(key)).compareTo(s(a.get(key)));
				return c != 0 ? c : i(b.get("id")) - i(a.get("id"));
			}
		});
	}

	static <T> List<T> newest(Iterable<T> src) {
		List<T> l = new ArrayList<T>();
		for (T o : src)
			l.add(o);
		Collections.reverse(l);
		return l;
	}

	// ---- relations

	static boolean follows(Integer a, int b) {
		return a != null && follows.containsKey(a + ">" + b);
	}

	static boolean liked(String kind, int tid, Integer uid) {
		return uid != null && likes.contains(kind + ":" + tid + ":" + uid);
	}

	static int likeCount(String kind, int tid) {
		int c = 0;
		for (String l : likes)
			if (l.startsWith(kind + ":" + tid + ":"))
				c++;
		return c;
	}

	static List<Integer> likers(String kind, int tid) {
		List<Integer> r = new ArrayList<Integer>();
		for (String l : likes)
			if (l.startsWith(kind + ":" + tid + ":"))
				r.add(0, i(l.substring(l.lastIndexOf(':') + 1)));
		return r;
	}

	static List<Map<String, Object>> commentsOf(String kind, int tid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(comments))
			if (kind.equals(c.get("kind")) && i(c.get("tid")) == tid)
				r.add(c);
		return r;
	}

	static List<Integer> fans(int uid) {
		List<Integer> r = new ArrayList<Integer>();
		for (String f : follows.keySet())
			if (f.endsWith(">" + uid))
				r.add(0, i(f.substring(0, f.indexOf('>'))));
		return r;
	}

	static List<Integer> stars(int uid) {
		List<Integer> r = new ArrayList<Integer>();
		for (String f : follows.keySet())
			if (f.startsWith(uid + ">"))
				r.add(0, i(f.substring(f.indexOf('>') + 1)));
		return r;
	}

	static List<Map<String, Object>> byUid(Map<Integer, Map<String, Object>> src, int uid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : newest(src.values()))
			if (i(o.get("uid")) == uid)
				r.add(o);
		return r;
	}

	static Map<String, Object> target(String kind, int tid) {
		return ("c".equals(kind) ? courses : "h".equals(kind) ? homeworks : signs).get(tid);
	}

	static void event(String type, int uid, String kind, int tid, String time) {
		events.add(m("type", type, "uid", uid, "kind", kind, "tid", tid, "createTime", time.equals("") ? now() : time));
	}

	static Map<String, Object> message(int to, int from, int tos, String type, String kind, int tid, String content) {
		Map<String, Object> t = target(kind, tid);
		if (to == from || to == 0)
			return m();
		messages.add(m("id", ++nextId, "to", to, "tos", tos, "type", type, "uid", from, "subType", "c".equals(kind) ? 2 : "h".equals(kind) ? 3 : 0,
				"sourceId", tid, "content", content, "ocontent", label(t), "coverimg", t == null ? "" : s(t.get("imgurl")), "params",
				tos == 4 && t != null ? gson.toJson(m("action", "c".equals(kind) ? "openCreate" : "openHomework", "id", tid)) : null,
				"createTime", now(), "read", Boolean.FALSE));
		return messages.get(messages.size() - 1);
	}

	static String label(Map<String, Object> t) {
		return t == null ? "" : s(t.get("title")).equals("") ? s(t.get("intro")) : s(t.get("title"));
	}

	static void gold(int uid, String type, String intro, int amount) {
		golds.add(m("uid", uid, "type", type, "intro", intro, "amount", amount, "status", "2", "createTime", now()));
	}

	static Map<String, Object> task(int code) {
		for (Map<String, Object> t : maps("tasks"))
			if (i(t.get("taskCode")) == code)
				return t;
		return null;
	}

	static int taskDone(int uid, int code) {
		Map<String, Object> u = users.get(uid);
		int c = 0;
		if (code == 1012)
			return u != null && !s(u.get("nickname")).equals("") && !s(u.get("headimgurl")).equals("") && !s(u.get("intro")).equals("") ? 1 : 0;
		Iterable<Map<String, Object>> src = code == 1002 ? signs.values() : code == 1003 ? courses.values() : code == 1006 ? homeworks.values() : done;
		for (Map<String, Object> o : src)
			if (i(o.get("uid")) == uid && today(o) && (code != 1011 || i(o.get("taskCode")) == code))
				c++;
		return c;
	}

	// gives the task's gold when the action just done still counts towards the task
	static void award(int uid, int code, String type, String intro) {
		Map<String, Object> t = task(code);
		if (t == null || taskDone(uid, code) == 0 || taskDone(uid, code) > i(t.get("amount")))
			return;
		if (code == 1012)
			for (Map<String, Object> g : golds)
				if (i(g.get("uid")) == uid && type.equals(g.get("type")))
					return;
		gold(uid, type, intro, i(t.get("gold")));
	}

	static boolean like(String kind, int tid, int uid) {
		Map<String, Object> t = target(kind, tid);
		must(t, "内容不存在");
		String key = kind + ":" + tid + ":" + uid;
		if (likes.contains(key))
			throw new Fail(1001, "已经赞过了");
		likes.add(key);
		int author = i(t.get("uid"));
		if (!"s".equals(kind)) {
			event("c".equals(kind) ? "203" : "303", uid, kind, tid, "");
			message(author, uid, 3, "c".equals(kind) ? "204" : "304", kind, tid, label(t));
			if (author != uid)
				gold(author, "c".equals(kind) ? "501" : "502", label(t), 1);
		}
		return true;
	}

	static Map<String, Object> comment(String kind, int tid, int uid, int ref, String content) {
		Map<String, Object> t = target(kind, tid);
		must(t, "内容不存在");
		must(content.trim(), "请输入评论内容");
		int ouid = 0;
		for (Map<String, Object> c : comments)
			if (i(c.get("id")) == ref)
				ouid = i(c.get("uid"));
		if (ouid == 0 && users.containsKey(ref))
			ouid = ref;
		String said = label(t); // the comment replied to: that id, or the replied user's latest here
		for (Map<String, Object> c : comments)
			if (i(c.get("id")) == ref || ref == ouid && i(c.get("uid")) == ouid && kind.equals(c.get("kind")) && i(c.get("tid")) == tid)
				said = s(c.get("content"));
		Map<String, Object> c = m("id", ++nextId, "kind", kind, "tid", tid, "uid", uid, "ouid", ouid, "content", content, "createTime", now());
		comments.add(c);
		int author = i(t.get("uid"));
		if (!"s".equals(kind)) {
			boolean course = "c".equals(kind);
			event(course ? "202" : "302", uid, kind, tid, "");
			message(author, uid, 2, course ? "202" : "302", kind, tid, content);
			if (ouid != author)
				message(ouid, uid, 2, course ? "203" : "303", kind, tid, content).put("ocontent", said);
			if (author != uid)
				gold(author, course ? "401" : "402", label(t), 1);
		}
		return c;
	}

	static String name(int uid) {
		Map<String, Object> u = users.get(uid);
		return u == null || s(u.get("nickname")).equals("") ? "闪闪(" + uid + ")" : s(u.get("nickname"));
	}

	static String categoryName(int id) {
		for (Map<String, Object> c : maps("categories"))
			if (i(c.get("id")) == id)
				return s(c.get("name"));
		return "";
	}

	static List<Map<String, Object>> effectsOf(Map<String, Object> c) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object id : list(c.get("effects")))
			for (Map<String, Object> e : maps("effects"))
				if (i(e.get("id")) == i(id))
					r.add(m("id", i(id), "name", s(e.get("name"))));
		return r;
	}

	// ---- JSON shapes

	static Map<String, Object> author(int uid) {
		Map<String, Object> u = users.get(uid);
		return m("uid", uid, "nickname", name(uid), "headimgurl", u == null ? "" : s(u.get("headimgurl")), "expert",
				u == null || s(u.get("expert")).equals("") ? "0" : s(u.get("expert")), "isAttention", follows(me, uid) ? 1 : 0);
	}

	static Map<String, Object> userView(int id) {
		Map<String, Object> u = users.get(id);
		Map<String, Object> v = author(id);
		v.remove("uid");
		List<Object> last = new ArrayList<Object>();
		for (Map<String, Object> c : byUid(courses, id))
			if (last.size() < 3)
				last.add(m("id", i(c.get("id")), "imgurl", s(c.get("imgurl"))));
		int favorites = 0;
		for (String f : favs)
			if (f.endsWith(":" + id))
				favorites++;
		v.putAll(m("id", id, "sex", s(u.get("sex")).equals("") ? "1" : s(u.get("sex")), "intro", s(u.get("intro")), "userSkilled", s(u.get("userSkilled")),
				"userPerfect", s(u.get("userPerfect")), "imuname", "sanbox" + id, "courseNum", byUid(courses, id).size(), "homeWorkNum",
				byUid(homeworks, id).size(), "homeworkNum", byUid(homeworks, id).size(), "favoriteNum", favorites, "fansNum", fans(id).size(),
				"starNum", stars(id).size(), "lastCourses", last));
		if (me != null && me == id) {
			int unread = 0;
			for (Map<String, Object> g : messages)
				if (i(g.get("to")) == id && !Boolean.TRUE.equals(g.get("read")))
					unread++;
			int fresh = 0;
			for (Map.Entry<String, Boolean> f : follows.entrySet())
				if (f.getKey().endsWith(">" + id) && f.getValue())
					fresh++;
			v.putAll(m("mobile", s(u.get("mobile")), "newFansCount", fresh, "newMessageCount", unread));
		}
		return v;
	}

	static Map<String, Object> courseView(Map<String, Object> c, boolean detail, boolean full) {
		int id = i(c.get("id")), uid = i(c.get("uid"));
		Map<String, Object> v = author(uid);
		String effectName = "";
		for (Map<String, Object> e : effectsOf(c))
			effectName += (effectName.equals("") ? "" : "、") + e.get("name");
		v.putAll(m("id", id, "dataType", 1, "title", s(c.get("title")), "intro", s(c.get("intro")), "imgurl", s(c.get("imgurl")), "status",
				s(c.get("status")).equals("") ? "9" : s(c.get("status")), "createTime", s(c.get("createTime")), "views", i(c.get("views")),
				"likes", likeCount("c", id), "comments", commentsOf("c", id).size(), "favorites", favCount(id), "isLike",
				liked("c", id, me) ? 1 : 0, "hasLike", liked("c", id, me) ? 1 : 0, "isFavorite", me != null && favs.contains(id + ":" + me) ? 1 : 0,
				"hasFavorite", me != null && favs.contains(id + ":" + me) ? 1 : 0, "rank", c.containsKey("rank") ? i(c.get("rank")) : 3,
				"categoryId", i(c.get("categoryId")), "categoryName", categoryName(i(c.get("categoryId"))), "effectName", effectName,
				"ageLevel", i(c.get("ageLevel")), "complexity", i(c.get("complexity")), "spend", i(c.get("spend")), "top", i(c.get("top")),
				"courseNum", byUid(courses, uid).size(), "fansNum", fans(uid).size(), "homeWorkNum", byUid(homeworks, uid).size()));
		if (!detail)
			return v;
		List<Object> steps = new ArrayList<Object>();
		for (Object o : list(c.get("steps"))) {
			@SuppressWarnings("unchecked")
			Map<String, Object> st = (Map<String, Object>) o;
			steps.add(m("title", s(st.get("title")), "intro", s(st.get("intro")), "imgurl", s(st.get("imgurl")), "audiourl", "", "videourl", ""));
		}
		v.putAll(m("attention", s(c.get("attention")), "essence", 0, "hot", 0, "uIntro", s(users.get(uid).get("intro")), "effects", effectsOf(c),
				"materials", c.get("materials") == null ? new ArrayList<Object>() : c.get("materials"), "tools",
				c.get("tools") == null ? new ArrayList<Object>() : c.get("tools"), "steps", steps, "shareUrl",
				base + "/sanbox/files/share?courseId=" + id, "shareTitle", s(c.get("title")), "shareDesc", s(c.get("intro"))));
		if (full) {
			List<Object> hws = new ArrayList<Object>();
			for (Map<String, Object> h : newest(homeworks.values()))
				if (i(h.get("courseId")) == id)
					hws.add(homeworkView(h, false));
			v.putAll(m("homeworks", m("results", hws), "userlikes", m("results", likerViews("c", id)), "usercomments",
					m("results", commentViews("c", id))));
		}
		return v;
	}

	static int favCount(int courseId) {
		int c = 0;
		for (String f : favs)
			if (f.startsWith(courseId + ":"))
				c++;
		return c;
	}

	static List<Object> likerViews(String kind, int tid) {
		List<Object> r = new ArrayList<Object>();
		for (int uid : likers(kind, tid))
			r.add(author(uid));
		return r;
	}

	static List<Object> commentViews(String kind, int tid) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> c : commentsOf(kind, tid))
			r.add(commentView(c));
		return r;
	}

	static Map<String, Object> commentView(Map<String, Object> c) {
		int uid = i(c.get("uid")), ouid = i(c.get("ouid"));
		Map<String, Object> a = author(uid);
		return m("id", c.get("id"), "uid", uid, "ouid", ouid, "content", c.get("content"), "createTime", c.get("createTime"), "nickname",
				a.get("nickname"), "headimgurl", a.get("headimgurl"), "expert", a.get("expert"), "onickname", ouid == 0 ? "" : name(ouid),
				"oheadimgurl", ouid == 0 ? "" : author(ouid).get("headimgurl"));
	}

	static Map<String, Object> homeworkView(Map<String, Object> h, boolean detail) {
		int id = i(h.get("id")), uid = i(h.get("uid"));
		Map<String, Object> v = author(uid);
		Map<String, Object> c = courses.get(i(h.get("courseId")));
		String other = s(h.get("otherimg"));
		v.putAll(m("id", id, "title", s(h.get("title")), "intro", s(h.get("intro")), "imgurl", s(h.get("imgurl")), "otherimg", other,
				"imgsize", 1 + (other.equals("") ? 0 : other.split(";").length), "categoryId", i(h.get("categoryId")), "courseId",
				c == null ? 0 : i(c.get("id")), "courseCover", c == null ? "" : s(c.get("imgurl")), "courseTitle", c == null ? "" : s(c.get("title")),
				"createTime", s(h.get("createTime")), "views", i(h.get("views")), "top", i(h.get("top")), "likes", likeCount("h", id), "comments",
				commentsOf("h", id).size(), "isLike", liked("h", id, me) ? 1 : 0, "hasLike", liked("h", id, me) ? 1 : 0));
		if (detail)
			v.putAll(m("homeWorkNum", byUid(homeworks, uid).size(), "courseNum", byUid(courses, uid).size(), "uIntro", s(users.get(uid).get("intro")),
					"shareUrl", base + "/sanbox/files/share?homeworkId=" + id, "shareTitle", s(h.get("intro")), "shareDesc", s(h.get("intro")),
					"userlikes", m("results", likerViews("h", id)), "usercomments", m("results", commentViews("h", id))));
		return v;
	}

	static Map<String, Object> dyncView(Map<String, Object> e) {
		String type = s(e.get("type")), kind = s(e.get("kind"));
		int tid = i(e.get("tid")), actor = i(e.get("uid"));
		Map<String, Object> t = target(kind, tid);
		if (t == null)
			return null;
		Map<String, Object> v = "c".equals(kind) ? courseView(t, false, false) : "h".equals(kind) ? homeworkView(t, false) : author(actor);
		List<Object> steps = new ArrayList<Object>();
		for (Object o : list(t.get("steps")))
			steps.add(m("imgurl", s(((Map<?, ?>) o).get("imgurl"))));
		List<Object> cs = new ArrayList<Object>();
		for (Map<String, Object> c : commentsOf(kind, tid))
			cs.add(commentView(c));
		if ("s".equals(kind))
			v.putAll(m("title", "", "intro", "", "imgurl", ""));
		if (!v.containsKey("otherimg"))
			v.put("otherimg", "");
		v.putAll(m("id", tid, "type", type, "createTime", e.get("createTime"), "content", "s".equals(kind) ? s(t.get("content")) : "",
				"steps", steps, "usercomments", m("results", cs, "resultCount", cs.size()), "isLike", liked(kind, tid, me) ? 1 : 0));
		if (i(t.get("uid")) != actor && (type.endsWith("02") || type.endsWith("03"))) {
			Map<String, Object> a = author(actor);
			v.putAll(m("opUid", actor, "opNickname", a.get("nickname"), "opHeadimgurl", a.get("headimgurl"), "opExpert", a.get("expert")));
		}
		return v;
	}

	static Map<String, Object> loginData(Map<String, Object> u, int first) {
		int id = i(u.get("id"));
		String token = "tk" + id + "x" + (++nextId) + rnd.nextInt(1000);
		tokens.put(token, id);
		Map<String, Object> a = author(id);
		return m("userId", id, "token", token, "mobile", s(u.get("mobile")), "loginTime", now(), "top", 0, "firstLogin", first, "intro",
				s(u.get("intro")), "nickname", s(u.get("nickname")), "headimgurl", a.get("headimgurl"), "sex",
				s(u.get("sex")).equals("") ? "1" : s(u.get("sex")), "expert", a.get("expert"), "imuname", "sanbox" + id);
	}

	// ---- envelopes

	static Map<String, Object> ok(Map<String, Object> data) {
		return m("errorCode", 9000, "errorMessage", "成功", "data", data == null ? m() : data, "results", new ArrayList<Object>());
	}

	static Map<String, Object> all(List<?> results) {
		Map<String, Object> r = ok(m("resultCount", results.size()));
		r.put("results", results);
		return r;
	}

	static Map<String, Object> page(List<?> items) {
		int size = has("pageSize") && n("pageSize") > 0 ? n("pageSize") : 10, index = Math.max(0, n("pageIndex"));
		int from = Math.min(items.size(), index * size), to = Math.min(items.size(), from + size);
		Map<String, Object> r = ok(m("pageIndex", index, "pageSize", size, "pageCount", (items.size() + size - 1) / size, "resultCount",
				items.size()));
		r.put("results", new ArrayList<Object>(items.subList(from, to)));
		return r;
	}

	// ---- lists

	static List<Object> courseList(Iterable<Map<String, Object>> src, boolean onlyPublished) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> c : src)
			if (!onlyPublished || "9".equals(courseView(c, false, false).get("status")))
				r.add(courseView(c, false, false));
		return r;
	}

	static List<Object> homeworkList(Iterable<Map<String, Object>> src) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> h : src)
			r.add(homeworkView(h, false));
		return r;
	}

	static List<Object> userList(Iterable<Integer> ids) {
		List<Object> r = new ArrayList<Object>();
		for (int id : ids)
			if (users.containsKey(id))
				r.add(userView(id));
		return r;
	}

	static List<Map<String, Object>> ranked(Map<Integer, Map<String, Object>> src, String kind) {
		List<Map<String, Object>> l = newest(src.values());
		for (Map<String, Object> o : l)
			o.put("score", likeCount(kind, i(o.get("id"))) * 10 + i(o.get("views")) + i(o.get("top")) * 100000);
		sortDesc(l, "score");
		return l;
	}

	static List<Integer> rankedUsers() {
		List<Map<String, Object>> l = newest(users.values());
		for (Map<String, Object> u : l)
			u.put("score", ("1".equals(s(u.get("expert"))) ? 100000 : 0) + fans(i(u.get("id"))).size() * 10 + byUid(courses, i(u.get("id"))).size());
		sortDesc(l, "score");
		List<Integer> r = new ArrayList<Integer>();
		for (Map<String, Object> u : l)
			r.add(i(u.get("id")));
		return r;
	}

	static boolean matches(String words, Object... texts) {
		String all = "";
		for (Object t : texts)
			all += " " + s(t);
		for (String w : words.trim().split("\\s+"))
			if (!all.contains(w))
				return false;
		return true;
	}

	static List<Map<String, Object>> filter(Iterable<Map<String, Object>> src, String key, int value) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : src)
			if (i(o.get(key)) == value)
				r.add(o);
		return r;
	}

	// ---- services

	static synchronized Map<String, Object> call(String svc, Map<String, String> params) {
		P = params;
		requests.put(svc, params);
		me = tokens.get(p("token"));
		try {
			return serve(svc);
		} catch (Fail f) {
			return m("errorCode", f.code, "errorMessage", f.getMessage(), "data", m("errorMessage", f.getMessage()), "results", new ArrayList<Object>());
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> serve(String svc) {
		Map<String, Object> u;
		List<Map<String, Object>> l;
		switch (svc) {
		case "sendVerifyCode":
			must(p("mobile"), "请输入手机号");
			String code = String.format("%04d", rnd.nextInt(10000));
			codes.put(p("mobile"), code);
			return ok(m("verifyCode", code));
		case "registerByMobile":
			checkCode();
			if (userByMobile(p("mobile")) != null)
				throw new Fail(1001, "该手机号已注册");
			u = m("id", ++nextId, "mobile", p("mobile"), "password", must(p("password"), "请输入密码"), "nickname", "", "sex", "1", "intro", "",
					"expert", "0", "headimgurl", "", "createTime", now());
			users.put(i(u.get("id")), u);
			message(i(u.get("id")), 0, 4, "601", "", 0, "欢迎来到闪闪课堂!");
			return ok(loginData(u, 1));
		case "loginByMobile":
			u = userByMobile(p("mobile"));
			if (u == null || !p("password").equals(s(u.get("password"))))
				throw new Fail(1001, "手机号或密码错误");
			return ok(loginData(u, 0));
		case "updatePassword":
			checkCode();
			u = must(userByMobile(p("mobile")), "该手机号未注册");
			u.put("password", must(p("password"), "请输入密码"));
			return ok(null);
		case "bindMobile":
			need();
			checkCode();
			u = userByMobile(p("mobile"));
			if (u != null && i(u.get("id")) != me)
				throw new Fail(1001, "该手机号已被绑定");
			users.get(me).putAll(m("mobile", p("mobile"), "password", must(p("password"), "请输入密码")));
			return ok(null);
		case "updateUserInfo":
			u = users.get(need());
			for (String k : new String[] { "nickname", "sex", "intro", "country", "province", "city", "addr" })
				if (has(k))
					u.put(k, p(k));
			award(me, 1012, "1012", "完善资料");
			return ok(m("errorMessage", "修改成功"));
		case "updateHeaderIcon":
			users.get(need()).put("headimgurl", must(p("headimgurl"), "请上传头像"));
			award(me, 1012, "1012", "完善资料");
			return ok(null);
		case "getSelfUserInfo":
			return ok(userView(need()));
		case "getUserInfo":
			must(users.get(n("uid")), "用户不存在");
			return ok(userView(n("uid")));
		case "registIM":
			return ok(m("imuname", "sanbox" + need(), "impwd", "pw" + me, "imAppKey", "sanbox#app"));

		case "mainPage":
			return ok(m("banners", seed.get("banners")));
		case "getValidAdList":
			return all(list(seed.get("ads")));
		case "categoryList":
			return all(list(seed.get("categories")));
		case "effectList":
			return all(list(seed.get("effects")));
		case "materialAdvList":
			return all(list(seed.get("materials")));
		case "toolAdvList":
			return all(list(seed.get("tools")));
		case "mainList": {
			List<Object> r = new ArrayList<Object>();
			Iterator<Integer> people = rankedUsers().iterator();
			for (Object c : courseList(ranked(courses, "c"), true)) {
				r.add(c);
				if (r.size() % 4 == 3 && people.hasNext())
					r.add(userCard(people.next()));
			}
			while (people.hasNext())
				r.add(userCard(people.next()));
			return page(r);
		}
		case "stickCourses":
			return page(courseList(ranked(courses, "c"), true));
		case "stickUsers":
			return page(userList(rankedUsers()));
		case "stickHomeworks":
			return page(homeworkList(ranked(homeworks, "h")));
		case "courseListWithFilterAndOrder":
			l = n("orderType") == 2 ? newest(courses.values()) : ranked(courses, "c");
			for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
				Map<String, Object> c = it.next();
				if ((n("categoryId") != 0 && i(c.get("categoryId")) != n("categoryId")) || (n("ageLevel") != 0 && i(c.get("ageLevel")) != n("ageLevel"))
						|| (n("effectId") != 0 && !effectsOf(c).toString().contains("id=" + n("effectId") + ",")))
					it.remove();
			}
			return page(courseList(l, true));
		case "courseListByKeywords":
			l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(courses.values()))
				if (matches(p("keywords"), c.get("title"), c.get("intro"), categoryName(i(c.get("categoryId"))), name(i(c.get("uid")))))
					l.add(c);
			return page(courseList(l, true));
		case "homeworkListByKeywords":
			l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : newest(homeworks.values()))
				if (matches(p("keywords"), h.get("title"), h.get("intro"), name(i(h.get("uid")))))
					l.add(h);
			return page(homeworkList(l));
		case "queryUsers": {
			List<Integer> r = new ArrayList<Integer>();
			for (int id : rankedUsers())
				if (matches(p("query"), name(id), users.get(id).get("intro"), users.get(id).get("userSkilled")))
					r.add(id);
			return page(userList(r));
		}
		case "homeworkList":
			return page(homeworkList(newest(homeworks.values())));
		case "homeworkListByCategory":
			return page(homeworkList(filter(newest(homeworks.values()), "categoryId", n("categoryId"))));
		case "homeworkListByCourse":
			return page(homeworkList(filter(newest(homeworks.values()), "courseId", n("courseId"))));
		case "homeworkListByAuthor":
			return page(homeworkList(byUid(homeworks, n("authorId"))));
		case "courseListByAuthor":
			return page(courseList(byUid(courses, n("authorId")), me == null || me != n("authorId")));
		case "courseListBySelf": {
			List<Object> r = new ArrayList<Object>();
			for (Object o : courseList(byUid(courses, need()), false)) {
				String st = s(((Map<String, Object>) o).get("status"));
				if (p("status").equals("") || p("status").equals(st) || (p("status").equals("2") && st.equals("0")))
					r.add(o);
			}
			return page(r);
		}
		case "courseListByFavorite":
			l = new ArrayList<Map<String, Object>>();
			for (String f : newest(favsOf(need())))
				l.add(courses.get(i(f.substring(0, f.indexOf(':')))));
			return page(courseList(l, false));
		case "userLikes": {
			String kind = n("type") == 1 ? "h" : "c";
			l = new ArrayList<Map<String, Object>>();
			for (String k : newest(likes))
				if (k.startsWith(kind + ":") && k.endsWith(":" + need()) && target(kind, i(k.split(":")[1])) != null)
					l.add(target(kind, i(k.split(":")[1])));
			return page(kind.equals("h") ? homeworkList(l) : courseList(l, false));
		}
		case "userDync": {
			List<Integer> who = stars(need());
			who.add(me);
			List<Object> r = new ArrayList<Object>();
			Set<String> seen = new LinkedHashSet<String>();
			for (Map<String, Object> e : newest(events))
				if (who.contains(i(e.get("uid"))) && dyncView(e) != null && seen.add(e.get("kind") + ":" + e.get("tid")))
					r.add(dyncView(e));
			return page(r);
		}
		case "firstAttentionList": {
			List<Integer> r = rankedUsers();
			r.remove(me);
			return all(userList(r));
		}
		case "firstAttention":
			need();
			for (String id : p("uids").split(","))
				if (users.containsKey(i(id)) && i(id) != me)
					follows.put(me + ">" + i(id), Boolean.TRUE);
			return ok(null);

		case "courseDetail": {
			Map<String, Object> c = must(courses.get(n("courseId")), "教程不存在");
			c.put("views", i(c.get("views")) + 1);
			return ok(courseView(c, true, true));
		}
		case "courseDetailPreview":
			return ok(courseView(must(courses.get(n("courseId")), "教程不存在"), true, false));
		case "createCourse":
		case "updateCourse": {
			Map<String, Object> c;
			if (svc.equals("updateCourse")) {
				c = must(courses.get(n("courseId")), "教程不存在");
				if (i(c.get("uid")) != need())
					throw new Fail(1001, "只能修改自己的教程");
			} else {
				c = m("id", ++nextId, "uid", need(), "views", 0, "createTime", now());
			}
			must(n("ageLevel") > 0 ? "ok" : null, "请选择合适年龄!");
			must((has("categoryId") ? n("categoryId") : n("category")) > 0 ? "ok" : null, "请选择分类!");
			must(jsonList("effects").isEmpty() ? null : "ok", "请选择能力!");
			must(jsonList("steps").isEmpty() ? null : "ok", "请添加步骤!");
			c.putAll(m("title", must(p("title"), "请输入标题!"), "intro", must(p("intro"), "请输入简介!"), "imgurl", must(p("imgurl"), "请添加封面图!"),
					"ageLevel", n("ageLevel"), "categoryId", has("categoryId") ? n("categoryId") : n("category"), "status", "9"));
			for (String k : new String[] { "complexity", "spend", "attention" })
				if (has(k))
					c.put(k, p(k));
			List<Object> effects = new ArrayList<Object>();
			for (Object e : jsonList("effects"))
				effects.add(i(((Map<String, Object>) e).get("id")));
			c.putAll(m("effects", effects, "steps", jsonList("steps"), "materials", jsonList("materials"), "tools", jsonList("tools")));
			if (svc.equals("createCourse")) {
				courses.put(i(c.get("id")), c);
				event("201", me, "c", i(c.get("id")), "");
				award(me, 1003, "201", s(c.get("title")));
				message(me, 0, 4, "207", "c", i(c.get("id")), s(c.get("title")));
			}
			return ok(m("courseId", c.get("id")));
		}
		case "deleteCourse": {
			Map<String, Object> c = must(courses.get(n("courseId")), "教程不存在");
			if (i(c.get("uid")) != need())
				throw new Fail(1001, "只能删除自己的教程");
			courses.remove(n("courseId"));
			return ok(null);
		}
		case "likeCourse":
			return ok(m("isLike", like("c", n("courseId"), need()) ? 1 : 0, "likes", likeCount("c", n("courseId"))));
		case "favoriteCourse":
			must(courses.get(n("courseId")), "教程不存在");
			favs.add(n("courseId") + ":" + need());
			return ok(m("favorites", favCount(n("courseId"))));
		case "noFavoriteCourse":
			favs.remove(n("courseId") + ":" + need());
			return ok(m("favorites", favCount(n("courseId"))));
		case "courseLikesList":
			return page(userList(likers("c", n("courseId"))));
		case "homeworkLikesList":
			return page(userList(likers("h", n("homeworkId"))));
		case "relaCourses": {
			Map<String, Object> h = must(homeworks.get(n("homeworkId")), "作品不存在");
			List<Object> r = new ArrayList<Object>();
			Set<Object> ids = new LinkedHashSet<Object>(list(h.get("relaCourses")));
			ids.add(i(h.get("courseId")));
			for (Object id : ids)
				if (courses.containsKey(i(id)))
					r.add(courseView(courses.get(i(id)), false, false));
			return all(r);
		}
		case "relaCourseAndHomework": {
			Map<String, Object> h = must(homeworks.get(n("homeworkId")), "作品不存在");
			must(courses.get(n("courseId")), "教程不存在");
			need();
			List<Object> r = new ArrayList<Object>(list(h.get("relaCourses")));
			r.add(n("courseId"));
			h.put("relaCourses", r);
			return ok(null);
		}

		case "createHomeWork": {
			Map<String, Object> h = m("id", ++nextId, "uid", need(), "title", p("title"), "intro", p("intro"), "imgurl",
					must(p("imgurl"), "请上传图片"), "otherimg", p("otherimg"), "categoryId", n("categoryId"), "courseId", n("courseId"), "views", 0,
					"createTime", now());
			homeworks.put(i(h.get("id")), h);
			event("301", me, "h", i(h.get("id")), "");
			award(me, 1006, "301", s(h.get("intro")));
			return ok(m("homeworkId", h.get("id")));
		}
		case "homeworkDetail": {
			Map<String, Object> h = must(homeworks.get(n("homeworkId")), "作品不存在");
			h.put("views", i(h.get("views")) + 1);
			return ok(homeworkView(h, true));
		}
		case "likeHomeWork":
			return ok(m("isLike", like("h", n("homeworkId"), need()) ? 1 : 0, "likes", likeCount("h", n("homeworkId"))));
		case "deleteHomeWork":
		case "deleteHomework": {
			Map<String, Object> h = must(homeworks.get(n("homeworkId")), "作品不存在");
			if (i(h.get("uid")) != need())
				throw new Fail(1001, "只能删除自己的作品");
			homeworks.remove(n("homeworkId"));
			return ok(null);
		}

		case "commentCourse":
			return ok(commentView(comment("c", n("courseId"), need(), n("commentId"), p("content"))));
		case "commentHomeWork":
		case "reqCommentHomeWork":
			return ok(commentView(comment("h", n("homeworkId"), need(), n("commentId"), p("content"))));
		case "commentSign":
			return ok(commentView(comment("s", n("userSignId"), need(), n("commentId"), p("content"))));
		case "courseCommentsList":
			return page(commentViews("c", n("courseId")));
		case "homeworkCommentsList":
			return page(commentViews("h", n("homeworkId")));
		case "usignCommentsList":
			return page(commentViews("s", n("userSignId")));
		case "likeSign":
			return ok(m("isLike", like("s", n("userSignId"), need()) ? 1 : 0));

		case "attention":
			if (n("uid") == need() || !users.containsKey(n("uid")))
				throw new Fail(1001, n("uid") == me ? "不能关注自己" : "用户不存在");
			if (!follows(me, n("uid")))
				follows.put(me + ">" + n("uid"), Boolean.TRUE);
			return ok(m("isAttention", 1));
		case "noAttention":
			follows.remove(need() + ">" + n("uid"));
			return ok(m("isAttention", 0));
		case "getFans":
			return page(userList(fans(n("uid"))));
		case "getStar":
			return page(userList(stars(n("uid"))));
		case "getNewFans":
		case "getOldFans": {
			List<Integer> r = new ArrayList<Integer>();
			int uid = has("uid") && n("uid") != 0 ? n("uid") : need();
			for (int f : fans(uid))
				if (follows.get(f + ">" + uid) == svc.equals("getNewFans"))
					r.add(f);
			return page(userList(r));
		}
		case "updateFansFlag":
		case "clearNewFansTip":
			for (Map.Entry<String, Boolean> f : follows.entrySet())
				if (f.getKey().endsWith(">" + need()))
					f.setValue(Boolean.FALSE);
			return ok(null);

		case "goldInfo": {
			int[] a = new int[6];
			for (Map<String, Object> g : golds)
				if (i(g.get("uid")) == need())
					for (int k = 0; k < (today(g) ? 2 : 1); k++) {
						a[k * 3] += i(g.get("amount"));
						a[k * 3 + ("2".equals(g.get("status")) ? 1 : 2)] += i(g.get("amount"));
					}
			return ok(m("allAmount", a[0], "validAmount", a[1], "checkAmount", a[2], "allAmountToday", a[3], "validAmountToday", a[4],
					"checkAmountToday", a[5]));
		}
		case "goldDetail":
			return page(filter(newest(golds), "uid", need()));
		case "takeUpTask": {
			List<Object> r = new ArrayList<Object>();
			for (Map<String, Object> t : maps("tasks"))
				r.add(m("taskCode", i(t.get("taskCode")), "amount", i(t.get("amount")), "gold", i(t.get("gold")), "completeAmount",
						Math.min(i(t.get("amount")), taskDone(need(), i(t.get("taskCode"))))));
			return all(r);
		}
		case "completeTask":
			must(task(n("taskCode")), "任务不存在");
			done.add(m("uid", need(), "taskCode", n("taskCode"), "createTime", now()));
			award(me, n("taskCode"), p("taskCode"), n("taskCode") == 1011 ? "邀请好友" : "完成任务");
			return ok(null);
		case "sign": {
			if (taskDone(need(), 1002) > 0)
				throw new Fail(1001, "今天已经签到过了");
			Map<String, Object> sg = m("id", ++nextId, "uid", me, "content", p("content"), "createTime", now());
			signs.put(i(sg.get("id")), sg);
			event("101", me, "s", i(sg.get("id")), "");
			Set<String> days = new LinkedHashSet<String>();
			for (Map<String, Object> o : byUid(signs, me))
				days.add(s(o.get("createTime")).substring(0, 10));
			int count = 0;
			while (days.contains(day(count)))
				count++;
			gold(me, "101", "每日签到", Math.min(count, 5)); // the streak's figure, as the app shows it
			return ok(m("signCount", count, "userSignId", sg.get("id")));
		}

		case "messageSection": {
			Map<String, Object> d = m();
			String[] names = { "comments", "likes", "sys" };
			for (int k = 0; k < 3; k++) {
				int unread = 0;
				Map<String, Object> last = null;
				for (Map<String, Object> g : mine(k + 2)) {
					if (last == null)
						last = g;
					if (!Boolean.TRUE.equals(g.get("read")))
						unread++;
				}
				d.put(names[k], m("newCournt", unread, "lastDate", last == null ? "" : last.get("createTime"), "lastMsg",
						last == null ? "" : (i(last.get("uid")) == 0 ? "" : name(i(last.get("uid"))) + ":") + last.get("content")));
			}
			return ok(d);
		}
		case "tosMessageList": {
			List<Object> r = new ArrayList<Object>();
			for (Map<String, Object> g : mine(n("tos"))) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(g);
				v.putAll(i(g.get("uid")) == 0 ? m("nickname", "闪闪课堂", "headimgurl", "", "expert", "0") : author(i(g.get("uid"))));
				v.put("uid", g.get("uid"));
				r.add(v);
			}
			return page(r);
		}
		case "updateMessageForQueryWithTos":
		case "clearNewMessageTip":
		case "reqClearNewMessageTip":
			for (Map<String, Object> g : mine(svc.startsWith("update") ? n("tos") : 0))
				g.put("read", Boolean.TRUE);
			return ok(null);
		case "replyMessage": {
			Map<String, Object> g = null;
			for (Map<String, Object> o : mine(0))
				if (i(o.get("id")) == n("msgId"))
					g = o;
			must(g, "消息不存在");
			must(p("msgContent"), "请输入回复内容");
			g.put("read", Boolean.TRUE);
			if (i(g.get("subType")) == 2 || i(g.get("subType")) == 3)
				comment(i(g.get("subType")) == 2 ? "c" : "h", i(g.get("sourceId")), me, i(g.get("uid")), p("msgContent"));
			return ok(null);
		}
		case "giveAdvice":
			advices.add(m("uid", need(), "content", must(p("content"), "请输入内容"), "contactInfo", p("contactInfo"), "createTime", now()));
			return ok(null);
		default:
			throw new Fail(1000, "未知的服务: " + svc);
		}
	}

	static Map<String, Object> userCard(int id) {
		Map<String, Object> v = userView(id);
		v.put("dataType", 2);
		List<Object> last = list(v.get("lastCourses"));
		v.put("imgurl", last.isEmpty() ? v.get("headimgurl") : ((Map<?, ?>) last.get(0)).get("imgurl"));
		return v;
	}

	static Map<String, Object> userByMobile(String mobile) {
		for (Map<String, Object> u : users.values())
			if (!mobile.equals("") && mobile.equals(s(u.get("mobile"))))
				return u;
		return null;
	}

	static void checkCode() {
		must(p("mobile"), "请输入手机号");
		if (p("verifyCode").equals("") || !p("verifyCode").equals(codes.get(p("mobile"))))
			throw new Fail(1001, "验证码错误");
	}

	static List<String> favsOf(int uid) {
		List<String> r = new ArrayList<String>();
		for (String f : favs)
			if (f.endsWith(":" + uid) && courses.containsKey(i(f.substring(0, f.indexOf(':')))))
				r.add(f);
		return r;
	}

	static List<Map<String, Object>> mine(int tos) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : newest(messages))
			if (i(g.get("to")) == need() && (tos == 0 || i(g.get("tos")) == tos))
				r.add(g);
		return r;
	}

	static List<Object> jsonList(String k) {
		try {
			return has(k) && !p(k).equals("") ? list(gson.fromJson(p(k), Object.class)) : new ArrayList<Object>();
		} catch (Exception e) {
			return new ArrayList<Object>();
		}
	}

	// ---- HTTP

	static class Handler implements HttpHandler {
		public void handle(HttpExchange x) {
			try {
				String path = x.getRequestURI().getPath().replaceAll("/+$", "");
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] body = x.getRequestBody().readAllBytes();
				String ctype = x.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> params = new HashMap<String, String>();
				form(x.getRequestURI().getRawQuery(), params);
				if (path.contains("/files/")) {
					byte[] f = file(name.replaceAll("!_s\\d+$", ""));
					reply(x, f == null ? 404 : 200, name.endsWith(".png") || name.contains(".png!") ? "image/png" : "image/jpeg",
							f == null ? new byte[0] : f);
					return;
				}
				if (ctype != null && ctype.contains("multipart/form-data"))
					body = multipart(body, ctype, params);
				else if (!name.equals("upload"))
					form(new String(body, StandardCharsets.UTF_8), params);
				Object out = name.equals("upload") ? upload(body, params.get("_filename")) : call(name, params);
				reply(x, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				try {
					reply(x, 200, "application/json;charset=UTF-8", gson.toJson(m("errorCode", 1000, "errorMessage", "服务器错误: " + e, "data", m(),
							"results", new ArrayList<Object>())).getBytes(StandardCharsets.UTF_8));
				} catch (Exception ignored) {
				}
			}
		}
	}

	static void reply(HttpExchange x, int code, String type, byte[] out) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	static void form(String text, Map<String, String> params) throws Exception {
		if (text == null || text.equals(""))
			return;
		for (String kv : text.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] file(String name) {
		synchronized (SanBoxServer.class) {
			if (!files.containsKey(name) && name.matches("[\\w.-]+"))
				files.put(name, res("img/" + name));
			return files.get(name);
		}
	}

	// returns the file part's bytes; text parts go into params, the file name into "_filename"
	static byte[] multipart(byte[] body, String ctype, Map<String, String> params) {
		byte[] sep = ("--" + ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (int at = find(body, sep, 0); at >= 0;) {
			int next = find(body, sep, at + sep.length);
			int head = find(body, "\r\n\r\n".getBytes(), at);
			if (next < 0 || head < 0 || head > next)
				break;
			String h = new String(body, at, head - at, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
			String field = h.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (h.contains("filename=")) {
				file = data;
				params.put("_filename", h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				params.put(field, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return file == null ? new byte[0] : file;
	}

	static int find(byte[] a, byte[] b, int from) {
		outer: for (int k = from; k <= a.length - b.length; k++) {
			for (int j = 0; j < b.length; j++)
				if (a[k + j] != b[j])
					continue outer;
			return k;
		}
		return -1;
	}

	static synchronized Map<String, Object> upload(byte[] data, String original) {
		if (data.length == 0)
			return m("state", "FAIL", "url", "", "name", "", "originalName", "", "size", 0, "type", "");
		String ext = original != null && original.lastIndexOf('.') > 0 ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = "u" + (++nextId) + ext;
		files.put(name, data);
		return m("name", name, "originalName", original == null ? name : original, "url", base + "/sanbox/files/" + name, "size", data.length,
				"type", ext, "state", "SUCCESS");
	}
}
