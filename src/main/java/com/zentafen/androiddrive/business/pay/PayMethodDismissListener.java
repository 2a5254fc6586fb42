/*
 * Dismisses the current CommonDialog when the bound view is clicked, and takes no other action on
 * the PayMethodActivity it holds.
 */
package com.zentafen.androiddrive.business.pay;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

/**
 * Click listener that dismisses the current dialog.
 */
class PayMethodDismissListener implements View.OnClickListener {
    final PayMethodActivity activity;

    PayMethodDismissListener(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonDialog.dismissCurrent();
    }
}
