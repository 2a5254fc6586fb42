/*
 * Runnable that shows a short toast with its fixed text, using the application context taken from
 * the order list activity's context field.
 */
package com.zentafen.androiddrive.bus.my;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final BusOrderListActivity activity;

    private final String text;

    ToastRunnable(BusOrderListActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(
                activity.context.getApplicationContext(), text,
                Toast.LENGTH_SHORT).show();
    }
}
