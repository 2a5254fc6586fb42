/*
 * Applies the reply to one blacklist page request to the activity's shared driver list, its cache,
 * its adapter and the list view's pull-to-load state. Success and failure both first clear the
 * loading flag, dismiss all dialogs and stop the refresh and load-more indicators. On ret_code
 * 200, page 0 replaces the list and later pages append. Any other code, or any thrown exception,
 * ends in the generic network-error toast.
 */
package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

class BlackDriversCallback implements HttpRequestTask.HttpTaskCallback {
	final BlackDriversActivity activity;

	
	BlackDriversCallback(BlackDriversActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final JSONObject json, int code) {
		// These resets come before parsing, so they still happen when the JSON below throws.
		activity.loading = false;
		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		try {
			int ret_code = json.getInt("ret_code");
			switch (ret_code) {
			case 200:
				activity.listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				final JSONObject result = json.getJSONObject("result");
				final ArrayList<DriverInfo> drivers = DriverInfo.fromJsonArray(
						result.getJSONArray("list"), 1);
				
				// An empty page turns load-more off; page 0 clears drivers already listed, later pages keep them.
				if (drivers.size() == 0) {
					
					activity.listView.setPullLoadEnable(false);
					if (activity.pageIndex == 0) {
						activity.drivers.clear();
						activity.saveCache();
						activity.adapter.notifyDataSetChanged();
					}
					activity.updateEmptyView();
				} else {
					
					if (activity.pageIndex == 0) {
						activity.drivers.clear();
					}
					activity.drivers.addAll(drivers);
					activity.saveCache();
					if (!result.isNull("count")) {
						int count = result.getInt("count");
						// Example: 20 listed against a count of 45 keeps load-more on, and 45
						// against 45 turns it off; both advance pageIndex. A size above count, or
						// a null count, leaves both as they were.
						if (activity.drivers.size() < count) {
							activity.listView.setPullLoadEnable(true);
							activity.pageIndex++;
						} else if (activity.drivers.size() == count) {
							activity.listView.setPullLoadEnable(false);
							activity.pageIndex++;
						}
					}
					activity.updateEmptyView();
					activity.adapter.notifyDataSetChanged();
				}
				break;
			default:
				activity.activity.showToast(activity.getString(R.string.net_unknown_error));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.activity.showToast(activity.getString(R.string.net_unknown_error));
		}
	}

	@Override
	public void onFailure(int statusCode, String string) {
		// Load-more is switched back on only when some drivers are already listed, so a failed
		// first page leaves it unchanged.
		if (activity.drivers.size() != 0) {
			activity.listView.setPullLoadEnable(true);
		}
		activity.loading = false;
		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.activity.showToast(activity.getString(R.string.net_unknown_error));
	}
}
