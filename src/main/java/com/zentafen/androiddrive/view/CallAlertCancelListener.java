/*
 * Click listener that closes its CallAlertPopup when tapped; the popup attaches it to its cancel
 * button.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class CallAlertCancelListener implements View.OnClickListener {
    final CallAlertPopup popup;

    CallAlertCancelListener(CallAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
