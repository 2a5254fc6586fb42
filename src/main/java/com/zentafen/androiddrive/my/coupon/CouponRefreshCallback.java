/*
 * Handles the count reply for CouponActivity.fetchCouponCount. On ret_code 200 with a non-null
 * result, it reloads UserSession from that result, then restarts the list and redraws the header.
 * A missing ret_code counts as 0, so, like any other code, it changes nothing beyond dismissing
 * dialogs.
 */
package com.zentafen.androiddrive.my.coupon;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CouponRefreshCallback implements HttpRequestTask.HttpTaskCallback {

    final CouponActivity activity;

    CouponRefreshCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        DialogFacade.dismissAllDialogs();
        if (json != null) {
            try
            {
                int code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                if (code == 200 && !json.isNull("result")) {
                    // The session is parsed first because updateHeader reads the new balance and
                    // couponCount from it. onRefresh starts nothing if a list load is still
                    // pending.
                    UserSession.parse(json.getJSONObject("result"));
                    activity.onRefresh();
                    activity.updateHeader();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onFailure(int statusCode, String content) {
        DialogFacade.dismissAllDialogs();
    }
}
