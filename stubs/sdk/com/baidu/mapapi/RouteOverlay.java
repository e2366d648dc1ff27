// Stand-in for the Baidu RouteOverlay: draws a driving or walking route as a line.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route != null)
			drawLine(canvas, mapView, route.points, 0xCC3366FF);
	}
}
