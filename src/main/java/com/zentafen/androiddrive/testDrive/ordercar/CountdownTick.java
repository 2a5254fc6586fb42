/*
 * Runs one countdown second on the UI thread. It decrements the decide activity's dispatch-wait
 * and user-decide counters as its waitActive and userDecideActive flags allow. For the decide
 * counter it also pushes the value to the list progress and the confirm fragment. At zero it
 * clears both flags and calls handleTimeUp unless isTimeUserDecide is still set.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Countdown tick runnable - updates countdown displays.
 */
class CountdownTick implements Runnable {

    final CountdownTimerTask task;

    CountdownTick(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.waitActive) {
            task.activity.waitSeconds--;
            if (task.activity.waitSeconds > 0) {
                LogUtils.debug("zhangsan", "当前轮询时间,等待派车时间:" + task.activity.waitSeconds + "秒");
            }
        }
        if (task.activity.userDecideActive) {
            task.activity.cancelSeconds--;
            // Values below 0 skip all display work. Starting from 3, the ticks show 2, 1 and 0,
            // and the third tick ends the countdown.
            if (task.activity.cancelSeconds >= 0) {
                LogUtils.debug("zhangsan", "当前轮询时间,用户决策时间:" + task.activity.cancelSeconds + "秒");
                ((CarListFragment) task.activity.getListFragment()).setProgress(task.activity.cancelSeconds);
                ((ConfirmOrderFragment) task.activity.getConfirmFragment()).showCountdown(task.activity.cancelSeconds);
                if (task.activity.cancelSeconds == 0) {
                    LogUtils.debug("zhangsan", "用户决策时间结束:" + task.activity.cancelSeconds + "秒,isTimeUserDecide : " + task.activity.isTimeUserDecide);
                    task.activity.waitActive = false;
                    task.activity.userDecideActive = false;
                    if (!task.activity.isTimeUserDecide) {
                        task.activity.handleTimeUp();
                    }
                }
            }
        }
    }
}
