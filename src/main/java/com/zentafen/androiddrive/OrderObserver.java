/*
 * Content observer that re-queries the order activity's unread status on every change. It swallows
 * any Exception the query throws, so none leaves onChange.
 */
package com.zentafen.androiddrive;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Re-queries the activity's status on content change, ignoring errors.
 */
class OrderObserver extends ContentObserver {
    final MyOrderActivity activity;

    OrderObserver(MyOrderActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            activity.queryUnreadStatus();
        } catch (StringIndexOutOfBoundsException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
    }
}
