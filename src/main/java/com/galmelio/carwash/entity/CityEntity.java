/*
 * Holds one city's code, name, info, hot flag and centre coordinates, filled from a JSON object
 * whose keys differ from the field names, for example "center_lon" into centerLon.
 */
package com.galmelio.carwash.entity;

import org.json.JSONObject;

/**
 * @Title: CityEntity.java
 * @Description: 城市信息
 */
public class CityEntity
{
    public int cityId;
    public String cityCode;
    public String cityName;
    public String cityInfo;
    public boolean hot;
    public double centerLon;
    public double centerLat;

    public void initWithJson(JSONObject jsObject)
    {
        // A null object leaves every field at its Java default. Missing keys give the opt
        // defaults: 0, "", false, and NaN for both coordinates.
        if (jsObject != null)
        {
            cityId = jsObject.optInt("id");
            cityCode = jsObject.optString("code");
            cityName = jsObject.optString("name");
            cityInfo = jsObject.optString("info");
            hot = jsObject.optBoolean("hot");
            centerLon = jsObject.optDouble("center_lon");
            centerLat = jsObject.optDouble("center_lat");
        }
    }
}
