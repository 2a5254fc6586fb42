/*
 * Handles the title bar's right button: it builds the pricing explanation URL from the activity's
 * current order and opens it in the shared web view screen, passing the URL and a fixed title as
 * extras.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class CostExplainClickListener implements View.OnClickListener {
    final TestDriveComputeCostActivity activity;

    CostExplainClickListener(TestDriveComputeCostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = activity.buildExplainUrl(activity.commitOrder);
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "详细计价说明");
        activity.startActivity(intent);
    }
}
