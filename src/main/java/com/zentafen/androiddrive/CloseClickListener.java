/*
 * Click handler that only finishes the held order activity.
 */
package com.zentafen.androiddrive;

import android.view.View;

/**
 * Finishes MyOrderActivity on click.
 */
class CloseClickListener implements View.OnClickListener {
    final MyOrderActivity activity;

    CloseClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
