/*
 * Drives the switch's slide animation. At the start it marks the switch as animating and recolors
 * the titles so the side being moved to turns red. At the end it moves moveView to its new
 * position through layout, then clears the flag and makes both titles clickable again.
 */
package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

import com.zentafen.androiddrive.R;

class SwitchAnimationListener implements Animation.AnimationListener {
    final SwitchButtonView switchButton;
    private final boolean turnOn;
    private final int offsetPx;

    SwitchAnimationListener(SwitchButtonView switchButton, boolean turnOn, int offsetPx) {
        this.switchButton = switchButton;
        this.turnOn = turnOn;
        this.offsetPx = offsetPx;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switchButton.animating = true;
        switchButton.leftTitleView.setTextColor(switchButton.getResources()
                .getColor(turnOn ? R.color.text_gray : R.color.red));
        switchButton.rightTitleView.setTextColor(switchButton.getResources()
                .getColor(!turnOn ? R.color.text_gray : R.color.red));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int left = switchButton.moveView.getLeft()
                + (turnOn ? 1 : -1) * offsetPx;
        int top = switchButton.moveView.getTop();
        int width = switchButton.moveView.getWidth();
        int height = switchButton.moveView.getHeight();
        // The animation only moved the view visually. Clearing it before layout keeps the new
        // position from being offset again, so with left 0, offset 120 and turnOn the view lands
        // at 120 to 120 plus its width.
        switchButton.moveView.clearAnimation();
        switchButton.moveView.layout(left, top, left + width, top + height);
        switchButton.animating = false;
        switchButton.leftTitleView.setClickable(true);
        switchButton.rightTitleView.setClickable(true);
    }
}
