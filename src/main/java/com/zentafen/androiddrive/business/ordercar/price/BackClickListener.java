/*
 * Click handler that closes the owning CarfareActivity; the fare screen attaches it to its
 * title-bar back image.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CarfareActivity activity;

    BackClickListener(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
