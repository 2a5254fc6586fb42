/*
 * HTTP callback for deleting one order. On ret_code 200 it removes the order from the adapter
 * list, refreshes the list, clears the preference keyed by the order's service order id and
 * reports success to the activity. Any other code, or a transport failure, reports failure.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes order on server success.
 */
class OrderDeleteCallback implements HttpRequestTask.HttpTaskCallback {
    final MyOrderActivity activity;
    private final OrderEntity order;

    OrderDeleteCallback(MyOrderActivity activity, OrderEntity order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            int retCode;
            // A null or missing ret_code becomes 0 and is treated as a failure.
            if (json.isNull("ret_code")) {
                retCode = 0;
            } else {
                retCode = json.getInt("ret_code");
            }
            if (retCode == 200) {
                // remove(Object) finds the held order by equality in the adapter's list, so it
                // only removes an element of that list.
                activity.adapter.getItems().remove(order);
                activity.adapter.notifyDataSetChanged();
                CommonUtils.clearPref(order.serviceOrderId + "");
                activity.onDeleteSuccess();
            } else {
                activity.onDeleteFailure();
            }
        } catch (JSONException e) {
            // A JSON error here calls neither onDeleteSuccess nor onDeleteFailure.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        activity.onDeleteFailure();
    }
}
