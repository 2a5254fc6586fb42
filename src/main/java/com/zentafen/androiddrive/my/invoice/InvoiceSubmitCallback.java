/*
 * Reports the result of submitting an invoice from InvoiceEditActivity. Both outcomes dismiss all
 * dialogs first. Then ret_code 200 shows a success toast and opens InvoiceHistoryActivity, while
 * any other code or a failed request shows the submit-failed message, and a failure is also
 * logged.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceSubmitCallback implements HttpRequestTask.HttpTaskCallback {
	final InvoiceEditActivity activity;

	InvoiceSubmitCallback(InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject data, int code) {
		DialogFacade.dismissAllDialogs();
		try {
			// A missing ret_code is read as 0 and treated as failure.
			int ret_code = data.isNull("ret_code") ? 0 : data.getInt("ret_code");

			if (ret_code == 200) {
				activity.showToast(activity.getString(R.string.submit_success));
				activity.startActivity(new Intent(activity, InvoiceHistoryActivity.class));
			} else {
				activity.showResMessage(R.string.submit_failed);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		DialogFacade.dismissAllDialogs();
		activity.showResMessage(R.string.submit_failed);
		LogUtils.error(InvoiceEditActivity.TAG, msg);
	}

}
