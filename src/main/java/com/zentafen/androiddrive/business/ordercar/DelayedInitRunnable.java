package com.zentafen.androiddrive.business.ordercar;

/**
 * After the arrival animation of the first drivers: shows the tool bar (message 3) and draws the
 * drivers' markers.
 */
class DelayedInitRunnable implements Runnable {
    final UserDecideActivity activity;

    DelayedInitRunnable(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(3);
        activity.showDriversOnMap();
    }
}
