// Stand-in for the account and forum half of the app's backend (bbs/... and user/getTmpUserName):
// accounts with the md5 passwords the app sends, tokens, guest names, captcha and reset codes, boards,
// posts, replies, praise, favourites, reports, replies-to-me, notices and feedback messages, in memory.
// Replies use the {"code":0,"data":..} envelope; the codes are those MException maps (1, 2, 3, 4, 10).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.m;

class Forum {
	static final int PAGE = 5, REPLY_PAGE = 50;
	static final List<String> LOGIN = Arrays.asList("addposts", "rposts", "addcollect", "delcollect", "mycollect",
			"addpraise", "addrpraise", "user", "myposts", "postsnews", "report", "delposts", "addmessage", "messages",
			"sysnews", "sysnewsinfo", "setuserinfo", "getnewsnum", "setuserpwd");
	static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]");

	final Backend b;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>(), codes = new HashMap<>(), pending = new HashMap<>(),
			guests = new HashMap<>();
	final Map<String, Long> sentAt = new HashMap<>();
	final Map<String, Post> byId = new LinkedHashMap<>();
	int ids;

	static class User {
		String uid, name, pwd, area;
		/** The profile fields of UserInfo, as strings. */
		final Map<String, String> info = new LinkedHashMap<>();
		final Set<String> read = new HashSet<>();
		final List<Post> replyMe = new ArrayList<>();
		final Set<Post> unread = new HashSet<>();
		final List<Object[]> messages = new ArrayList<>();
	}

	static class Post {
		String id, bid, title, content;
		User author;
		Post topic, quoted;
		long time;
		int browse;
		final Set<User> praisers = new HashSet<>(), favers = new HashSet<>();
		final Map<User, String> reports = new HashMap<>();
	}

	Forum(Backend b) {
		this.b = b;
	}

	static Object ok(Object data) {
		return m("code", 0, "data", data);
	}

	static Object err(int code) {
		return m("code", code);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	String code(int n) {
		StringBuilder s = new StringBuilder();
		while (s.length() < n) s.append(b.random.nextInt(10));
		return s.toString();
	}

	Object handle(Backend.Req r) throws IOException {
		if (r.path.equals("/user/getTmpUserName")) {
			String name = guests.get(r.p("photoSN"));
			if (name == null) guests.put(r.p("photoSN"), name = "guest" + (1001 + guests.size()));
			return m("retMessage", m("username", name));
		}
		String a = r.path.equals("/bbs") ? "" : r.path.substring(5);
		User me = tokens.get(r.p("token")), u;
		if (LOGIN.contains(a) && me == null) return err(2);
		int page = Math.max(1, (int) Backend.num(r.p("page")));
		Post t = byId.get(r.p("fid"));
		switch (a) {
			case "servertime":
				return ok(m("time", now()));
			case "getverifycode": {
				String c = code(4);
				captchas.put(r.p("key_id"), c);
				return b.captcha(c);
			}
			case "getregcode":
				return send(a, r.p("mobile"), user(r.p("mobile")) != null ? 1 : 0);
			case "getpasscode":
				return send(a, r.p("mobile"), user(r.p("mobile")) == null ? 1 : 0);
			case "sendpasscode":
				return send(a, r.p("username"), user(r.p("username")) == null ? 1 : 0);
			case "register":
				if (user(r.p("mobile")) != null) return err(1);
				if (!use(r.p("mobile"), r.p("code"))) return err(4);
				return ok(login(add(r.p("mobile"), r.p("password"), "", "")));
			case "uregister": {
				String c = captchas.get(r.p("key_id"));
				if (c == null || !c.equals(r.p("verifycode"))) return err(4);
				if (r.p("username").isEmpty() || r.p("password").isEmpty()) return err(10);
				if (user(r.p("username")) != null || user(r.p("email")) != null) return err(1);
				Map<String, Object> res = m("code", 0);
				captchas.remove(r.p("key_id"));
				res.putAll(login(add(r.p("username"), r.p("password"), r.p("email"), r.p("area_id"))));
				return res;
			}
			case "login":
				u = user(r.p("mobile"));
				return u == null || !u.pwd.equalsIgnoreCase(r.p("password")) ? err(1) : ok(login(u));
			case "ulogin": {
				u = user(r.p("username"));
				if (u == null || !u.pwd.equalsIgnoreCase(r.p("password"))) return err(1);
				Map<String, Object> res = m("code", 0);
				res.putAll(login(u));
				return res;
			}
			case "setnewpass":
				return reset(r.p("mobile"), r.p("password"), r.p("code"));
			case "modifypasswd":
				return reset(r.p("username"), r.p("password"), r.p("verifycode"));
			case "setuserpwd":
				if (!me.pwd.equalsIgnoreCase(r.p("oldpwd")) || r.p("newpwd").isEmpty()) return err(1);
				me.pwd = r.p("newpwd");
				tokens.values().removeIf(x -> x == me);
				return m("code", 0, "token", login(me).get("token"));
			case "user": {
				Map<String, Object> info = new LinkedHashMap<>(me.info);
				info.put("birthtime", (long) Backend.num(me.info.get("birthtime")));
				info.put("news", "" + unread(me));
				info.put("collect", "" + filter(p -> p.favers.contains(me)).size());
				info.put("posts", "" + filter(p -> p.topic == null && p.author == me).size());
				return ok(info);
			}
			case "setuserinfo":
				for (User o : users.values()) {
					if (o != me && !r.p("nickname").isEmpty() && o.info.get("nickname").equals(r.p("nickname"))) return err(3);
				}
				for (String k : Arrays.asList("img", "nickname", "age", "isbirth", "birthtime", "birthway", "email")) {
					if (!r.p(k).isEmpty()) me.info.put(k.equals("img") ? "avatar" : k, r.p(k));
				}
				return err(0);
			case "getAreaList":
				return m("code", 0, "list", b.data.getAsJsonObject("areas").get("es".equals(r.p("lang")) ? "es" : "en"));
			case "carousel": {
				List<Object> list = new ArrayList<>();
				for (Post p : filter(p -> p.topic == null)) {
					Matcher img = IMG.matcher(p.content);
					if (list.size() < 5 && img.find()) list.add(m("img", img.group(1), "fid", p.id));
				}
				return ok(list);
			}
			case "blocks": {
				List<Object> list = new ArrayList<>();
				for (JsonElement e : b.data.getAsJsonArray("boards")) list.add(block(e.getAsJsonObject()));
				return ok(list);
			}
			case "": {
				List<Post> hot = filter(p -> p.topic == null);
				hot.sort((x, y) -> score(y) - score(x));
				return ok(infos(page(hot, page, PAGE), me));
			}
			case "blockdetail": {
				JsonObject block = board(r.p("bid"));
				if (block == null) return err(10);
				return ok(m("block", block(block), "tops", infos(filter(p -> p.topic == null && p.bid.equals(r.p("bid")) && top(p)), me)));
			}
			case "postslist":
			case "eliteposts":
				if (board(r.p("bid")) == null) return err(10);
				return ok(infos(page(filter(p -> p.topic == null && p.bid.equals(r.p("bid")) && (a.equals("postslist") || elite(p))), page, PAGE), me));
			case "postinfo":
				if (t == null || t.topic != null) return err(10);
				t.browse++;
				return ok(info(t, me));
			case "rpostslist":
			case "lzrpostslist": {
				if (t == null) return err(10);
				List<Post> list = replies(t);
				if (a.equals("lzrpostslist")) list.removeIf(p -> p.author != t.author);
				return ok(infos(page(list, page, REPLY_PAGE), me));
			}
			case "addposts":
				if (board(r.p("bid")) == null || r.p("title").trim().isEmpty()) return err(10);
				post(me, r.p("bid"), r.p("title"), r.p("content"), null, null);
				return err(0);
			case "rposts": {
				Post topic = byId.get(r.p("id")), quoted = byId.get(r.p("rid"));
				if (topic == null || topic.topic != null || r.p("content").trim().isEmpty()) return err(10);
				Post p = post(me, topic.bid, topic.title, r.p("content"), topic, quoted);
				for (User to : new HashSet<>(Arrays.asList(topic.author, quoted == null ? me : quoted.author))) {
					if (to != me) {
						to.replyMe.add(p);
						to.unread.add(p);
					}
				}
				return err(0);
			}
			case "addcollect":
				return t == null ? err(10) : err(t.favers.add(me) ? 0 : 3);
			case "delcollect":
				for (String id : r.p("id").split(",")) {
					if (byId.containsKey(id)) byId.get(id).favers.remove(me);
				}
				return err(0);
			case "mycollect":
				return ok(infos(filter(p -> p.favers.contains(me)), me));
			case "addpraise":
			case "addrpraise": {
				Post p = byId.get(r.p(a.equals("addpraise") ? "fid" : "rid"));
				return p == null ? err(10) : err(p.praisers.add(me) ? 0 : 3);
			}
			case "myposts":
				return ok(infos(page(filter(p -> p.topic == null && p.author == me), page, PAGE), me));
			case "postsnews": {
				List<Post> mine = new ArrayList<>(me.replyMe);
				Collections.reverse(mine);
				List<Object> list = new ArrayList<>();
				for (Post p : page(mine, page, PAGE)) {
					list.add(m("id", p.topic.id, "rid", p.id, "page", "" + (replies(p.topic).indexOf(p) / REPLY_PAGE + 1),
							"avatar", p.author.info.get("avatar"), "nickname", p.author.info.get("nickname"),
							"rcontent", text(p.content), "title", p.topic.title, "stat", me.unread.remove(p) ? "0" : "1",
							"time", p.time));
				}
				return ok(list);
			}
			case "reporttype":
				return ok(b.data.get("reportTypes"));
			case "report":
				if (t == null) return err(10);
				if (t.reports.containsKey(me)) return err(3);
				t.reports.put(me, r.p("type"));
				return err(0);
			case "delposts":
				for (String id : r.p("id").split(",")) {
					Post p = byId.get(id);
					if (p != null && p.author == me) {
						byId.values().removeIf(x -> x == p || x.topic == p);
						for (User o : users.values()) {
							o.replyMe.removeIf(x -> !byId.containsValue(x));
							o.unread.removeIf(x -> !byId.containsValue(x));
						}
					}
				}
				return err(0);
			case "addmessage":
				if (r.p("content").isEmpty()) return err(10);
				me.messages.add(new Object[] {r.p("content"), now()});
				return err(0);
			case "messages": {
				int end = me.messages.size() - (page - 1) * PAGE;
				List<Object> list = new ArrayList<>();
				for (Object[] msg : me.messages.subList(Math.max(0, Math.min(end, me.messages.size()) - PAGE), Math.max(0, end))) {
					list.add(m("content", msg[0], "avatar", me.info.get("avatar"), "time", msg[1], "type", "1"));
				}
				return ok(list);
			}
			case "sysnews": {
				List<Object> list = new ArrayList<>();
				for (JsonElement e : b.data.getAsJsonArray("notices")) {
					JsonObject n = e.getAsJsonObject();
					list.add(0, m("id", n.get("id"), "title", n.get("title"), "type", n.get("type"), "time", n.get("time"),
							"stat", me.read.contains(n.get("id").getAsString()) ? "1" : "0"));
				}
				return ok(page(list, page, PAGE));
			}
			case "sysnewsinfo":
				for (JsonElement e : b.data.getAsJsonArray("notices")) {
					if (e.getAsJsonObject().get("id").getAsString().equals(r.p("id"))) {
						me.read.add(r.p("id"));
						return ok(m("content", e.getAsJsonObject().get("content")));
					}
				}
				return err(10);
			case "getnewsnum":
				return ok(unread(me));
		}
		return null;
	}

	/** An account by name, or by the email it registered with. */
	User user(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name) || !name.isEmpty() && name.equals(u.info.get("email"))) return u;
		}
		return null;
	}

	User add(String name, String pwd, String email, String area) {
		User u = new User();
		u.uid = "" + (users.size() + 1);
		u.name = name;
		u.pwd = pwd;
		u.area = area;
		for (String k : Arrays.asList("cover", "avatar", "age", "birthtime", "birthway", "isbirth")) u.info.put(k, "");
		u.info.put("nickname", name.replaceAll("@.*", ""));
		u.info.put("email", email);
		users.put(name, u);
		return u;
	}

	Map<String, Object> login(User u) {
		StringBuilder token = new StringBuilder();
		while (token.length() < 32) token.append(Integer.toHexString(b.random.nextInt(16)));
		tokens.put(token.toString(), u);
		return m("uid", u.uid, "token", token.toString());
	}

	/** Sends a new code to an account (kept in codes), at most once a minute per kind. */
	Object send(String kind, String account, int error) {
		Long last = sentAt.get(kind + account);
		if (error != 0 || account.isEmpty()) return err(error == 0 ? 10 : error);
		if (last != null && System.currentTimeMillis() - last < 60000) return err(3);
		String c = code(6);
		codes.put(account, c);
		pending.put(account, c);
		sentAt.put(kind + account, System.currentTimeMillis());
		return err(0);
	}

	boolean use(String account, String code) {
		return !code.isEmpty() && code.equals(pending.get(account)) && pending.remove(account) != null;
	}

	Object reset(String account, String pwd, String code) {
		User u = user(account);
		if (u == null) return err(1);
		if (!use(account, code)) return err(4);
		if (pwd.isEmpty()) return err(10);
		u.pwd = pwd;
		tokens.values().removeIf(x -> x == u);
		return err(0);
	}

	int unread(User u) {
		int n = u.unread.size();
		for (JsonElement e : b.data.getAsJsonArray("notices")) {
			if (!u.read.contains(e.getAsJsonObject().get("id").getAsString())) n++;
		}
		return n;
	}

	JsonObject board(String id) {
		for (JsonElement e : b.data.getAsJsonArray("boards")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	Object block(JsonObject block) {
		String id = block.get("id").getAsString();
		Map<String, Object> info = m("postsnum", "" + filter(p -> p.topic == null && p.bid.equals(id)).size());
		for (String k : block.keySet()) info.put(k, block.get(k).getAsString());
		return info;
	}

	Post post(User author, String bid, String title, String content, Post topic, Post quoted) {
		Post p = new Post();
		p.id = "" + ++ids;
		p.author = author;
		p.bid = bid;
		p.title = title;
		p.content = content;
		p.topic = topic;
		p.quoted = quoted;
		p.time = now();
		byId.put(p.id, p);
		return p;
	}

	/** Posts matching a test, newest first (replies: oldest first). */
	List<Post> filter(Predicate<Post> test) {
		List<Post> list = new ArrayList<>();
		for (Post p : byId.values()) {
			if (test.test(p)) list.add(0, p);
		}
		return list;
	}

	List<Post> replies(Post topic) {
		List<Post> list = filter(p -> p.topic == topic);
		Collections.reverse(list);
		return list;
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	boolean top(Post p) {
		JsonElement mod = board(p.bid).get("moderator");
		return mod != null && mod.getAsString().equals(p.author.name);
	}

	boolean elite(Post p) {
		return p.praisers.size() >= b.data.get("eliteAt").getAsInt();
	}

	int score(Post p) {
		return replies(p).size() + p.praisers.size() + p.favers.size();
	}

	static String text(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	List<Object> infos(List<Post> posts, User me) {
		List<Object> list = new ArrayList<>();
		for (Post p : posts) list.add(info(p, me));
		return list;
	}

	/** A PostInfo; counts are strings, flags "1"/"0", the time in seconds. */
	Object info(Post p, User me) {
		Post t = p.topic == null ? p : p.topic;
		return m("id", p.id, "title", p.title, "content", p.content, "nickname", p.author.info.get("nickname"),
				"avatar", p.author.info.get("avatar"), "time", p.time, "url", "",
				"rcontent", p.quoted == null ? "" : "//@" + p.quoted.author.info.get("nickname") + ":" + text(p.quoted.content),
				"bname", board(t.bid).get("name").getAsString(), "browse", "" + p.browse, "collect", "" + p.favers.size(),
				"praise", "" + p.praisers.size(), "rposts", "" + replies(p).size(), "ispraise", flag(p.praisers.contains(me)),
				"istop", flag(top(t)), "iselite", flag(elite(t)), "islandlord", flag(p.author == t.author));
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
