/*
 * Handles a request whose ret_code 200 marks the activity's order as blacked (isBlacked = 1) and
 * refreshes the stored driver state. Other codes toast the server's ret_msg, and JSON or network
 * errors toast a generic error. Dialogs are dismissed first in both callbacks.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusCallback implements HttpRequestTask.HttpTaskCallback {
	final TestDriveOrderConfirmActivity activity;
	
	OrderStatusCallback(TestDriveOrderConfirmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject, int statusCode) {
		DialogFacade.dismissAllDialogs();
		try {
			if (jsonObject.getInt("ret_code") == 200) {
				activity.orderEntity.isBlacked = 1;
				activity.updateStoreDriverState();
			} else {
				activity.showToast(jsonObject.getString("ret_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast(activity.getString(R.string.net_unknown_error));
		}
	}

	@Override
	public void onFailure(int statusCode, String content) {
		DialogFacade.dismissAllDialogs();
		activity.showToast(activity.getString(R.string.net_unknown_error));
	}
}
