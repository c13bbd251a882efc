// Stand-in for the AMap maps SDK (com.amap.api.maps.model): a marker placed on the map.
package com.amap.api.maps.model;

import android.view.View;

/**
 * Keeps its position, title and whether its info window is shown. Showing the window asks the
 * map's info window adapter for its view, as a drawn map would.
 */
public final class Marker {

	/**
	 * The map side of a marker: makes the info window view.
	 */
	public interface InfoWindowSource {
		View makeInfoWindow(Marker marker);
	}

	private final InfoWindowSource source;
	private final String title;
	private LatLng position;
	private boolean infoWindowShown;
	private View infoWindow;

	public Marker(MarkerOptions options, InfoWindowSource source) {
		this.source = source;
		this.title = options.title;
		this.position = options.position;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		infoWindow = source.makeInfoWindow(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		infoWindow = null;
	}

	/** The view of the shown info window, or null. */
	public View getInfoWindow() {
		return infoWindow;
	}
}
