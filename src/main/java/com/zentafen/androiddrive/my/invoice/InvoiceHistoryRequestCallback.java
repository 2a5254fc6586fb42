/*
 * Handles pages of invoice history for InvoiceHistoryActivity, changing the items, page, loading
 * and pull-to-load state it shares with that activity. Both outcomes first clear loading, dismiss
 * dialogs and stop the refresh and load-more animations. The items already held then decide
 * whether the list, the no-data view or the network-error view is shown. A successful page is
 * appended, or replaces the list when page is 1. Except when an empty page returns early, both
 * outcomes end by broadcasting the edit screen's close action.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.Receipt;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvoiceHistoryRequestCallback implements ExtraFieldRequestTask.ExtraTaskCallback {
	final InvoiceHistoryActivity activity;

	InvoiceHistoryRequestCallback(InvoiceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject data) {
		// Pull-to-load is turned back on whenever items exist; the branches below may turn it off
		// again.
		if (activity.items.size() != 0) {
			activity.listView.setPullLoadEnable(true);
		}
		activity.loading = false;
		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		try {
			int ret_code = !data.isNull("ret_code") ? data.getInt("ret_code") : 0;
			if (ret_code == 200) {
				// The previously stored time is shown as the last refresh, and only then is the
				// current time saved, so the label always lags one load behind.
				activity.lastUpdateTime = activity.prefs.getString(activity.updateTimeKey, "");
				activity.listView.setRefreshTime(activity.lastUpdateTime);
				activity.prefs.edit().putString(activity.updateTimeKey, DateFormatUtils.formatDateTime(System.currentTimeMillis())).commit();

				JSONObject obj = data.isNull("result") ? null : data.getJSONObject("result");
				JSONArray array = !obj.isNull("list") ? obj.getJSONArray("list") : null;
				ArrayList<Receipt> list = Receipt.parseReceiptList(array);

				// An empty page turns off loading more. If nothing was held before, the no-data
				// view replaces the list; otherwise the list stays. Both cases return before the
				// close broadcast.
				if (list.size() == 0) {
					activity.listView.setPullLoadEnable(false);
					if (activity.items.size() == 0) {
						activity.noDataView.setVisibility(View.VISIBLE);
						activity.listView.setVisibility(View.GONE);
						activity.netErrorView.setVisibility(View.GONE);
						return;
					} else {
						activity.noDataView.setVisibility(View.GONE);
						activity.netErrorView.setVisibility(View.GONE);
						activity.listView.setVisibility(View.VISIBLE);
						return;
					}
				}
				// Page 1 means a refresh, so earlier items are dropped before appending.
				if (activity.page == 1) {
					activity.items.clear();
				}
				activity.items.addAll(list);
				if (!obj.isNull("count")) {
					int count = obj.getInt("count");
					// With count 25 and 20 items held, more remain and pull-to-load stays on; at
					// exactly 25 it is turned off. Page advances in both cases, but a held size
					// above count changes neither.
					if (activity.items.size() < count) {
						activity.listView.setPullLoadEnable(true);
						activity.page++;
					} else if (activity.items.size() == count) {
						activity.listView.setPullLoadEnable(false);
						activity.page++;
					}
				}
				if (activity.items.size() == 0) {
					activity.listView.setVisibility(View.GONE);
					activity.netErrorView.setVisibility(View.GONE);
					activity.noDataView.setVisibility(View.VISIBLE);
				} else {
					activity.listView.setVisibility(View.VISIBLE);
					activity.netErrorView.setVisibility(View.GONE);
					activity.noDataView.setVisibility(View.GONE);
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				// A non-200 code shows the error view only when nothing is held; otherwise the
				// list stays and a data-error message is shown.
				if (activity.items.size() == 0) {
					activity.listView.setVisibility(View.GONE);
					activity.netErrorView.setVisibility(View.VISIBLE);
					activity.noDataView.setVisibility(View.GONE);
				} else {
					activity.listView.setVisibility(View.VISIBLE);
					activity.netErrorView.setVisibility(View.GONE);
					activity.noDataView.setVisibility(View.GONE);
					activity.showResMessage(R.string.data_error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendBroadcast(new Intent("com.zentafen.android.ui.business.InvoiceEditActivity.close"));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		if (activity.items.size() != 0) {
			activity.listView.setPullLoadEnable(true);
		}
		activity.loading = false;
		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();

		if (activity.items.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.netErrorView.setVisibility(View.VISIBLE);
			activity.noDataView.setVisibility(View.GONE);
		} else {
			activity.listView.setVisibility(View.VISIBLE);
			activity.netErrorView.setVisibility(View.GONE);
			activity.noDataView.setVisibility(View.GONE);
			activity.showResMessage(R.string.data_error);
		}

		activity.sendBroadcast(new Intent("com.zentafen.android.ui.business.InvoiceEditActivity.close"));
	}
}
