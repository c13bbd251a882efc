// Stand-in for the AMap maps SDK (com.amap.api.maps.model): a marker image (nothing is drawn here).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
