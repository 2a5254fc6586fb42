/*
 * Cancel handler passed to the resend dialog. Its onClick body is empty, so a cancel click runs no
 * code here.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfirmDialogListener listener;

    CancelClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

@Override
public void onClick(View v) {
}
}
