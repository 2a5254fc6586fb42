/*
 * A dialog button handler that starts MainActivity and then finishes the current activity. The
 * user lands on the main screen, and the current screen is removed from the back stack instead of
 * staying beneath it.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;

class ExitToMainClickListener implements DialogInterface.OnClickListener {
    final OrderResponseHandler host;
    private final Activity activity;

    ExitToMainClickListener(OrderResponseHandler host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
