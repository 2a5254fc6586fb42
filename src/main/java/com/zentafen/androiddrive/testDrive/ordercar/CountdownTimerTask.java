/*
 * Timer-thread callback that hands each tick to the activity's UI thread, because CountdownTick
 * touches fragments and views.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import java.util.TimerTask;

/**
 * Timer task for countdown ticks.
 */
class CountdownTimerTask extends TimerTask {

    final TestDriveUserDecideActivity activity;

    CountdownTimerTask(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTick(this));
    }
}
