/*
 * A dialog button handler whose click does nothing, for a button that only has to let the dialog
 * close.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class NoOpDialogClickListenerAlt implements DialogInterface.OnClickListener {
    final OrderResponseHandler host;

    NoOpDialogClickListenerAlt(OrderResponseHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
