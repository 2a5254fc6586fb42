/*
 * Handles the banner HTTP response. A failure only dismisses open dialogs; a success with ret_code
 * 200 and a result object goes to showBanner with caching on.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class BannerLoadCallback implements HttpRequestTask.HttpTaskCallback {
	final SpecialCarFragment fragment;
	private final MainActivity activity;

	BannerLoadCallback(SpecialCarFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		DialogFacade.dismissAllDialogs();
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		// Any other ret_code, including a missing one (optInt gives 0), leaves the banner as
		// loadBanner left it, with its listeners cleared.
		if (json.optInt("ret_code") != 200) {
			return;
		}
		JSONObject result = json.optJSONObject("result");
		if (result != null) {
			// Passing true makes showBanner save the JSON for this city and allows the discovery
			// text to show.
			fragment.showBanner(activity.currentCityName, result, true);
		}
	}
}
