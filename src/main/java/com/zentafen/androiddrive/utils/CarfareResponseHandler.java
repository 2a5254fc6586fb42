/*
 * Handles the fare-estimate HTTP reply. Dialogs are dismissed first. A 200 code with a result
 * object is parsed against the order list into a FareEstimate for the callback, and any other code
 * goes to the callback's error path.
 */
package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.List;

import org.json.JSONObject;

class CarfareResponseHandler implements HttpRequestTask.HttpTaskCallback {
	
	private final CarfareActivity.FareCallback callback;
	private final List orderList;
	
	CarfareResponseHandler(CarfareActivity.FareCallback callback, List orderList) {
		this.callback = callback;
		this.orderList = orderList;
	}

	@Override
	public void onSuccess(JSONObject json, int pos) {
		DialogFacade.dismissAllDialogs();

        try {
            // Missing ret_code and ret_msg default to 0 and an empty string, so a reply without
            // them reaches onFareError(0, "").
            int code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
            String msg = json.isNull("ret_msg") ? "" : json.getString("ret_msg");
            if (code == 200 && !json.isNull("result")) {
                callback.onFareLoaded(FareEstimate.fromJson(json.getJSONObject("result"), orderList));
            }
            else {
                callback.onFareError(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogFacade.dismissAllDialogs();
        }
	}

	@Override
	public void onFailure(int code, String msg) {
        // Transport failures only close dialogs; the fare callback hears nothing.
        DialogFacade.dismissAllDialogs();
	}

}
