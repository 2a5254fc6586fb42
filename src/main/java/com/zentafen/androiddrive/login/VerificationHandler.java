/*
 * Applies UI state changes to VerificationLoginActivity for messages such as those posted by the
 * login callbacks, keyed by msg.what from 1 to 7. It handles the visible side of the SMS countdown
 * and the code-check result; a passed check stops both timers and opens RegisterActivityThird with
 * the phone, the code and the forwarded extras. It also runs the voice-code limit check, which
 * either refuses or starts the voice countdown.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.Timer;

class VerificationHandler extends Handler {

    final VerificationLoginActivity activity;

    VerificationHandler(VerificationLoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Remembers the number that the last successful send went to.
            case 1:
                // 发送验证码成功
                activity.lastPhoneNumber = activity.phoneNumber;
                break;

            case 2:
                // 刷新倒计时
                activity.getCodeButton.setText(activity.smsCountdown + "s可重试");
                // The label was just set from smsCountdown, so at 0 it briefly reads "0s可重试"
                // before the default label replaces it.
                if (activity.smsCountdown == 0) {
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                    // Resetting to 60 and cancelling the timer readies the next send;
                    // SendCodeCallback zeroes smsCountdown before posting what 2, so that this
                    // branch runs at once.
                    activity.smsCountdown = 60;
                    if (activity.smsTimer != null) {
                        activity.smsTimer.cancel();
                        activity.smsTimer = null;
                    }
                }

                break;

            case 3:
                // 网络错误
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                // 收不到验证码
                activity.noCodeText.setVisibility(View.VISIBLE);
                break;

            case 5:
                // 正在努力获取验证码，请稍后
                CommonDialog.showOkDialog(activity, "正在努力获取验证码，请稍后", "确定");
                break;
            // msg.obj must be a Boolean, and CouponCheckCallback sets one on every what-6 message
            // it sends.
            case 6: {
                // 验证码是否校验通过
                boolean isOk = (Boolean) msg.obj;
                // 是否可领取优惠券
                int canGetCoupon = msg.arg1;
                if (isOk) {
                    if (activity.smsTimer != null) {
                        activity.smsTimer.cancel();
                        activity.smsTimer = null;
                    }
                    if (activity.voiceTimer != null) {
                        activity.voiceTimer.cancel();
                        activity.voiceTimer = null;
                    }
                    // Both timers are stopped and the countdown is zeroed before leaving, so no
                    // later tick relabels the button.
                    activity.smsCountdown = 0;

                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                    // 跳转去注册页面
                    Intent intent = new Intent();
                    intent.putExtra("phoneNum", activity.phoneNumber);
                    intent.putExtra("verifyCode", activity.codeEdit.getText().toString().trim());
                    intent.putExtra("can_get_coupon", canGetCoupon);
                    // source and invite_code are copied from this screen's launch intent; a
                    // missing extra is passed on as null.
                    intent.putExtra("source", activity.getIntent().getStringExtra("source"));
                    intent.putExtra("invite_code", activity.getIntent().getStringExtra("invite_code")); // 获赠码
                    intent.setClass(activity, RegisterActivityThird.class);
                    Intent oldIntent = activity.getIntent();
                    if (oldIntent != null) {
                        // The extra keyed by MyActivity's simple name is forwarded only when
                        // present.
                        if (oldIntent.hasExtra(MyActivity.class.getSimpleName())) {
                            intent.putExtra(MyActivity.class.getSimpleName(), oldIntent.getStringExtra(MyActivity.class.getSimpleName()));
                        }
                    }
                    activity.startActivity(intent);
                } else {
                    activity.showToast("验证码不正确，请您重新输入");
                }
            }
            break;
            case 7:
                // 获取语音验证码剩余打电话次数
                if (activity.voiceRequestCount == 10) {
                    // Only a count of exactly 10 shows the limit dialog; any other count opens the
                    // voice dialog.
                    CommonDialog.showOkDialog(activity, "您获取的次数太多，请2个小时后再试", "确定");
                } else {
                    activity.showVoiceDialog();
                    activity.voiceCountdown = 30;
                    activity.voiceTimer = new Timer();
                    // Runs VoiceCountdownTask on the Timer's thread at once and then every 1000
                    // ms; VoiceCancelClickListener2 cancels it through voiceTimer.
                    activity.voiceTimer.schedule(activity.new VoiceCountdownTask(), 0, 1000);
                }

                break;
        }
    }
}
