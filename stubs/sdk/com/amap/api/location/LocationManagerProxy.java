// Stand-in for the AMap location SDK (com.amap.api.location): hands requests on to android.location.LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The position comes from the platform's LocationManager. Provider "lbs" listens to the network
 * provider, and to the GPS provider too after setGpsEnable(true); any other name is taken as a
 * platform provider. Network fixes reach the listener as AMapLocations converted to AMap
 * coordinates; GPS fixes reach it raw through onLocationChanged(Location), as the listeners
 * convert those themselves. The freshest last known fix is handed on at once (posted to the main
 * thread).
 */
public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<Relay>> relays = new HashMap<AMapLocationListener, List<Relay>>();
	private boolean gpsEnable = false;

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationManagerProxy(context.getApplicationContext());
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		if ("lbs".equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		List<Relay> list = new ArrayList<Relay>();
		Location last = null;
		for (String name : providers) {
			Relay relay = new Relay(listener, name);
			try {
				manager.requestLocationUpdates(name, minTime, minDistance, relay, Looper.getMainLooper());
				list.add(relay);
				Location known = manager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (RuntimeException e) {
				// An absent provider or a missing permission gives no fixes from that provider.
			}
		}
		relays.put(listener, list);
		if (last != null) {
			final Location fix = last;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (relays.containsKey(listener)) {
						deliver(listener, fix);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<Relay> list = relays.remove(listener);
		if (list != null) {
			for (Relay relay : list) {
				manager.removeUpdates(relay);
			}
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet())) {
			removeUpdates(listener);
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	static void deliver(AMapLocationListener listener, Location location) {
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			listener.onLocationChanged(location);
		} else {
			AMapLocation fix = new AMapLocation(location);
			fix.setProvider("lbs");
			GeoPoint point = CoordinateConvert.fromGpsToAMap(location.getLatitude(), location.getLongitude());
			fix.setLatitude(point.getLatitudeE6() / 1E6);
			fix.setLongitude(point.getLongitudeE6() / 1E6);
			listener.onLocationChanged(fix);
		}
	}

	/**
	 * The platform listener registered for one AMap listener and one provider. A provider turned
	 * off is reported only when none of the listener's providers is left on.
	 */
	private class Relay implements LocationListener {
		private final AMapLocationListener listener;
		private final String provider;

		Relay(AMapLocationListener listener, String provider) {
			this.listener = listener;
			this.provider = provider;
		}

		@Override
		public void onLocationChanged(Location location) {
			deliver(listener, location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			List<Relay> list = relays.get(listener);
			if (list == null) {
				return;
			}
			for (Relay relay : list) {
				if (manager.isProviderEnabled(relay.provider)) {
					return;
				}
			}
			listener.onProviderDisabled(provider);
		}
	}
}
