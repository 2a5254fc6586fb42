/*
 * A dialog button handler with an empty body, so pressing its button runs no code of its own.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class NoOpDialogClickListenerFourth implements DialogInterface.OnClickListener {
    final OrderResponseHandler host;

    NoOpDialogClickListenerFourth(OrderResponseHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
