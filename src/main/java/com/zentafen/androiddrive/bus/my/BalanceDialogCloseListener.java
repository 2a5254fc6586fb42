/*
 * Click listener that closes whichever CommonDialog is current; the stored activity plays no part
 * in the click.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class BalanceDialogCloseListener implements View.OnClickListener {

    final BusPayMethodActivity activity;

    BalanceDialogCloseListener(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonDialog.dismissCurrent();
    }
}
