/*
 * Routes a click on the bound view to PayMethodActivity.onBackPressed, so the view acts like the
 * system back key.
 */
package com.zentafen.androiddrive.business.pay;

import android.view.View;

/**
 * Click listener for back button.
 */
class PayMethodBackListener implements View.OnClickListener {
    final PayMethodActivity activity;

    PayMethodBackListener(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
