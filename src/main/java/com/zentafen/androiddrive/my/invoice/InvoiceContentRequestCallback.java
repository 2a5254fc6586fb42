/*
 * Receives the invoice-content list for InvoiceEditActivity. On ret_code 200 it parses the
 * "result" array into the activity's contentOptions and opens the content picker. Any other code,
 * or a failed request, shows the data-error toast.
 */
package com.zentafen.androiddrive.my.invoice;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.JsonParseUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvoiceContentRequestCallback implements ExtraFieldRequestTask.ExtraTaskCallback {

	final InvoiceEditActivity activity;

	InvoiceContentRequestCallback(InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject data) {
		LogUtils.debug(InvoiceEditActivity.TAG, "invoice content ："+data.toString());
		try {
			// A missing or null ret_code counts as 0, which falls into the error branch.
			int ret_code = data.isNull("ret_code") ? 0 : data.getInt("ret_code");

			if (ret_code == 200) {
				JSONArray array = data.isNull("result") ? null : data.getJSONArray("result");
				// A null result array leaves contentOptions untouched, opens no picker and shows
				// no message.
				if (array != null) {
					activity.contentOptions = JsonParseUtils.parseArray(array);
					activity.openContentPicker();
				}
			} else {
				activity.showToast(activity.getString(R.string.data_error));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		activity.showToast(activity.getString(R.string.data_error));
	}

}
