/*
 * Handles the server reply to the cancel request sent by JourneyMorePopup.cancelOrder: a ret_code
 * of 200 or 409 counts as cancelled and closes the journey screen, while any other code or a
 * failed request shows the popup's failure toast.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.business.journey.CancelReasonActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

class CancelOrderCallback implements HttpRequestTask.HttpTaskCallback {

	final JourneyMorePopup popup;
	private final OrderEntity order;

	CancelOrderCallback(JourneyMorePopup popup, OrderEntity order) {
		this.popup = popup;
		this.order = order;
	}

	@Override
	public void onSuccess(JSONObject content, int code) {
		int ret_code = content.optInt("ret_code");
		if (ret_code == 200 || ret_code == 409) {
			// businessType 40 returns to MainActivity; every other type opens CancelReasonActivity
			// with the order id and the fixed extras reasonType 3 and skipTarget 1; both paths
			// finish the journey activity.
			if(order.businessType == 40) {
				Intent intent = new Intent(popup.journey, MainActivity.class);
				popup.journey.startActivity(intent);
				popup.journey.finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("orderId", order.serviceOrderId);
				intent.putExtra("reasonType", 3);
				intent.putExtra("skipTarget", 1);
				intent.setClass(popup.journey, CancelReasonActivity.class);
				popup.journey.startActivity(intent);
				popup.journey.finish();
			}
		} else {
			popup.showCancelFailed();
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		popup.showCancelFailed();
	}
}
