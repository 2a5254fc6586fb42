package com.zentafen.androiddrive.testDrive.assess;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-in of the close button: the button is shown when the fade starts and stays shown after it.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final TestDriveCommentActivity activity;

    ShowAnimationListener(TestDriveCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
