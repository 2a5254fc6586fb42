/*
 * Applies a chosen coupon to the current order once the server accepts it. The coupon's id, type,
 * face value, minimum amount and name are copied onto the order, and the coupon button is
 * relabelled. On failure the order is left unchanged and the server message is shown.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CouponUseCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final CouponAvailableEntry coupon;

    CouponUseCallback(TestDriveCurrentJourneyActivity activity, CouponAvailableEntry coupon) {
        this.activity = activity;
        this.coupon = coupon;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	DialogFacade.dismissAllDialogs();
	activity.order.couponId = coupon.getCouponId();
	// Type, face value and limit are stored as strings through string concatenation.
	activity.order.couponType = coupon.getCouponType() + "";
	activity.order.couponFaceValue = coupon.getFaceValue() + "";
	activity.order.couponMinAmount = coupon.getLimitAmount() + "";
	activity.order.couponName = coupon.getCouponName();
	activity.couponButton.setText("已用券");
}

@Override
public void onFailure(int errorCode, String message) {

	DialogFacade.dismissAllDialogs();
	activity.showToast(message);
}
}
