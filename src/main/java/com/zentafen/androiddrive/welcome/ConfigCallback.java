/*
 * Handles the getCityData reply sent by fetchConfig. On success it caches the raw reply as the app
 * config, applies it, then requests bus cities; on error it falls back to the cached copy or
 * schedules a retry.
 */
package com.zentafen.androiddrive.welcome;

import android.text.TextUtils;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigCallback implements ResponseCallback {
	
	final LoadingActivity activity ;
	
	ConfigCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		// Unlike the other callbacks, a missing ret_code defaults to 200, so such a reply counts
		// as success.
		int retCode = object.optInt("ret_code", 200);
		if (200 == retCode) {
			ZentafenApplication.getInstance().setConfigApp(object.toString());
			activity.applyConfig(object);
			activity.requestBusCity();//开通城市的请求
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.error(LoadingActivity.TAG, String.format("errorCode:%s;errorMsg:%s", errorCode, errorMsg));
		String configApp = ZentafenApplication.getInstance().getConfigApp();
		
		// With no cached config, retry in 1 s. With a cached one, apply it and request bus cities.
		if (TextUtils.isEmpty(configApp)) {
			activity.retryFetchConfig();
		} else {
			try {
				JSONObject config = new JSONObject(configApp);
				activity.applyConfig(config);
				activity.requestBusCity();//开通城市的请求

			} catch (JSONException e) {
				// Cached text that cannot be parsed is treated like no cache.
				e.printStackTrace();
				activity.retryFetchConfig();
			}
		}
	}
}
