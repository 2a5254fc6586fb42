package com.zentafen.androiddrive.view;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;

/**
 * The card-binding prompt, shown instead of the coupon list while the order still needs a card:
 * the BindCreditCardPopup under the name the coupon button uses.
 */
public class CouponDisabledDialog extends BindCreditCardPopup {

	public CouponDisabledDialog(CurrentJourneyActivity activity) {
		super(activity);
	}
}
