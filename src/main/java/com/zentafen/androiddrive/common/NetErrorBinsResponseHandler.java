package com.zentafen.androiddrive.common;

import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

/**
 * The network is back once the card BIN table arrives: it is stored under "bins" as the splash
 * stores it, and the error page closes.
 */
class NetErrorBinsResponseHandler implements HttpTaskCallback {

	final NetErrorShowActivity activity;

	NetErrorBinsResponseHandler(NetErrorShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int type) {
		JSONObject bins = result.optJSONObject("result");
		activity.prefs.edit().putString("bins", bins == null ? "" : bins.toString()).commit();
		activity.finish();
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}
}
