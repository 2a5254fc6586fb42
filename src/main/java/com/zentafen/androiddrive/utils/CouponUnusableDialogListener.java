package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class CouponUnusableDialogListener implements DialogInterface.OnClickListener {
	
	final OrderResponseHandler orderResponseHandler;
	
	CouponUnusableDialogListener(OrderResponseHandler orderResponseHandler2){
		this.orderResponseHandler=orderResponseHandler2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
