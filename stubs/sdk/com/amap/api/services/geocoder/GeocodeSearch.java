// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): reverse geocoding over the places in core.Places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

/**
 * The address of a point is the nearest place's city, district and name; a place farther than the
 * query radius gets "附近" (nearby) added, and none within 20 km gives an empty address. The
 * answer (code 0) is posted to the listener on the main thread.
 */
public class GeocodeSearch {

	private static final float NEARBY_LIMIT = 20000f;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addressOf(query)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	private static String addressOf(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		Places.Place nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		float[] distance = new float[1];
		for (Places.Place place : Places.ALL) {
			Location.distanceBetween(point.getLatitude(), point.getLongitude(), place.latitude, place.longitude, distance);
			if (distance[0] < nearestDistance) {
				nearestDistance = distance[0];
				nearest = place;
			}
		}
		if (nearest == null || nearestDistance > NEARBY_LIMIT) {
			return "";
		}
		String address = nearest.city + nearest.district + nearest.name;
		return nearestDistance <= query.getRadius() ? address : address + "附近";
	}
}
