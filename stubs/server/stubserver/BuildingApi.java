// Replacement of the app's server: map search, keyword search, building detail, prices, listings and comments.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

final class BuildingApi {

	private static final String API = "/estateOpen/v2/buildingAPI!";
	private static final String CHAT = "/estateOpen/project/buildchatInterface!";
	/** Price factors of 1-, 2-, 3-room and other homes against a building's average. */
	private static final double[] ROOM_FACTOR = {1.08, 1.0, 0.96, 1.12};
	private static final String[] ROOM_NAMES = {"一居", "二居", "三居", "其他"};
	private static final String NONE = "暂无数据";

	private BuildingApi() {
	}

	static void register() {
		StubServer.route(API + "getBaseBuilding_new", BuildingApi::map);
		StubServer.route("/app4/tudingbill/xml_new.do", BuildingApi::ads);
		StubServer.route("/app4/characterclasslabel/xmllist.do", BuildingApi::labels);
		StubServer.route("/app4/characterclasslabel/detail.do", BuildingApi::labelSpots);
		StubServer.route("/app4/searchkey/getSearchKey.do", BuildingApi::searchKey);
		StubServer.route(API + "findnameByKey", BuildingApi::search);
		StubServer.route(API + "getDetialById", BuildingApi::detail);
		StubServer.route("/estateOpen/project/buildInterface!getDetialById", BuildingApi::detail);
		StubServer.route(API + "getPics", BuildingApi::pics);
		StubServer.route(API + "getNewPrice", BuildingApi::newPrice);
		StubServer.route(API + "getEsfPrice", BuildingApi::esfPrice);
		StubServer.route(API + "getZuPrice", BuildingApi::zuPrice);
		StubServer.route(API + "getHouseList", c -> houseList(c, Data.where("houses", "building", c.p("buildingid"))));
		StubServer.route("/estateOpen/v2/houseAPI!getHouse", BuildingApi::house);
		StubServer.route("/app4/page/building.do", BuildingApi::page);
		StubServer.route("/app4/zxingscan/xml.do", BuildingApi::scan);
		StubServer.route(CHAT + "getChatList", BuildingApi::comments);
		StubServer.route(CHAT + "setupdown", BuildingApi::vote);
		StubServer.route(CHAT + "setchat", BuildingApi::writeComment);
		StubServer.route("/estateOpen/v1/API!setBuildingScore", BuildingApi::score);
	}

	// ---- figures computed from the data set

	static List<Map<String, String>> inCity(String cityId) {
		return Data.where("buildings", "city", cityId);
	}

	static List<Map<String, String>> houses(Map<String, String> b, String kind) {
		return Data.where("houses", "building", b.get("id"), "kind", kind);
	}

	static boolean isNew(Map<String, String> b) {
		return "1".equals(b.get("type"));
	}

	static boolean isSecond(Map<String, String> b) {
		return "2".equals(b.get("type")) || !houses(b, "esf").isEmpty();
	}

	static boolean isRent(Map<String, String> b) {
		return "3".equals(b.get("type")) || !houses(b, "zu").isEmpty();
	}

	static boolean isAbroad(Map<String, String> b) {
		Map<String, String> c = Data.row("cities", b.get("city"));
		return c != null && "1".equals(c.get("abroad"));
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static int[] history(Map<String, String> b, String kind) {
		Map<String, String> h = Data.first("history", "building", b.get("id"), "kind", kind);
		if (h == null) {
			return new int[0];
		}
		String[] v = h.get("values").split(",");
		int[] r = new int[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = Integer.parseInt(v[i].trim());
		}
		return r;
	}

	static String[] months(Map<String, String> b, String kind, int n) {
		Map<String, String> h = Data.first("history", "building", b.get("id"), "kind", kind);
		String start = h == null ? "2013-01" : h.get("start");
		int y = Integer.parseInt(start.substring(0, 4));
		int m = Integer.parseInt(start.substring(5, 7)) - 1;
		String[] r = new String[n];
		for (int i = 0; i < n; i++) {
			r[i] = String.format(Locale.ROOT, "%d-%02d", y + (m + i) / 12, (m + i) % 12 + 1);
		}
		return r;
	}

	private static String lastOf(int[] h) {
		return h.length == 0 ? NONE : String.valueOf(h[h.length - 1]);
	}

	/** Average asking price of the kind's listings (esf: per ㎡, zu: monthly rent), else the last recorded one. */
	static String offer(Map<String, String> b, String kind) {
		List<Map<String, String>> l = houses(b, kind);
		if (l.isEmpty()) {
			return lastOf(history(b, kind));
		}
		double sum = 0;
		for (Map<String, String> h : l) {
			double p = Double.parseDouble(h.get("price"));
			sum += kind.equals("zu") ? p : p * 10000 / Double.parseDouble(h.get("area"));
		}
		return String.valueOf(Math.round(sum / l.size()));
	}

	static String newPrice(Map<String, String> b) {
		return "0".equals(b.get("price")) || b.get("price").isEmpty() ? NONE : b.get("price");
	}

	static String score(Map<String, String> b) {
		List<Map<String, String>> r = Data.where("ratings", "building", b.get("id"));
		double sum = 0;
		for (Map<String, String> x : r) {
			sum += Double.parseDouble(x.get("score"));
		}
		return r.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / r.size());
	}

	static int commentCount(Map<String, String> b) {
		return Data.where("comments", "building", b.get("id"), "parent", "").size();
	}

	static List<Map<String, String>> coupons(Map<String, String> b) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : Data.where("coupons", "building", b.get("id"))) {
			if (!expired(c)) {
				l.add(c);
			}
		}
		return l;
	}

	static boolean expired(Map<String, String> coupon) {
		return coupon.get("deadline").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String detailUrl(String id) {
		return StubServer.base() + API + "getDetialById?id=" + id;
	}

	static String pageUrl(String id) {
		return StubServer.base() + "/app4/page/building.do?id=" + id;
	}

	static String thumb(Map<String, String> b) {
		Map<String, String> p = Data.first("photos", "building", b.get("id"));
		return StubServer.img(p == null ? "building/" + b.get("id") : "photo/" + p.get("id"));
	}

	static String cityName(Map<String, String> b) {
		Map<String, String> c = Data.row("cities", b.get("city"));
		return c == null ? "" : c.get("name");
	}

	/** The attributes of a building row in map and search results. */
	static Map<String, String> attrs(Map<String, String> b) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("property_id", b.get("id"));
		a.put("property_name", b.get("name"));
		a.put("property_address", b.get("address"));
		a.put("thumbnail_img", thumb(b));
		a.put("detail_method_xml", detailUrl(b.get("id")));
		a.put("cityName", cityName(b));
		a.put("average_price", newPrice(b));
		a.put("price_unit", "元/㎡");
		a.put("around_average_price", lastOf(history(b, "around")));
		a.put("building_status", b.get("status"));
		a.put("building_score", score(b));
		a.put("comment_count", String.valueOf(commentCount(b)));
		a.put("new_esfdeal_price", lastOf(history(b, "esf")));
		a.put("new_esfdeal_price_unit", "元/㎡");
		a.put("new_erfoffer_price", offer(b, "esf"));
		a.put("new_erfoffer_price_unit", "元/㎡");
		a.put("new_zuoffer_price", offer(b, "zu"));
		a.put("new_zuoffer_price_unit", "元/月");
		a.put("esf_count", String.valueOf(houses(b, "esf").size()));
		a.put("zu_count", String.valueOf(houses(b, "zu").size()));
		a.put("longitude_b", b.get("lon"));
		a.put("latitude_b", b.get("lat"));
		a.put("longitude_g", b.get("lon"));
		a.put("latitude_g", b.get("lat"));
		a.put("property_coupon", flag(!coupons(b).isEmpty()));
		a.put("property_parking", flag(!Data.where("parking", "building", b.get("id")).isEmpty()));
		a.put("new_type", flag(isNew(b)));
		a.put("second_type", flag(isSecond(b)));
		a.put("rent_type", flag(isRent(b)));
		a.put("oversea_type", flag(isAbroad(b)));
		a.put("buildingType", b.get("type"));
		a.put("type", b.get("type"));
		return a;
	}

	/** Buildings of the kinds the query's type flags ask for (all if none is set). */
	private static boolean typeMatch(StubServer.Call c, Map<String, String> b) {
		boolean any = false, ok = false;
		String[] flags = {"new_type", "second_type", "rent_type", "oversea_type"};
		boolean[] is = {isNew(b), isSecond(b), isRent(b), isAbroad(b)};
		for (int i = 0; i < flags.length; i++) {
			if ("1".equals(c.p(flags[i]))) {
				any = true;
				ok |= is[i];
			}
		}
		return !any || ok;
	}

	/** Buildings inside the box current*..sift* (any corner order) that match the type flags. */
	private static List<Map<String, String>> inBox(StubServer.Call c) {
		double x1 = c.dbl("currentLongitude", -180), x2 = c.dbl("siftLongitude", 180);
		double y1 = c.dbl("currentLatitude", -90), y2 = c.dbl("siftLatitude", 90);
		List<Map<String, String>> l = Data.inBox("buildings", x1, y1, x2, y2);
		l.removeIf(b -> !typeMatch(c, b));
		double cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
		l.sort(Comparator.comparingDouble(b -> Math.hypot(Double.parseDouble(b.get("lon")) - cx,
				Double.parseDouble(b.get("lat")) - cy)));
		return l;
	}

	// ---- map (§3)

	/** Below zoom 13 counts per city (zoom < 9) or district; from 13 on the buildings themselves, 20 a page. */
	private static void map(StubServer.Call c) throws Exception {
		List<Map<String, String>> bs = inBox(c);
		int zoom = c.num("zoomLevel", 13);
		if (zoom < 13) {
			Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
			for (Map<String, String> b : bs) {
				String key = zoom < 9 ? cityName(b) : b.get("district");
				groups.computeIfAbsent(key, k -> new ArrayList<Map<String, String>>()).add(b);
			}
			Fmt.Xml x = new Fmt.Xml("floor", "map_show_type", "0");
			for (Map.Entry<String, List<Map<String, String>>> e : groups.entrySet()) {
				String lon, lat, id;
				Map<String, String> b0 = e.getValue().get(0);
				if (zoom < 9) {
					Map<String, String> city = Data.row("cities", b0.get("city"));
					lon = city.get("lon");
					lat = city.get("lat");
					id = city.get("id");
				} else {
					double sx = 0, sy = 0;
					for (Map<String, String> b : e.getValue()) {
						sx += Double.parseDouble(b.get("lon"));
						sy += Double.parseDouble(b.get("lat"));
					}
					lon = String.format(Locale.ROOT, "%.6f", sx / e.getValue().size());
					lat = String.format(Locale.ROOT, "%.6f", sy / e.getValue().size());
					id = b0.get("city") + "0" + b0.get("id");
				}
				x.leaf("detail", "property_id", id, "buildingcount", e.getValue().size(), "property_name", e.getKey(),
						"longitude_b", lon, "latitude_b", lat, "longitude_g", lon, "latitude_g", lat);
			}
			c.xml(x);
			return;
		}
		int size = c.num("buildingsize", 20);
		Fmt.Xml x = new Fmt.Xml("floor", "map_show_type", "1");
		for (Map<String, String> b : StubServer.page(bs, c.num("pageno", 0) * size, size)) {
			x.open("detail", attrs(b));
			for (Map<String, String> cp : coupons(b)) {
				x.leaf("coupon", couponAttrs(cp));
			}
			x.close();
		}
		c.xml(x);
	}

	static Map<String, String> couponAttrs(Map<String, String> cp) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("coupon_id", cp.get("id"));
		a.put("coupon_title", cp.get("title"));
		a.put("coupon_subtitle", cp.get("subtitle"));
		a.put("coupon_deadline", cp.get("deadline"));
		a.put("coupon_overdue", "有效期至" + cp.get("deadline"));
		a.put("coupon_isoverdue", flag(expired(cp)));
		return a;
	}

	/** Advertised new buildings inside the box. */
	private static void ads(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> b : inBox(c)) {
			if ("1".equals(b.get("ad")) && isNew(b)) {
				Map<String, String> a = attrs(b);
				x.leaf("detail", "property_id", b.get("id"), "property_name", b.get("name"), "average_price",
						a.get("average_price"), "around_average_price", a.get("around_average_price"), "price_unit",
						"元/㎡", "pic_w", 80, "pic_h", 50, "longitude_b", b.get("lon"), "latitude_b", b.get("lat"),
						"longitude_g", b.get("lon"), "latitude_g", b.get("lat"), "new_type", a.get("new_type"),
						"second_type", a.get("second_type"), "rent_type", a.get("rent_type"), "oversea_type",
						a.get("oversea_type"), "thumbnail_img", a.get("thumbnail_img"), "ad_material_img",
						StubServer.img("ad/" + b.get("id")), "detail_method_xml", a.get("detail_method_xml"));
			}
		}
		c.xml(x);
	}

	// ---- special recommendations: the buildings' tags (§3.3)

	static List<String> tags() {
		LinkedHashSet<String> s = new LinkedHashSet<String>();
		for (Map<String, String> b : Data.table("buildings")) {
			for (String t : b.get("tags").split(",")) {
				if (!t.trim().isEmpty()) {
					s.add(t.trim());
				}
			}
		}
		return new ArrayList<String>(s);
	}

	static boolean hasTag(Map<String, String> b, String tag) {
		return ("," + b.get("tags") + ",").contains("," + tag + ",");
	}

	private static int[] rgb(String s) {
		int h = s.hashCode();
		return new int[] {64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)};
	}

	private static void labels(StubServer.Call c) throws Exception {
		Map<String, String> city = Data.cityOrDefault(c.p("cityname"));
		List<String> tags = tags();
		Fmt.Xml x = new Fmt.Xml("floor");
		for (int i = 0; i < tags.size(); i++) {
			String t = tags.get(i), id = String.valueOf(i + 1);
			boolean used = false;
			for (Map<String, String> b : inCity(city.get("id"))) {
				used |= hasTag(b, t);
			}
			if (!used) {
				continue;
			}
			x.open("detail", "id", id, "name", t, "annotaionImage", StubServer.img("label/" + id + "_pin"), "fontSize",
					"14", "normalImage", StubServer.img("label/" + id + "_n"), "selectImage",
					StubServer.img("label/" + id + "_s"), "iPhoneNormalImage", StubServer.img("label/" + id + "_in"),
					"iPhoneSelectImage", StubServer.img("label/" + id + "_is"), "aPhoneNormalImage",
					StubServer.img("label/" + id + "_an"), "aPhoneSelectImage", StubServer.img("label/" + id + "_as"),
					"iphone_matching_icon", StubServer.img("label/" + id + "_im"), "aphone_matching_icon",
					StubServer.img("label/" + id + "_am"), "details_method", StubServer.base()
							+ "/app4/characterclasslabel/detail.do?id=" + id + "&cityname=" + StubServer.enc(city.get("name")));
			int[] col = rgb(t);
			int[][] colours = {{120, 120, 120}, {255, 255, 255}, col, {255, 255, 255}, col, col};
			String[] names = {"deselectContentColor", "selectContentColor", "deselectTitleColor", "selectTitleColor",
					"deselectBorderColor", "selectBorderColor"};
			for (int k = 0; k < names.length; k++) {
				x.leaf(names[k], "color_R", colours[k][0], "color_G", colours[k][1], "color_B", colours[k][2]);
			}
			x.close();
		}
		c.xml(x);
	}

	/** The city's buildings with the tag, grouped by district. */
	private static void labelSpots(StubServer.Call c) throws Exception {
		Map<String, String> city = Data.cityOrDefault(c.p("cityname"));
		List<String> tags = tags();
		int i = c.num("id", 0) - 1;
		Fmt.Xml x = new Fmt.Xml("floor");
		if (i >= 0 && i < tags.size()) {
			Map<String, List<Map<String, String>>> byDistrict = new LinkedHashMap<String, List<Map<String, String>>>();
			for (Map<String, String> b : inCity(city.get("id"))) {
				if (hasTag(b, tags.get(i))) {
					byDistrict.computeIfAbsent(b.get("district"), k -> new ArrayList<Map<String, String>>()).add(b);
				}
			}
			for (Map.Entry<String, List<Map<String, String>>> e : byDistrict.entrySet()) {
				int[] col = rgb(e.getKey());
				x.open("itemFloorInfo", "id", i + 1, "name", e.getKey(), "color_R", col[0], "color_G", col[1], "color_B",
						col[2], "color_A", 255);
				for (Map<String, String> b : e.getValue()) {
					x.leaf("detail", "name", b.get("name"), "p_jingdu", b.get("lon"), "p_weidu", b.get("lat"),
							"p_b_jingdu", b.get("lon"), "p_b_weidu", b.get("lat"));
				}
				x.close();
			}
		}
		c.xml(x);
	}

	// ---- keyword search (§4)

	/** The most talked-about building's name. */
	private static void searchKey(StubServer.Call c) throws Exception {
		Map<String, String> best = null;
		for (Map<String, String> b : Data.table("buildings")) {
			if (best == null || commentCount(b) > commentCount(best)) {
				best = b;
			}
		}
		c.json(Fmt.obj("keywords", best == null ? "" : best.get("name")));
	}

	/** Buildings of the city whose name, address, district or tags hold every word; advertised ones first. */
	private static void search(StubServer.Call c) throws Exception {
		Map<String, String> city = Data.city(c.p("cityname"));
		String[] words = c.p("keyword").split("[-\\s]+");
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : Data.table("buildings")) {
			String text = b.get("name") + b.get("address") + b.get("district") + b.get("tags");
			boolean ok = (city == null || city.get("id").equals(b.get("city"))) && typeMatch(c, b);
			for (String w : words) {
				ok &= text.contains(w);
			}
			if (ok) {
				l.add(b);
			}
		}
		l.sort(Comparator.comparing((Map<String, String> b) -> !"1".equals(b.get("ad"))));
		int size = c.num("pageSize", 20);
		List<Map<String, String>> page = StubServer.page(l, c.num("pageNo", 0) * size, size);
		int bill = 0;
		while (bill < page.size() && "1".equals(page.get(bill).get("ad"))) {
			bill++;
		}
		Fmt.Xml x = new Fmt.Xml("floor", "billCount", bill);
		for (Map<String, String> b : page) {
			x.leaf("detail", attrs(b));
		}
		c.xml(x);
	}

	// ---- building detail (§5)

	private static void detail(StubServer.Call c) throws Exception {
		Map<String, String> b = Data.row("buildings", c.p("id"));
		if (b == null) {
			c.xml(new Fmt.Xml("result", "message", "no such building"));
			return;
		}
		String id = b.get("id"), api = StubServer.base() + API;
		Map<String, String> a = attrs(b);
		List<Map<String, String>> photos = Data.where("photos", "building", id);
		List<Map<String, String>> coupons = Data.where("coupons", "building", id); // expired ones too, flagged
		String t400 = b.get("t400");
		Fmt.Xml x = new Fmt.Xml("floor", "id", id, "name", b.get("name"), "building_score", a.get("building_score"),
				"building_property", b.get("property"), "price", a.get("average_price"), "twoprice",
				a.get("around_average_price"), "priceUnit", "元/㎡", "twopriceUnit", "元/㎡", "building_status",
				b.get("status"), "kaifashang", b.get("developer"), "loupandizhi", b.get("address"), "titlePagePic",
				a.get("thumbnail_img"), "sell_address", b.get("address"), "erweima", pageUrl(id), "longitude",
				b.get("lon"), "latitude", b.get("lat"), "longitude_b", b.get("lon"), "latitude_b", b.get("lat"),
				"phoneNumber", b.get("tel"), "number400", t400.isEmpty() ? null : t400, "new_esfdeal_price",
				a.get("new_esfdeal_price"), "new_esfdeal_price_unit", "元/㎡", "new_erfoffer_price",
				a.get("new_erfoffer_price"), "new_erfoffer_price_unit", "元/㎡", "new_zuoffer_price",
				a.get("new_zuoffer_price"), "new_zuoffer_price_unit", "元/月", "property_coupon",
				flag(!coupons.isEmpty()), "property_parking", a.get("property_parking"), "pic_count", photos.size(),
				"pic_url", api + "getPics?id=" + id, "newprice_url", api + "getNewPrice?id=" + id, "esfprice_url",
				api + "getEsfPrice?id=" + id, "zuprice_url", api + "getZuPrice?id=" + id, "esf_url",
				api + "getHouseList?buildingid=" + id + "&type=2", "zu_url", api + "getHouseList?buildingid=" + id
						+ "&type=1", "chatcount", a.get("comment_count"), "chatxmlurl",
				StubServer.base() + CHAT + "getChatList?buildingid=" + id);
		for (Map<String, String> cp : coupons) {
			x.leaf("coupon", couponAttrs(cp));
		}
		for (Map<String, String> p : Data.where("parking", "building", id)) {
			x.open("parkingloan", MarketApi.parkingAttrs(p));
			x.elem("title", p.get("title")).elem("bank_detail", p.get("bank")).elem("parking_detail", p.get("detail"));
			x.close();
		}
		boolean isNew = isNew(b);
		int[] own = history(b, isNew ? "new" : "esf"), around = history(b, "around");
		String[] months = months(b, isNew ? "new" : "esf", own.length);
		x.open("buildingpriceline"); // newest first: Price2DianView reverses it to draw oldest left
		for (int i = own.length - 1; i >= 0; i--) {
			x.leaf("detail", "price", own[i], "twoprice", i < around.length ? around[i] : 0, "pricetime", months[i]);
		}
		x.close();
		roomSeries(x.open("second_price"), b, "esf").close();
		roomSeries(x.open("lend_price"), b, "zu").close();
		references(x.open("reference_prices"), b, isNew ? "new" : "esf").close();
		x.open("sales");
		for (Map<String, String> s : Data.where("agents", "building", id, "position", "金牌销售")) {
			x.leaf("detail", "name", s.get("name"), "phonenumber", s.get("tel"), "saleszhiyezhao",
					StubServer.img("agent/" + s.get("id")), "QQ", s.get("qq"), "age", s.get("age"), "company",
					s.get("company"), "congyejingli", s.get("years") + "年", "email", s.get("email"), "gerenjieshao",
					s.get("intro"), "gexinghuajiju", s.get("intro"), "huojiangqingkuang", "", "position",
					s.get("position"), "sinaid", "");
		}
		x.close();
		for (Map<String, String> s : Data.where("agents", "building", id)) {
			if (!"金牌销售".equals(s.get("position"))) {
				x.open("sell", "id", s.get("id"), "name", s.get("name"), "tel", s.get("tel"), "company_name",
						s.get("company"), "logo", StubServer.img("agent/" + s.get("id")), "experience",
						s.get("years") + "年").elem("note", s.get("intro")).close();
			}
		}
		int[][] units = units(b);
		if (units != null) {
			int[] left = units[0];
			x.leaf("pie_chart", "one", left[0], "two", left[1], "three", left[2], "other", left[3], "sale",
					IntStream.of(units[1]).sum(),
					"copy_right", cityName(b).replace("市", "") + "房售证字(" + b.get("opened").substring(0, 4) + ")"
							+ String.format(Locale.ROOT, "%04d", Integer.parseInt(id)) + "号");
		}
		x.open("details", "name", "小区概况").elem("detail", b.get("intro"), "name", "小区介绍").close();
		String[][] basic = {{"开发商", "developer"}, {"物业类型", "property"}, {"所在区域", "district"},
				{"开盘时间", "opened"}, {"物业公司", "manager"}, {"物业费", "fee"}, {"容积率", "plot"}, {"绿化率", "green"},
				{"总户数", "households"}};
		x.open("details", "name", "基本信息");
		for (String[] kv : basic) {
			x.elem("detail", b.get(kv[1]), "name", kv[0]);
		}
		x.close();
		String[][] around2 = {{"交通", "traffic"}, {"学校", "school"}, {"医院", "hospital"}, {"商场", "shopping"}};
		x.open("details", "name", "周边配套");
		for (String[] kv : around2) {
			x.elem("detail", b.get(kv[1]), "name", kv[0]);
		}
		x.close();
		c.xml(x);
	}

	/** Units left and sold by room index, from the building's supply rows; null without any. */
	private static int[][] units(Map<String, String> b) {
		List<Map<String, String>> supply = Data.where("supply", "building", b.get("id"));
		int[][] units = new int[2][4];
		for (Map<String, String> s : supply) {
			int r = roomIndex(s.get("rooms"));
			units[0][r] += Integer.parseInt(s.get("supply")) - Integer.parseInt(s.get("sold"));
			units[1][r] += Integer.parseInt(s.get("sold"));
		}
		return supply.isEmpty() ? null : units;
	}

	static int roomIndex(String rooms) {
		int r = rooms.isEmpty() ? 0 : rooms.charAt(0) - '0';
		return r >= 1 && r <= 3 ? r - 1 : 3;
	}

	/** one/two/three/other series: the kind's history scaled by the room factors. */
	private static Fmt.Xml roomSeries(Fmt.Xml x, Map<String, String> b, String kind) {
		int[] h = history(b, kind);
		String[] m = months(b, kind, h.length);
		String[] names = {"one", "two", "three", "other"};
		for (int r = 0; h.length > 0 && r < 4; r++) {
			x.open(names[r]);
			for (int i = 0; i < h.length; i++) {
				x.leaf("detail", "time", m[i], "value", Math.round(h[i] * ROOM_FACTOR[r]));
			}
			x.close();
		}
		return x;
	}

	/** The building's price against its district's and city's averages. */
	private static Fmt.Xml references(Fmt.Xml x, Map<String, String> b, String kind) {
		String[][] scopes = {{b.get("name"), "id"}, {b.get("district") + "均价", "district"}, {cityName(b) + "均价", "city"}};
		int[][] colours = {{235, 97, 0}, {0, 160, 233}, {128, 128, 128}};
		for (int s = 0; s < scopes.length; s++) {
			long sum = 0;
			int n = 0;
			for (Map<String, String> o : Data.table("buildings")) {
				if (o.get(scopes[s][1]).equals(b.get(scopes[s][1]))) {
					String v = kind.equals("new") ? newPrice(o) : offer(o, kind);
					if (v.matches("\\d+")) {
						sum += Long.parseLong(v);
						n++;
					}
				}
			}
			if (n > 0) {
				x.leaf("detail", "reference_name", scopes[s][0], "reference_price", sum / n, "draw_R", colours[s][0],
						"draw_G", colours[s][1], "draw_B", colours[s][2]);
			}
		}
		return x;
	}

	private static void pics(StubServer.Call c) throws Exception {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(Data.where("photos", "building", c.p("id")));
		l.sort(Comparator.comparing(p -> p.get("pictype")));
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> p : l) {
			x.leaf("detail", "bigpic", StubServer.img("photo/" + p.get("id")), "iconpic",
					StubServer.img("photo/" + p.get("id") + "_s"), "title", p.get("title"), "pictype", p.get("pictype"));
		}
		c.xml(x);
	}

	/** Weights of the units left and sold by room count, and the average price by room count over time. */
	private static void newPrice(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		Map<String, String> b = Data.row("buildings", c.p("id"));
		int[][] units = b == null ? null : units(b);
		if (units != null) {
			roomGroup(x, "可售", new int[] {0, 160, 233}, units[0]);
			roomGroup(x, "已售", new int[] {235, 97, 0}, units[1]);
			roomSeries(x, b, "new");
		}
		c.xml(x);
	}

	/** A group's weights by room type: shares in % of its counts, summing to 100 (all 0 without counts). */
	private static void roomGroup(Fmt.Xml x, String label, int[] col, int[] counts) {
		int total = 0, big = 0, sum = 0;
		for (int r = 0; r < 4; r++) {
			total += counts[r];
			big = counts[r] > counts[big] ? r : big;
		}
		int[] share = new int[4];
		for (int r = 0; r < 4; r++) {
			share[r] = total == 0 ? 0 : counts[r] * 100 / total;
			sum += share[r];
		}
		share[big] += total == 0 ? 0 : 100 - sum;
		x.open("details", "id", label, "R", col[0], "G", col[1], "B", col[2], "A", 255);
		for (int r = 0; r < 4; r++) {
			x.leaf("detail", "name", ROOM_NAMES[r], "value", share[r]);
		}
		x.close();
	}

	/** Weights of the listings by room count: second-hand, then rental. */
	private static void roomTypes(Fmt.Xml x, Map<String, String> b) {
		x.open("room_type");
		String[] kinds = {"esf", "zu"};
		for (int k = 0; k < 2; k++) {
			int[] n = new int[4];
			for (Map<String, String> h : houses(b, kinds[k])) {
				n[roomIndex(h.get("rooms"))]++;
			}
			roomGroup(x, k == 0 ? "二手房" : "租房", k == 0 ? new int[] {235, 97, 0} : new int[] {0, 160, 233}, n);
		}
		x.close();
	}

	private static void series(Fmt.Xml x, String name, Map<String, String> b, String kind, int[] values) {
		String[] m = months(b, kind, values.length);
		x.open(name);
		for (int i = 0; i < values.length; i++) {
			x.leaf("detail", "time", m[i], "value", values[i]);
		}
		x.close();
	}

	private static void esfPrice(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		Map<String, String> b = Data.row("buildings", c.p("id"));
		if (b != null) {
			series(x, "second_history", b, "esf", history(b, "esf"));
			references(x.open("reference_prices"), b, "esf").close();
			roomTypes(x, b);
		}
		c.xml(x);
	}

	/** Month-on-month change (%) of second-hand prices and of rents, and the yearly rental yield (%). */
	private static void zuPrice(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		Map<String, String> b = Data.row("buildings", c.p("id"));
		if (b != null) {
			int[] esf = history(b, "esf"), zu = history(b, "zu");
			series(x, "second", b, "esf", change(esf));
			series(x, "lend", b, "zu", change(zu));
			double area = 0;
			for (Map<String, String> h : houses(b, "zu")) {
				area += Double.parseDouble(h.get("area")) / houses(b, "zu").size();
			}
			int[] reward = new int[Math.min(esf.length, zu.length)];
			for (int i = 0; i < reward.length; i++) {
				reward[i] = (int) Math.round(zu[i] * 12 * 100.0 / (esf[i] * (area > 0 ? area : 80)));
			}
			series(x, "reward", b, "zu", reward);
			references(x.open("reference_prices"), b, "zu").close();
			roomTypes(x, b);
		}
		c.xml(x);
	}

	private static int[] change(int[] h) {
		int[] r = new int[h.length];
		for (int i = 1; i < h.length; i++) {
			r[i] = (int) Math.round((h[i] - h[i - 1]) * 100.0 / h[i - 1]);
		}
		return r;
	}

	// ---- listings (§6, §9.4)

	/** type=2 second-hand, type=1 rental; all rows (the app pages itself). */
	static void houseList(StubServer.Call c, List<Map<String, String>> all) throws Exception {
		String kind = "1".equals(c.p("type")) ? "zu" : "esf";
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : all) {
			if (kind.equals(h.get("kind"))) {
				l.add(h);
			}
		}
		l.sort(Comparator.comparing((Map<String, String> h) -> h.get("released")).reversed());
		int size = c.num("pageSize", Integer.MAX_VALUE);
		int pages = size <= 0 ? 1 : (int) Math.max(1, (l.size() + (long) size - 1) / size);
		Fmt.Xml x = new Fmt.Xml("floor", "allpage", pages, "allcount", l.size());
		for (Map<String, String> h : StubServer.page(l, 0, size)) {
			Map<String, String> b = Data.row("buildings", h.get("building"));
			boolean zu = kind.equals("zu");
			x.leaf("home", "id", h.get("id"), "title", h.get("title"), "link_url", houseUrl(h), "logopic",
					StubServer.img("house/" + h.get("id") + "_1"), "price", h.get("price"), "price_unit",
					zu ? "元/月" : "万", "avg_price", zu ? null : unitPrice(h) + "元/㎡", zu ? "zu_area" : "build_area",
					h.get("area"), "floor", h.get("floor"), "home_type", b.get("property"), "room_type",
					h.get("rooms"), "pic_count", 2, "release_time", h.get("released"), "select_count", h.get("views"),
					"select_count_url", houseUrl(h), "sell_type", Data.row("agents", h.get("agent")) == null ? "个人" : "经纪人", "tese", h.get("tese"), "years",
					h.get("years"));
		}
		c.xml(x);
	}

	static String houseUrl(Map<String, String> h) {
		return StubServer.base() + "/estateOpen/v2/houseAPI!getHouse?id=" + h.get("id");
	}

	private static long unitPrice(Map<String, String> h) {
		return Math.round(Double.parseDouble(h.get("price")) * 10000 / Double.parseDouble(h.get("area")));
	}

	/** One listing; each view counts. */
	private static void house(StubServer.Call c) throws Exception {
		Map<String, String> h = Data.row("houses", c.p("id"));
		Fmt.Xml x = new Fmt.Xml("floor");
		if (h != null) {
			h.put("views", String.valueOf(Integer.parseInt(h.get("views")) + 1));
			Map<String, String> b = Data.row("buildings", h.get("building"));
			boolean zu = "zu".equals(h.get("kind"));
			int[] esf = history(b, "esf");
			String upDown = esf.length < 2 ? "" : String.format(Locale.ROOT, "%+.1f%%", (esf[esf.length - 1] - esf[esf.length - 2])
					* 100.0 / esf[esf.length - 2]);
			x.open("detail", "id", h.get("id"), "title", h.get("title"), "logo", StubServer.img("house/" + h.get("id")
					+ "_1"), "price", h.get("price"), "price_unit", zu ? "元/月" : "万", "avg_price", zu ? ""
					: unitPrice(h) + "元/㎡", "area", h.get("area"), "build_area", h.get("area"), "use_area",
					Math.round(Double.parseDouble(h.get("area")) * 0.8), "room_type", h.get("rooms"), "floor",
					h.get("floor"), "chaoxiang", h.get("orientation"), "address", b.get("address"), "release_time",
					h.get("released"), "select_count", h.get("views"), "years", h.get("years"), "jianzhuleixing",
					h.get("floor").endsWith("/6") ? "板楼" : "塔楼", "chanquannianxian", isAbroad(b) ? "永久" : "70年",
					"zhuangxiuqingkuang", h.get("decoration"), "config", h.get("config"), "pay_type", h.get("pay"),
					"up_down", upDown, "tese", h.get("tese"), "home_type", b.get("property"));
			Map<String, String> ag = Data.row("agents", h.get("agent"));
			if (ag != null) {
				Map<String, String> st = Data.row("stores", ag.get("store"));
				x.leaf("selldetail", "name", ag.get("name"), "logo", StubServer.img("agent/" + ag.get("id")), "score",
						ag.get("score"), "building_area", ag.get("area"), "position", ag.get("position"), "qq",
						ag.get("qq"), "tel", ag.get("tel"), "email", ag.get("email"), "company_name",
						st == null ? ag.get("company") : st.get("name"));
			}
			for (int i = 1; i <= 2; i++) {
				x.leaf("pic", "url", StubServer.img("house/" + h.get("id") + "_" + i), "title", h.get("rooms"));
			}
			x.elem("depict", h.get("description"));
		}
		c.xml(x);
	}

	/** A plain web page about a building (share links, brand links). */
	private static void page(StubServer.Call c) throws Exception {
		Map<String, String> b = Data.row("buildings", c.p("id"));
		String body = b == null ? "<p>楼盘不存在</p>" : "<h1>" + b.get("name") + "</h1><p>" + b.get("address") + "</p><p>"
				+ b.get("intro") + "</p><p>均价:" + newPrice(b) + "</p><img src=\"" + thumb(b) + "\"/>";
		c.html(body);
	}

	/** A scanned text naming a building (its page or detail URL, as its QR code holds) gives its detail URL. */
	private static void scan(StubServer.Call c) throws Exception {
		Matcher m = Pattern.compile("(building\\.do|getDetialById)\\?id=(\\d+)")
				.matcher(c.p("url"));
		Map<String, String> b = m.find() ? Data.row("buildings", m.group(2)) : null;
		Fmt.Xml x = b == null ? new Fmt.Xml("floor") : new Fmt.Xml("floor", "isopenweb", "0", "name", b.get("name"))
				.leaf("detail", "detail_method_xml", detailUrl(b.get("id")));
		c.xml(x);
	}

	// ---- comments, votes, ratings (§7)

	static String userName(String userId) {
		Map<String, String> u = Data.row("users", userId);
		return u == null ? "网友" : u.get("nickname");
	}

	static String userPic(String userId) {
		Map<String, String> u = Data.row("users", userId);
		return u != null && !u.get("headpic").isEmpty() ? u.get("headpic") : StubServer.img("user/" + userId);
	}

	/** Comments of a building, newest first, 10 a page, each with its replies (newest first too). */
	private static void comments(StubServer.Call c) throws Exception {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(Data.where("comments", "building",
				c.p("buildingid"), "parent", ""));
		Comparator<Map<String, String>> newest = Comparator.comparing((Map<String, String> m) -> m.get("time"))
				.thenComparing(m -> Integer.parseInt(m.get("id"))).reversed();
		l.sort(newest);
		int size = c.num("pagesize", 10);
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> m : StubServer.page(l, c.num("pagenum", 0) * size, size)) {
			List<Map<String, String>> replies = Data.where("comments", "parent", m.get("id"));
			replies.sort(newest); // the client numbers the chain from the last one (floor 1) up
			x.open("detail", "id", m.get("id"), "username", userName(m.get("user")), "chattime", m.get("time"), "upsize",
					m.get("up"), "downsize", m.get("down"), "gencount", replies.size(), "logopic", userPic(m.get("user")));
			commentBody(x, m);
			x.open("gendetails");
			for (Map<String, String> r : replies) {
				x.open("gendetail", "id", r.get("id"), "username", userName(r.get("user")), "chattime", r.get("time"),
						"upsize", r.get("up"), "downsize", r.get("down"), "logochatpic", userPic(r.get("user")));
				commentBody(x, r).close();
			}
			x.close().close();
		}
		c.xml(x);
	}

	private static Fmt.Xml commentBody(Fmt.Xml x, Map<String, String> m) {
		x.elem("content", m.get("content"));
		x.open("chatpics");
		int n = 0;
		for (String p : m.get("pics").split(",")) {
			if (!p.isEmpty()) {
				x.leaf("chatpic", "id", m.get("id") + "_" + (++n), "attaiconurl", StubServer.base() + p, "attaurl",
						StubServer.base() + p);
			}
		}
		x.close().open("chatvideos");
		n = 0;
		for (String v : m.getOrDefault("videos", "").split(",")) {
			if (!v.isEmpty()) {
				x.leaf("chatvideo", "id", m.get("id") + "_v" + (++n), "attaiconurl", StubServer.img("video/" + m.get("id") + "_"
						+ n), "attaurl", StubServer.base() + v);
			}
		}
		return x.close();
	}

	/** One vote per comment and voter (user id, device token, else the caller's address). */
	private static void vote(StubServer.Call c) throws Exception {
		Map<String, String> m = Data.row("comments", c.p("id"));
		String type = c.p("charttype");
		String voter = !c.p("iloushiuserid").isEmpty() ? c.p("iloushiuserid") : !c.p("deviceToken").isEmpty()
				? c.p("deviceToken") : c.ex.getRemoteAddress().getAddress().getHostAddress();
		String error = m == null ? "no such comment" : !type.equals("up") && !type.equals("down") ? "bad charttype"
				: Data.first("votes", "comment", m.get("id"), "voter", voter) != null ? "already voted" : null;
		if (error == null) {
			Data.add("votes", "comment", m.get("id"), "voter", voter, "type", type);
			m.put(type, String.valueOf(Integer.parseInt(m.get(type)) + 1));
		}
		c.xml(new Fmt.Xml("floor", "statetype", error == null ? "ok" : "error", "message", error == null ? "success"
				: error));
	}

	/** A user's (else a chat's) rating of a building; the building's score is the ratings' average. */
	private static void score(StubServer.Call c) throws Exception {
		Map<String, String> b = Data.row("buildings", c.p("buildingid"));
		double s = c.dbl("score", -1);
		if (b == null || s < 0 || s > 5) {
			c.json(Fmt.obj("message", "error"));
			return;
		}
		String who = !c.p("iloushiuserid").isEmpty() ? c.p("iloushiuserid") : "chat" + c.p("chatid");
		Map<String, String> r = Data.first("ratings", "building", b.get("id"), "user", who);
		if (r == null) {
			r = Data.add("ratings", "building", b.get("id"), "user", who);
		}
		r.put("score", String.valueOf(s));
		c.json(Fmt.obj("message", "ok", "building_score", score(b)));
	}

	/** A comment or reply (parentid); pictures and videos (parts video*) come as file parts. */
	private static void writeComment(StubServer.Call c) throws Exception {
		Map<String, String> b = Data.row("buildings", c.p("buildingid"));
		String user = c.p("iloushiuserid"), parent = c.p("parentid").equals("null") ? "" : c.p("parentid");
		Map<String, String> pm = Data.row("comments", parent);
		parent = pm != null && !pm.get("parent").isEmpty() ? pm.get("parent") : parent;
		String error = b == null ? "no such building" : c.p("content").isEmpty() && c.files.isEmpty() ? "内容不能为空"
				: !user.isEmpty() && Data.row("users", user) == null ? "user not exist"
						: !parent.isEmpty() && Data.row("comments", parent) == null ? "no such comment" : null;
		if (error != null) {
			c.xml(new Fmt.Xml("floor", "statetype", "error", "message", error));
			return;
		}
		Map<String, String> m = Data.add("comments", "building", b.get("id"), "parent", parent, "user", user, "time",
				now(), "up", "0", "down", "0", "content", c.p("content"), "pics", "", "chatid", c.p("chatid"));
		List<String> pics = new ArrayList<String>(), videos = new ArrayList<String>();
		for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
			boolean video = f.getKey().startsWith("video");
			List<String> l = video ? videos : pics;
			String path = "/upload/chat/" + m.get("id") + (video ? "_v" : "_") + (l.size() + 1) + (video ? ".mp4" : ".png");
			Data.UPLOADS.put(path, f.getValue());
			l.add(path);
		}
		m.put("pics", String.join(",", pics));
		m.put("videos", String.join(",", videos));
		c.xml(new Fmt.Xml("floor", "statetype", "ok", "message", "success", "id", m.get("id")));
	}
}
