/*
 * Starts the panel's animated dismiss on click, the same action the cancel and more listeners
 * take.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.view.View;

class PanelOkClickListener implements View.OnClickListener {
    final MsgCenterWindow panel;

    PanelOkClickListener(MsgCenterWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.animateDismiss();
    }
}
