/*
 * Handles the reply to cancelling the collection of one driver. Success dismisses dialogs and has
 * the activity remove the row at the stored position; an error dismisses dialogs and shows a
 * failure toast.
 */
package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CancelCollectCallback implements ResponseCallback {
	final CollectedDriversActivity.CollectedDriverAdapter adapter;
	private final int position;

	CancelCollectCallback(CollectedDriversActivity.CollectedDriverAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * The body is not inspected, so any success reply removes the row.
	 */
	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		adapter.outer.removeDriver(position);
	}

	@Override
	public void onError(int statusCode, String string) {
		DialogFacade.dismissAllDialogs();
		adapter.outer.activity.showToast("取消收藏失败");
	}
}
