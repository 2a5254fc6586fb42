/*
 * Handles the server's answer to applying a chosen coupon. On success it copies that coupon's id,
 * type, face value, minimum amount and name into the journey order and relabels the journey
 * button; on failure it shows the server's message. Dialogs are dismissed first in both cases.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CouponUseCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;
    /**
     * The coupon that was sent; its fields reach the order only after the server reports success.
     */
    private final CouponAvailableEntry coupon;

    CouponUseCallback(CurrentJourneyActivity activity, CouponAvailableEntry coupon) {
        this.activity = activity;
        this.coupon = coupon;
    }

    @Override
    public void onFailure(int retCode, String errMsg) {
        DialogFacade.dismissAllDialogs();
        activity.showToast(errMsg);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int retCode) {
        DialogFacade.dismissAllDialogs();
        activity.journeyOrder.couponId = coupon.getCouponId();
        // Numeric coupon fields are stored as text, e.g. a face value of 10 becomes "10".
        activity.journeyOrder.couponType = String.valueOf(coupon.getCouponType());
        activity.journeyOrder.couponFaceValue = String.valueOf(coupon.getFaceValue());
        activity.journeyOrder.couponMinAmount = String.valueOf(coupon.getLimitAmount());
        // couponName is assigned directly, without String conversion.
        activity.journeyOrder.couponName = coupon.getCouponName();
        activity.currentJourneyButton.setText("已用券");
    }
}
