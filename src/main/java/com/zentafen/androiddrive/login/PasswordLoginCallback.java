/*
 * Handles the password login response on the reset-password screen. Token fields are read with
 * defaults: empty strings, zero expiry and needValid 0. A non-empty access token stores all four
 * token values in the application. The flow then opens LoginProtectActivity when needValid is 1,
 * or asks the activity to fetch client info. An empty token, malformed JSON or a request failure
 * each show the same wrong-credentials toast and close dialogs.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordLoginCallback implements HttpRequestTask.HttpTaskCallback {

	final ResetPasswordActivity activity;

	PasswordLoginCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		// the response carries the tokens, so only the tag is logged
		LogUtils.debug(activity.TAG, "---onCommonSuccess,tag=" + tag);
		try {
			int needValid = obj.isNull("needValid") ? 0 : obj
					.getInt("needValid");
			String accessToken = obj.isNull("access_token") ? "" : obj
					.getString("access_token");
			String refreshToken = obj.isNull("refresh_token") ? "" : obj
					.getString("refresh_token");
			String tokenType = obj.isNull("token_type") ? "" : obj
					.getString("token_type");
			long expireTime = obj.isNull("expires_in") ? 0 : obj
					.getLong("expires_in");
			// Only the access token decides success; the refresh token and token type may still be
			// empty and are stored as read.
			if (!"".equals(accessToken)) {
				ZentafenApplication.getInstance().setAccessToken(accessToken);
				ZentafenApplication.getInstance().setRefreshToken(refreshToken);
				ZentafenApplication.getInstance().setTokenType(tokenType);
				ZentafenApplication.getInstance().setExpiresIn(expireTime);
				// Neither success path closes dialogs here.
				if (needValid == 1) {
					Intent intent = new Intent();
					// The phone number is read from the activity's input field at the time the
					// response arrives.
					intent.putExtra("phoneNumber",
							activity.phoneEditText.getText().toString());
					intent.setClass(activity, LoginProtectActivity.class);

					activity.startActivity(intent);
				} else {
					activity.fetchClientInfo();
				}
			} else {
				activity.showToast("账号和密码有误哦，重新输入吧");
				DialogFacade.dismissAllDialogs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast("账号和密码有误哦，重新输入吧");
			DialogFacade.dismissAllDialogs();
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		LogUtils.debug(activity.TAG, "---onCommonFail");
		activity.showToast("账号和密码有误哦，重新输入吧");
		DialogFacade.dismissAllDialogs();
	}

}
