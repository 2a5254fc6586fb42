/*
 * Keeps animationDisabled true during the panel's dismiss animation. At the end it clears the flag
 * and posts a DismissDialogTask that closes the popup.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.os.Handler;
import android.view.animation.Animation;

class PanelDismissListener implements Animation.AnimationListener {
    final MsgCenterWindow panel;

    PanelDismissListener(MsgCenterWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.animationDisabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.animationDisabled = false;
        // Posting defers the close until this callback has returned. new Handler() binds to the
        // current thread's Looper.
        new Handler().post(new DismissDialogTask(this));
    }
}
