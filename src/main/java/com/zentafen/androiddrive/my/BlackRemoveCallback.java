/*
 * Applies the server's reply to a blacklist removal. On ret_code 200 it drops the row at the
 * stored position from the activity's list, refreshes the adapter and writes the shortened list
 * back to the cache. Any other code, or a failed request, only shows a failure toast.
 */
package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverListHolder;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class BlackRemoveCallback implements HttpRequestTask.HttpTaskCallback {
	final BlackDriversActivity.BlackDriverAdapter adapter;
	private final int position;

	BlackRemoveCallback(BlackDriversActivity.BlackDriverAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		// optInt gives 0 when ret_code is missing, so a reply without a code counts as a failure.
		if (json.optInt("ret_code") != 200) {
			adapter.outer.activity.showToast("解除黑名单失败");
			return;
		}
		adapter.outer.drivers.remove(position);
		adapter.outer.adapter.notifyDataSetChanged();
		// remove driver from cache
		Object cache = ZentafenApplication.getInstance().readCache(adapter.outer.cacheKey);
		// An existing cached holder is reused and only its drivers field is replaced; with nothing
		// cached, a new holder is created.
		DriverListHolder holder = null;
		if (cache != null) {
			holder = (DriverListHolder) cache;
		} else {
			holder = new DriverListHolder();
		}
		holder.drivers = adapter.outer.drivers;
		ZentafenApplication.getInstance().writeCache(holder, adapter.outer.cacheKey);
	}

	@Override
	public void onFailure(int statusCode, String string) {
		
		DialogFacade.dismissAllDialogs();
		adapter.outer.activity.showToast("解除黑名单失败");
	}
}
