/*
 * Implements the common data API as GET requests through BaseApi.execute. Each method builds a new
 * parameter map and adds a value only when it is a non-empty string or a positive number. It then
 * passes the map, endpoint URL and callback on, and the response arrives asynchronously on the
 * callback.
 */
package com.zentafen.androiddrive.service.common.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.service.BaseApi;
import com.zentafen.androiddrive.service.HttpMethod;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.service.common.ApiService;

import java.util.HashMap;

public class ApiServiceImpl extends BaseApi implements ApiService {

	public ApiServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getDataVersions(String lastVersion,
			String lastCityDataVersion, String lastCityTipVersion,
			ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(lastVersion)) {
			params.put("last_version", lastVersion);
		}
		if (!TextUtils.isEmpty(lastCityDataVersion)) {
			params.put("last_city_data_version", lastCityDataVersion);
		}
		if (!TextUtils.isEmpty(lastCityTipVersion)) {
			params.put("last_city_tip_version", lastCityTipVersion);
		}
		// Unlike the optional keys above, the coordinate type is always sent, fixed to "baidu"
		// instead of going through putCoordType.
		params.put("out_coord_type", "baidu");
		execute(ApiUrls.DATA_VERSIONS, HttpMethod.GET, params,
				callback);
	}

	@Override
	public void getCityData(String city, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(city)) {
			params.put("city", city);
		}
		execute(ApiUrls.CITY_DATA, HttpMethod.GET, params,
				callback);
	}

	@Override
	public void getProductTypes(int lastVersion, String productTypeIds,
			ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A version of 0 or below counts as none: getProductTypes(0, null) sends an empty map,
		// while getProductTypes(3, "1,2") sends last_version=3 and product_type_id=1,2.
		if (lastVersion > 0) {
			params.put("last_version", String.valueOf(lastVersion));
		}
		if (!TextUtils.isEmpty(productTypeIds)) {
			params.put("product_type_id", productTypeIds);
		}
		execute(ApiUrls.PRODUCT_TYPES, HttpMethod.GET, params, callback);
	}

	@Override
	public void getServiceStaff(int lastVersion,ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (lastVersion > 0) {
			// Same rule as product types, under consumer_service_staff_version.
			params.put("consumer_service_staff_version", String.valueOf(lastVersion));
		}
		execute(ApiUrls.SERVICE_STAFF, HttpMethod.GET, params, callback);
	}

	@Override
	public void getBusCities(String busCityVersion, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(busCityVersion)) {
			params.put("bus_city_version", busCityVersion);
		}
		// Bus cities use the separate BusApiUrls endpoint table.
		execute(BusApiUrls.BUS_CITIES, HttpMethod.GET, params, callback);
	}

	@Override
	public void getMedia(String version, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(version)) {
			params.put("version", version);
		}
		// No separator is added, so the path joins BASE_URL as it stands.
		execute(String.format("%s%s", AppConfig.BASE_URL, "/v3/media/all"), HttpMethod.GET, params, callback);
	}
}
