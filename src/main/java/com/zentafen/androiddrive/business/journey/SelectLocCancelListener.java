/*
 * Click handler that closes the location selection page with RESULT_CANCELED and no result data,
 * so the caller gets no address.
 */
package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.view.View;

class SelectLocCancelListener implements View.OnClickListener {
    final SelectLocActivity activity;

    SelectLocCancelListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
