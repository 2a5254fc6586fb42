/*
 * Forwards a tap to the switch's listener as a right-side selection, without changing the switch's
 * own state here.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class SwitchOffClickListener implements View.OnClickListener {
    final SwitchButtonView switchButton;

    SwitchOffClickListener(SwitchButtonView switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public void onClick(View v) {
        switchButton.switchListener.onRightSelected();
    }
}
