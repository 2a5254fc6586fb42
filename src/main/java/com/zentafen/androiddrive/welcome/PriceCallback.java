/*
 * Handles the getProductTypes reply from fetchPriceVersion: on ret_code 200 with a "result" object
 * it stores that object as the price table through cacheAppConfig; a missing ret_code counts as
 * failure, and errors are only logged.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class PriceCallback implements ResponseCallback {

	final LoadingActivity activity;

	PriceCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		int retCode = object.optInt("ret_code", 0);
		if (200 == retCode) {
			JSONObject item = object.optJSONObject("result");
			if (item != null) {
				LoadingActivity.cacheAppConfig(item);
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.error(LoadingActivity.TAG,
				String.format("errorCode:%s; errorMsg:%s", errorCode, errorMsg));
	}
}
