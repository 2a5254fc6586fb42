package com.zentafen.androiddrive;

import android.widget.Toast;

/**
 * Shows `message` as a short toast (duration 0 is Toast.LENGTH_SHORT), using the application
 * context.
 */
class ToastRunnable implements Runnable {
    final MyOrderActivity activity;

    private final String message;

    ToastRunnable(MyOrderActivity myorderactivity, String s) {
        activity = myorderactivity;
        message = s;
    }

    @Override
    public void run() {
        Toast.makeText(activity.hostContext.getApplicationContext(), message, 0).show();
    }
}
