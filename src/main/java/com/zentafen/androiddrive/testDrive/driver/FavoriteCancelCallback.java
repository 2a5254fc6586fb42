/*
 * Handles the reply to removing a driver from favorites; only a 200 ret_code clears the collected
 * state, and a failed request shows a long toast.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class FavoriteCancelCallback implements HttpRequestTask.HttpTaskCallback {

	final TestDriveDriverInfoActivity activity;

	FavoriteCancelCallback(TestDriveDriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int httpCode) {
		DialogFacade.dismissAllDialogs();
		// optInt falls back to 0 for a missing or non-numeric ret_code, so such replies change
		// nothing and show nothing.
		int code = result.optInt("ret_code", 0);
		if (code == 200) {
			activity.updateCollectState(false);
		}

	}

	@Override
	public void onFailure(int errCode, String message) {
		Toast.makeText(activity, "取消收藏司机失败", Toast.LENGTH_LONG).show();
		DialogFacade.dismissAllDialogs();
	}

}
