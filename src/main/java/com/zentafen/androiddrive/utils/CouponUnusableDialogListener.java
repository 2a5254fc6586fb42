/*
 * Button listener for the coupon-unusable dialog (response code 476), holding its order response
 * handler; onClick adds no action beyond the dialog's own dismissal.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class CouponUnusableDialogListener implements DialogInterface.OnClickListener {
	
	final OrderResponseHandler orderResponseHandler;
	
	CouponUnusableDialogListener(OrderResponseHandler orderResponseHandler){
		this.orderResponseHandler=orderResponseHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
