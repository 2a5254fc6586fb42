/*
 * Receives the reply to fetchBins and stores its "result" object, as JSON text, under the key
 * "bins" in the activity's first-install preferences.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BinsCallback implements HttpTaskCallback {
	
	final LoadingActivity activity;
	
	BinsCallback(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg) {
	}

	@Override
	public void onSuccess(JSONObject result, int type) {
		LogUtils.verbose("menu", "bins---" + result);
		try {
			// A null or missing "result" stores an empty string, and commit writes synchronously;
			// onFailure does nothing, so a failure leaves any earlier value in place.
			activity.prefs.edit().putString("bins", result.isNull("result") ? ""
					: result.getJSONObject("result").toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
