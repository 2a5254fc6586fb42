/*
 * Handles the client-credentials token reply from requestToken and, once a token arrives, starts
 * the fetches that startLoading skips when no token is stored.
 */
package com.zentafen.androiddrive.welcome;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

class TokenCallback implements HttpTaskCallback {
	
	final LoadingActivity activity;
	
	TokenCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onSuccess(JSONObject result, int type) {
		String accessToken = result.optString("access_token", "");
		
		String refreshToken = result.optString("refresh_token", "");
		
		String tokenType = result.optString("token_type", "");
		
		long expiresIn = result.optLong("expires_in", 0);
		
		// The whole reply is stored even when it carries no access token.
		ZentafenApplication.getInstance().setUserJson(result);
		
		// Only a non-empty token saves the four fields and starts the bins, config and font
		// requests; a missing expires_in saves 0.
		if (!TextUtils.isEmpty(accessToken)) {
		
			ZentafenApplication application = ZentafenApplication.getInstance();
			application.setAccessToken(accessToken);
			application.setRefreshToken(refreshToken);
			application.setTokenType(tokenType);
			application.setExpiresIn(expiresIn);
			
			activity.fetchBins();
			activity.fetchConfig();
			activity.fetchCarTypeFont();// 获取字体图片
		}
	}
}
