package com.zentafen.androiddrive;

import android.widget.Toast;

/**
 * Shows `message` as a short toast, using the application context.
 */
class ToastRunnable implements Runnable {
    final MyOrderActivity activity;

    private final String message;

    ToastRunnable(MyOrderActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.hostContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
