/*
 * Loads a fresh order for OrderConfirmActivity and then tells its handler what to do next. On a
 * 200 reply the parsed OrderEntity is put into the activity's intent under borderentity_key.
 * messageWhat is then sent to orderHandler, so for example 888 leads to openPaymentDetail with the
 * new order in place.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailCallback implements HttpRequestTask.HttpTaskCallback {
    final OrderConfirmActivity activity;
    private final int messageWhat;

    OrderDetailCallback(OrderConfirmActivity activity, int messageWhat) {
        this.activity = activity;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        DialogFacade.dismissAllDialogs();
        try {
            if (jsonObject.getInt("ret_code") == 200) {
                activity.intent.putExtra("borderentity_key",
                        OrderEntity.fromJson(jsonObject.getJSONObject("result")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showToast(activity.getString(R.string.net_unknown_error));
        } finally {
            // Sent from finally, so the next step still runs after a non-200 code or a JSON error,
            // using whatever order the intent already held.
            activity.orderHandler.sendEmptyMessage(messageWhat);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        // A failed request sends no message, so the next step does not run.
        DialogFacade.dismissAllDialogs();
        activity.showToast(activity.getString(R.string.net_unknown_error));
    }
}
