/*
 * Shows a short toast with a fixed message when run. Posting it lets code off the main thread
 * raise the toast there.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    private final String message;
    final TestDriveCreditAddSecondActivity activity;

    ToastRunnable(TestDriveCreditAddSecondActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
