/*
 * Shows the empty-seat count on the line detail screen from a 200 reply's seat_empty field, which
 * defaults to 0. Otherwise it shows at most one toast, gated by the activity's shared networkError
 * flag.
 */
package com.zentafen.androiddrive.bus.my;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class SeatEmptyCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    SeatEmptyCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        int retCode = response.optInt("ret_code");
        if (200 == retCode) {
            activity.showEmptySeats(response.optJSONObject("result")
                    .optInt("seat_empty", 0));
        } else {
            // Error toasts are suppressed once networkError has been set by this callback or
            // another line-detail callback.
            if (!activity.networkError) {
                CommonUtils.showToast(activity, response.optString("ret_msg"));
                activity.networkError = true;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String msg) {
        // Only network failures dismiss dialogs; a non-200 reply leaves them open.
        DialogFacade.dismissAllDialogs();
        if (!activity.networkError) {
            CommonUtils
                    .showToastById(activity, R.string.net_error_check_network);
            activity.networkError = true;
        }
    }
}
