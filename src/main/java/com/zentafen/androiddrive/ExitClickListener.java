/*
 * Exit click handler that stops location updates, sets the application's running flag, finishes
 * the main activity and then kills its own process.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.baidu.location.YCLocationManager;

/**
 * Handles exit button click.
 */
class ExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        YCLocationManager.getInstance(activity).stopLocation();
        ZentafenApplication.getInstance().setRunning(true);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
