/*
 * Keeps the latest AMap fix, a ring of the last ten fixes wrapped as MyLocation, and a persisted
 * last latitude/longitude in shared preferences. setLocation takes each new fix: it updates the
 * in-memory fix, writes the ring, notifies listeners and persists the coordinates. Readers get the
 * last position from memory, or from preferences before any fix arrives in this process, and
 * isGpsValid judges signal quality from the ring's timestamps and accuracies.
 */
package com.galmelio.carwash.model;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.SharedPrefs;

import java.util.ArrayList;

/**
 * Gps管理器 位置信息的缓存管理
 * 
 */
public class GpsManager {

	private static final String Tag = "GpsManager";
	private static GpsManager mInstance = null;

	private final int cacheSize = 10;

	/**
	 * Slots stay null until written; cacheIndex points at the slot the next fix overwrites.
	 */
	private MyLocation[] locationCache = new MyLocation[cacheSize];
	private int cacheIndex = 0;
	private AMapLocation lastLocation = null;
	private ArrayList<LocationListener> locationListeners = null;

	private GpsManager() {
		locationListeners = new ArrayList<LocationListener>();
	}

	public static GpsManager getInstance() {
		if (mInstance == null) {
			mInstance = new GpsManager();
		}
		return mInstance;
	}

	public synchronized void addLocationChangedEvent(LocationListener listener) {
		if (listener != null) {
			locationListeners.add(listener);
		}
	}

	/**
	 * Arguments are latitude then longitude, while isInChina takes longitude first; points outside
	 * its box are not saved, and values are narrowed to float.
	 */
	public void cacheLastLatLng(double lat, double lon) {
		if (isInChina(lon,lat)) {
			SharedPrefs.write(BaseApplication.getAppContext(), "GUAGUA_LAST_LATITUDE", (float) lat);
			SharedPrefs.write(BaseApplication.getAppContext(), "GUAGUA_LAST_LONGITUDE", (float) lon);
		}
	}

	/**
	 * 以最后一次的定位生成MyLocation
	 */
	public MyLocation getEstimateLoc() {
		return new MyLocation(lastLocation);
	}

	/**
	 * 获取缓存的location
	 */
	public MyLocation[] getGpsCaches() {
		return locationCache;
	}

	public boolean getGpsProviderEnable(Context context) {
		LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 获取上次保存的纬度
	 */
	public double getLastLat() {
		LatLng latLon = getLastLatLng();
		return latLon == null ? 0 : latLon.latitude;
	}

	/**
	 * 获取上次保存的经纬度
	 */
	public LatLng getLastLatLng() {
		LatLng latLon = null;
		// Before any fix the stored floats are used; their defaults of 0 fall outside the box, so
		// with nothing saved this returns null and getLastLat/getLastLon return 0.
		if (lastLocation == null) {
			// 从缓存中取上次的位置
			double lng = SharedPrefs.readFloat(BaseApplication.getAppContext(),
					"GUAGUA_LAST_LONGITUDE", 0);
			double lat = SharedPrefs.readFloat(BaseApplication.getAppContext(),
					"GUAGUA_LAST_LATITUDE", 0);
			latLon = isInChina(lng, lat) ? new LatLng(lat, lng) : null;
		} else {
			latLon = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}
		return latLon;
	}

	/**
	 * 获取上次保存的经度
	 */
	public double getLastLon() {
		LatLng latLon = getLastLatLng();
		return latLon == null ? 0 : latLon.longitude;
	}

	/**
	 * @return 最后一次的地址信息
	 */
	public AMapLocation getLocation() {
		return lastLocation;
	}

	/**
	 * @return GPS信号是否有效
	 */
	public boolean isGpsValid() {
		if (AppConstant.DEBUG) {
			return true;
		}
		MyLocation[] caches = getGpsCaches();
		if (caches == null || caches.length == 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Slots are scanned by index, not by age; any entry younger than 10 seconds with accuracy
		// above 0 and at most AppConstant.CHECK_VALID_RANGE makes the signal valid, while NaN
		// accuracy from an empty wrapper is skipped.
		for (int i = caches.length - 1; i >= 0; i--) {
			if (caches[i] == null) {
				continue;
			}
			if (now - caches[i].getTimeStamp() < 10000) {
				float accuracy = caches[i].getAccuracy();
				if (Float.isNaN(accuracy) || accuracy <= 0 || accuracy > AppConstant.CHECK_VALID_RANGE) {
					continue;
				}
				return true;
			}			
		}
		return false;
	}

	/**
	 * 判断位置是否在中国
	 */
	public boolean isInChina(double lon, double lat) {
		// Bounds are inclusive: longitude 60 to 150, latitude 2 to 60; for example (116.4, 39.9)
		// passes and (0, 0) fails.
		if (lon < 60 || lon > 150 || lat < 2 || lat > 60) {
			return false;
		}
		return true;
	}

	/**
	 * 判断位置是否在中国
	 * @param location
	 */
	public boolean isInChina(AMapLocation location) {
		if (location == null) {
			return false;
		}
		double lng = location.getLongitude();
		double lat = location.getLatitude();
		return isInChina(lng, lat);
	}

	public synchronized void removeAllLocationChangedEvent() {
		locationListeners.clear();
	}

	public synchronized void removeLocationChangedEvent(LocationListener listener) {
		if (listener != null) {
			locationListeners.remove(listener);
		}
	}

	public synchronized void setLocation(AMapLocation location) {
		if (location != null) {
			this.lastLocation = location; 
			locationCache[cacheIndex] = new MyLocation(location);
			// Wraps modulo 10: after writing slot 9 the index returns to 0, so the oldest fix is
			// overwritten next.
			cacheIndex++;
			cacheIndex %= cacheSize;
			// A listener must not add or remove listeners from inside locationUpdated, since
			// changing the list during this for-each loop makes it throw
			// ConcurrentModificationException.
			for (LocationListener listener : locationListeners) {
				if (listener != null) {
					listener.locationUpdated(location);
				}
			}
			FileLogger fileLogger = FileLogger.getInstance();				
			fileLogger.outDebugWindows("GPS:" + location.getAccuracy() + "\n" + location.getLongitude() + "," + location.getLatitude());
			cacheLastLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}
	}

	/**
	 * 位置更新监听
	 * 
	 */
	public interface LocationListener {
		public void locationUpdated(AMapLocation location);
	}
}
