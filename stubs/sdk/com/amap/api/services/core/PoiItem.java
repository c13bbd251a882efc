// Stand-in for the AMap search SDK (com.amap.api.services.core): a place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	/** The place's address. */
	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
