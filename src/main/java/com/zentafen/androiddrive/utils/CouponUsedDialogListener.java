/*
 * Button listener for the coupon-already-used dialog (response code 475); it keeps the order
 * response handler that created it, and its click handler adds no work.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class CouponUsedDialogListener implements DialogInterface.OnClickListener {
	
	final OrderResponseHandler orderResponseHandler;
	
	CouponUsedDialogListener(OrderResponseHandler orderResponseHandlerh){
		this.orderResponseHandler=orderResponseHandlerh;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
