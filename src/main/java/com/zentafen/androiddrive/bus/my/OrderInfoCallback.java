/*
 * Passes a 200 order-info reply to the activity's onDetailLoaded. Other codes and network failures
 * show at most one toast, gated by the activity's shared networkError flag.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class OrderInfoCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    OrderInfoCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        int retCode = response.optInt("ret_code");
        Log.d("bus", "result:" + response.toString());
        if (200 == retCode) {
            activity.onDetailLoaded(response);
        } else {
            // Once networkError is set, by this callback or another line-detail callback, later
            // errors show no toast.
            if (!activity.networkError) {
                CommonUtils.showToast(activity, response.optString("ret_msg"));
                activity.networkError = true;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        // Dialogs are dismissed only on a network failure, not on a non-200 reply.
        DialogFacade.dismissAllDialogs();
        if (!activity.networkError) {
            CommonUtils.showToastById(activity, R.string.net_error_check_network);
            activity.networkError = true;
        }
    }
}
