// Stand-in for the AMap maps SDK (com.amap.api.maps.model): a polygon placed on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;
	private final boolean visible;

	public Polygon(PolygonOptions options) {
		points = new ArrayList<LatLng>(options.points);
		visible = options.visible;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isVisible() {
		return visible;
	}
}
