/*
 * Opens the fare detail screen through the fragment's startComputeCost when the fare area is
 * tapped.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

class CarfareClickListener implements View.OnClickListener {
    final BaseOrderCarFragment mFragment;

    CarfareClickListener(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.mFragment.startComputeCost();
    }
}
