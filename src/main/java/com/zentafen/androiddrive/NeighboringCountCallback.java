package com.zentafen.androiddrive;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

class NeighboringCountCallback implements ResponseCallback {
	final SpecialCarFragment fragment;

	NeighboringCountCallback(SpecialCarFragment specialcarfragment) {
		fragment = specialcarfragment;
	}

	@Override
	public void onError(int i, String s) {
		ToastUtil.show(s);
	}

	@Override
	public void onSuccess(JSONObject response, int method) {
		LogUtils.logWithCaller("dev", "=Neighboring==" + response);
		// Reads result → "11" → count. A missing "result" or "11" leaves the view unchanged, and a
		// missing count shows 0.
		JSONObject jsonobject = response.optJSONObject("result");
		if (jsonobject != null) {
			jsonobject = jsonobject.optJSONObject("11");
		}

		if (jsonobject != null) {
			final int carNumber = jsonobject.optInt("count", 0);
			final boolean isInCurrentCity = ZentafenApplication.getInstance()
					.isLocationSameAsShow();
			fragment.nearCarView.setData(carNumber, 0, isInCurrentCity);
		}
	}
}
