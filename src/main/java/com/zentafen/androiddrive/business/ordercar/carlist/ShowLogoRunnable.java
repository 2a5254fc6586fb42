/*
 * Final step of startEntryAnimation, posted at 900 ms: shows the logo view and starts its
 * scale-fade animation, both created by that method.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class ShowLogoRunnable implements Runnable {
    final MapOrderFragment owner;

    ShowLogoRunnable(MapOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.logoView.setVisibility(View.VISIBLE);
        owner.logoView.startAnimation(owner.logoAnimation);
    }
}
