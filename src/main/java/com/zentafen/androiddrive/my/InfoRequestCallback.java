package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Reply to the name and gender update (type 2): the screen closes on success.
 */
class InfoRequestCallback implements HttpRequestTask.HttpTaskCallback {
	final MyInfoActivity activity;

	InfoRequestCallback(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		activity.handleUpdateResponse(json, "", 2);
	}

	@Override
	public void onFailure(int code, String message) {
		DialogFacade.dismissAllDialogs();
		activity.handleUpdateResponse(null, activity.getString(R.string.uploading_failed), 2);
	}
}
