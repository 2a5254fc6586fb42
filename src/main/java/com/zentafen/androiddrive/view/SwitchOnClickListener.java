/*
 * Forwards a tap to the switch's listener as a left-side selection, without changing the switch's
 * own state here.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class SwitchOnClickListener implements View.OnClickListener {
    final SwitchButtonView switchButton;

    SwitchOnClickListener(SwitchButtonView switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public void onClick(View v) {
        switchButton.switchListener.onLeftSelected();
    }
}
