package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * After the server accepts the coupon, copies its details onto the current order and relabels the
 * button.
 */
class CouponUseCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;
    private final CouponAvailableEntry coupon;

    CouponUseCallback(CurrentJourneyActivity currentjourneyactivity, CouponAvailableEntry couponavailableentry) {
        activity = currentjourneyactivity;
        coupon = couponavailableentry;
    }

    @Override
    public void onFailure(int i, String s) {
        DialogFacade.dismissAllDialogs();
        // The server's failure text is shown as it is.
        activity.showToast(s);
    }

    @Override
    public void onSuccess(JSONObject jsonobject, int i) {
        DialogFacade.dismissAllDialogs();
        activity.journeyOrder.couponDesc = coupon.getCouponDesc();
        // Going through String.valueOf stores the text "null" instead of null when a getter
        // returns a null object.
        activity.journeyOrder.receiveTime = (new StringBuilder(String.valueOf(coupon.getReceiveTime()))).toString();
        activity.journeyOrder.couponName = (new StringBuilder(String.valueOf(coupon.getCouponName()))).toString();
        activity.journeyOrder.cities = (new StringBuilder(String.valueOf(coupon.getCities()))).toString();
        // carTypes is assigned directly, without String conversion.
        activity.journeyOrder.carTypes = coupon.getCarTypes();
        activity.currentJourneyButton.setText("已用券");
    }
}
