/*
 * Closes the address picker with RESULT_CANCELED and no data intent, so the caller receives the
 * cancel code and no address.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SelectAddressCommonActivity activity;

    CancelClickListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
