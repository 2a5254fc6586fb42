package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class WaitingCancelClickListener implements View.OnClickListener {
    final WaitingResponseFragment owner;

    WaitingCancelClickListener(WaitingResponseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The left button hands control to the host's exitToMain.
        owner.getHostActivity().exitToMain();
    }
}
