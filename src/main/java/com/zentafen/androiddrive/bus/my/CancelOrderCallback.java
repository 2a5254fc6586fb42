/*
 * Handles the reply to an order-cancel request from the pay-method screen. Dialogs are dismissed
 * first. A 200 code toasts success and sends the user back through goBack, while other codes toast
 * the server message. A network failure shows the network-error toast.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CancelOrderCallback implements HttpTaskCallback {
    final BusPayMethodActivity activity;

    CancelOrderCallback(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        DialogFacade.dismissAllDialogs();
        int retCode = response.optInt("ret_code");
        Log.d("bus", "result:"
                + response.toString());
        if (200 == retCode) {
            activity.showToast("订单取消成功");
            activity.goBack();
        } else {
            // Falls back to the generic retry message when ret_msg is absent.
            activity.showToast(response.optString("ret_msg",
                    "网络请求出错，请稍后重试"));
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
