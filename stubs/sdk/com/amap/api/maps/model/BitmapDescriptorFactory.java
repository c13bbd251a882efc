// Stand-in for the AMap maps SDK (com.amap.api.maps.model): makes marker images.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
