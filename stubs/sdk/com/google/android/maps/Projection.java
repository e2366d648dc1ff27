// Stand-in for the Google Maps v1 Projection: Web-Mercator conversion from GeoPoints to view pixels.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Unlike the Google Maps v1 interface, this class has toPixels only, no fromPixels.
 */
public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private static double mercator(int latE6) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latE6 / 1E6) / 2));
	}

	public Point toPixels(GeoPoint p, Point out) {
		GeoPoint c = map.getMapCenter();
		double world = 256 * Math.pow(2, map.getZoomLevel());
		if (out == null)
			out = new Point();
		out.set((int) Math.round(map.getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * world / 360),
				(int) Math.round(map.getHeight() / 2.0 - (mercator(p.getLatitudeE6()) - mercator(c.getLatitudeE6())) * world / (2 * Math.PI)));
		return out;
	}
}
