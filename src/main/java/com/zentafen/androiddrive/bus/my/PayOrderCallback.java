/*
 * Reads an order-detail reply on the pay-method screen and posts the outcome to the activity's
 * handler, using the same codes PayHandler switches on. Code 18 carries the parsed order when its
 * status is 8. Code 17 is sent when the callback status is 2 but the status is not 8. Otherwise
 * code 19 is posted after two seconds. A non-200 reply or a network failure only dismisses dialogs
 * and shows a toast.
 */
package com.zentafen.androiddrive.bus.my;

import android.os.Message;
import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class PayOrderCallback implements HttpTaskCallback {

    final BusPayMethodActivity activity;

    PayOrderCallback(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        Log.d("bus", "获取订单详情获取订单详情success:"
                + response.toString());
        if (200 == response.optInt("ret_code", 0)) {
            JSONObject jsonOrder = response.optJSONObject("result");
            BusOrder orderEntity = BusOrder.parseOrder(jsonOrder);
            Message message = activity.handler.obtainMessage();
            // Status 8 leads to code 18 whether or not the callback status is 2; the callback
            // status only chooses between failure (17) and another poll (19).
            if (orderEntity.getCallbackStatus() == 2) {
                if (orderEntity.getStatus() == 8) {
                    message.what = 18;
                    message.obj = orderEntity;
                    activity.handler.sendMessage(message);
                } else {
                    message.what = 17;
                    activity.handler.sendMessage(message);
                }
            } else if (orderEntity.getStatus() == 8) {
                message.what = 18;
                message.obj = orderEntity;
                activity.handler.sendMessage(message);
            } else {
                message.what = 19;
                // Two seconds between polls, twice the delay that OrderDetailCallback uses.
                activity.handler.sendMessageDelayed(message, 2000L);
            }
        } else {
            DialogFacade.dismissAllDialogs();

            if (!response.optString("ret_msg", "").equals("")) {
                activity.showToast(response.optString("ret_msg", ""));
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
