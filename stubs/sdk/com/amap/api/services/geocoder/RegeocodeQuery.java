// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): a reverse geocoding request.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;
	private final float radius;

	/** latLonType names the coordinate system; only AMap's ("autonavi") is used. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public float getRadius() {
		return radius;
	}
}
