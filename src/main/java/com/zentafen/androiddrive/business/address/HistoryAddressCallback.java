/*
 * Last step of the list refresh. It reads the history reply and, on success, stores the entries in
 * historyAddresses and the history cache. It then rebuilds mergedAddresses as favourites followed
 * by history and passes it to the adapter. The rebuild runs after success, a bad ret_code, a JSON
 * error or a failed request, so the list always shows whatever favourites were loaded before this
 * step.
 */
package com.zentafen.androiddrive.business.address;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryAddressCallback implements HttpRequestTask.HttpTaskCallback {
	final FavouriteAddressActivity activity;
	HistoryAddressCallback(FavouriteAddressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject json, int statusCode) {
		DialogFacade.dismissAllDialogs();
		try {
			int ret_code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
			// An error toast appears whenever ret_code is not 200.
			// Otherwise the result array is read.
			if (ret_code != 200) {
				activity.showToast("历史地址" + activity.getString(R.string.data_error));
			} else {
				JSONArray addresses = json.getJSONArray("result");
				// An empty result array leaves the previous history list and the history cache
				// unchanged.
				if (addresses != null && addresses.length() > 0) {
					AddressEntity [] addressList = AddressEntity.fromJsonArray(addresses);
					activity.updateAddressLists(addressList, true, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.mergedAddresses.clear();
		activity.mergedAddresses.addAll(activity.userAddresses);
		activity.mergedAddresses.addAll(activity.historyAddresses);
		activity.adapter.updateAddresses(activity.mergedAddresses);
	}
	
	@Override
	public void onFailure(int statusCode, String error) {
		DialogFacade.dismissAllDialogs();
		activity.mergedAddresses.clear();
		activity.mergedAddresses.addAll(activity.userAddresses);
		activity.mergedAddresses.addAll(activity.historyAddresses);
		activity.adapter.updateAddresses(activity.mergedAddresses);
	}
}
