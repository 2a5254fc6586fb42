/*
 * Handler that refreshes the main activity's fragment messages when it gets message 1. Every other
 * message passes only through the default handling.
 */
package com.zentafen.androiddrive;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the activity's messages on message 1.
 */
class RefreshHandler extends Handler {
    final MainActivity activity;

    RefreshHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            activity.refreshFragmentMessages();
        }
    }
}
