/*
 * Handles the reply to a single flight-number lookup on the query screen. The reply's ret_code
 * picks the path: with 200 the result array is parsed into flights, several of which are shown as
 * a list, while a single one is checked for a past arrival time and for service support before the
 * order screen opens with the number and the flight. Any other code, including a missing one read
 * as 0, shows a not-found toast. Success and failure both close the open dialogs and make the
 * submit button clickable again.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.widget.Toast;

import com.zentafen.androiddrive.business.model.FlightInfo;
import com.zentafen.androiddrive.net.http.BaiduRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班信息返回時执行的回调
 */
class FlightInfoCallback implements BaiduRequestThread.BaiduRequestCallback {

	private final QueryFlightInfoActivity activity;
	private final String flightNo;

	FlightInfoCallback(QueryFlightInfoActivity activity, String flightNo) {
		this.activity = activity;
		this.flightNo = flightNo;
	}

	/**
	 * 信息返回成功后执行该方法
	 */
	@Override
	public void onSuccess(JSONObject jObject) {
		DialogFacade.dismissAllDialogs();
		int retCode = 0;
		try {
			retCode = jObject.isNull("ret_code") ? 0 : jObject.getInt("ret_code");
			if (!jObject.isNull("ret_msg")) {
				jObject.getString("ret_msg");
			}

			switch (retCode) {
			case 200:
				ArrayList<FlightInfo> list = (ArrayList<FlightInfo>) FlightInfo.parseFlightList(jObject.isNull("result") ? null
						: jObject
								.optJSONArray("result"));
				// An empty list matches neither branch, so nothing opens and only the button is
				// re-enabled below.
				if (list.size() > 1) {
					activity.showResult(list);
				} else if (list.size() == 1) {
					FlightInfo info = list.get(0);
					// The arrival time comes as seconds and is scaled to milliseconds to compare
					// with the clock; "60" becomes 60000.
					long flightSta = Long.parseLong(info.getFlightSta()) * 1000;
					long currentTime = System.currentTimeMillis();
					if (flightSta < currentTime) {
						activity.showToast("飞机到达时间小于当前时间");
						activity.submitButton.setClickable(true);
						return;
					}
					if (info.getSupport()) {
						Intent i = new Intent(activity, OrderCarPlaneActivity.class);
						i.putExtra(QueryFlightInfoActivity.class.getSimpleName(), flightNo);
						i.putExtra("_flight_data", info);
						activity.startActivity(i);
						activity.finish();
					} else {
						Toast.makeText(activity, "尚未开通接机服务，敬请期待", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				Toast.makeText(activity, "未查询到您输入的航班号", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.submitButton.setClickable(true);
	}

	/**
	 * 当信息返回期间出现problem时来执行该方法
	 */
	@Override
	public void onFailure(String problem) {
		CommonDialog.showSingleButtonDialog(activity, problem, "确定", new DismissClickListener(this));
		activity.submitButton.setClickable(true);
		DialogFacade.dismissAllDialogs();
	}

}
