/*
 * Main-thread handler for LoginProtectActivitySecond that drives the SMS countdown display, the
 * voice-code offer and the outcome of code verification. Other code posts numeric what codes to
 * it, and it reads and writes the activity's timer, waitTimer, countdown, attempts and waitSeconds
 * fields. Codes it does not list are ignored.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

import java.util.Timer;

class CountdownHandler extends Handler {
    final LoginProtectActivitySecond activity;

    CountdownHandler(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // countdown tick
                activity.timeView.setHint("接收短信大约需要" + activity.countdown + "s");
                // When countdown reaches 0, the hint is hidden and noCodeView and lineView are
                // shown. The timer is then cancelled and set to null so no further ticks arrive.
                if (activity.countdown == 0) {
                    activity.timeView.setVisibility(View.GONE);
                    activity.noCodeView.setVisibility(View.VISIBLE);
                    activity.lineView.setVisibility(View.VISIBLE);
                    if (activity.timer != null) {
                        activity.timer.cancel();
                        activity.timer = null;
                    }
                }
                break;
            case 3:
                // what 3 shows the same end-of-countdown views as a zero tick but leaves the timer
                // running.
                activity.timeView.setVisibility(View.GONE);
                activity.noCodeView.setVisibility(View.VISIBLE);
                activity.lineView.setVisibility(View.VISIBLE);
                break;
            case 4:
                // attempt count is known: either refuse or offer a voice code
                if (activity.attempts == 10) {
                    CommonDialog.showOkDialog(activity, "您获取的次数太多，请2个小时后再试", "确定");
                } else {
                    activity.showVoiceDialog();
                    activity.waitSeconds = 30;
                    activity.waitTimer = new Timer();
                    // WaitTask runs once at once and then every 1000 ms on the Timer's own thread,
                    // starting from the 30 just set.
                    activity.waitTimer.schedule(activity.new WaitTask(), 0L, 1000L);
                }
                break;
            case 5:
                CommonDialog.showOkDialog(activity, "正在努力获取验证码，请稍后", "确定");
                break;
            case 6:
                // result of the code check, msg.obj is a Boolean
                boolean isCorrect = (Boolean) msg.obj;
                // On a correct code, both timers are stopped and countdown is forced to 0 before
                // loadVoiceStatus runs.
                if (isCorrect) {
                    if (activity.timer != null) {
                        activity.timer.cancel();
                        activity.timer = null;
                    }
                    if (activity.waitTimer != null) {
                        activity.waitTimer.cancel();
                        activity.waitTimer = null;
                    }
                    activity.countdown = 0;
                    activity.timeView.setVisibility(View.GONE);
                    activity.loadVoiceStatus();
                } else {
                    activity.showToast("验证码不正确");
                }
                break;
        }
    }
}
