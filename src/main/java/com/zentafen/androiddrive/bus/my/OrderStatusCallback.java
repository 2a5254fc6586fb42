/*
 * Checks an order's payment state after payment on the line detail screen. A 200 reply is parsed
 * into the activity's payOrder. A payable status of 2 opens BusOrderSuccessActivity with the order
 * and finishes this screen. An order status of 3 calls loadConfig, and any other status clears
 * submitting. Non-200 replies clear submitting and toast the server message if there is one.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class OrderStatusCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    OrderStatusCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        Log.d("bus", "获取订单详情获取订单详情success:"
                + response.toString());
        if (200 == response.optInt("ret_code", 0)) {
            JSONObject jsonOrder = response.optJSONObject("result");
            activity.payOrder = BusOrder
                    .parseOrder(jsonOrder);
            Log.d("bus", "orderEntity.getStatus():"
                    + activity.payOrder.getStatus());
            // Payable status is checked before order status, so a successful payment wins even
            // when the status is 3.
            if (activity.payOrder.getPayableStatus() == 2) {// 交易成功
                DialogFacade.dismissAllDialogs();
                Intent intent = new Intent(activity, BusOrderSuccessActivity.class);
                intent.putExtra("order", activity.payOrder);
                // is_pay is passed as the string "yes", not as a boolean.
                intent.putExtra("is_pay", "yes");
                Log.d("bus", "支付成功");
                activity.startActivity(intent);
                activity.finish();
            } else if (3 == activity.payOrder.getStatus()) {
                activity.loadConfig();
            } else {
                activity.submitting = false;
            }
        } else {
            DialogFacade.dismissAllDialogs();
            activity.submitting = false;

            if (!response.optString("ret_msg", "").equals("")) {
                activity.showToast(response.optString("ret_msg", "网络异常"));
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
        Log.d("bus", "获取订单详情error:" + error);
    }
}
