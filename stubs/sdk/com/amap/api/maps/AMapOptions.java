// Stand-in for the AMap maps SDK (com.amap.api.maps): options of a new MapView (none are read here).
package com.amap.api.maps;

public final class AMapOptions {
}
