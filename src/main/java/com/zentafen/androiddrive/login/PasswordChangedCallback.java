/*
 * Handles the response that logs the user in after a password reset. On a 200 code with a result
 * object, it marks the app logged in, parses the session and closes dialogs. It then returns to
 * the web page screen when the flow started there. Otherwise it opens the class stored in
 * ClassFlagManager as the login target, falling back to MainActivity. The non-web route also
 * broadcasts finishLoginActivity, clears the stored login target and shows a success toast.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangedCallback implements HttpRequestTask.HttpTaskCallback {
	final ResetPasswordActivity activity;

	PasswordChangedCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject obj, int tag) {
		if (obj != null) {
			int retCode;
			try {
				// A missing ret_code counts as 0, so the response is ignored and dialogs stay as
				// they are.
				retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
				if (retCode == 200) {
					if (!obj.isNull("result")) {
						ZentafenApplication.getInstance().setLoggedIn(true);
						UserSession.parse(obj.getJSONObject("result"));
						DialogFacade.dismissAllDialogs();
						if (FoundWebViewActivity.launchedFromWeb) {
							Intent intent = new Intent(activity, FoundWebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							activity.startActivity(intent);
							FoundWebViewActivity.launchedFromWeb=false;
							activity.finish();
						} else {
							// The login target is read here, before clearLogin is called below, so
							// the stored class is still available when the intent is built.
							Intent intent = new Intent(activity,
									ClassFlagManager.getInstance().getLoginClass() == null ? MainActivity.class
											: ClassFlagManager.getInstance()
													.getLoginClass());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.sendBroadcast(new Intent(
									"finishLoginActivity"));
							activity.startActivity(intent);
							activity.finish();
							ClassFlagManager.getInstance().clearLogin();
							activity.showToast("密码修改成功");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures only close dialogs; no message is shown.
	 */
	public void onFailure(int code, String msg) {
		DialogFacade.dismissAllDialogs();
	}
}
