package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Tapping the fare area opens the cost breakdown through goToComputeCost.
 */
class CarfareClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    CarfareClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goToComputeCost();
    }
}
