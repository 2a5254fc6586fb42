package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the centre logo after each scale-fade; every caller that plays it shows it first.
 */
class LogoAnimationListener implements Animation.AnimationListener {
    final MapOrderFragment owner;

    LogoAnimationListener(MapOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.logoView.setVisibility(View.GONE);
    }
}
