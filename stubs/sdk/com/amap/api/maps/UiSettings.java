// Stand-in for the AMap maps SDK (com.amap.api.maps): the map's on-screen controls (none are drawn here).
package com.amap.api.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}
}
