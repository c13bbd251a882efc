// Stand-in for the AMap maps SDK (com.amap.api.maps.model): what a new polygon covers and how it is drawn (nothing is drawn or kept here).
package com.amap.api.maps.model;

public final class PolygonOptions {

	public PolygonOptions addAll(Iterable<LatLng> points) {
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		return this;
	}

	public PolygonOptions fillColor(int color) {
		return this;
	}

	public PolygonOptions visible(boolean visible) {
		return this;
	}
}
