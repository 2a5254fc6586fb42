/*
 * HTTP callback for the bus fragment's home data. A ret_code of 200 with a "result" object shows
 * the banner for the activity's current city name. A transport failure dismisses all dialogs.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Shows the banner from the response result on success.
 */
class HomeDataCallback implements HttpRequestTask.HttpTaskCallback {
    final BusFragment outer;
    private final MainActivity activity;

    HomeDataCallback(BusFragment outer, MainActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        // optInt gives 0 when ret_code is absent, so such responses are ignored. json must be
        // non-null here.
        int code = json.optInt("ret_code");
        if (code == 200) {
            JSONObject jsonObject = json.optJSONObject("result");
            if (jsonObject != null) {
                outer.showBanner(activity.currentCityName, jsonObject, true);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        DialogFacade.dismissAllDialogs();
    }
}
