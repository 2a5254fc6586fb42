package com.zentafen.androiddrive.map.search;

import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;

/**
 * The route an order's car drove. The four names are the same request, one per caller: each takes
 * the order id and answers result = [{lat, lng}, ...] in the provider's coordinates.
 */
public interface GeoSearchClient {

	void queryRoute(String orderId, MapProvider provider, ResponseCallback callback);

	void queryTrack(String orderId, MapProvider provider, ResponseCallback callback);

	void requestRoute(String orderId, MapProvider provider, ResponseCallback callback);

	void search(String orderId, MapProvider provider, ResponseCallback callback);
}
