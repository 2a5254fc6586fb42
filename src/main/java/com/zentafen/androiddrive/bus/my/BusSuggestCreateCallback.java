/*
 * Handles the server reply to creating a custom bus line from the input screen and routes the user
 * to the line detail screen. The ret_code in the JSON body, not the HTTP status, chooses the
 * branch. 200 opens the detail as the creator's own new line, and 409 opens it with the counts and
 * start time the server returns. 429 shows the server message, and any other code shows a generic
 * load-failure text. Both detail launches use request code 33, which makes the input screen clear
 * its fields on return.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class BusSuggestCreateCallback implements HttpRequestTask.HttpTaskCallback {
	final BusSuggestInputActivity activity;

	BusSuggestCreateCallback(BusSuggestInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int httpStatusCode) {
		DialogFacade.dismissAllDialogs();

		int code = result.optInt("ret_code");
		Log.d("bus", "code:" + code + "result:" + result.toString());
		Intent intent = null;
		if (200 == code) {
			intent = new Intent(activity, BusSuggestDetailActivity.class);
			intent.putExtra("from", "create");
			intent.putExtra("tag", "myself");
			intent.putExtra("create_user_id", activity.userId);
			intent.putExtra("start_location", activity.startAddress.name);
			intent.putExtra("end_location", activity.endAddress.name);
			intent.putExtra("start_time", activity.timeText.getText().toString()
					.trim());
			try {
				// If the body has no "result" object, getJSONObject throws, the catch leaves
				// total_number and line_id unset, and the detail screen still opens. When the
				// object is present, a missing total_join_user defaults to 50 and a missing
				// custom_line_id to 0.
				intent.putExtra(
						"total_number",
						result.getJSONObject("result") != null ? result
								.getJSONObject("result").optInt(
										"total_join_user", 50) : 50);
				intent.putExtra(
						"line_id",
						result.getJSONObject("result") != null ? result
								.getJSONObject("result").optInt(
										"custom_line_id", 0) : 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			activity.startActivityForResult(intent, 33);
		} else if (409 == code) {
			intent = new Intent(activity, BusSuggestDetailActivity.class);
			intent.putExtra("from", "create");
			intent.putExtra("start_location", activity.startAddress.name);
			intent.putExtra("end_location", activity.endAddress.name);
			try {
				// Unlike the 200 branch, the start time here comes from the server reply rather
				// than the time field, and missing counts default to 0.
				JSONObject data = result.getJSONObject("result");
				intent.putExtra("total_number", data != null ? data.optInt(
						"total_join_user", 0) : 0);
				intent.putExtra("need_number", data != null ? data.optInt(
						"need_join_user", 0) : 0);
				intent.putExtra("line_id",
						data != null ? data.optInt("custom_line_id", 0) : 0);
				intent.putExtra("start_time",
						data != null ? data.optString("start_time", "") : "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.startActivityForResult(intent, 33);
		} else if (429 == code) {
			if (result.optString("ret_msg") != null) {

				activity.showToast(result.optString("ret_msg"));
			}
		} else {
			activity.showToast(ZentafenApplication.getInstance().getString(
					R.string.loading_failed));
		}
	}

	@Override
	public void onFailure(int statusCode, String error) {
		DialogFacade.dismissAllDialogs();
		CommonUtils.showToastById(activity, R.string.net_error_check_network);
	}
}
