// Stand-in for the AMap location SDK (com.amap.api.location.core): GPS (WGS-84) to AMap (GCJ-02) coordinates.
package com.amap.api.location.core;

/**
 * Applies the published GCJ-02 offset to points inside China; points outside are kept as given.
 */
public class CoordinateConvert {

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static GeoPoint fromGpsToAMap(double lat, double lon) {
		if (lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
			double x = lon - 105.0;
			double y = lat - 35.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
					+ wave(x, y, 160.0, 320.0);
			double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
					+ wave(x, x, 150.0, 300.0);
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			lat += dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			lon += dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private static double wave(double x, double v, double c12, double c30) {
		double r = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(v * Math.PI) + 40.0 * Math.sin(v / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (c12 * Math.sin(v / 12.0 * Math.PI) + c30 * Math.sin(v * Math.PI / 30.0)) * 2.0 / 3.0;
		return r;
	}
}
