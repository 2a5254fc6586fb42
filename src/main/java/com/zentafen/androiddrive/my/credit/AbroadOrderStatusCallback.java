/*
 * Handles each order-status reply during the abroad flow's order polling, which runs on message
 * 1001. Status 8 posts 1000 for the timeout dialog. A status past the source-dependent threshold
 * opens CurrentJourneyActivity with the order. Any other status schedules another 1001 after 4 s.
 * A non-200 ret_code, a JSON error or a transport failure also retries, with a higher cap.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明 查询订单
 */
class AbroadOrderStatusCallback implements HttpRequestTask.HttpTaskCallback {

	final AbroadCreditValidaActivity activity;

	AbroadOrderStatusCallback(AbroadCreditValidaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		boolean isOrderInfoValid;
		try {
			if (json.getInt("ret_code") == 200) {
				OrderEntity orderEntity = OrderEntity.fromJson(json.getJSONObject("result"));
				if (orderEntity.status == 8) {
					this.activity.handler.sendEmptyMessage(1000);
				} else {
					// Sources UserDecideActivity and TestDriveUserDecideActivity accept any status
					// above 1, while every other source needs a status above 3. For example,
					// status 3 is accepted only from those two sources.
					if (this.activity.source.equals(UserDecideActivity.class.getSimpleName()))
						isOrderInfoValid = orderEntity.status > 1;
					else if (this.activity.source.equals(TestDriveUserDecideActivity.class.getSimpleName())) {
						isOrderInfoValid = orderEntity.status > 1;
					} else {
						isOrderInfoValid = orderEntity.status > 3;
					}
					if (isOrderInfoValid) {
						DialogFacade.dismissAllDialogs();
						// Dropping a queued 1001 keeps a pending poll from firing after the
						// journey screen has opened.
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
						this.activity.handler.sendEmptyMessage(1002);
					}
				}

				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Failed or malformed replies get up to 12 polls rather than 6 before giving up with a
		// toast.
		if (this.activity.pollCount < 12) {
			scheduleRetry();
		} else {
			DialogFacade.dismissAllDialogs();
			this.activity.showToast(this.activity.getString(R.string.net_unknown_error));
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		if (this.activity.pollCount < 12) {
			scheduleRetry();
		} else {
			DialogFacade.dismissAllDialogs();
			this.activity.showToast(this.activity.getString(R.string.net_unknown_error));
		}
	}

	private void scheduleRetry() {
		this.activity.handler.sendEmptyMessageDelayed(1001, 4000L);
	}
}
