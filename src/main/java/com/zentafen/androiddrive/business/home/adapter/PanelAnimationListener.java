/*
 * Keeps the panel's animationDisabled flag true for as long as a panel animation runs, from its
 * start to its end; repeats leave it unchanged.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
    final MsgCenterWindow panel;

    PanelAnimationListener(MsgCenterWindow panel) {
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
    }
}
