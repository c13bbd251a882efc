/*
 * Wraps an AMap location together with the wall-clock time it was wrapped, so callers can judge
 * freshness; a null location yields NaN accuracy and a null LatLng.
 */
package com.galmelio.carwash.model;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * 把location封装为自己需要的格式，方便缓存以及记录时间等。
 * 
 */
public class MyLocation implements Serializable {

	private static final long serialVersionUID = -8583857987062336829L;
	private long createdTime = 0; // 创建时的时间
	private AMapLocation location = null;

	public MyLocation(AMapLocation location) {
		this.location = location;
		// Records the time of wrapping, not the time of the fix itself.
		createdTime = System.currentTimeMillis();
	}

	public float getAccuracy() {
		return location == null ? Float.NaN : location.getAccuracy();
	}	

	public LatLng getLatLng() {
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}

	public AMapLocation getLocation() {
		return location;
	}

	public long getTimeStamp() {
		return createdTime;
	}	
}
