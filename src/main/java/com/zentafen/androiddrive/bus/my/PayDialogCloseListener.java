/*
 * Click listener that dismisses the current CommonDialog without touching the activity it holds.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class PayDialogCloseListener implements View.OnClickListener {

    final BusPayMethodActivity activity;

    PayDialogCloseListener(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonDialog.dismissCurrent();
    }
}
