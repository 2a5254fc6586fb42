/*
 * Button handler for the submit-error dialog; returns to MainActivity with clear-top and finishes
 * the current activity.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class ErrorDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    ErrorDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.fragment.goToMainClearTop();
    }
}
