/*
 * Runs a ConfirmCallback when the attached view is clicked.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 确认回调点击事件
 */
class CallbackClickListener implements View.OnClickListener {

    private final BaseOrderCarFragment.ConfirmCallback callback;

    CallbackClickListener(BaseOrderCarFragment.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback runs as given; this listener does not dismiss any dialog itself.
        callback.onConfirm();
    }
}
