package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * Reply to the passenger change of an order: on ret_code 200 the order takes the new passenger and
 * goes back to the caller under "data" with RESULT_OK; otherwise the server's message is shown.
 */
class ChangePassengerCommitCallback implements HttpRequestTask.HttpTaskCallback {
	final ChangePassengerActivity activity;

	ChangePassengerCommitCallback(ChangePassengerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		if (json != null && json.optInt("ret_code") == 200) {
			activity.orderInfo.passengerName = activity.passengerName;
			activity.orderInfo.passengerPhone = activity.passengerPhone;
			activity.showToast("修改成功");
			Intent data = new Intent();
			data.putExtra("data", activity.orderInfo);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			activity.showToast(json == null ? "修改失败" : json.optString("ret_msg", "修改失败"));
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		activity.showToast(errorMsg);
	}
}
