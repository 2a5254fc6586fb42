/*
 * Dialog button listener tied to the order response handler that shows the coupon-error dialog for
 * codes 473 and 474; clicking runs nothing extra.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class CouponErrorDialogListener implements DialogInterface.OnClickListener {
	
	final OrderResponseHandler orderResponseHandler;
	
	CouponErrorDialogListener(OrderResponseHandler orderResponseHandler){
		this.orderResponseHandler=orderResponseHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
