package com.zentafen.androiddrive.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

/**
 * Stores the token the retry asked for, as the splash does, and then fetches the config.
 */
class NetErrorTokenResponseHandler implements HttpTaskCallback {

	final NetErrorShowActivity activity;

	NetErrorTokenResponseHandler(NetErrorShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int type) {
		String accessToken = result.optString("access_token", "");
		if (!TextUtils.isEmpty(accessToken)) {
			ZentafenApplication application = ZentafenApplication.getInstance();
			application.setUserJson(result);
			application.setAccessToken(accessToken);
			application.setRefreshToken(result.optString("refresh_token", ""));
			application.setTokenType(result.optString("token_type", ""));
			application.setExpiresIn(result.optLong("expires_in", 0));
			activity.fetchConfig();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}
}
