package com.zentafen.androiddrive.testDrive.ordercar;

class DelayedRefreshRunnable implements Runnable {
    final TestDriveUserDecideActivity activity;

    DelayedRefreshRunnable(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 3 is posted before refresh runs.
        this.activity.handler.sendEmptyMessage(3);
        this.activity.refresh();
    }
}
