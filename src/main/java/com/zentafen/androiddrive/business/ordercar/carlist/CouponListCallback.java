/*
 * Receives the coupon list requested by loadCoupons, appends the parsed entries to the fragment's
 * coupon list, and refreshes the coupon row.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements HttpRequestTask.HttpTaskCallback {
    final ConfirmOrderFragment fragment;

    CouponListCallback(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject json, int method) {
        try {
            // Requires a non-null JSON array under "result"; without one nothing is added, but the
            // row is still refreshed.
            if (!json.isNull("result") && json.optJSONArray("result") != null) {
                List<CouponAvailableEntry> coupons = CouponAvailableEntry.parseNestedList(json.getJSONArray("result"));
                if (coupons != null && coupons.size() > 0) {
                    this.fragment.coupons.addAll(coupons);
                }
            }

            this.fragment.updateCouponVisibility(true);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    public void onFailure(int method, String info) {
        DialogFacade.dismissAllDialogs();
        // On failure the row is refreshed from the list that loadCoupons just cleared, so it
        // normally ends up hidden.
        this.fragment.updateCouponVisibility(true);
    }
}
