// Stand-in for the AMap maps SDK (com.amap.api.maps.model): what a new marker shows.
package com.amap.api.maps.model;

public final class MarkerOptions {

	String title;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** Where and how the marker is drawn; nothing is drawn here. */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
