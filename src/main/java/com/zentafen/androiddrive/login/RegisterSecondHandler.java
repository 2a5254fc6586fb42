/*
 * Runs the SMS step's UI updates on the handler's thread, dispatched by message code. Code 2 is a
 * countdown tick and 3 shows the no-code view at once. Code 4 starts the voice-code cooldown
 * unless the request count has reached 10, and 5 shows a please-wait dialog. Code 6 carries the
 * code check result posted by VerifyCodeCallback. A successful check stops both timers and opens
 * RegisterActivityThird for request 17, passing the phone, code, coupon flag, source, invite code
 * and, when present, a MyActivity marker. Code 1 and unknown codes are ignored.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.Timer;

class RegisterSecondHandler extends Handler {

	final RegisterActivitySecond activity;

	RegisterSecondHandler(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Countdown tick. At zero the countdown text is hidden, the no-code view is shown and the
		// resend timer is stopped.
		case 2:
			activity.codeTimeView.setText("接收短信大约需要" + activity.secondsLeft + "s");
			if (activity.secondsLeft == 0) {
				activity.codeTimeView.setVisibility(View.GONE);
				activity.noCodeView.setVisibility(View.VISIBLE);
				if (activity.resendTimer != null) {
					activity.resendTimer.cancel();
					activity.resendTimer = null;
				}
			}
			break;
		case 3:
			activity.codeTimeView.setVisibility(View.GONE);
			activity.noCodeView.setVisibility(View.VISIBLE);
			break;
		case 4:
			// At exactly 10 requests only a limit dialog is shown and no cooldown timer starts.
			// The count is set from the server reply, or raised by the confirm button.
			if (activity.voiceRequestCount == 10) {
				CommonDialog.showOkDialog(activity, "您获取的次数太多，请2个小时后再试", "确定");
				break;
			}
			activity.showVoiceCodeNotice();
			// The cooldown restarts at 30 seconds, and VoiceCooldownTask runs immediately and then
			// every 1000 ms.
			activity.voiceCooldownSeconds = 30;
			activity.voiceTimer = new Timer();
			activity.voiceTimer.schedule(activity.new VoiceCooldownTask(), 0, 1000);
			break;
		case 5:
			CommonDialog.showOkDialog(activity, "正在努力获取验证码，请稍后", "语音验证码");
			break;
		case 6:
			// msg.obj is a Boolean. arg1 carries can_get_coupon only on success; failure messages
			// leave it at 0.
			Boolean success = (Boolean) msg.obj;
			int canGetCoupon = msg.arg1;
			if (success) {
				if (activity.resendTimer != null) {
					activity.resendTimer.cancel();
					activity.resendTimer = null;
				}
				if (activity.voiceTimer != null) {
					activity.voiceTimer.cancel();
					activity.voiceTimer = null;
				}
				// Resetting secondsLeft and hiding the countdown leaves no countdown display
				// running once the next step opens.
				activity.secondsLeft = 0;
				activity.codeTimeView.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("phoneNum", activity.phoneNumber);
				intent.putExtra("verifyCode", activity.codeEditText.getText()
						.toString().trim());
				intent.putExtra("can_get_coupon", canGetCoupon);
				intent.putExtra("source",
						activity.getIntent().getStringExtra("source"));
				intent.putExtra("invite_code",
						activity.getIntent().getStringExtra("invite_code"));
				intent.setClass(activity, RegisterActivityThird.class);

				// The MyActivity marker is copied only when the launching intent carries it, so
				// the third step receives it too.
				Intent _intent = activity.getIntent();
				if (_intent != null
						&& _intent.hasExtra(MyActivity.class.getSimpleName())) {

					intent.putExtra(MyActivity.class.getSimpleName(),
							_intent.getStringExtra(MyActivity.class
									.getSimpleName()));
				}
				// Request code 17; the third step replies with 18 when the user already exists.
				activity.startActivityForResult(intent, 17);
			} else {
				activity.showToast("验证码不正确，请您重新输入");
			}
			break;
		case 1:
		default:
			break;

		}
	}

}
