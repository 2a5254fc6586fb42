/*
 * Loads a suggested line's details. Every reply dismisses dialogs, a 200 reply passes its result
 * object to bindLineJson, other codes are ignored without a toast, and a network failure shows the
 * network-error toast.
 */
package com.zentafen.androiddrive.bus.my;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class SuggestDetailCallback implements HttpTaskCallback {

    final BusSuggestDetailActivity activity;

    SuggestDetailCallback(BusSuggestDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        DialogFacade.dismissAllDialogs();
        int retCode = response.optInt("ret_code");
        if (200 == retCode) {
            // optJSONObject gives null when result is absent, and that null is passed to
            // bindLineJson as is.
            JSONObject result = response.optJSONObject("result");
            activity.bindLineJson(result);
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
