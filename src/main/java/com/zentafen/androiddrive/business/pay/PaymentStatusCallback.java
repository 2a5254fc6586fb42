/*
 * Handles the reply to the request that blacklists the driver from OrderConfirmActivity. A 200
 * reply sets isBlacked to 1 on the order and redraws the favorite controls. Other codes show
 * ret_msg, and JSON errors or a failed request show the generic network error.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentStatusCallback implements HttpRequestTask.HttpTaskCallback {
    final OrderConfirmActivity activity;

    PaymentStatusCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        // Dialogs are closed before parsing, so they go away even when the reply is malformed.
        DialogFacade.dismissAllDialogs();
        try {
            if (jsonObject.getInt("ret_code") == 200) {
                activity.order.isBlacked = 1;
                activity.updateFavoriteState();
            } else {
                activity.showToast(jsonObject.getString("ret_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showToast(activity.getString(R.string.net_unknown_error));
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        DialogFacade.dismissAllDialogs();
        activity.showToast(activity.getString(R.string.net_unknown_error));
    }
}
