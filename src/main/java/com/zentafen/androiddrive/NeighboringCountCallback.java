/*
 * Receives the count response for the same-city request, logging the raw response under the dev
 * tag before reading result."11".count into the near-car view; errors become a toast.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

class NeighboringCountCallback implements ResponseCallback {
	final SpecialCarFragment fragment;

	NeighboringCountCallback(SpecialCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		ToastUtil.show(errorMsg);
	}

	@Override
	public void onSuccess(JSONObject response, int method) {
		LogUtils.logWithCaller("dev", "=Neighboring==" + response);
		// A missing result or "11" entry leaves json null and the view unchanged.
		JSONObject json = response.optJSONObject("result");
		if (json != null) {
			json = json.optJSONObject("11");
		}

		if (json != null) {
			// Example: {"result":{"11":{"count":5}}} shows 5 cars, and an entry without count
			// shows 0. isLocationSameAsShow is read when the response arrives, not when the
			// request was sent.
			final int carNumber = json.optInt("count", 0);
			final boolean isInCurrentCity = ZentafenApplication.getInstance()
					.isLocationSameAsShow();
			fragment.nearCarView.setData(carNumber, 0, isInCurrentCity);
		}
	}
}
