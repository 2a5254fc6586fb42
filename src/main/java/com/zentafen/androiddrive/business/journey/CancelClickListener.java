/*
 * Acts as the cancel action of the resend dialog that ResendCallback builds; its click handler
 * does nothing.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ResendCallback resendCallback;

    CancelClickListener(ResendCallback resendCallback) {
        this.resendCallback = resendCallback;
    }

    @Override
    public void onClick(View v) {
    }
}
