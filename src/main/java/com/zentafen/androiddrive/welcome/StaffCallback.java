/*
 * Handles the getServiceStaff reply from fetchStaffList: on ret_code 200 with a "result" object it
 * saves the staff version and labels through cacheStaffList; a missing ret_code counts as failure,
 * and errors are only logged.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class StaffCallback implements ResponseCallback {

	final LoadingActivity activity;

	StaffCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject object, int statusCode) {
		int retCode = object.optInt("ret_code", 0);
		if (200 == retCode) {
			JSONObject item = object.optJSONObject("result");
			if (item != null) {
				LoadingActivity.cacheStaffList(item);
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtils.error(LoadingActivity.TAG, String.format("errorCode:%s; errorMsg:%s", errorCode, errorMsg));
	}
}
