// Stand-in for the AMap maps SDK (com.amap.api.maps.model): a marker placed on the map.
package com.amap.api.maps.model;

import android.view.View;

/**
 * Keeps its title and whether its info window is shown. Showing the window asks the map's info
 * window adapter for its view, as a drawn map would (nothing draws it here).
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
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, InfoWindowSource source) {
		this.source = source;
		this.title = options.title;
	}

	public String getTitle() {
		return title;
	}

	/** Moves the drawn marker; nothing is drawn here. */
	public void setPosition(LatLng position) {
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		source.makeInfoWindow(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
