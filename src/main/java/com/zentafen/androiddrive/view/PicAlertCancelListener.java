/*
 * Click listener that closes its PicAlertPopup; the popup attaches it to its cancel button.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class PicAlertCancelListener implements View.OnClickListener {
    final PicAlertPopup popup;

    PicAlertCancelListener(PicAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
