package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Reply to the avatar upload (type 1): the screen stays open.
 */
class MenuRequestCallback implements HttpRequestTask.HttpTaskCallback {
	final MyInfoActivity activity;

	MenuRequestCallback(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		activity.handleUpdateResponse(json, "", 1);
	}

	@Override
	public void onFailure(int code, String message) {
		DialogFacade.dismissAllDialogs();
		activity.handleUpdateResponse(null, activity.getString(R.string.uploading_failed), 1);
	}
}
