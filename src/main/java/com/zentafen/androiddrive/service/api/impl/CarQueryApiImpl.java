package com.zentafen.androiddrive.service.api.impl;

import android.content.Context;

import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.service.BaseApi;
import com.zentafen.androiddrive.service.HttpMethod;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.service.geo.GeoApi;

import java.util.HashMap;

/**
 * Nearby cars through GeoApi. Every caller passes the city short name first, longitude before
 * latitude, and the product type ("11" ride, "41" test drive); the reply holds
 * result.{product type}.count and .list.
 */
public class CarQueryApiImpl extends BaseApi implements GeoApi {
	private static final String NEARBY_CARS_URL = AppConfig.BASE_URL + "/v3/car/nearby";

	public CarQueryApiImpl(Context context) {
		super(context);
	}

	/**
	 * Count only: no position is sent.
	 */
	@Override
	public void reverseGeocode(String city, MapProvider source, String productType,
			ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		params.put("product_type_id", productType);
		putCoordType(params, source);
		execute(NEARBY_CARS_URL, HttpMethod.GET, params, callback);
	}

	@Override
	public void estimate(String city, String plate, double longitude, double latitude,
			MapProvider source, MapProvider dest, String productType, ResponseCallback callback) {
		estimateWithCount(city, plate, longitude, latitude, source, dest, productType, 0, callback);
	}

	/**
	 * A count of 0 or below sends none.
	 */
	@Override
	public void estimateWithCount(String city, String plate, double longitude, double latitude,
			MapProvider source, MapProvider dest, String productType, int count,
			ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("in_coord_type", source == null ? MapProvider.BAIDU.getCoordType() : source.getCoordType());
		putCoordType(params, dest);
		params.put("product_type_id", productType);
		if (count > 0) {
			params.put("count", String.valueOf(count));
		}
		execute(NEARBY_CARS_URL, HttpMethod.GET, params, callback);
	}
}
