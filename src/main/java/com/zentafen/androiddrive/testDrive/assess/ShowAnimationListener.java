package com.zentafen.androiddrive.testDrive.assess;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the close button's fade-in: the button stays shown once the animation is over.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final TestDriveCommentActivity activity;

    ShowAnimationListener(TestDriveCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
