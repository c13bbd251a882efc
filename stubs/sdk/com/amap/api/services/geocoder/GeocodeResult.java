// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the answer to a forward geocoding request (never made by the app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
