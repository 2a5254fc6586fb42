/*
 * Opens the detailed pricing explanation in the shared web view screen. It asks
 * CarfareActivity.buildDetailUrl for the page that matches the current request's service type,
 * then passes that page and a title through the url and title extras.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class FareDetailClickListener implements View.OnClickListener {
    final CarfareActivity activity;

    FareDetailClickListener(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void onClick(View v) {
        String detailUrl = null;
        detailUrl = activity.buildDetailUrl(activity.fareRequest);
        Intent detailIntent = new Intent(activity, CommonWebViewActivity.class);
        detailIntent.putExtra("url", detailUrl);
        detailIntent.putExtra("title", "详细计价说明");
        activity.startActivity(detailIntent);
    }
}
