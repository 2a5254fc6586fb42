/*
 * Passes the whole getDataVersions reply, not its "result" member and without checking ret_code,
 * to cacheCityData, which saves versions and keys and reloads AppConfig; errors are only logged.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class CityDataCallback implements ResponseCallback {
	
	final LoadingActivity activity;
	
	CityDataCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		LoadingActivity.cacheCityData(object);
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.error(LoadingActivity.TAG, String.format("errorCode:%s; errorMsg:%s", errorCode, errorMsg));
	}

}
