/*
 * When run, it makes owner's logo view visible and starts logoAnimation with whatever duration the
 * animation currently holds.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final MapOrderFragment owner;

    ShowViewRunnable(MapOrderFragment mapOrderFragment) {
        owner = mapOrderFragment;
    }

    @Override
    public void run() {
        owner.logoView.setVisibility(View.VISIBLE);
        owner.logoView.startAnimation(owner.logoAnimation);
    }
}
