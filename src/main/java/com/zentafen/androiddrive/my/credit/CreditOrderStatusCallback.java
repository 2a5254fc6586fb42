/*
 * Handles each order-status reply while CreditAddSecondActivity polls the order with handler
 * message 1001. Status 8 posts 1000. A status past the threshold opens CurrentJourneyActivity with
 * the order entity and clears the recorded target. Any other status queues another 1001. Non-200
 * replies, JSON errors and transport failures retry too, up to 12 polls, before an error message.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明 查询订单
 */
class CreditOrderStatusCallback implements HttpRequestTask.HttpTaskCallback {

	final CreditAddSecondActivity activity;

	CreditOrderStatusCallback(CreditAddSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		boolean isOrderInfoValid;
		try {
			// Same flow as AbroadOrderStatusCallback, but retries every 5 s and tracks polls in
			// pollCount.
			if (json.getInt("ret_code") == 200) {
				OrderEntity orderEntity = OrderEntity.fromJson(json.getJSONObject("result"));
				LogUtils.logWithCaller("Cred", (new StringBuilder("getOrderInfo orderEntity.status:")).append(orderEntity.status).toString());
				if (orderEntity.status == 8) {
					this.activity.handler.sendEmptyMessage(1000);
				} else {
					// Only source user_decide accepts status 2 or 3, while other sources wait for
					// status 4 or more. For example, status 3 from user_decide opens the journey,
					// but from another source it retries.
					if (this.activity.source.equals("user_decide"))
						isOrderInfoValid = orderEntity.status > 1;
					else
						isOrderInfoValid = orderEntity.status > 3;
					if (isOrderInfoValid) {
						DialogFacade.dismissAllDialogs();
						// Removing pending 1001 messages stops a queued poll from sending a
						// request after navigation.
						this.activity.handler.removeMessages(1001);
						this.activity.intent.setClass(this.activity, CurrentJourneyActivity.class);
						this.activity.intent.putExtra("borderentity_key", orderEntity);
						this.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.activity.startActivity(this.activity.intent);
						ClassFlagManager.getInstance().clearCredit();
					} else if (this.activity.pollCount < 6) {
						scheduleRetry();
					} else {
						DialogFacade.dismissAllDialogs();
						LogUtils.logWithCaller(CreditAddSecondActivity.TAG, "TYPE_TIME_OUT");
						this.activity.handler.sendEmptyMessage(1002);
					}
				}

				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when ret_code is not 200 or parsing threw. These cases allow polls up to 12
		// before showErrorMessage.
		if (this.activity.pollCount < 12) {
			scheduleRetry();
		} else {
			DialogFacade.dismissAllDialogs();
			this.activity.showErrorMessage(this.activity.getString(R.string.net_unknown_error));
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		if (this.activity.pollCount < 12) {
			scheduleRetry();
		} else {
			DialogFacade.dismissAllDialogs();
			this.activity.showErrorMessage(this.activity.getString(R.string.net_unknown_error));
		}
	}

	private void scheduleRetry() {
		// At 5 s per retry and a cap of 12 polls, the waits add up to about a minute.
		this.activity.handler.sendEmptyMessageDelayed(1001, 5000L);
	}
}
