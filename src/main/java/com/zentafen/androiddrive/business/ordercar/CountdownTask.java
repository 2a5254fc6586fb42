package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;

import java.util.TimerTask;

/**
 * One-second tick, run on the UI thread: counts down the wait for drivers while waitActive, and
 * the user's choice time while userDecideActive, showing the latter on the list and confirm pages.
 * When the choice time reaches 0 both stop, and time-up is handled once the wait phase is over.
 */
class CountdownTask extends TimerTask {
    final UserDecideActivity activity;

    CountdownTask(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        });
    }

    void tick() {
        if (activity.waitActive) {
            activity.totalWaitTime--;
        }
        if (activity.userDecideActive) {
            activity.remainingTime--;
            if (activity.remainingTime >= 0) {
                ((CarListFragment) activity.getListFragment()).setProgress(activity.remainingTime);
                ((ConfirmOrderFragment) activity.getConfirmFragment()).showCountdown(activity.remainingTime);
                if (activity.remainingTime == 0) {
                    activity.waitActive = false;
                    activity.userDecideActive = false;
                    if (!activity.countdownPending) {
                        activity.onTimeUp();
                    }
                }
            }
        }
    }
}
