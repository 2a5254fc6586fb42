package com.zentafen.androiddrive.request.driver.favorite;

import android.content.Context;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.service.BaseApi;
import com.zentafen.androiddrive.service.HttpMethod;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;

import java.util.HashMap;

/**
 * Collected (favourite) drivers: the list, removal, and how many drivers an order was dispatched to.
 */
public class DriverFavoriteApi extends BaseApi {
	private static final String DISPATCH_COUNT_URL = AppConfig.BASE_URL + "/v3/order/dispatch_count";

	public DriverFavoriteApi(Context context) {
		super(context);
	}

	/**
	 * One page of collected drivers: result.list and result.count.
	 */
	public void requestDrivers(int limit, int offset, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("offset", String.valueOf(offset));
		execute(ApiUrls.COLLECT_DRIVER, HttpMethod.GET, params, callback);
	}

	public void cancelCollect(String driverId, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_id", driverId);
		execute(ApiUrls.COLLECT_DRIVER, HttpMethod.DELETE, params, callback);
	}

	/**
	 * result.dispatch_driver_num of the order.
	 */
	public void queryFavorite(String orderId, MapProvider provider, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		putOrderId(params, orderId);
		putCoordType(params, provider);
		execute(DISPATCH_COUNT_URL, HttpMethod.GET, params, callback);
	}
}
