package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.Map;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;

/**
 * A chosen place, passed between screens as a Serializable extra. Coordinates are kept as text.
 */
public class AddressInfo implements Serializable {

	public String name;
	public String title;
	public String address;
	public String detail;
	public String fullAddress;
	public String location;
	public String street;
	public String district;
	public String city;
	public String cityName;
	public String dstCityName;
	public String latitude;
	public String longitude;

	/**
	 * Centre of the city given by its key (short name) or its Chinese name, from the loaded city
	 * data; null when the city is unknown or has no coordinates.
	 */
	public static LatLng getCityLatLng(String cityName) {
		Map<String, City> cities = AppConfig.getCities();
		if (cities == null || cityName == null) {
			return null;
		}
		City found = cities.get(cityName);
		for (City city : cities.values()) {
			if (found == null && cityName.equals(city.getName())) {
				found = city;
			}
		}
		if (found == null || found.getLatitude() == 0 || found.getLongitude() == 0) {
			return null;
		}
		return new LatLng(found.getLatitude(), found.getLongitude());
	}

	/**
	 * Like getCityLatLng, but an unknown city gives (0, 0) instead of null.
	 */
	public static LatLng getLatLngByName(String cityName) {
		LatLng latLng = getCityLatLng(cityName);
		return latLng != null ? latLng : new LatLng(0, 0);
	}

	/**
	 * City key for a map search's city name such as "北京市".
	 */
	public static String toCityCode(String cityName) {
		return cityName == null ? "" : AppConfig.getCityCodeByName(cityName.replace("市", ""));
	}
}
