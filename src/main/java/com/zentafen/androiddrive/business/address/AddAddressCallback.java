/*
 * Handles the server reply to the add or update request that
 * FavouriteAddrEditActivity.submitAddress sends: it closes the loading dialog first, then either
 * closes the edit screen or shows a failure message.
 */
package com.zentafen.androiddrive.business.address;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class AddAddressCallback implements HttpRequestTask.HttpTaskCallback {
	final FavouriteAddrEditActivity activity;
	AddAddressCallback(FavouriteAddrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int statusCode) {
		DialogFacade.dismissAllDialogs();
		try {
			// A missing or null ret_code counts as 0 and so falls through to the failure message;
			// only 200 means the save succeeded.
			int ret_code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
			
			if (ret_code == 200) {
				activity.showToast("添加常用地址成功");
				activity.finish();
			} else {
				activity.showResMessage(R.string.submit_failed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, String error) {
		DialogFacade.dismissAllDialogs();
		activity.showResMessage(R.string.submit_failed);
	}
}
