/*
 * A tap on the bound view asks for the fare again by calling refreshPrice on the order activity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    RefreshClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.refreshPrice();
    }
}
