package com.zentafen.androiddrive.map.search.baidu;

import android.content.Context;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.map.search.GeoSearchClient;
import com.zentafen.androiddrive.service.BaseApi;
import com.zentafen.androiddrive.service.HttpMethod;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;

import java.util.HashMap;

/**
 * Asks the server for an order's route (GET order_id, out_coord_type); the other names forward to
 * queryRoute.
 */
public class BaiduGeoSearchClient extends BaseApi implements GeoSearchClient {

	public BaiduGeoSearchClient(Context context) {
		super(context);
	}

	@Override
	public void queryRoute(String orderId, MapProvider provider, ResponseCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		putOrderId(params, orderId);
		putCoordType(params, provider);
		execute(ApiUrls.ORDER_TRACK, HttpMethod.GET, params, callback);
	}

	@Override
	public void queryTrack(String orderId, MapProvider provider, ResponseCallback callback) {
		queryRoute(orderId, provider, callback);
	}

	@Override
	public void requestRoute(String orderId, MapProvider provider, ResponseCallback callback) {
		queryRoute(orderId, provider, callback);
	}

	@Override
	public void search(String orderId, MapProvider provider, ResponseCallback callback) {
		queryRoute(orderId, provider, callback);
	}
}
