/*
 * Click handler that finishes the large image page without setting any result.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class ShowBigImageCloseListener implements View.OnClickListener {
    final ShowBigImageActivity activity;

    ShowBigImageCloseListener(final ShowBigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
