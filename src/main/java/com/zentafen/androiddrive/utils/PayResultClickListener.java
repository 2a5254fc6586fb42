/*
 * The button handler for the pay-result dialog built in PaymentManager.handlePayResult. It
 * dismisses the dialog and then reports to the manager's PayCallback.
 */
package com.zentafen.androiddrive.utils;

import android.content.DialogInterface;

class PayResultClickListener implements DialogInterface.OnClickListener {
    final PaymentManager owner;
    private final String resultStatus;

    PayResultClickListener(PaymentManager owner, String resultStatus) {
        this.owner = owner;
        this.resultStatus = resultStatus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only "success", in any letter case, counts as success. The values "fail", "cancel" and
        // anything else reach onFailure with code 0 and the raw status as the message, and the
        // status must be non-null.
        if (resultStatus.equalsIgnoreCase("success")) {
            owner.callback.onSuccess();
            if (PaymentManager.payFrom == 10001) {
            } else if (PaymentManager.payFrom == 10000) {
            }
        } else {
            owner.callback.onFailure(0, resultStatus);
        }
    }
}
