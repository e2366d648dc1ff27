// Stand-in for the Baidu TransitOverlay: draws a transit plan's route as a line.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (plan != null)
			drawLine(canvas, mapView, plan.getRoute(0).points, 0xCC33AA33);
	}
}
