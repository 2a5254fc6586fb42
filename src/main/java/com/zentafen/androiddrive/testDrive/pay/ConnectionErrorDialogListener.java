/*
 * Finishes the credit-add activity when the connection-failure dialog's button is pressed,
 * reaching it through the handler that showed the dialog.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.DialogInterface;

class ConnectionErrorDialogListener implements DialogInterface.OnClickListener {

    final CreditAddSecondHandler handler;

    ConnectionErrorDialogListener(CreditAddSecondHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }
}
