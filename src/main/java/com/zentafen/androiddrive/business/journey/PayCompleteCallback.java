/*
 * Payment callback for the payment detail page. Success opens PayCompleteActivity with the
 * activity's order under the "borderentity_key" extra, and failure shows the given message as a
 * toast.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;

import com.zentafen.androiddrive.business.pay.PayCompleteActivity;
import com.zentafen.androiddrive.utils.PayManager;

class PayCompleteCallback implements PayManager.PayCallback {
    final PaymentDetailActivity activity;

    PayCompleteCallback(final PaymentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        final Intent intent = new Intent(this.activity, PayCompleteActivity.class);
        intent.putExtra("borderentity_key", this.activity.order);

        // The payment detail page is not finished here, so it stays beneath the new page.
        this.activity.startActivity(intent);
    }

    @Override
    public void onFailure(final int statusCode, final String message) {
        this.activity.showToast(message);
    }
}
