// Stand-in for the Baidu map Projection: Web-Mercator conversion between GeoPoints and view pixels for the view's centre and zoom.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	/** World size in pixels at the current zoom (256 px tiles). */
	private double world() {
		return 256 * Math.pow(2, map.getZoomLevel());
	}

	private static double mercator(int latE6) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latE6 / 1E6) / 2));
	}

	public Point toPixels(GeoPoint p, Point out) {
		GeoPoint c = map.getMapCenter();
		if (out == null)
			out = new Point();
		out.set((int) Math.round(map.width() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * world() / 360),
				(int) Math.round(map.height() / 2.0 - (mercator(p.getLatitudeE6()) - mercator(c.getLatitudeE6())) * world() / (2 * Math.PI)));
		return out;
	}

	GeoPoint at(double x, double y) {
		GeoPoint c = map.getMapCenter();
		double lon = c.getLongitudeE6() / 1E6 + (x - map.width() / 2.0) * 360 / world();
		double lat = Math.toDegrees(Math.atan(Math.sinh(mercator(c.getLatitudeE6()) - (y - map.height() / 2.0) * 2 * Math.PI / world())));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
