/*
 * Enables the fragment's submit button again once order submission reports back, whatever the type
 * or code, undoing the disabling done in submitOrder.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.utils.OrderHelper;

/*default*/ class OrderResultCallback implements OrderHelper.OrderSubmitCallback {

    final BaseOrderCarFragment fragment;

    OrderResultCallback(BaseOrderCarFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onResult(int type, int code) {
        fragment.submitButton.setClickable(true);
		fragment.submitButton.setEnabled(true);
    }
}
