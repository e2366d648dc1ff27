// Replacement of the app's server: hot sale, brand estates, stores and agents, coupons, parking loans.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers routes for hot-sale and brand listings, stores, coupons and parking-loan applications;
 * handlers read and add rows in the Data tables, so a coupon claim or parking application shows up
 * in later status and list calls. A store's houses are those whose agent belongs to it. The store
 * search gives per-city store counts when zoomLevel is 9 or less on page 0, else store rows. A
 * claim's six-digit code comes from a hash of coupon id, phone and claim id; a parking application
 * starts at audit 0, and only one at audit -1 may be replaced.
 */
final class MarketApi {

	private static final String STORE = "/estateOpen/v2/sellstoreAPI!";
	private static final String PARKING = "/estateOpen/v2/parkingAPI!";

	private MarketApi() {
	}

	static void register() {
		StubServer.route("/app4/phonehotbuildinglist/xml.do", MarketApi::hotSale);
		StubServer.route("/app4/brandestate/xml.do", MarketApi::brands);
		StubServer.route("/app4/brandestate/list.do", MarketApi::brandBuildings);
		StubServer.route(STORE + "getStoreByLonLat", MarketApi::stores);
		StubServer.route(STORE + "getStoreByLonLat_new", MarketApi::storesNear);
		StubServer.route(STORE + "getStoreDetail", MarketApi::store);
		StubServer.route(STORE + "getHouseList", c -> BuildingApi.houseList(c, storeHouses(c.p("id"))));
		StubServer.route("/estateOpen/v1/API!validTel", MarketApi::couponHeld);
		StubServer.route("/estateOpen/v1/API!getCoupons", MarketApi::claimCoupon);
		StubServer.route("/estateOpen/v1/API!getCouponByUserid", MarketApi::myCoupons);
		StubServer.route(PARKING + "validTel", MarketApi::parkingStatus);
		StubServer.route(PARKING + "applyParking", MarketApi::applyParking);
		StubServer.prefix(PARKING + "page/id/", MarketApi::parkingPage);
		StubServer.prefix(PARKING + "qr/", MarketApi::parkingQr);
	}

	// ---- hot sale and brands (§8)

	/** Hot buildings of a city; the categories are their tags (id 0 = all). */
	private static void hotSale(StubServer.Call c) throws Exception {
		List<Map<String, String>> hot = Data.where("buildings", "city", c.p("cityid"), "hot", "1");
		List<String> tags = BuildingApi.tags();
		Fmt.Xml x = new Fmt.Xml("floor").leaf("type", "id", "0", "name", "全部");
		for (int i = 0; i < tags.size(); i++) {
			boolean used = false;
			for (Map<String, String> b : hot) {
				used |= BuildingApi.hasTag(b, tags.get(i));
			}
			if (used) {
				x.leaf("type", "id", i + 1, "name", tags.get(i));
			}
		}
		for (Map<String, String> b : hot) {
			StringBuilder types = new StringBuilder();
			for (int i = 0; i < tags.size(); i++) {
				if (BuildingApi.hasTag(b, tags.get(i))) {
					types.append(types.length() == 0 ? "" : ",").append(i + 1);
				}
			}
			Map<String, String> a = BuildingApi.attrs(b);
			String price = a.get("average_price");
			x.leaf("info", "id", b.get("id"), "name", b.get("name"), "property_name", b.get("name"), "property_id",
					b.get("id"), "logo", a.get("thumbnail_img"), "title", price.matches("\\d+") ? "均价" + price
					+ "元/㎡" : b.get("status"), "sub_title", b.get("address"), "link_type", preSale(b) ? "2" : "1",
					"detail_method_xml", link(b), "types", types,
					"new_type", a.get("new_type"), "oversea_type", a.get("oversea_type"));
		}
		c.xml(x);
	}

	/** A building not yet on sale links to its web page (link_type 2), any other to its detail. */
	private static boolean preSale(Map<String, String> b) {
		return "待售".equals(b.get("status"));
	}

	private static String link(Map<String, String> b) {
		return preSale(b) ? BuildingApi.pageUrl(b.get("id")) : BuildingApi.detailUrl(b.get("id"));
	}

	/** Brands with their category (id 0 = all); each opens its building list. */
	private static void brands(StubServer.Call c) throws Exception {
		List<String> cats = new ArrayList<String>();
		for (Map<String, String> br : Data.table("brands")) {
			if (!cats.contains(br.get("category"))) {
				cats.add(br.get("category"));
			}
		}
		Fmt.Xml x = new Fmt.Xml("floor").leaf("type", "id", "0", "name", "全部");
		for (int i = 0; i < cats.size(); i++) {
			x.leaf("type", "id", i + 1, "name", cats.get(i));
		}
		for (Map<String, String> br : Data.table("brands")) {
			List<Map<String, String>> bs = Data.where("buildings", "brand", br.get("id"));
			// a brand with one building opens that building's detail
			Map<String, String> one = bs.size() == 1 ? bs.get(0) : null;
			boolean isNew = false, abroad = false;
			for (Map<String, String> b : bs) {
				isNew |= BuildingApi.isNew(b);
				abroad |= BuildingApi.isAbroad(b);
			}
			String link = one != null ? BuildingApi.detailUrl(one.get("id"))
					: StubServer.base() + "/app4/brandestate/list.do?brandid=" + br.get("id");
			x.leaf("info", "id", br.get("id"), "name", br.get("name"), "property_name", one == null ? br.get("name")
					: one.get("name"), "property_id", one == null ? "" : one.get("id"), "logo",
					StubServer.img("brand/" + br.get("id")), "title", br.get("name"), "sub_title", bs.size() + "个楼盘",
					"link_type", one == null ? "2" : "1", "detail_method_xml", link, "types",
					cats.indexOf(br.get("category")) + 1, "new_type", BuildingApi.flag(isNew), "oversea_type",
					BuildingApi.flag(abroad));
		}
		c.xml(x);
	}

	private static void brandBuildings(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> b : Data.where("buildings", "brand", c.p("brandid"))) {
			x.leaf("detail", "name", b.get("name"), "logo", BuildingApi.thumb(b), "link_url",
					BuildingApi.pageUrl(b.get("id")), "detail_method_xml", BuildingApi.detailUrl(b.get("id")),
					"link_type", preSale(b) ? "2" : "1");
		}
		c.xml(x);
	}

	// ---- stores (§9)

	static List<Map<String, String>> storeHouses(String storeId) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : Data.table("houses")) {
			Map<String, String> ag = Data.row("agents", h.get("agent"));
			if (ag != null && ag.get("store").equals(storeId)) {
				l.add(h);
			}
		}
		return l;
	}

	private static String storeUrl(Map<String, String> s) {
		return StubServer.base() + STORE + "getStoreDetail?id=" + s.get("id");
	}

	/** Stores in the box (zoom > 9 or a later page: page 0 = rows 0-19, page n = 20+(n-1)*10 …), else counts per city. */
	private static void stores(StubServer.Call c) throws Exception {
		List<Map<String, String>> l = Data.inBox("stores", c.dbl("currentLongitude", -180), c.dbl("currentLatitude", -90),
				c.dbl("siftLongitude", 180), c.dbl("siftLatitude", 90));
		int page = c.num("pagenum", 0), size = c.num("pageSize", page == 0 ? 20 : 10);
		Fmt.Xml x = new Fmt.Xml("floor");
		if (c.num("zoomLevel", 12) <= 9 && page == 0) {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (Map<String, String> s : l) {
				count.merge(s.get("city"), 1, Integer::sum);
			}
			for (Map.Entry<String, Integer> e : count.entrySet()) {
				Map<String, String> city = Data.row("cities", e.getKey());
				x.leaf("detail", "property_id", city.get("id"), "property_name", city.get("name"), "stroe_count",
						e.getValue(), "latitude_b", city.get("lat"), "longitude_b", city.get("lon"), "latitude_g",
						city.get("lat"), "longitude_g", city.get("lon"));
			}
			c.xml(x);
			return;
		}
		for (Map<String, String> s : StubServer.page(l, page == 0 ? 0 : 20 + (page - 1) * size, size)) {
			Map<String, String> a = new LinkedHashMap<String, String>();
			a.put("id", s.get("id"));
			a.put("store_name", s.get("name"));
			a.put("link_url", storeUrl(s));
			a.put("logopic", StubServer.img("store/" + s.get("id")));
			a.put("annotation_logourl", StubServer.img("store/pin" + s.get("id")));
			a.put("longitude", s.get("lon"));
			a.put("latitude", s.get("lat"));
			a.put("store_tel", s.get("tel"));
			for (String kind : new String[] {"zu", "esf"}) {
				Map<String, String> latest = null;
				for (Map<String, String> h : storeHouses(s.get("id"))) {
					if (kind.equals(h.get("kind")) && (latest == null || h.get("released").compareTo(latest.get("released")) > 0)) {
						latest = h;
					}
				}
				if (latest != null) {
					a.put(kind + "_price", latest.get("price"));
					a.put(kind + "_price_unit", kind.equals("zu") ? "元/月" : "万");
					a.put(kind + "_room_type", latest.get("rooms"));
					a.put(kind + "_area", latest.get("area"));
					a.put(kind + "_floor", latest.get("floor"));
					a.put(kind + "_release_time", latest.get("released"));
				}
			}
			x.leaf("detail", a);
		}
		c.xml(x);
	}

	/** Stores around a point (centre ± half extents) and which store sold most of the homes listed there. */
	private static void storesNear(StubServer.Call c) throws Exception {
		double cx = c.dbl("currentLongitude", 0), cy = c.dbl("currentLatitude", 0);
		double dx = c.dbl("siftLongitude", 0.05), dy = c.dbl("siftLatitude", 0.02);
		List<Map<String, String>> l = Data.inBox("stores", cx - dx, cy - dy, cx + dx, cy + dy);
		Map<String, Integer> byStore = new LinkedHashMap<String, Integer>();
		int total = 0;
		for (Map<String, String> s : l) {
			int n = storeHouses(s.get("id")).size();
			byStore.put(s.get("name"), n);
			total += n;
		}
		String best = "";
		for (Map.Entry<String, Integer> e : byStore.entrySet()) {
			if (best.isEmpty() || e.getValue() > byStore.get(best)) {
				best = e.getKey();
			}
		}
		Fmt.Xml x = new Fmt.Xml("floor", "record_month", new SimpleDateFormat("M月").format(new Date()),
				"record_percent", (total == 0 ? 0 : byStore.get(best) * 100 / total) + "%", "record_company", best);
		for (Map<String, String> s : l) {
			x.leaf("store", "store_name", s.get("name"), "logopic", StubServer.img("store/" + s.get("id")), "longitude",
					s.get("lon"), "latitude", s.get("lat"));
		}
		c.xml(x);
	}

	private static void store(StubServer.Call c) throws Exception {
		Map<String, String> s = Data.row("stores", c.p("id"));
		Fmt.Xml x = new Fmt.Xml("floor");
		if (s != null) {
			List<Map<String, String>> hs = storeHouses(s.get("id"));
			int zu = 0, inCity = 0;
			for (Map<String, String> h : hs) {
				zu += "zu".equals(h.get("kind")) ? 1 : 0;
			}
			for (Map<String, String> h : Data.table("houses")) {
				inCity += s.get("city").equals(Data.row("buildings", h.get("building")).get("city")) ? 1 : 0;
			}
			x.open("store", "store_name", s.get("name"), "logopic", StubServer.img("store/" + s.get("id")), "address",
					s.get("address"), "tel", s.get("tel"), "boss", s.get("boss"), "sell_area", s.get("area"),
					"start_time", s.get("since"), "longitude", s.get("lon"), "latitude", s.get("lat"), "store_score",
					s.get("score"), "zu_count", zu, "esf_count", hs.size() - zu, "qr_link", storeUrl(s), "record_month",
					new SimpleDateFormat("M月").format(new Date()), "record_percent", (inCity == 0 ? 0 : hs.size() * 100 / inCity) + "%", "record_company", s.get("name"),
					"link_url", storeUrl(s));
			x.elem("activity", s.get("activity"));
			for (Map<String, String> ag : Data.where("agents", "store", s.get("id"))) {
				x.leaf("sell", "name", ag.get("name"), "logopic", StubServer.img("agent/" + ag.get("id")), "sell_tel",
						ag.get("tel"), "score", ag.get("score"), "position", ag.get("position"), "city_area",
						ag.get("area"), "attestation", ag.get("attestation"));
			}
		}
		c.xml(x);
	}

	// ---- coupons (§10); k and appCorrelation are not checked

	private static String sms(Map<String, String> claim) {
		Map<String, String> cp = Data.row("coupons", claim.get("coupon"));
		return cp.get("sms") + ",优惠码" + claim.get("code") + ",有效期至" + cp.get("deadline");
	}

	/** Whether the phone holds the coupon. */
	private static void couponHeld(StubServer.Call c) throws Exception {
		Map<String, String> claim = Data.first("claims", "coupon", c.p("couponid"), "tel", c.p("tel"));
		if (claim == null) {
			c.json(Fmt.obj("user_have_get_coupons", "0"));
		} else {
			c.json(Fmt.obj("user_have_get_coupons", "1", "sms", sms(claim), "tel",
					Data.row("coupons", claim.get("coupon")).get("tel")));
		}
	}

	/** Issues the coupon to the phone (once). */
	private static void claimCoupon(StubServer.Call c) throws Exception {
		Map<String, String> cp = Data.row("coupons", c.p("couponid"));
		String tel = c.p("tel");
		if (cp == null || BuildingApi.expired(cp) || !tel.matches("1\\d{10}")) {
			c.json(Fmt.obj("statetype", "error", "user_have_get_coupons", "0", "desp",
					cp == null ? "优惠券不存在" : BuildingApi.expired(cp) ? "优惠券已过期" : "手机号码不正确"));
			return;
		}
		Map<String, String> claim = Data.first("claims", "coupon", cp.get("id"), "tel", tel);
		if (claim != null) {
			c.json(Fmt.obj("statetype", "ok", "user_have_get_coupons", "1", "desp", "您已领取过该优惠券:" + sms(claim)));
			return;
		}
		claim = Data.add("claims", "coupon", cp.get("id"), "tel", tel, "user", c.p("iloushiuserid"), "code", "",
				"time", BuildingApi.now(), "status", "0", "used", "", "recommend", c.p("recommend"));
		claim.put("code", String.format(Locale.ROOT, "%06d", Math.abs((cp.get("id") + tel + claim.get("id")).hashCode()) % 1000000));
		c.json(Fmt.obj("statetype", "ok", "user_have_get_coupons", "0", "desp", sms(claim)));
	}

	/** The coupons of the user (by id or phone), 1-based pages. */
	private static void myCoupons(StubServer.Call c) throws Exception {
		Map<String, String> u = Data.row("users", c.p("iloushiuserid"));
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> cl : Data.table("claims")) {
			if (u != null && (u.get("id").equals(cl.get("user")) || u.get("tel").equals(cl.get("tel")))) {
				l.add(cl);
			}
		}
		int size = c.num("pagesize", 10);
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> cl : StubServer.page(l, (Math.max(1, c.num("pagenum", 1)) - 1) * size, size)) {
			Map<String, String> cp = Data.row("coupons", cl.get("coupon"));
			Map<String, String> b = Data.row("buildings", cp.get("building"));
			x.leaf("detail", "couponid", cp.get("id"), "coupon_title", cp.get("title"), "coupon_subTitle",
					cp.get("subtitle"), "overdue", cp.get("deadline"), "building_name", b.get("name"),
					"building_logo", BuildingApi.thumb(b), "coupon_phonemessage", sms(cl), "coupon_code", cl.get("code"),
					"coupon_deadline", cp.get("deadline"), "status", BuildingApi.expired(cp) ? "2" : cl.get("status"),
					"tel", cp.get("tel"), "utility_time", cl.get("used"));
		}
		c.xml(x);
	}

	// ---- parking loans (§11)

	static Map<String, String> parkingAttrs(Map<String, String> p) {
		int taken = 0;
		for (Map<String, String> a : Data.where("parkapps", "parking", p.get("id"))) {
			taken += "-1".equals(a.get("audit")) ? 0 : 1;
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		String page = StubServer.base() + PARKING + "page/id/" + p.get("id");
		a.put("parking_id", p.get("id"));
		a.put("detail_url", page + "/phone_type/1");
		a.put("price", p.get("price"));
		a.put("parking_type", p.get("ptype"));
		a.put("property_right_type", p.get("right"));
		a.put("supply_type", p.get("supply"));
		a.put("parking_scale", p.get("scale"));
		a.put("surplus_parking", String.valueOf(Math.max(0, Integer.parseInt(p.get("surplus")) - taken)));
		a.put("has_coupon", p.get("has_coupon"));
		a.put("tel", p.get("tel"));
		a.put("deposit", p.get("deposit"));
		a.put("parking_linkurl", page);
		return a;
	}

	/** The phone's application for the parking loan; audit_status -2 when there is none. */
	private static void parkingStatus(StubServer.Call c) throws Exception {
		Map<String, String> a = Data.first("parkapps", "parking", c.p("parkingid"), "tel", c.p("tel"));
		Map<String, String> p = Data.row("parking", c.p("parkingid"));
		if (a == null) {
			c.json(Fmt.obj("id", "", "parkingid", c.p("parkingid"), "userTel", c.p("tel"), "audit_status", "-2",
					"pay_status", "0", "use_status", "0", "parkingCode", "", "qr_url", "", "smsDetail", "", "recommend",
					"", "equipmentAddress", "", "collectionTime", "", "auditTime", "", "utilityTime", ""));
			return;
		}
		boolean ok = "1".equals(a.get("audit"));
		c.json(Fmt.obj("id", a.get("id"), "parkingid", a.get("parking"), "userTel", a.get("tel"), "audit_status",
				a.get("audit"), "pay_status", a.get("pay"), "use_status", a.get("use"), "parkingCode", ok ? a.get("code")
						: "", "qr_url", ok ? StubServer.base() + PARKING + "qr/" + a.get("code") + ".png" : "", "smsDetail", ok && p != null
						? p.get("title") + "优惠码" + a.get("code") : "", "recommend", a.get("recommend"), "equipmentAddress",
				a.get("device"), "collectionTime", a.get("time"), "auditTime", a.get("audited"), "utilityTime",
				a.get("used")));
	}

	/** A new application waits for audit (status 0); a rejected one may be made again. */
	private static void applyParking(StubServer.Call c) throws Exception {
		Map<String, String> p = Data.row("parking", c.p("parkingid"));
		Map<String, String> a = Data.first("parkapps", "parking", c.p("parkingid"), "tel", c.p("tel"));
		if (p == null || !c.p("tel").matches("1\\d{10}") || a != null && !"-1".equals(a.get("audit"))) {
			c.json(Fmt.obj("result", p == null ? "no such parking" : a != null ? "applied" : "bad tel"));
			return;
		}
		if (a != null) {
			Data.table("parkapps").remove(a);
		}
		a = Data.add("parkapps", "parking", p.get("id"), "tel", c.p("tel"), "user", c.p("userid"), "audit", "0",
				"pay", "0", "use", "0", "code", "", "recommend", c.p("recommend"), "device", c.p("equipmentAddress"),
				"time", BuildingApi.now(), "audited", "", "used", "");
		a.put("code", String.format(Locale.ROOT, "PK%06d", Integer.parseInt(a.get("id"))));
		c.json(Fmt.obj("result", "ok"));
	}

	/** /parkingAPI!page/id/ID/phone_type/1: the loan described as a web page, linking to /page/id/ID/bank (its loan terms). */
	private static void parkingPage(StubServer.Call c) throws Exception {
		String rest = c.ex.getRequestURI().getPath().substring((PARKING + "page/id/").length());
		Map<String, String> p = Data.row("parking", rest.split("/")[0]);
		String body = p == null ? "<p>车位贷不存在</p>" : rest.endsWith("/bank") ? "<title>贷款须知</title><p>" + p.get("bank")
				+ "</p><p>定金:" + p.get("deposit") + "元</p>" : "<h1>" + p.get("title") + "</h1><p>价格:" + p.get("price")
				+ "</p><p>" + p.get("ptype") + " " + p.get("right") + " " + p.get("supply") + "</p><p>" + p.get("bank")
				+ "</p><p>" + p.get("detail") + "</p><p>电话:" + p.get("tel") + "</p><p><a href=\"" + StubServer.base()
				+ PARKING + "page/id/" + p.get("id") + "/bank\">贷款须知</a></p>";
		c.html(body);
	}

	/** /parkingAPI!qr/CODE.png: the QR code of the parking-loan code. */
	private static void parkingQr(StubServer.Call c) throws Exception {
		String code = c.ex.getRequestURI().getPath().replaceAll(".*!qr/|\\.png$", "");
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		c.send(200, "image/png", StubServer.png(img));
	}
}
