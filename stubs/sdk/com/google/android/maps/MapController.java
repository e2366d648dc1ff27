// Stand-in for the Google Maps v1 MapController: moves the map view's centre and zoom at once (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		if (point != null)
			map.moveTo(point, map.getZoomLevel());
	}

	public int setZoom(int level) {
		map.moveTo(null, level);
		return map.getZoomLevel();
	}
}
