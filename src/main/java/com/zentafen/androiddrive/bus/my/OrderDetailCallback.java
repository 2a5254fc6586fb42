/*
 * Polls order detail for the line detail screen and turns each reply into a handler message. Code
 * 18 carries the parsed BusOrder when its status is 8. Code 17 is sent when the callback status is
 * 2 but the status is not 8. Otherwise code 19 is posted after one second. A non-200 reply or a
 * network failure clears submitting, dismisses dialogs and shows a toast.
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

class OrderDetailCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    OrderDetailCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        Log.d("bus", "获取订单详情获取订单详情success:"
                + response.toString());
        if (200 == response.optInt("ret_code", 0)) {
            JSONObject jsonOrder = response.optJSONObject("result");
            BusOrder orderEntity = BusOrder.parseOrder(jsonOrder);
            // obtainMessage takes a Message bound to the activity's handler; each branch below
            // fills in what and sends it exactly once.
            Message message = activity.handler.obtainMessage();
            // Status 8 leads to code 18 whether or not the callback status is 2; the callback
            // status only chooses between code 17 and another poll.
            if (orderEntity.getCallbackStatus() == 2) {
                if (orderEntity.getStatus() == 8) {
                    message.what = 18;
                    message.obj = orderEntity;
                    activity.handler.sendMessage(message);
                } else {
                    message.what = 17;
                    activity.handler.sendMessage(message);
                }
            } else {
                if (orderEntity.getStatus() == 8) {
                    message.what = 18;
                    message.obj = orderEntity;
                    activity.handler.sendMessage(message);
                } else {
                    message.what = 19;
                    // The one-second delay spaces out repeated polls while neither condition above
                    // holds.
                    activity.handler.sendMessageDelayed(message, 1000);
                }
            }
        } else {
            activity.submitting = false;
            DialogFacade.dismissAllDialogs();

            if (!response.optString("ret_msg", "").equals("")) {
                activity.showToast(response.optString("ret_msg", ""));
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        activity.submitting = false;
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
