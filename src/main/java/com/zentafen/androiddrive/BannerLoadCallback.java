package com.zentafen.androiddrive;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class BannerLoadCallback implements HttpRequestTask.HttpTaskCallback {
	final SpecialCarFragment fragment;
	private final MainActivity activity;

	BannerLoadCallback(SpecialCarFragment specialcarfragment, MainActivity mainactivity) {
		fragment = specialcarfragment;
		activity = mainactivity;
	}

	@Override
	public void onFailure(int i, String s) {
		// On failure, open dialogs are dismissed and the banner already shown stays.
		DialogFacade.dismissAllDialogs();
	}

	@Override
	public void onSuccess(JSONObject jsonobject, int i) {
		// Any ret_code other than 200 is ignored, including a missing one, which optInt reads as
		// 0.
		if (jsonobject.optInt("ret_code") != 200) {
			return;
		}
		JSONObject jsonobject1 = jsonobject.optJSONObject("result");
		if (jsonobject1 != null) {
			// Uses the activity's city at response time. Passing true caches the result and allows
			// the discovery button.
			fragment.showBanner(activity.currentCityName, jsonobject1, true);
		}
	}
}
