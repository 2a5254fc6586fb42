package com.zentafen.androiddrive.testDrive.ordercar;

/**
 * After the arrival animation of the first drivers: shows the tool bar (message 3) and draws the
 * drivers' markers.
 */
class DelayedRefreshRunnable implements Runnable {
    final TestDriveUserDecideActivity activity;

    DelayedRefreshRunnable(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(3);
        this.activity.showDriversOnMap();
    }
}
