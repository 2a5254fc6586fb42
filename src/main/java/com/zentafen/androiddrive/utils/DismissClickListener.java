/*
 * A dialog button handler that only dismisses its dialog. PaymentManager attaches it to the second
 * button of the UnionPay plugin install prompt.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PaymentManager owner;

    DismissClickListener(PaymentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
