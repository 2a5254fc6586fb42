package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * The order fetched after a payment: a cancelled order (status 8, driver choice timed out) shows
 * the time-out dialog (AccountHandler 103); any other goes on as paid (AccountHandler 100).
 */
class JourneyFetchCallback implements HttpRequestTask.HttpTaskCallback {
	final AccountActivity activity;

	JourneyFetchCallback(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		JSONObject result = json == null ? null : json.optJSONObject("result");
		if (json == null || json.optInt("ret_code") != 200 || result == null) {
			activity.showToast(json == null ? "获取订单失败" : json.optString("ret_msg", "获取订单失败"));
			return;
		}
		activity.orderInfo = OrderEntity.fromJson(result);
		activity.resultHandler.sendEmptyMessage(activity.orderInfo.status == 8 ? 103 : 100);
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		DialogFacade.dismissAllDialogs();
		activity.showToast(errorMsg);
	}
}
