// Stand-in for the AMap location SDK (com.amap.api.location): the listener of LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Gets AMap fixes (network positioning) here, and raw platform GPS fixes through the inherited
 * onLocationChanged(Location).
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
