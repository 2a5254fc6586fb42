/*
 * Handles the server reply to a request to join a suggested bus line for BusSuggestDetailActivity,
 * closing all dialogs first whatever the outcome.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class BusSuggestJoinCallback implements HttpRequestTask.HttpTaskCallback {

    final BusSuggestDetailActivity activity;

    BusSuggestJoinCallback(BusSuggestDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(JSONObject result, int code) {
        int ret_code = result.optInt("ret_code");
        DialogFacade.dismissAllDialogs();
        Log.d("bus", "result:" + result.toString());
        // ret_code 200 counts the join locally, sets resultPending and refreshes progress; 409
        // shows the server's ret_msg and refreshes without counting; any other code only closes
        // dialogs.
        if (200 == ret_code) {
            activity.joinedNumber++;
            activity.showToast("您已成功加入此线路");
            activity.resultPending = true;
            activity.refreshProgress();
        } else if (409 == ret_code) {
            activity.showToast(result.optString("ret_msg"));
            activity.refreshProgress();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // A transport failure changes nothing on the activity; it only closes dialogs and shows
        // the network-error toast.
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }

}
