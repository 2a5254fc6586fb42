package com.zentafen.androiddrive.business.ordercar;

import android.view.animation.Animation;

/**
 * Closes the cancel-order popup once its fade-out has finished.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    final CancelOrderPopup popup;

    DismissAnimationListener(CancelOrderPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.dismissImmediately();
    }
}
