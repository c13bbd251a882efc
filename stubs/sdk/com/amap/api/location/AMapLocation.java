// Stand-in for the AMap location SDK (com.amap.api.location): a fix in AMap coordinates.
package com.amap.api.location;

import android.location.Location;

/**
 * A plain platform Location whose coordinates are in AMap's system.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
