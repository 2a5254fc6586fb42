/*
 * Receives the count response for the other-city request: errors show their message as a toast,
 * and a count under result."11" updates the near-car view.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

class NearbyCountCallback implements ResponseCallback {
	final SpecialCarFragment fragment;
	NearbyCountCallback(SpecialCarFragment fragment) {
			 this.fragment = fragment;
	}
	@Override
	public void onError(int errorCode, String errorMsg) {
		ToastUtil.show(errorMsg);		
	}
	@Override
	public void onSuccess(JSONObject response, int method) {		
		JSONObject json = response.optJSONObject("result");
		if (json != null) {
			// A missing result or a missing "11" entry leaves json null, so the view keeps its
			// previous data.
			json = json.optJSONObject("11");
		}
		if (json != null) {
			// A missing count gives 0; the second setData argument is fixed at 0.
			int carNumber = json.optInt("count", 0);
			boolean isInCurrentCity = ZentafenApplication.getInstance()
					.isLocationSameAsShow();
			fragment.nearCarView.setData(carNumber, 0, isInCurrentCity);
		}		
	}
}
