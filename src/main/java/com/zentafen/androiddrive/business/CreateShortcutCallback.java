/*
 * Handles the server reply to a shortcut-creation request for CreateShortcutActivity. On ret_code
 * 200 with a non-null result, it stores a "create_shortcut" marker in ObjectCache, sets result
 * code 0 and finishes the activity. Any other ret_code shows a failure toast. Success and failure
 * both close all dialogs first.
 */
package com.zentafen.androiddrive.business;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ObjectCache;

import org.json.JSONException;
import org.json.JSONObject;

class CreateShortcutCallback implements HttpRequestTask.HttpTaskCallback {
	
	final CreateShortcutActivity activity;
	
	CreateShortcutCallback(CreateShortcutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonResult, int requestId) {
		DialogFacade.dismissAllDialogs();
		int ret_code = 0;
		try {
			ret_code = !jsonResult.isNull("ret_code") ? jsonResult
					.getInt("ret_code") : 0;
			// A 200 reply for any other request id is accepted but does nothing.
			if (ret_code == 200) {
				switch (requestId) {
				// shortcut creation request
				case 92883:
					if (!jsonResult.isNull("result")) {
						ObjectCache.getInstance().put("create_shortcut",
								"create_new_shortcut");
						activity.setResult(0);
						activity.finish();
					}
					break;
				default:
					break;
				}

			} else {
				activity.showToast("用车快捷方式保存失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int error, String msg) {
		DialogFacade.dismissAllDialogs();
	}
}
