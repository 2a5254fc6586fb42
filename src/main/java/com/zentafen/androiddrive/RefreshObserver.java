/*
 * Content observer that refreshes the main activity's fragment messages on every change, delivered
 * on the handler passed to the constructor.
 */
package com.zentafen.androiddrive;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * ContentObserver for refresh messages.
 */
class RefreshObserver extends ContentObserver {
    final MainActivity activity;

    RefreshObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshFragmentMessages();
    }
}
