// Stand-in for the AMap maps SDK (com.amap.api.maps): a change of the map camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A new target (null keeps the current one), an absolute zoom (NaN keeps the current one) plus a
 * zoom step, and a bearing (NaN keeps the current one).
 */
public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;
	private final float bearing;

	CameraUpdate(LatLng target, float zoom, float zoomBy, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bearing = bearing;
	}

	CameraPosition applyTo(CameraPosition current, float minZoom, float maxZoom) {
		float newZoom = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
		newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
		return new CameraPosition(target != null ? target : current.target, newZoom,
				Float.isNaN(bearing) ? current.bearing : bearing);
	}
}
