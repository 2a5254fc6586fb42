/*
 * Fills the credit main activity's card fields from a card-info response, then switches from the
 * add layout to the existing-card layout. On ret_code 200 it copies the server values. For any
 * other code it falls back to the card stored in the application object, unless the bind type is 2
 * or no card number is stored. Dialogs are dismissed before parsing.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CreditMainCardInfoCallback implements HttpTaskCallback {

    final TestDriveCreditMainActivity activity;

    CreditMainCardInfoCallback(TestDriveCreditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        // Dismissing first ensures the early returns below also leave no dialog open.
        DialogFacade.dismissAllDialogs();
        try {
            if (!json.isNull("ret_code")) {
                if (json.getInt("ret_code") == 200) {
                    JSONObject jsonObject = json.getJSONObject("result");
                    // A missing bind_type defaults to 1, and missing strings become empty.
                    activity.bindType = jsonObject.isNull("bind_type") ? 1 : jsonObject.getInt("bind_type");
                    activity.bankCode = jsonObject.isNull("bank_code") ? "" : jsonObject.getString("bank_code");
                    activity.cardNo = jsonObject.isNull("card_no") ? "" : jsonObject.getString("card_no");
                    activity.showCardNo = jsonObject.isNull("show_card_no") ? "" : jsonObject.getString("show_card_no");
                    activity.bankName = jsonObject.isNull("bank_name") ? "" : jsonObject.getString("bank_name");
                    // Bind type 2 keeps the parsed fields but leaves cardNumber and cardIconUrl as
                    // they were.
                    if (activity.bindType != 2) {
                        activity.cardNumber = activity.showCardNo;
                        // When isCityCodeExists(bankCode) is false the icon URL uses the bank
                        // code, and when it is true it uses the bank name.
                        if (!CommonUtils.isCityCodeExists(activity.bankCode)) {
                            activity.cardIconUrl = "http://img.cdn.example/images/app/m/bank/" + activity.bankCode + ".png?1";
                        } else {
                            activity.cardIconUrl = "http://img.cdn.example/images/app/m/bank/" + activity.bankName + ".png?1";
                        }
                    }
                } else {
                    // These early returns skip the layout switch, so the add layout stays visible.
                    if (activity.bindType == 2) {
                        return;
                    }
                    if (ZentafenApplication.getInstance().getCardNo().equals("")) {
                        return;
                    }
                    activity.cardNumber = ZentafenApplication.getInstance().getShowCardNo();
                    activity.cardIconUrl = "http://img.cdn.example/images/app/m/bank/" + ZentafenApplication.getInstance().getBankCode() + ".png?1";
                }
            }
            // This is also reached when ret_code is null or missing, switching layouts with no
            // field change.
            activity.addLayout.setVisibility(View.GONE);
            activity.existsLayout.setVisibility(View.VISIBLE);
            activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            activity.showToast("获取信息失败,");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        activity.showToast("获取信息失败,");
        DialogFacade.dismissAllDialogs();
    }
}
