/*
 * Takes AMap's reverse-geocode answer and writes the address into CarLocatorActivity's
 * addressText. The order form later receives that text as poi.name.
 */
package com.galmelio.carwash.activity;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Shows the reverse-geocoded address of CarLocatorActivity's map centre; a failed lookup keeps
 * the previous text.
 */
class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
	final CarLocatorActivity activity;

	GeocodeListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Result code 0 is the success case this listener accepts; every level of the result is
		// checked for null before the address is read.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			activity.addressText.setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	/**
	 * Only reverse lookups are made, so the forward-geocode callback is left empty.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
