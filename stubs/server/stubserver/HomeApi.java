// Replacement of the app's server: start-up (home tiles, version, APK, toast texts), usage logs, city lists, pictures.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Registers with StubServer the routes for start-up data, usage logs, city lists, pictures and a
 * walking or driving route, each answering from the Data tables as XML, JSON, text or bytes. The
 * home tiles mark link types 1 to 9 as present from the city's buildings, stores and tours and
 * from the brand and channel tables, with type 9 always present, and list the present ones in type
 * order, stopping at 8. Each leg of the route measures 6371000 times, in radians, the latitude
 * change plus the longitude change scaled by cos of the leg's start latitude.
 */
final class HomeApi {

	private HomeApi() {
	}

	static void register() {
		StubServer.route("/app4/androidcolorblock/xml.do", HomeApi::tiles);
		StubServer.route("/app4/download/app_apk/version.txt",
				c -> c.text("text/plain; charset=UTF-8", apkName() + "\n"));
		StubServer.prefix("/app4/download/app_apk/", HomeApi::apk);
		StubServer.route("/estateOpen/pub/android_toast.properties", c -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Data.TOAST.store(out, null);
			c.send(200, "text/plain; charset=ISO-8859-1", out.toByteArray());
		});
		for (String a : new String[] {"setOperation", "userlog", "setuseridtolog"}) {
			StubServer.route("/estateOpen/client/appClientUserLogAction!" + a, c -> {
				Data.add("logs", "action", a, "deviceToken", c.p("deviceToken"), "user", c.p("appclinetuserid"),
						"attrid", c.p("attrid"), "operationtype", c.p("operationtype"), "params", c.params.toString());
				c.json(Fmt.obj("result", "ok"));
			});
		}
		StubServer.route("/app4/pub/hotcity.xml", HomeApi::hotCities);
		StubServer.route("/app4/pub/ls_map_citys.xml", HomeApi::letterCities);
		StubServer.route("/app4/phonecity/getCity.do", HomeApi::hotSaleCities);
		StubServer.prefix("/upload/", StubServer::image);
		StubServer.prefix("/staticimage", StubServer::image);
		StubServer.route("/n09230945.asp", c -> c.text("text/plain", c.ex.getRemoteAddress().getAddress().getHostAddress()));
		StubServer.route("/maps/api/directions/json", HomeApi::directions);
	}

	/** A route for maps.googleapis.com (driving or walking): east or west along the origin's latitude, then north or south. */
	private static void directions(StubServer.Call c) throws Exception {
		String[] o = c.p("origin").split(","), d = c.p("destination").split(",");
		if (o.length < 2 || d.length < 2) {
			c.json(Fmt.obj("status", "NOT_FOUND", "routes", new ArrayList<Object>()));
			return;
		}
		double[][] pts = {{Double.parseDouble(o[0]), Double.parseDouble(o[1])}, {Double.parseDouble(o[0]),
				Double.parseDouble(d[1])}, {Double.parseDouble(d[0]), Double.parseDouble(d[1])}};
		List<Object> steps = new ArrayList<Object>();
		long total = 0;
		for (int i = 0; i < 2; i++) {
			double[] a = pts[i], b = pts[i + 1];
			long m = Math.round(6371000 * Math.toRadians(Math.abs(b[0] - a[0]) + Math.abs(b[1] - a[1])
					* Math.cos(Math.toRadians(a[0]))));
			total += m;
			String dir = i == 0 ? (b[1] >= a[1] ? "向东" : "向西") : (b[0] >= a[0] ? "向北" : "向南");
			steps.add(Fmt.obj("start_location", Fmt.obj("lat", a[0], "lng", a[1]), "end_location", Fmt.obj("lat", b[0],
					"lng", b[1]), "html_instructions", "<b>" + dir + "</b>" + ("walking".equals(c.p("mode")) ? "步行" : "行驶"), "distance", distance(m)));
		}
		c.json(Fmt.obj("status", "OK", "routes", List.of(Fmt.obj("legs", List.of(Fmt.obj("distance", distance(total),
				"start_location", Fmt.obj("lat", pts[0][0], "lng", pts[0][1]), "end_location", Fmt.obj("lat", pts[2][0],
						"lng", pts[2][1]), "steps", steps))))));
	}

	private static Map<String, Object> distance(long m) {
		return Fmt.obj("text", m >= 1000 ? String.format(Locale.ROOT, "%.1f 公里", m / 1000.0) : m + " 米", "value", m);
	}

	private static String apkName() {
		return Data.app("apk.name", "dravilia") + "_" + Data.app("version.code", "1") + ".apk";
	}

	/** The tiles of the features the data set has for the city, in link-type order, at most 8. */
	private static void tiles(StubServer.Call c) throws Exception {
		Map<String, String> city = Data.cityOrDefault(c.p("city_name"));
		List<Map<String, String>> bs = BuildingApi.inCity(city.get("id"));
		boolean[] has = new boolean[10];
		for (Map<String, String> b : bs) {
			has[1] |= BuildingApi.isNew(b);
			has[2] |= BuildingApi.isSecond(b);
			has[3] |= BuildingApi.isRent(b);
			has[5] |= "1".equals(b.get("hot"));
			has[7] |= Data.row("brands", b.get("brand")) != null;
		}
		has[4] = !Data.where("stores", "city", city.get("id")).isEmpty();
		has[6] = !Data.where("tours", "city", city.get("id")).isEmpty();
		has[8] = !Data.table("channels").isEmpty();
		has[9] = true;
		List<Object> list = new ArrayList<Object>();
		for (int t = 1; t <= 9 && list.size() < 8; t++) {
			if (has[t]) {
				list.add(Fmt.obj("linktype", String.valueOf(t), "cover_pic", StubServer.img("home/tile" + t)));
			}
		}
		c.json(Fmt.obj("backimg", Fmt.obj("daybackgroundimg", StubServer.img("home/day" + city.get("id")),
				"nightbackgroundimg", StubServer.img("home/night" + city.get("id"))), "list", list));
	}

	/** A small APK-shaped (zip) body; sent with Content-Length. */
	private static void apk(StubServer.Call c) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			z.write(("Manifest-Version: 1.0\nVersion-Code: " + Data.app("version.code", "1") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		c.send(200, "application/vnd.android.package-archive", out.toByteArray());
	}

	private static void hotCities(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		for (String abroad : new String[] {"0", "1"}) {
			x.open("cityType", "name", abroad.equals("0") ? "境内城市" : "境外城市");
			for (Map<String, String> city : Data.where("cities", "abroad", abroad)) {
				x.leaf("detail", "cityid", city.get("id"), "cityName", city.get("name"), "p_jingdu", city.get("lon"),
						"p_weidu", city.get("lat"), "p_b_jingdu", city.get("lon"), "p_b_weidu", city.get("lat"),
						"map_level", city.get("level"));
			}
			x.close();
		}
		c.xml(x);
	}

	/** Cities under their initials' headers. */
	private static void letterCities(StubServer.Call c) throws Exception {
		Map<String, List<Map<String, String>>> byLetter = new TreeMap<String, List<Map<String, String>>>();
		for (Map<String, String> city : Data.table("cities")) {
			byLetter.computeIfAbsent(city.get("letter"), k -> new ArrayList<Map<String, String>>()).add(city);
		}
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map.Entry<String, List<Map<String, String>>> e : byLetter.entrySet()) {
			x.open("details", "id", e.getKey(), "name", "", "index", e.getKey());
			for (Map<String, String> city : e.getValue()) {
				x.leaf("detail", "id", city.get("id"), "name", city.get("name"), "lat", city.get("lat"),
						"long", city.get("lon"), "map_level", city.get("level"));
			}
			x.close();
		}
		c.xml(x);
	}

	/** Cities that have hot-sale buildings. */
	private static void hotSaleCities(StubServer.Call c) throws Exception {
		Fmt.Xml x = new Fmt.Xml("floor");
		for (Map<String, String> city : Data.table("cities")) {
			if (!Data.where("buildings", "city", city.get("id"), "hot", "1").isEmpty()) {
				x.leaf("detail", "id", city.get("id"), "city_name", city.get("name"), "link_url",
						StubServer.base() + "/app4/phonehotbuildinglist/xml.do?cityid=" + city.get("id"));
			}
		}
		c.xml(x);
	}
}
