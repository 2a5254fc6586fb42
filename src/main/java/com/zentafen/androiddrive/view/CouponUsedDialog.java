package com.zentafen.androiddrive.view;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;

/**
 * The notice that the order already has a coupon: the CouponPopup under the name the coupon
 * button uses.
 */
public class CouponUsedDialog extends CouponPopup {

	public CouponUsedDialog(CurrentJourneyActivity activity) {
		super(activity);
	}
}
