// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): details of one place (never searched for by the app).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
