// Stand-in for the AMap maps SDK (com.amap.api.maps.model): a polygon placed on the map (nothing is drawn or kept here).
package com.amap.api.maps.model;

public final class Polygon {
}
