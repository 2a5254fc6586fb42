/*
 * Handles the invite code check that runs before registration continues to the profile step.
 * Dialogs are closed first. A 200 code continues. Any other code shows the server message, or a
 * default expiry message, when the user typed an invite code. With a blank field, it instead
 * clears the stored code and continues anyway.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCheckCallback implements PostRequestThread.PostRequestCallback {

	final RegisterActivityThird activity;

	RegisterCheckCallback(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonobj) {
		DialogFacade.dismissAllDialogs();
		try {
			// A missing ret_code becomes 0 and takes the same path as any other non-200 code.
			int retCode = jsonobj.isNull("ret_code") ? 0 : jsonobj.getInt("ret_code");
			if (retCode == 200) {
				activity.continueToProfile();
			} else {
				DialogFacade.dismissAllDialogs();
				if (!"".equals(activity.inviteCodeEditText.getText().toString().trim())) {
					activity.showToast(jsonobj.isNull("ret_msg") ? "验证码已过期，请重新获取" : jsonobj.getString("ret_msg"));
				} else {
					// With a blank field, the failed check does not block anything: the stored
					// code is reset to empty and the flow goes on.
					activity.inviteCode = "";
					activity.continueToProfile();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String errorMessage) {
		DialogFacade.dismissAllDialogs();
		activity.showToast(errorMessage);
	}
}
