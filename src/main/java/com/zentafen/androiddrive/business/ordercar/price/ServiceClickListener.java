/*
 * Click handler for the CIP entry on the fare screen. It opens the shared web view screen on a
 * fixed service page, passing the page address and a title through the url and title extras.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class ServiceClickListener implements View.OnClickListener {
    final CarfareActivity activity;

    ServiceClickListener(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", "http://www.ridefare.example/app/sjgbtd.html");
        intent.putExtra("title", "快捷登机服务");
        activity.startActivity(intent);
    }
}
