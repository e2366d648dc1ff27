/*
 * Fetches a route between two points from a web directions service and draws it as a blue line on
 * the map. drawRoute makes the request on the calling thread and builds one GoogleRouteStep per
 * step of the first leg of the first route. It then posts the raw answer, wrapped with this
 * overlay in an OverLayMessage, to the handler as message 0. initOverlay takes such an answer,
 * fills the shared points list, adds the overlay to the map and moves there. draw then projects
 * those points to pixels on each repaint.
 */
package com.dravilia.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;

import com.dravilia.utils.ConnectUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 谷歌路线图层: drawRoute取回路线的各步, 并把应答经OverLayMessage发给handler; initOverlay(应答)把路线画到地图上
 */
public class GoogleRouteOverlay extends Overlay {
	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/json?sensor=false";
	private Activity activity;
	private MapView mapView;
	private MapController controller;
	private Handler handler;
	/**
	 * Route vertices in microdegrees: the first step's start followed by every step's end; filled
	 * by initOverlay and read by draw.
	 */
	private ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	public GoogleRouteOverlay(Activity activity, MapView mapView, MapController controller, Handler handler) {
		this.activity = activity;
		this.mapView = mapView;
		this.controller = controller;
		this.handler = handler;
	}

	/**
	 * Runs the request on the calling thread; the step list is empty when the service gives no route.
	 */
	public ArrayList<GoogleRouteStep> drawRoute(GeoPoint from, GeoPoint to, String mode) {
		ArrayList<GoogleRouteStep> routeSteps = new ArrayList<GoogleRouteStep>();
		String result = "";
		try {
			result = new ConnectUtil(activity).get(DIRECTIONS_URL + "&origin=" + latLng(from) + "&destination=" + latLng(to) + "&mode=" + mode);
			JSONArray steps = steps(result);
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				JSONObject end = step.getJSONObject("end_location");
				// Latitude and longitude stay as the service's text; the description is the HTML
				// instruction reduced to plain text, followed by the step's distance text in
				// parentheses.
				routeSteps.add(new GoogleRouteStep(end.getString("lat"), end.getString("lng"),
						Html.fromHtml(step.getString("html_instructions")).toString() + " (" + step.getJSONObject("distance").getString("text") + ")"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent whether or not the request and parsing succeeded, so the receiver gets a message
		// even for a failed request, with an empty answer if the request itself threw.
		handler.sendMessage(handler.obtainMessage(0, new OverLayMessage(this, result)));
		return routeSteps;
	}

	/**
	 * Takes the route's points from the directions answer, adds this overlay to the map and moves to the start.
	 */
	public void initOverlay(String result) {
		// Cleared first so a second call replaces the route instead of appending; on a parse
		// failure the list keeps the points read before the exception.
		points.clear();
		try {
			JSONArray steps = steps(result);
			for (int i = 0; i < steps.length(); i++) {
				if (i == 0)
					points.add(point(steps.getJSONObject(i).getJSONObject("start_location")));
				points.add(point(steps.getJSONObject(i).getJSONObject("end_location")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no point read the overlay is not added, so an unusable answer leaves the map as it
		// was.
		if (points.isEmpty())
			return;
		mapView.getOverlays().add(this);
		controller.animateTo(points.get(0));
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < points.size(); i++) {
			// Projection is redone on every draw, so the line follows panning and zooming.
			mapView.getProjection().toPixels(points.get(i), p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.BLUE);
		canvas.drawPath(path, paint);
	}

	private static JSONArray steps(String result) throws Exception {
		// Reads only the first route's first leg; a missing key or empty array throws, and both
		// callers catch it.
		return new JSONObject(result).getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
	}

	private static GeoPoint point(JSONObject location) throws Exception {
		// Degrees become the map library's integer microdegrees, e.g. 39.9042 becomes 39904200;
		// the cast truncates toward zero.
		return new GeoPoint((int) (location.getDouble("lat") * 1E6), (int) (location.getDouble("lng") * 1E6));
	}

	private static String latLng(GeoPoint p) {
		// Turns microdegrees back into degrees for the query, e.g. 39904200 becomes "39.9042".
		return p.getLatitudeE6() / 1E6 + "," + p.getLongitudeE6() / 1E6;
	}

	/**
	 * What drawRoute sends to the handler: the overlay and the directions answer.
	 */
	public static class OverLayMessage {
		private GoogleRouteOverlay overlay;
		private String resultStr;

		public OverLayMessage(GoogleRouteOverlay overlay, String resultStr) {
			this.overlay = overlay;
			this.resultStr = resultStr;
		}

		public GoogleRouteOverlay getOverlay() {
			return overlay;
		}

		public String getResultStr() {
			return resultStr;
		}
	}
}
