/*
 * Handles the token response of the post-registration login. If the device is flagged as
 * blacklisted, it shows the server message or a string-resource fallback, empties the access
 * token, closes dialogs and stops. Otherwise, a non-empty access token stores all four token
 * values and moves on to fetching profile data. An empty token shows a login failure toast.
 * Request failures show the server's message.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class TokenSaveCallback implements HttpRequestTask.HttpTaskCallback {

	final RegisterActivityThird activity;

	TokenSaveCallback(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		try {
			// optInt treats a missing or non-numeric flag as 0, meaning not flagged.
			int isBlackDevice = obj.optInt("is_black_device", 0);
			String accessToken = obj.isNull("access_token") ? ""
					: obj.getString("access_token");
			String refreshToken = obj.isNull("refresh_token") ? ""
					: obj.getString("refresh_token");
			String tokenType = obj.isNull("token_type") ? "" : obj
					.getString("token_type");
			long expireTime = obj.isNull("expires_in") ? 0 : obj
					.getLong("expires_in");
			if (isBlackDevice == 1) {
				activity.showToast(obj.optString("ret_msg",activity.getString(R.string.black_device)));
				// Only the access token is cleared; the refresh token, type and expiry keep their
				// earlier values.
				ZentafenApplication.getInstance().setAccessToken("");
				DialogFacade.dismissAllDialogs();
				return ;
			}
			if (!"".equals(accessToken)) {

				ZentafenApplication.getInstance().setAccessToken(accessToken);
				ZentafenApplication.getInstance().setRefreshToken(refreshToken);
				ZentafenApplication.getInstance().setTokenType(tokenType);
				ZentafenApplication.getInstance().setExpiresIn(expireTime);
				// This path does not close dialogs.
				activity.fetchProfileData();
			} else {
				activity.showToast("登录失败，请稍后重试！");
				DialogFacade.dismissAllDialogs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(int code, String msg) {
		activity.showToast(msg);
		DialogFacade.dismissAllDialogs();
	}
}
