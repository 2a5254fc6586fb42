/*
 * Click listener that passes any click on its view to the given window's animateDismiss, which
 * starts the panel's closing slide.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.view.View;

class MsgCenterDismissListener implements View.OnClickListener {
    final MsgCenterWindow window;

    MsgCenterDismissListener(MsgCenterWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.animateDismiss();
    }
}
