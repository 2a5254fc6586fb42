/*
 * A dialog button handler with an empty onClick, for buttons that need no action beyond what the
 * dialog itself does.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final OrderResponseHandler host;

    NoOpDialogClickListener(OrderResponseHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
