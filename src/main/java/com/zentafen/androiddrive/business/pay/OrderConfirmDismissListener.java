/*
 * Closes the current CommonDialog when the bound view is clicked, and the click does nothing else.
 */
package com.zentafen.androiddrive.business.pay;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class OrderConfirmDismissListener implements View.OnClickListener {
    final OrderConfirmActivity activity;

    OrderConfirmDismissListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CommonDialog.dismissCurrent();
    }
}
