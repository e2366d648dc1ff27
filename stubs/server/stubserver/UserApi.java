// Replacement of the app's server: users, SMS codes, favourites, news and weibo, group tours, feedback.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Only user_timeline filters by uid here. friends_timeline gets every stored post, while the
 * public Weibo API gives only the posts of the token's account and the accounts it follows.
 */
final class UserApi {

	private static final String USER = "/estateOpen/client/appClientUserAction!";
	private static final String COLLECT = "/estateOpen/client/clientCollectAction!";
	private static final Random RANDOM = new Random();

	private UserApi() {
	}

	static void register() {
		StubServer.route(USER + "registermetohd", UserApi::register);
		StubServer.route(USER + "login", UserApi::login);
		StubServer.route(USER + "weiboLogin", UserApi::weiboLogin);
		StubServer.route(USER + "updateTel", UserApi::updateTel);
		StubServer.route(USER + "updateNickName", c -> update(c, "nickname", c.p("username")));
		StubServer.route(USER + "updatepwd", UserApi::updatePwd);
		StubServer.route(USER + "getPwdByTel", UserApi::resetPwd);
		StubServer.route(USER + "validPwd", c -> {
			Map<String, String> u = Data.row("users", c.p("iloushiuserid"));
			account(c, u, u == null ? "user not exist" : pwdOk(u, c.p("password")) ? "success" : "password error");
		});
		StubServer.route(USER + "uploadheadpic", UserApi::headPic);
		StubServer.route(USER + "getVerification", UserApi::smsCode);
		StubServer.route(USER + "getVerificationCode", c -> {
			if (!c.p("tel").matches("1\\d{10}")) {
				c.json(Fmt.obj("status", "error", "message", "手机号码格式不正确"));
				return;
			}
			c.json(Fmt.obj("status", "success", "result", Fmt.obj("code", sms(c.p("tel"), "getRegister"))));
		});
		StubServer.route(COLLECT + "setcollect", UserApi::collect);
		StubServer.route(COLLECT + "removecollect", c -> {
			Data.table("favs").removeAll(Data.where("favs", "user", c.p("appclinetuserid"), "building", c.p("property_id")));
			c.json(Fmt.obj("flag", "success"));
		});
		StubServer.route(COLLECT + "synchronism", UserApi::syncBuildings);
		StubServer.route("/app4/collectweibo/add.do", UserApi::collectWeibo);
		StubServer.route("/app4/collectweibo/deletebyid.do", c -> {
			Data.table("wfavs").removeAll(Data.where("wfavs", "user", c.p("appclinetuserid"), "weiboid", c.p("weiboid")));
			c.json(Fmt.obj("flag", "success"));
		});
		StubServer.route("/api4/collectweibo/synchronism.do", UserApi::syncWeibo);
		StubServer.route("/app4/pub/weibo.xml", UserApi::channels);
		StubServer.route("/app4/news/xmllist.do", UserApi::articles);
		StubServer.route("/2/statuses/user_timeline.json", UserApi::timeline);
		StubServer.route("/2/statuses/friends_timeline.json", UserApi::timeline);
		StubServer.route("/2/search/topics.json", UserApi::timeline);
		StubServer.route("/2/statuses/count.json", UserApi::weiboCounts);
		StubServer.route("/2/statuses/update.json", UserApi::post);
		StubServer.route("/2/statuses/upload.json", UserApi::post);
		StubServer.route("/2/statuses/repost.json", UserApi::post);
		StubServer.route("/2/comments/create.json", UserApi::comment);
		StubServer.route("/2/comments/show.json", UserApi::weiboComments);
		StubServer.route("/app4/getteemlist/getdatamethod.do", UserApi::tours);
		StubServer.route("/app4/addteem/reserve.do", UserApi::signUp);
		StubServer.route("/dravilia4/clientsuggestion/setsuggestion.do", c -> {
			Data.add("feedback", "version", c.p("iloushiversion"), "phone", c.p("phonetypenum"), "system",
					c.p("systemtypenum"), "android", c.p("androidvarsion"), "qq", c.p("qq"), "tel", c.p("phonenum"),
					"text", c.p("countent"), "type", c.p("type"), "time", BuildingApi.now());
			c.xml(new Fmt.Xml("floor", "statetype", "ok", "message", "success"));
		});
	}

	// ---- accounts (§14)

	/** The account floor: every field of the user on success, the reason in message otherwise. */
	private static void account(StubServer.Call c, Map<String, String> u, String message) throws Exception {
		boolean ok = "success".equals(message) && u != null;
		Fmt.Xml x = ok ? new Fmt.Xml("floor", "iloushiuserid", u.get("id"), "statetype", "ok", "message", message,
				"nickname", u.get("nickname"), "email", u.get("email"), "password", u.get("password"), "headpic",
				u.get("headpic"), "tel", u.get("tel")) : new Fmt.Xml("floor", "iloushiuserid", "", "statetype", "error",
				"message", message);
		for (Map<String, String> b : ok ? Data.where("bindings", "user", u.get("id")) : new ArrayList<Map<String, String>>()) {
			x.leaf("weibo", "type", b.get("type"), "username", b.get("username"), "token", b.get("token"), "tokensecret",
					b.get("tokensecret"), "userid", b.get("userid"), "headpic", StubServer.img("weibo/u" + b.get("userid")),
					"expire_time", b.get("expire_time"), "verifier", b.get("verifier"));
		}
		c.xml(x);
	}

	/** The stored password as sent at registration (md5 hex, or plain for e-mail sign-up) against the one sent now. */
	private static boolean pwdOk(Map<String, String> u, String sent) {
		String p = u.get("password");
		return !sent.isEmpty() && (sent.equals(p) || sent.equals(StubServer.md5(p))
				|| sent.equals(StubServer.md5(StubServer.enc(p))));
	}

	/** By phone (password is md5) or by e-mail (password is plain). */
	private static void register(StubServer.Call c) throws Exception {
		String tel = c.p("tel"), email = c.p("email"), pwd = c.p("password");
		String error = tel.isEmpty() && email.isEmpty() ? "tel or email required" : pwd.isEmpty() ? "password required"
				: !tel.isEmpty() && !tel.matches("1\\d{10}") ? "tel error"
						: !tel.isEmpty() && Data.first("users", "tel", tel) != null ? "tel is exist"
								: !email.isEmpty() && Data.first("users", "email", email) != null ? "email is exist" : null;
		if (error != null) {
			account(c, null, error);
			return;
		}
		String nick = c.p("username").isEmpty() ? (tel.isEmpty() ? email : tel) : c.p("username");
		account(c, Data.add("users", "nickname", nick, "email", email, "tel", tel, "password", pwd, "headpic", ""),
				"success");
	}

	/** username is the phone, e-mail or nickname. */
	private static void login(StubServer.Call c) throws Exception {
		String name = c.p("username");
		Map<String, String> u = Data.first("users", "tel", name);
		u = u != null ? u : Data.first("users", "email", name);
		u = u != null ? u : Data.first("users", "nickname", name);
		account(c, u, name.isEmpty() || u == null ? "user not exist" : pwdOk(u, c.p("password")) ? "success"
				: "password error");
	}

	/** Third-party sign-in (type, userid, username, token, expire_time): the user bound to it, a new one the first time. */
	private static void weiboLogin(StubServer.Call c) throws Exception {
		Map<String, String> b = Data.first("bindings", "type", c.p("type"), "userid", c.p("userid"));
		if (c.p("userid").isEmpty() || c.p("token").isEmpty()) {
			account(c, null, "weibo error");
			return;
		} else if (b == null) {
			b = Data.add("bindings", "user", Data.add("users", "nickname", c.p("username"), "email", "", "tel", "",
					"password", "", "headpic", "").get("id"), "type", c.p("type"), "username", c.p("username"),
					"tokensecret", "", "userid", c.p("userid"), "verifier", "");
		}
		b.put("token", c.p("token"));
		b.put("expire_time", c.p("expire_time"));
		account(c, Data.row("users", b.get("user")), "success");
	}

	private static void update(StubServer.Call c, String column, String value) throws Exception {
		Map<String, String> u = Data.row("users", c.p("iloushiuserid"));
		if (u != null && !value.isEmpty()) {
			u.put(column, value);
		}
		account(c, u, u == null ? "user not exist" : value.isEmpty() ? column + " required" : "success");
	}

	private static void updateTel(StubServer.Call c) throws Exception {
		String tel = c.p("tel");
		Map<String, String> other = Data.first("users", "tel", tel);
		if (other != null && !other.get("id").equals(c.p("iloushiuserid"))) {
			account(c, null, "tel is exist");
		} else if (!tel.matches("1\\d{10}")) {
			account(c, null, "tel error");
		} else {
			update(c, "tel", tel);
		}
	}

	private static void updatePwd(StubServer.Call c) throws Exception {
		Map<String, String> u = Data.row("users", c.p("iloushiuserid"));
		if (u != null && !pwdOk(u, c.p("password"))) {
			account(c, null, "password error");
		} else {
			update(c, "password", c.p("newpassword"));
		}
	}

	/** Sets a new password for the phone's account (after the SMS code) and logs in. */
	private static void resetPwd(StubServer.Call c) throws Exception {
		Map<String, String> u = Data.first("users", "tel", c.p("tel"));
		if (u != null && !c.p("newpassword").isEmpty()) {
			u.put("password", c.p("newpassword"));
		}
		account(c, u, u == null ? "user not exist" : c.p("newpassword").isEmpty() ? "password required" : "success");
	}

	/** Multipart: iloushiuserid and the picture in the part "upload"; answers the whole account, as every account call. */
	private static void headPic(StubServer.Call c) throws Exception {
		Map<String, String> u = Data.row("users", c.p("iloushiuserid"));
		byte[] pic = c.files.isEmpty() ? null : c.files.containsKey("upload") ? c.files.get("upload")
				: c.files.values().iterator().next();
		if (u == null || pic == null) {
			c.xml(new Fmt.Xml("floor", "iloushiuserid", c.p("iloushiuserid"), "message", "", "statetype", "error"));
			return;
		}
		String path = "/upload/headpic/" + u.get("id") + "_" + System.currentTimeMillis() + ".png";
		Data.UPLOADS.put(path, pic);
		u.put("headpic", StubServer.base() + path);
		account(c, u, "success");
	}

	/** Sends (records) a 6-digit code; the table "sms" keeps tel, type and code. */
	private static String sms(String tel, String type) {
		return Data.add("sms", "tel", tel, "type", type, "code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)), "time",
				BuildingApi.now()).get("code");
	}

	private static void smsCode(StubServer.Call c) throws Exception {
		String tel = c.p("tel");
		if (!tel.matches("1\\d{10}")) {
			c.json(Fmt.obj("statetype", "error", "message", "手机号码格式不正确"));
			return;
		}
		c.json(Fmt.obj("statetype", "ok", "phoneuserd", Data.first("users", "tel", tel) == null ? "0" : "1", "code",
				sms(tel, c.p("type"))));
	}

	// ---- favourites (§12)

	@SuppressWarnings("unchecked")
	private static Map<String, Object> datajson(StubServer.Call c) {
		Object o = Fmt.parse(c.p("datajson"));
		return o instanceof Map ? (Map<String, Object>) o : Fmt.obj();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Object o) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (o instanceof List) {
			for (Object e : (List<Object>) o) {
				if (e instanceof Map) {
					l.add((Map<String, Object>) e);
				}
			}
		}
		return l;
	}

	private static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	private static void addFav(String user, String building, String type) {
		if (!user.isEmpty() && Data.row("buildings", building) != null
				&& Data.where("favs", "user", user, "building", building).isEmpty()) {
			Data.add("favs", "user", user, "building", building, "type",
					type.isEmpty() ? Data.row("buildings", building).get("type") : type);
		}
	}

	private static void collect(StubServer.Call c) throws Exception {
		Map<String, Object> d = datajson(c);
		for (Map<String, Object> e : items(d.get("data"))) {
			addFav(s(d, "appclinetuserid"), s(e, "attrid"), s(e, "building_type"));
		}
		c.json(Fmt.obj("flag", "success"));
	}

	/** Keeps the union and returns the server's favourites the app did not send. */
	private static void syncBuildings(StubServer.Call c) throws Exception {
		Map<String, Object> d = datajson(c);
		String user = s(d, "appclinetuserid");
		Set<String> sent = new LinkedHashSet<String>();
		for (Map<String, Object> e : items(d.get("data"))) {
			sent.add(s(e, "property_id"));
		}
		List<Object> back = new ArrayList<Object>();
		for (Map<String, String> f : Data.where("favs", "user", user)) {
			Map<String, String> b = Data.row("buildings", f.get("building"));
			if (b != null && !sent.contains(f.get("building"))) {
				Map<String, String> a = BuildingApi.attrs(b);
				back.add(Fmt.obj("property_id", b.get("id"), "property_name", b.get("name"), "average_price",
						a.get("average_price"), "price_unit", "元/㎡", "property_address", b.get("address"), "thumbnail_img",
						a.get("thumbnail_img"), "detail_method_xml", a.get("detail_method_xml"), "city_name",
						a.get("cityName"), "building_type", f.get("type"), "new_zuoffer_price", a.get("new_zuoffer_price"),
						"new_zuoffer_price_unit", "元/月", "new_erfoffer_price", a.get("new_erfoffer_price"),
						"new_erfoffer_price_unit", "元/㎡"));
			}
		}
		for (Map<String, Object> e : items(d.get("data"))) {
			addFav(user, s(e, "property_id"), s(e, "building_type"));
		}
		c.json(Fmt.obj("flag", "success", "data", back));
	}

	private static final String[] WEIBO_KEYS = {"type", "content", "createtime", "img", "link_url", "logopic", "name",
			"token", "weiboid"};

	private static void addWeiboFav(String user, Map<String, String> v) {
		if (!user.isEmpty() && !v.get("weiboid").isEmpty() && Data.where("wfavs", "user", user, "weiboid",
				v.get("weiboid")).isEmpty()) {
			Map<String, String> r = Data.add("wfavs", "user", user);
			r.putAll(v);
		}
	}

	private static void collectWeibo(StubServer.Call c) throws Exception {
		Map<String, String> v = new LinkedHashMap<String, String>();
		for (String k : WEIBO_KEYS) {
			v.put(k, k.equals("content") ? c.p("countent") : c.p(k));
		}
		addWeiboFav(c.p("appclinetuserid"), v);
		c.json(Fmt.obj("flag", "success"));
	}

	private static void syncWeibo(StubServer.Call c) throws Exception {
		Map<String, Object> d = datajson(c);
		String user = s(d, "appclinetuserid");
		Set<String> sent = new LinkedHashSet<String>();
		for (Map<String, Object> e : items(d.get("detail"))) {
			sent.add(s(e, "weiboid"));
		}
		List<Object> back = new ArrayList<Object>();
		for (Map<String, String> f : Data.where("wfavs", "user", user)) {
			if (!sent.contains(f.get("weiboid"))) {
				Map<String, Object> o = Fmt.obj();
				for (String k : WEIBO_KEYS) {
					o.put(k, f.get(k));
				}
				Map<String, String> a = Data.first("articles", "title", f.get("name"));
				o.put("source", a == null ? "" : a.get("source")); // a market article's source, as its list gives it
				back.add(o);
			}
		}
		for (Map<String, Object> e : items(d.get("detail"))) {
			Map<String, String> v = new LinkedHashMap<String, String>();
			for (String k : WEIBO_KEYS) {
				v.put(k, s(e, k));
			}
			addWeiboFav(user, v);
		}
		c.json(Fmt.obj("flag", "success", "detail", back));
	}

	// ---- news and weibo (§13)

	private static void channels(StubServer.Call c) throws Exception {
		String last = "";
		for (Map<String, String> a : Data.table("articles")) {
			last = a.get("time").compareTo(last) > 0 ? a.get("time") : last;
		}
		Fmt.Xml x = new Fmt.Xml("floor").elem("lastmodifytime", last);
		for (String type : new String[] {"zixun", "weibo"}) {
			List<Map<String, String>> chs = Data.where("channels", "type", type);
			if (chs.isEmpty()) {
				continue;
			}
			x.open("classify", "type", type, "name", type.equals("zixun") ? "资讯" : "微博");
			for (Map<String, String> ch : chs) {
				boolean news = type.equals("zixun");
				x.leaf("channel", "id", ch.get("id"), "name", ch.get("name"), "imgurl",
						StubServer.img("channel/" + ch.get("id")), "filename", "channel" + ch.get("id"), "articleCount",
						news ? Data.where("articles", "channel", ch.get("id")).size()
								: Data.where("weibo", "user", ch.get("uid")).size(), "articleURL", news
								? StubServer.base() + "/app4/news/xmllist.do?channelid=" + ch.get("id") : "", "keyword", news ? ""
								: ch.get("keyword"),
						"token", ch.get("token"), "uid", news ? null : ch.get("uid"));
			}
			x.close();
		}
		c.xml(x);
	}

	/** A channel's articles, newest first, 1-based pages of count. */
	private static void articles(StubServer.Call c) throws Exception {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(Data.where("articles", "channel",
				c.p("channelid")));
		l.sort((a, b) -> b.get("time").compareTo(a.get("time")));
		int size = c.num("count", 8);
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> a : StubServer.page(l, (Math.max(1, c.num("pageno", 1)) - 1) * size, size)) {
			x.open("detail", "id", a.get("id"), "title", a.get("title"), "sources", a.get("source"), "author",
					a.get("author"), "time", a.get("time"));
			x.elem("content", a.get("content")).open("images");
			for (int i = 1; i <= Integer.parseInt(a.get("images")); i++) {
				x.leaf("image", "id", a.get("id") + "_" + i, "linkUrl", StubServer.img("news/" + a.get("id") + "_" + i));
			}
			x.close().close();
		}
		c.xml(x);
	}

	private static String weiboTime(String t) throws Exception {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
				.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t));
	}

	/** The weibo account a token stands for (a user's bound account, else a weibo channel): uid and name; null if none. */
	private static String[] weiboUser(String token) {
		Map<String, String> b = token.isEmpty() ? null : Data.first("bindings", "token", token);
		Map<String, String> ch = token.isEmpty() ? null : Data.first("channels", "type", "weibo", "token", token);
		return b != null ? new String[] {b.get("userid"), b.get("username")} : ch != null ? new String[] {ch.get("uid"),
				ch.get("name")} : null;
	}

	private static void weiboError(StubServer.Call c, String error, String code) throws Exception {
		c.send(400, "application/json; charset=UTF-8", Fmt.json(Fmt.obj("error", error, "error_code", code, "request",
				c.ex.getRequestURI().getPath())).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> status(Map<String, String> w) throws Exception {
		// Unlike a status from the public Weibo API, this one has no reposts_count and always
		// gives the same source string, whatever client posted it.
		Map<String, Object> s = Fmt.obj("id", w.get("id"), "text", w.get("text"), "source", "微博 weibo.com", "created_at",
				weiboTime(w.get("time")), "in_reply_to_status_id", "", "in_reply_to_user_id", "", "comments_count",
				Data.where("wcomments", "weibo", w.get("id")).size(), "user", Fmt.obj("id", w.get("user"), "screen_name",
						w.get("name"), "name", w.get("name"), "profile_image_url", StubServer.img("weibo/u" + w.get("user"))));
		if (!w.get("pic").isEmpty()) {
			// like Sina, a post without a picture has no picture fields
			String pic = StubServer.base() + w.get("pic");
			s.put("thumbnail_pic", pic);
			s.put("bmiddle_pic", pic);
			s.put("original_pic", pic);
		}
		return s;
	}

	/** user_timeline: the posts of uid (default: the token's own); friends_timeline: all; search/topics: those holding q. */
	private static void timeline(StubServer.Call c) throws Exception {
		String[] who = weiboUser(c.p("access_token"));
		if (who == null) {
			weiboError(c, "invalid_access_token", "21332");
			return;
		}
		boolean own = c.ex.getRequestURI().getPath().endsWith("user_timeline.json");
		String uid = c.p("uid").isEmpty() ? who[0] : c.p("uid");
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>(Data.table("weibo"));
		posts.sort((a, b) -> b.get("time").compareTo(a.get("time")) != 0 ? b.get("time").compareTo(a.get("time"))
				: Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> w : posts) {
			if ((!own || uid.equals(w.get("user"))) && w.get("text").contains(c.p("q"))) {
				l.add(status(w));
			}
		}
		c.json(Fmt.obj("statuses", page(c, l)));
	}

	/** statuses/update, upload (file part "pic") and repost (id): a new post of the token's account. */
	private static void post(StubServer.Call c) throws Exception {
		String[] who = weiboUser(c.p("access_token"));
		String path = c.ex.getRequestURI().getPath(), text = c.p("status");
		Map<String, String> orig = Data.row("weibo", c.p("id"));
		if (who == null) {
			weiboError(c, "invalid_access_token", "21332");
		} else if (path.endsWith("repost.json") && orig == null) {
			weiboError(c, "target weibo does not exist!", "20101");
		} else if (!path.endsWith("repost.json") && text.isEmpty()) {
			weiboError(c, "content is null!", "20008");
		} else {
			if (orig != null && path.endsWith("repost.json")) {
				// A repost here folds the original into its own text. The public Weibo API keeps
				// the text as sent and returns the original as a nested retweeted_status.
				text = (text.isEmpty() ? "转发微博" : text) + "//@" + orig.get("name") + ":" + orig.get("text");
			}
			Map<String, String> w = Data.add("weibo", "user", who[0], "name", who[1], "time", BuildingApi.now(), "text",
					text, "pic", "");
			byte[] pic = c.files.containsKey("pic") ? c.files.get("pic") : c.files.isEmpty() ? null
					: c.files.values().iterator().next();
			if (pic != null) {
				w.put("pic", "/upload/weibo/" + w.get("id") + ".png");
				Data.UPLOADS.put(w.get("pic"), pic);
			}
			c.json(status(w));
		}
	}

	private static void comment(StubServer.Call c) throws Exception {
		String[] who = weiboUser(c.p("access_token"));
		Map<String, String> w = Data.row("weibo", c.p("id"));
		if (who == null) {
			weiboError(c, "invalid_access_token", "21332");
		} else if (w == null) {
			weiboError(c, "target weibo does not exist!", "20101");
		} else if (c.p("comment").isEmpty()) {
			weiboError(c, "content is null!", "20008");
		} else {
			Map<String, String> m = Data.add("wcomments", "weibo", w.get("id"), "name", who[1], "time",
					BuildingApi.now(), "text", c.p("comment"));
			c.json(Fmt.obj("id", m.get("id"), "text", m.get("text"), "created_at", weiboTime(m.get("time")), "user",
					Fmt.obj("id", who[0], "screen_name", who[1], "name", who[1]), "status", status(w)));
		}
	}

	private static void weiboCounts(StubServer.Call c) throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (String id : c.p("ids").split(",")) {
			if (!id.trim().isEmpty()) {
				// The public Weibo API's statuses/count also gives a reposts count for each id;
				// this one gives only comments.
				l.add(Fmt.obj("id", id.trim(), "comments", Data.where("wcomments", "weibo", id.trim()).size()));
			}
		}
		c.json(l);
	}

	private static void weiboComments(StubServer.Call c) throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> m : Data.where("wcomments", "weibo", c.p("id"))) {
			l.add(Fmt.obj("text", m.get("text"), "created_at", weiboTime(m.get("time")), "user", Fmt.obj("name",
					m.get("name"))));
		}
		c.json(Fmt.obj("comments", page(c, l)));
	}

	/** Sina's paging: page (from 1) of count (default 20) items. */
	private static List<Object> page(StubServer.Call c, List<Object> l) {
		int size = c.num("count", 20);
		return StubServer.page(l, (Math.max(1, c.num("page", 1)) - 1) * size, size);
	}

	// ---- group tours (§15)

	private static void tours(StubServer.Call c) throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> t : Data.table("tours")) {
			l.add(Fmt.obj("id", t.get("id"), "title", t.get("title"), "detail", t.get("detail"), "activity_time",
					t.get("time"), "time_quantum", t.get("quantum"), "apply_count", Integer.parseInt(t.get("count"))
							+ Data.where("signups", "tour", t.get("id")).size()));
		}
		c.json(l);
	}

	private static void signUp(StubServer.Call c) throws Exception {
		Map<String, String> t = Data.row("tours", c.p("lookId"));
		String tel = c.p("tel"), name = c.p("name");
		String msg = t == null ? "看房团不存在" : name.isEmpty() ? "请填写姓名" : !tel.matches("1\\d{10}") ? "手机号码不正确"
				: !Data.where("signups", "tour", t.get("id"), "tel", tel).isEmpty() ? "您已报名过该看房团" : null;
		if (msg == null) {
			Data.add("signups", "tour", t.get("id"), "tel", tel, "name", name, "time", BuildingApi.now());
			msg = "报名成功";
		}
		c.json(Fmt.obj("message", msg));
	}
}
