/*
 * Fills SwithAccountActivity's account list from a server reply. On ret_code 200, each object in
 * the result array becomes a RatingEntry built from corporate_id, name and three amount strings,
 * and is appended to activity.accounts; the adapter is notified once, after the loop. On 555 the
 * ret_msg is shown in an OK dialog. Dialogs are dismissed before any of this, on both success and
 * failure.
 */
package com.zentafen.androiddrive.business.ordercar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zentafen.androiddrive.business.model.RatingEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

/**
 * 账户列表回调
 */
class AccountListCallback implements HttpRequestTask.HttpTaskCallback {
    final SwithAccountActivity activity;

    AccountListCallback(SwithAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int taskCode) {
        DialogFacade.dismissAllDialogs();
        if (obj != null) {
            LogUtils.error(SwithAccountActivity.TAG, "obj:" + obj);
            int retcode = obj.optInt("ret_code");
            if (retcode == 200) {

                JSONArray array = null;
                // A JSON null result is skipped here, and optJSONArray also gives null for a
                // non-array value; either way array stays null and nothing is added or redrawn.
                if (!obj.isNull("result")) {
                    array = obj.optJSONArray("result");
                }
                RatingEntry entry;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);

                        int corporateId = object.optInt("corporate_id");
                        String enterpriseName = object.optString("name");
                        String amount = object.optString("amount");
                        String invoiceableAmount = object.optString("invoiceable_amount");//可开发票金额
                        String creditAmount = object.optString("credit_amount");//信用额
                        // credit_amount, invoiceable_amount and amount must all be number strings.
                        // optString returns "" for a missing key, and parseAmount reads that as 0.
                        // The value of amount is what gets passed as the score.
                        entry = new RatingEntry(corporateId, enterpriseName, Float.valueOf(parseAmount(creditAmount)), Float.valueOf(parseAmount(invoiceableAmount)), Float.valueOf(parseAmount(amount)));

                        // Entries are appended to whatever the list already holds, because the
                        // list is not cleared here.
                        activity.accounts.add(entry);
                    }
                    // Notifies the adapter whenever an array was present, even an empty one, but
                    // never for ret_code 555 or other codes.
                    activity.adapter.notifyDataSetChanged();
                }
            } else if (retcode == 555) {
                CommonDialog.showOkDialog(activity, obj.optString("ret_msg"), "确定");
            }
        }
    }

    /**
     * Returns 0 for any string Float.parseFloat rejects, e.g. "" or "12,5", while "12.5" gives
     * 12.5f.
     */
    private static float parseAmount(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public void onFailure(int errorCode, String responseString) {
        DialogFacade.dismissAllDialogs();
    }
}
