// Stand-in for the Google Maps v1 Overlay: something the map view draws over its background.
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
