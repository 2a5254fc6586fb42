/*
 * Button handler for the dialog shown on code 511; returns to MainActivity with clear-top and
 * finishes the current activity.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class TimeExpiredDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    TimeExpiredDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.fragment.goToMainClearTop();
    }
}
