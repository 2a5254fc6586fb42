/*
 * Shows the results of a flight-number search typed on the list screen. With ret_code 200 and a
 * result array, searchNumbers is cleared, refilled in order and shown in the non-compact look
 * under a results heading. Any other code shows a toast of code and message, so a missing code
 * shows as "0:" followed by the message. A failure only closes the open dialogs.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.widget.Toast;

import com.zentafen.androiddrive.net.http.BaiduRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlightSearchCallback implements BaiduRequestThread.BaiduRequestCallback {

	final QueryFlightListActivity activity;

	FlightSearchCallback(QueryFlightListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jObject) {
		DialogFacade.dismissAllDialogs();
		try {
			int retCode = jObject.isNull("ret_code") ? 0 : jObject.getInt("ret_code");
			
			if (retCode == 200) {
				JSONArray arr = jObject.isNull("result") ? null : jObject.optJSONArray("result");
				if (arr != null) {
					int size = arr.length();
					activity.searchNumbers.clear();
					for (int i = 0; i < size; ++i) {
						activity.searchNumbers.add(arr.optString(i));
					}
					activity.adapter.setItems(activity.searchNumbers, false);
					activity.tipText.setText("查询结果");
				}
			} else {
				Toast.makeText(activity, 
					retCode + ":" + jObject.optString("ret_msg"),
					Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String problem) {
		DialogFacade.dismissAllDialogs();
	}

}
