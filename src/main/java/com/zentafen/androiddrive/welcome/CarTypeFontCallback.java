/*
 * Handles the getMedia reply: on ret_code 200 it parses "result" into a CarTypeConfig, writes it
 * to the application cache under "car_type_font", then loads fonts for the listed ids.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.config2.CarTypeConfig;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class CarTypeFontCallback implements ResponseCallback {

	final LoadingActivity activity;

	CarTypeFontCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		int retCode = object.optInt("ret_code", 0);
		if (200 == retCode) {
			JSONObject car_type_info_JO = object.optJSONObject("result");
			CarTypeConfig config = CarTypeConfig.parseConfig(car_type_info_JO);
			ZentafenApplication.getInstance().writeCache(config, "car_type_font");
			// The cache is written before fonts load, so it is already stored if loading throws.
			config.loadFonts(activity, "7", "9", "5","6");
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.error(LoadingActivity.TAG, errorMsg);
	}
}
