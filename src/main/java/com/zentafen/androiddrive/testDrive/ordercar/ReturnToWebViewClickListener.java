/*
 * Closes the order screen, and when launchedFromWeb is set it first brings the web view screen
 * back to the top.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

class ReturnToWebViewClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    ReturnToWebViewClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (FoundWebViewActivity.launchedFromWeb) {
            Intent intent = new Intent(this.activity, FoundWebViewActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running FoundWebViewActivity instead of creating
            // a new one and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
            // The static flag is cleared so that a later tap does not return to the web view
            // again.
            FoundWebViewActivity.launchedFromWeb = false;
            this.activity.finish();
        } else {
            this.activity.finish();
        }
    }
}
