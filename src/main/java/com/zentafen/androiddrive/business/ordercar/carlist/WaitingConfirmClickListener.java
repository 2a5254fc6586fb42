package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class WaitingConfirmClickListener implements View.OnClickListener {
    final WaitingResponseFragment owner;

    WaitingConfirmClickListener(WaitingResponseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The selection is dropped before the host shows the cancel popup.
        owner.selectedMarker = null;

        owner.getHostActivity().showCancelPopup();
    }
}
