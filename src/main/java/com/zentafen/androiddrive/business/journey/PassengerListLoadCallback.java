package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the recent-passenger list from "result": [{passenger_name, passenger_phone}], in the
 * server's order, which is also the order onItemClick indexes.
 */
class PassengerListLoadCallback implements HttpRequestTask.HttpTaskCallback {
	final ChangePassengerActivity activity;

	PassengerListLoadCallback(ChangePassengerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		if (json == null || json.optInt("ret_code") != 200) {
			return;
		}
		JSONArray list = json.optJSONArray("result");
		activity.historyPassengers.clear();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null) {
				activity.historyPassengers.add(new PassengerContact(item.optString("passenger_name"),
						item.optString("passenger_phone")));
			}
		}
		activity.historyAdapter = new PassengerAdapter(activity.historyPassengers, activity);
		activity.historyList.setAdapter(activity.historyAdapter);
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		activity.showToast(errorMsg);
	}
}
