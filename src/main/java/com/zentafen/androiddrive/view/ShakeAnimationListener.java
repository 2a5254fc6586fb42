/*
 * When the animation it listens to ends, starts an endless up-and-down bob on the ScaleImageView.
 */
package com.zentafen.androiddrive.view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ShakeAnimationListener implements Animation.AnimationListener {
    final ScaleImageView view;

    ShakeAnimationListener(ScaleImageView view) {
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
        // The float constructor takes pixel deltas, so the view moves between 5 px above and 5 px
        // below its spot. REVERSE with repeat count -1 makes each 1000 ms leg run back and forth
        // forever.
        TranslateAnimation shake = new TranslateAnimation(0, 0, -5, 5);
        shake.setDuration(1000);
        shake.setRepeatCount(-1);
        shake.setRepeatMode(Animation.REVERSE);
        view.startAnimation(shake);
    }
}
