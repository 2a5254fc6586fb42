package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Listens to the arrow's half turn, which keeps its last frame; nothing follows it, since the
 * popup's own end listeners start the arrow's bounce.
 */
class RotateAnimationListener implements Animation.AnimationListener {
    final ScaleImageView view;

    RotateAnimationListener(ScaleImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
