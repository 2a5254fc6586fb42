/*
 * Fetches an order's details and passes them to the order-confirm activity. On ret_code 200 the
 * parsed OrderEntity is put on the activity's intent under borderentity_key. The finally block
 * posts requestCode to the activity's handler even on other codes or JSON errors, so the handler
 * runs with or without that extra. A transport failure only dismisses dialogs and toasts.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailCallback implements HttpRequestTask.HttpTaskCallback {
	private final int requestCode;
	final TestDriveOrderConfirmActivity activity;
	
	OrderDetailCallback(TestDriveOrderConfirmActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject, int statusCode) {
		DialogFacade.dismissAllDialogs();
		try {
			if (jsonObject.getInt("ret_code") == 200) {
				activity.intent.putExtra("borderentity_key", OrderEntity.fromJson(jsonObject.getJSONObject("result")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast(activity.getString(R.string.net_unknown_error));
		} finally {
			activity.handler.sendEmptyMessage(requestCode);
		}
	}

	@Override
	public void onFailure(int statusCode, String content) {
		DialogFacade.dismissAllDialogs();
		activity.showToast(activity.getString(R.string.net_unknown_error));
	}
}
