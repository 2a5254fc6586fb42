/*
 * Starts the panel's animated dismiss on click, the same action the ok and more listeners take.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.view.View;

class PanelCancelClickListener implements View.OnClickListener {
    final MsgCenterWindow panel;

    PanelCancelClickListener(MsgCenterWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.animateDismiss();
    }
}
