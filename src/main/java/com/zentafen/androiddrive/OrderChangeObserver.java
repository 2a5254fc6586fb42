/*
 * Content observer that makes the order activity recount its unread items on every change of the
 * observed content. Changes are delivered on the handler given to the constructor.
 */
package com.zentafen.androiddrive;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Refreshes unread counts on content change.
 */
class OrderChangeObserver extends ContentObserver {
    final MyOrderActivity activity;

    OrderChangeObserver(MyOrderActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshUnreadCounts();
    }
}
