/*
 * A dialog button handler that closes the install prompt and then asks UPPayAssistEx to install
 * the UnionPay plugin, using the activity currently held by the owning PaymentManager.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

class InstallPluginClickListener implements DialogInterface.OnClickListener {
    final PaymentManager owner;

    InstallPluginClickListener(PaymentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UPPayAssistEx.installUPPayPlugin(owner.activity);
    }
}
