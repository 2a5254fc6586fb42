/*
 * Parses the response's result into UserSession and then asks the credit main activity to redraw
 * its credit state.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CreditMainRefreshCallback implements HttpTaskCallback {

    final TestDriveCreditMainActivity activity;

    CreditMainRefreshCallback(TestDriveCreditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        DialogFacade.dismissAllDialogs();
        JSONObject jsonObject;
        try {
            jsonObject = json.getJSONObject("result");
            UserSession.parse(jsonObject);
            activity.refreshCreditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        DialogFacade.dismissAllDialogs();
    }
}
