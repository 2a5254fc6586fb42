/*
 * Closes the call alert popup when a touch is released above the top edge of its call_pop_layout
 * panel.
 */
package com.zentafen.androiddrive.view;

import android.view.MotionEvent;
import android.view.View;

import com.zentafen.androiddrive.R;

class CallAlertTouchListener implements View.OnTouchListener {
    final CallAlertPopup popup;

    CallAlertTouchListener(CallAlertPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.call_pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        // Returning true consumes every touch on the content view, even releases below the panel
        // that leave it open.
        return true;
    }
}
