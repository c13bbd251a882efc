/*
 * Persists the chosen city's id and name in shared preferences and exposes them through a lazily
 * created singleton. cacheCity writes both values and, when asked, passes the city's center
 * coordinates to GpsManager, which keeps them only if they fall inside its latitude/longitude box.
 */
package com.galmelio.carwash.model;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CityEntity;
import com.galmelio.carwash.utils.SharedPrefs;

import java.util.ArrayList;

/**
 * 城市缓存
 * 
 */
public class CityCache {

	public ArrayList<CityEntity> cities = null;
	public CityEntity currentCity = null;
	public String lastCityName = null;

	private CityCache() {
	}

	// ========================= 单例实现 ===========================
	private static CityCache instance = null;
	public static CityCache getInstance() {
		if (instance == null) {
			instance = new CityCache();
		}
		return instance;
	}

	/**
	 * 当前城市
	 */
	public void cacheCity(CityEntity city, boolean cacheGps) {
		// A null city leaves the stored id, name and coordinates untouched.
		if (city == null) {
			return;
		}
		setCityId(city.cityId);
		setCityName(city.cityName);
		if (cacheGps) {
			GpsManager.getInstance().cacheLastLatLng(city.centerLat, city.centerLon);
		}
	}

	public int getCityId() {
		return SharedPrefs.readInt(BaseApplication.getAppContext(), "GUAGUA_CITY_ID", -1);
	}

	public String getCityName() {
		return SharedPrefs.readString(BaseApplication.getAppContext(), "GUAGUA_CITY_NAME", "");
	}

	/**
	 * The id reads back as -1 when nothing was written, so any non-positive id counts as no cached
	 * city.
	 */
	public boolean isCityCached() {
		return getCityId() > 0;
	}

	public void setCityId(int id) {
		SharedPrefs.write(BaseApplication.getAppContext(), "GUAGUA_CITY_ID", id);
	}

	public void setCityName(String name) {
		SharedPrefs.write(BaseApplication.getAppContext(), "GUAGUA_CITY_NAME", name);
	}
}
