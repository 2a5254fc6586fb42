/*
 * Handles the order-creation reply on the line detail screen. A 200 reply with a non-zero order_id
 * is stored on the activity, and queryOrderInfo is then called for that id. Every other outcome
 * clears the submitting flag so the user can submit again.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CreateOrderCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    CreateOrderCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        Log.d("bus", "订单创建success:"
                + response.toString());
        if (200 == response.optInt("ret_code", 0)) {
            JSONObject result = response.optJSONObject("result");

            // An absent order_id gives 0.
            activity.orderId = result.optInt("order_id", 0);

            Log.d("bus", "order_id---" + activity.orderId);

            // Zero also stands for "no order created", so submitting is released instead of
            // continuing.
            if (activity.orderId != 0) {
                activity.queryOrderInfo(activity.orderId);
            } else {
                activity.submitting = false;
            }
        } else {
            activity.submitting = false;

            DialogFacade.dismissAllDialogs();
            // Only a non-empty server message is toasted; otherwise the failure stays silent.
            if (!response.optString("ret_msg", "").equals("")) {
                activity.showToast(response.optString("ret_msg", "创建订单失败"));
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        // Clearing submitting here lets the user retry after a network error.
        activity.submitting = false;
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
        Log.d("bus", "订单创建error:" + error);
    }
}
