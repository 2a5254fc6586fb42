package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * Reply to the preference submit. On success the choices are kept where they came from, the order
 * (orderId set) or the user session, and the page closes.
 */
class FavouriteCommitCallback implements HttpRequestTask.HttpTaskCallback {
	final MyFavouriteActivity activity;
	private final String orderId;

	FavouriteCommitCallback(MyFavouriteActivity activity, String orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		if (json.optInt("ret_code", 0) != 200) {
			activity.showToast(json.optString("ret_msg", "设置失败"));
			return;
		}
		boolean[] selections = activity.selections;
		if (orderId != null) {
			activity.tripInfo.favorFm = selections[0];
			activity.tripInfo.favorAirCondition = selections[1];
			activity.tripInfo.aromatherapy = selections[2];
		} else {
			UserSession.getInstance().favorFm = selections[0];
			UserSession.getInstance().favorAirCondition = selections[1];
			UserSession.getInstance().aromatherapy = selections[2];
		}
		activity.showToast("设置成功");
		activity.finish();
	}

	@Override
	public void onFailure(int code, String message) {
		activity.showToast("设置失败，请稍后重试");
	}
}
