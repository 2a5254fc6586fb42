/*
 * Handles the favourites reply during the list refresh, then chains to the history request, which
 * runs whether this reply succeeded, failed or threw a JSONException.
 */
package com.zentafen.androiddrive.business.address;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NormalAddressCallback implements HttpRequestTask.HttpTaskCallback {
	final FavouriteAddressActivity activity;

	NormalAddressCallback(FavouriteAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int statusCode) {
		try {
			int ret_code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
			
			LogUtils.debug(FavouriteAddressActivity.logTag, "常用地址 : " + json);
			
			// When ret_code is 200 but result is null or empty, nothing changes and no message
			// appears, so the cached favourites stay on screen.
			if (ret_code == 200 && !json.isNull("result")) {
				JSONArray addresses = json.getJSONArray("result");
				if (addresses != null && addresses.length() > 0) {
					AddressEntity [] addressList = AddressEntity.fromJsonArray(addresses);
					activity.updateAddressLists(addressList, true, true);
				}
			} else if (ret_code != 200) {
				activity.showToast("常用地址" + activity.getString(R.string.data_error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading dialog is left open here; HistoryAddressCallback closes it.
		activity.fetchHistoryAddresses();
	}

	@Override
	public void onFailure(int statusCode, String error) {
		
		activity.fetchHistoryAddresses();
	}
}
