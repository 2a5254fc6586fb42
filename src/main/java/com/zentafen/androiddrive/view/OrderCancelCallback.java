/*
 * Handles the reply to an order cancellation request made from the journey panel. A ret_code of
 * 200 or 409 counts as cancelled: the current activity is left for MainActivity or for the
 * cancel-reason screen. Any other code, or a failed request, makes the panel show its
 * cancel-failed message.
 */
package com.zentafen.androiddrive.view;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.journey.CancelReasonActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

class OrderCancelCallback implements HttpTaskCallback {
	final JourneyMorePopup panel;
	private final OrderEntity order;

	OrderCancelCallback(final JourneyMorePopup journeyMorePopup,
			final OrderEntity order) {
		panel = journeyMorePopup;
		this.order = order;
	}

	@Override
	public void onSuccess(final JSONObject jsonObject, final int statusCode) {
		// optInt returns 0 when ret_code is absent, which takes the failure branch.
		final int retCode = jsonObject.optInt("ret_code");
		switch (retCode) {
		case 200:
		case 409:
			// business type 40 returns to the main page, others ask for a cancel reason
			if (order.businessType == 40) {
				final Intent intent = new Intent(panel.activity,
						MainActivity.class);
				panel.activity.startActivity(intent);
				panel.activity.finish();
			} else {
				final Intent intent = new Intent();
				// The reason screen receives the order's service id together with a fixed
				// reasonType of 3 and skipTarget of 1.
				intent.putExtra("orderId", order.serviceOrderId);
				intent.putExtra("reasonType", 3);
				intent.putExtra("skipTarget", 1);
				intent.setClass(panel.activity, CancelReasonActivity.class);
				panel.activity.startActivity(intent);
				// Both paths finish the panel's activity right after starting the next screen.
				panel.activity.finish();
			}
			break;
		default:
			panel.showCancelFailed();
			break;
		}
	}

	@Override
	public void onFailure(final int statusCode, final String responseString) {
		/** 取消失败 */
		panel.showCancelFailed();
	}
}
