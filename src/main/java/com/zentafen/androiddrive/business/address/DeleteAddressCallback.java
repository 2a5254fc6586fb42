/*
 * Handles the reply to a delete request from FavouriteAddressActivity.deleteAddress. The entry is
 * removed from the lists and cache only when the server answers with ret_code 200.
 */
package com.zentafen.androiddrive.business.address;

import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddressCallback implements HttpRequestTask.HttpTaskCallback {
	final FavouriteAddressActivity activity;

	/**
	 * The entry the request was sent for; it is handed back to removeAddress, which uses its
	 * isSelected flag to pick the favourite list or the history list.
	 */
	private final AddressEntity entity;

	DeleteAddressCallback(FavouriteAddressActivity activity, AddressEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onSuccess(JSONObject json, int statusCode) {
		DialogFacade.dismissAllDialogs();
		try {
			int ret_code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
			if (ret_code == 200) {
				activity.removeAddress(entity);
			} else {
				activity.showToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, String error) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("删除失败");
	}
}
