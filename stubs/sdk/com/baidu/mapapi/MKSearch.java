// Stand-in for the Baidu MKSearch: driving, walking and transit routes and reverse geocoding computed from the coordinates
// alone (great-circle distances, straight or two-leg paths, a few known city centres); results reach the listener later
// on the main thread. Points under 300 m apart (or a missing point) give no route.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.function.Consumer;

public class MKSearch {
	/** Error code for "no result"; listeners take any non-zero code as failure. */
	private static final int NO_RESULT = 100;
	private static final double MIN_DISTANCE = 300, MAX_TRANSIT = 100000, CHANGE_OVER = 8000, STOP_GAP = 800;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static final String[] CITIES = { "北京市", "上海市", "广州市", "深圳市", "天津市", "重庆市", "杭州市", "南京市", "成都市", "武汉市", "西安市", "沈阳市" };
	private static final int[][] CENTRES = { { 39915000, 116404000 }, { 31230400, 121473700 }, { 23129100, 113264400 },
			{ 22543100, 114057900 }, { 39084200, 117200900 }, { 29563000, 106551600 }, { 30274100, 120155100 },
			{ 32060300, 118796900 }, { 30572800, 104066800 }, { 30592800, 114305400 }, { 34341600, 108939800 },
			{ 41805700, 123431500 } };
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode st = node(start);
		final MKRoute route = route(st.pt, end == null ? null : end.pt, "行驶", true);
		post(l -> l.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(st, new MKRoutePlan(route)), route == null ? NO_RESULT : 0));
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode st = node(start);
		final MKRoute route = route(st.pt, end == null ? null : end.pt, "步行", false);
		post(l -> l.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(st, new MKRoutePlan(route)), route == null ? NO_RESULT : 0));
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKPlanNode st = node(start);
		final MKTransitRoutePlan plan = transit(st.pt, end == null ? null : end.pt);
		post(l -> l.onGetTransitRouteResult(plan == null ? null : new MKTransitRouteResult(st, plan), plan == null ? NO_RESULT : 0));
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = point == null ? null : new MKAddrInfo();
		if (info != null) {
			int c = nearestCity(point);
			double d = distance(centre(c), point);
			info.strAddr = CITIES[c] + (d < 500 ? "中心附近" : "中心" + direction(centre(c), point) + km(d) + "公里");
		}
		post(l -> l.onGetAddrResult(info, info == null ? NO_RESULT : 0));
		return 0;
	}

	private void post(final Consumer<MKSearchListener> call) {
		final MKSearchListener l = listener;
		if (l != null)
			main.post(() -> call.accept(l));
	}

	/** A copy of the node as it is now: callers reuse and change their nodes. */
	private static MKPlanNode node(MKPlanNode n) {
		MKPlanNode copy = new MKPlanNode();
		copy.pt = n == null ? null : n.pt;
		return copy;
	}

	/** Straight, or first east/west then north/south when twoLegs and both legs are over 50 m. */
	private static MKRoute route(GeoPoint a, GeoPoint b, String verb, boolean twoLegs) {
		if (a == null || b == null || distance(a, b) < MIN_DISTANCE)
			return null;
		MKRoute r = new MKRoute();
		GeoPoint corner = new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6());
		if (twoLegs && distance(a, corner) > 50 && distance(corner, b) > 50) {
			leg(r, a, corner, "从起点出发向" + direction(a, corner) + verb + km(distance(a, corner)) + "公里");
			double turn = (bearing(corner, b) - bearing(a, corner) + 360) % 360;
			leg(r, corner, b, (turn < 180 ? "右转" : "左转") + "向" + direction(corner, b) + verb + km(distance(corner, b)) + "公里");
		} else {
			leg(r, a, b, "从起点出发向" + direction(a, b) + verb + km(distance(a, b)) + "公里");
		}
		leg(r, b, null, "到达终点");
		return r;
	}

	/** Walk to a stop a tenth of the way (at most 500 m), ride one line (two, changing half way, beyond 8 km), walk the rest. */
	private static MKTransitRoutePlan transit(GeoPoint a, GeoPoint b) {
		double d = a == null || b == null ? 0 : distance(a, b);
		if (d < MIN_DISTANCE || d > MAX_TRANSIT)
			return null;
		double f = Math.min(0.1, 500 / d);
		GeoPoint[] stops = d > CHANGE_OVER ? new GeoPoint[] { between(a, b, f), between(a, b, 0.5), between(a, b, 1 - f) }
				: new GeoPoint[] { between(a, b, f), between(a, b, 1 - f) };
		MKTransitRoutePlan plan = new MKTransitRoutePlan();
		MKRoute r = plan.route;
		leg(r, a, stops[0], "从起点向" + direction(a, stops[0]) + "步行" + km(distance(a, stops[0])) + "公里到" + stop(stops[0]).name + "站");
		for (int i = 0; i + 1 < stops.length; i++) {
			MKPoiInfo on = stop(stops[i]), off = stop(stops[i + 1]);
			String title = (Math.abs(on.pt.getLatitudeE6() / 997 + on.pt.getLongitudeE6() / 991) % 300 + 1) + "路";
			plan.lines.add(new MKLine(title, on, off));
			leg(r, on.pt, off.pt, "乘坐" + title + "经过" + Math.max(1, Math.round(distance(on.pt, off.pt) / STOP_GAP)) + "站，到" + off.name + "站下车");
		}
		GeoPoint last = stops[stops.length - 1];
		leg(r, last, b, "向" + direction(last, b) + "步行" + km(distance(last, b)) + "公里");
		leg(r, b, null, "到达终点");
		return plan;
	}

	private static void leg(MKRoute r, GeoPoint from, GeoPoint to, String content) {
		r.steps.add(new MKStep(from, content));
		r.points.add(from);
		if (to != null)
			r.distance += (int) Math.round(distance(from, to));
	}

	/** A stop named after the nearest city centre, the direction from it and the rounded distance. */
	private static MKPoiInfo stop(GeoPoint p) {
		int c = nearestCity(p);
		double d = distance(centre(c), p);
		MKPoiInfo stop = new MKPoiInfo();
		stop.pt = p;
		stop.name = CITIES[c].substring(0, 2) + (d < 500 ? "中心" : direction(centre(c), p) + Math.round(d / 1000) + "公里");
		return stop;
	}

	private static int nearestCity(GeoPoint p) {
		int best = 0;
		for (int i = 1; i < CENTRES.length; i++)
			if (distance(centre(i), p) < distance(centre(best), p))
				best = i;
		return best;
	}

	private static GeoPoint centre(int city) {
		return new GeoPoint(CENTRES[city][0], CENTRES[city][1]);
	}

	private static GeoPoint between(GeoPoint a, GeoPoint b, double f) {
		return new GeoPoint((int) Math.round(a.getLatitudeE6() + (b.getLatitudeE6() - a.getLatitudeE6()) * f),
				(int) Math.round(a.getLongitudeE6() + (b.getLongitudeE6() - a.getLongitudeE6()) * f));
	}

	/** Great-circle distance in metres. */
	private static double distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1E6), la2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = la2 - la1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Initial bearing from a to b in degrees, clockwise from north. */
	private static double bearing(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1E6), la2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double y = Math.sin(dLon) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	private static String direction(GeoPoint a, GeoPoint b) {
		return DIRECTIONS[(int) Math.round(bearing(a, b) / 45) % 8];
	}

	private static String km(double metres) {
		return String.format(Locale.US, "%.2f", metres / 1000);
	}
}
