/*
 * Fills the flight-number list screen with the number history from the server. On ret_code 200
 * with a result array, historyNumbers is cleared and refilled in order, then shown in compact
 * mode; any other code, or no array, leaves the list as it was. A failure shows its message as a
 * toast.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.net.http.BaiduRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlightListCallback implements BaiduRequestThread.BaiduRequestCallback {

	final QueryFlightListActivity activity;

	FlightListCallback(QueryFlightListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 该方法用于在请求成功后返回指令的处理过程
	 * @param jObject 请求连接成功后返回的JSON对象
	 */
	@Override
	public void onSuccess(JSONObject jObject) {
		DialogFacade.dismissAllDialogs();
		try {
			int retCode = jObject.isNull("ret_code") ? 0 : jObject.getInt("ret_code");
			
			switch (retCode) {
			case 200:
				JSONArray arr = jObject.isNull("result") ? null : jObject.optJSONArray("result");
				if (arr != null) {
					int size = arr.length();
					activity.historyNumbers.clear();
					for (int i = 0; i < size; ++i) {
						// A missing entry is added as an empty string.
						activity.historyNumbers.add(arr.optString(i));
					}

					activity.adapter.setItems(activity.historyNumbers, true);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当请求失败时来返回的信息
	 * @param problem 请求时的问题
	 */
	@Override
	public void onFailure(String problem) {
		activity.showToast(problem);
		DialogFacade.dismissAllDialogs();
	}

}
