/*
 * Dialog button handler that returns to MainActivity, clearing activities above it, and finishes
 * the fragment's current activity.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class CancelledDialogListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    CancelledDialogListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.goToMainClearTop();
    }
}
