/*
 * Handles the bus-city reply requested by requestBusCity: when ret_code is 200 and a "result"
 * object exists, it caches that object through cacheBusCityData, but only if its version is above
 * the stored one.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class BusCityCallback implements ResponseCallback {

	final LoadingActivity activity;

	BusCityCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		int retCode = object.optInt("ret_code", 0);
		LogUtils.logWithCaller("bus", "===bus===>>请求成功" + object);
		if (200 == retCode) {
			JSONObject item = object.optJSONObject("result");
			if (item != null) {
				// 请求接口中保存的版本,判断是否使用新的版本
				int RemoteVersion = Integer.parseInt(item.optString(
						"bus_city_version", "1"));
				int localVersion = Integer.parseInt(ZentafenApplication
						.getInstance().getBusCityVersion());

				// Both versions must be integer strings, since parseInt throws otherwise. Example:
				// stored 3 and remote 5 caches; remote 3 skips. A missing remote version counts as
				// 1.
				if (localVersion < RemoteVersion) {
					LoadingActivity.cacheBusCityData(item);
				}
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.logWithCaller("bus", "====bus===>>请求失败：" + errorCode);
		LogUtils.error(
				LoadingActivity.TAG,
				String.format("errorCode:%s; errorMsg:%s", errorCode, errorMsg));
	}

}
