/*
 * A view click handler that finishes the given activity. OrderChangeRequestCallback attaches it to
 * its failure dialog, so a failed order change leaves the screen.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.view.View;

class ExitActivityClickListener implements View.OnClickListener {
    final OrderChangeRequestCallback host;
    private final Activity activity;

    ExitActivityClickListener(OrderChangeRequestCallback host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
