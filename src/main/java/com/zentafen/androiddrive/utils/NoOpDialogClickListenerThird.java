/*
 * A dialog button handler whose onClick is empty, for a dialog button that needs no extra work.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class NoOpDialogClickListenerThird implements DialogInterface.OnClickListener {
    final OrderResponseHandler host;

    NoOpDialogClickListenerThird(OrderResponseHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
