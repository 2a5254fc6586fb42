/*
 * Handles a bus order detail reply. On ret_code 200 it parses the result into a BusOrder and opens
 * either the payment-method screen or the order-success screen, depending on the flag given at
 * construction. Otherwise it clears the activity's isPageActive flag and tells the user, using the
 * server's message or a network toast.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.util.Log;

import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.my.BusOrderSuccessActivity;
import com.zentafen.androiddrive.bus.my.BusPayMethodActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;

import org.json.JSONObject;

class OrderDetailCallback2 implements HttpRequestTask.HttpTaskCallback {
    final MyOrderActivity activity;

    /**
     * True opens the payment-method screen; false opens the order-success screen with "from" set
     * to "my_journey".
     */
    private final boolean toPayMethod;

    OrderDetailCallback2(MyOrderActivity activity, boolean toPayMethod) {
        this.activity = activity;
        this.toPayMethod = toPayMethod;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        Log.d("bus", (new StringBuilder("\u83B7\u53D6\u8BA2\u5355\u8BE6\u60C5")).append("\u83B7\u53D6\u8BA2\u5355\u8BE6\u60C5success:").append(json.toString()).toString());
        // optInt defaults to 0, so a missing ret_code counts as a failure.
        if (200 == json.optInt("ret_code", 0))
        {
            BusOrder order = BusOrder.parseOrder(json.optJSONObject("result"));

            if(toPayMethod)
            {
                Intent intent = new Intent(activity, BusPayMethodActivity.class);
                // The activity class goes in as a Serializable extra under "source".
                intent.putExtra("source", MyOrderActivity.class);
                intent.putExtra("order", order);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, BusOrderSuccessActivity.class);
                intent.putExtra("from", "my_journey");
                intent.putExtra("order", order);
                activity.startActivity(intent);
            }
        }else {
            // isPageActive is reset only on failure; the success path leaves it as the caller set
            // it.
            activity.isPageActive = false;
            // A missing or empty ret_msg shows nothing.
            if(!json.optString("ret_msg", "").equals(""))
                activity.showError(json.optString("ret_msg", ""));
        }
    }

    @Override
    public void onFailure(int status, String errorMsg) {
        activity.isPageActive = false;
        CommonUtils.showToastById(activity, com.zentafen.androiddrive.R.string.net_error_check_network);
    }
}
