/*
 * Consumes the pay-method info reply and starts a payment through PayManager, using the activity's
 * payCallback. Loading dialogs are dismissed first on both the success and the failure path. On
 * ret_code 200, the result's bind_type becomes payType, and the split between account balance and
 * card comes from the session balance and the order's minimum charge. Any other code, or a
 * malformed reply, shows a fetch-failed toast instead.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bind type from the response and starts the matching payment.
 */
class PayMethodInfoCallback implements HttpRequestTask.HttpTaskCallback {
    final PayMethodActivity activity;

    PayMethodInfoCallback(PayMethodActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject response, int responseCode) {
        DialogFacade.dismissAllDialogs();

        try {
            if (!response.isNull("ret_code")
                    && response.getInt("ret_code") == 200) {
                JSONObject result = response.getJSONObject("result");

                // A null or missing bind_type defaults payType to 1, which takes the
                // payWithCardAndAccount branch below.
                activity.payType = result.isNull("bind_type") ? 1 : result
                        .getInt("bind_type");

                String lft = UserSession.getInstance().balance;

                // The balance pays its share of the minimum charge and the card the rest, for the
                // order of serviceOrderId.
                if (activity.payType == 2) {
                    // Example: a minimum charge of 50 with a balance string of "30.5" passes 19.5
                    // as the card share and 30.5 as the account share.
                    PayManager.payWithBankCard(activity, activity.order.minimumCharge - Float.parseFloat(lft),
                            Float.parseFloat(lft), String.valueOf(activity.order.serviceOrderId), activity.payCallback);
                } else {
                    PayManager.payWithCardAndAccount(activity, activity.order.minimumCharge - Float.parseFloat(lft),
                            Float.parseFloat(lft), String.valueOf(activity.order.serviceOrderId), activity.payCallback);
                }

            } else {
                activity.showToast("数据获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showToast("数据获取失败");
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        activity.showToast("获取信息失败," + errorMessage);
        DialogFacade.dismissAllDialogs();
    }
}
