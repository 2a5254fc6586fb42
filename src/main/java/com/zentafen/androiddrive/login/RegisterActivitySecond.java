/*
 * Second registration step. It tells the user which number the SMS code went to and counts down 60
 * seconds on a background Timer whose ticks reach the UI only as message codes posted to handler.
 * It lets the user ask for a voice-call code, and it posts the typed code, the phone number and
 * the IMEI for verification. The phone number comes in as an intent extra. Leaving the screen
 * returns it, with the seconds left, under result code 17. Request outcomes arrive in callback
 * objects that are given this activity, so requestVoiceCode and showVoiceCodeNotice are
 * package-visible for them.
 */
package com.zentafen.androiddrive.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.LoginModelEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册-获取验证码字样。
 */
public class RegisterActivitySecond extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * 倒计时的一分钟
	 */
	int secondsLeft = 60;
	/**
	 * 上一页传过来的账号
	 */
	String phoneNumber;
	/**
	 * 验证码编辑框
	 */
	LoginModelEditText codeEditText;
	/**
	 * 验证码文本提示
	 */
	private TextView codeHintView;
	/**
	 * 验证码时间
	 */
	TextView codeTimeView;
	/**
	 * 不收验证码，尝试电话获取
	 */
	TextView noCodeView;
	/**
	 * 更新时间
	 */
	private final int msgUpdateTime = 2;
	/**
	 * Message codes for handler. The countdown task sends msgFinish and msgUpdateTime, and a
	 * voice-code click still inside its cooldown sends msgShowVoiceTip.
	 */
	private final int msgFinish = 3;
	private final int msgEnableResend = 4;
	private final int msgShowVoiceTip = 5;
	private final int msgShowError = 6;
	/**
	 * 再次发送短信定时器
	 */
	Timer resendTimer;
	/**
	 * 电话语音定时器
	 */
	Timer voiceTimer;
	/**
	 * Timer tasks run on the Timer's own thread, so they never touch views themselves and post one
	 * of the message codes here instead.
	 */
	Handler handler = new RegisterSecondHandler(this);
	/**
	 * 语音验证码是否已获取过
	 */
	boolean voiceCodeRequested = false;
	/**
	 * 是否已请求过语音校验码次数
	 */
	private boolean voiceRequestInProgress = false;
	/**
	 * onVoiceCodeClicked refuses further voice requests once voiceRequestCount equals 10.
	 * voiceCooldownSeconds is set back to 30 before each cooldown timer starts, and
	 * VoiceCooldownTask lowers it by one each second.
	 */
	int voiceRequestCount = 0;
	int maxVoiceRequests = 10;
	int voiceCooldownSeconds = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_second);
		// The phone number must be read first, because initViews puts it into the hint text.
		readPhoneNumber();
		initViews();
	}

	private void readPhoneNumber() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
	}

	/**
	 * 初始化页面
	 */
	protected void initViews() {
		middleButton.setText("注册");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		rightButton.setText("下一步");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		codeEditText = (LoginModelEditText) findViewById(R.id.edittext_verify_code);
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeHintView = (TextView) findViewById(R.id.verify_code_hint);
		codeTimeView = (TextView) findViewById(R.id.verify_code_time);
		noCodeView = (TextView) findViewById(R.id.no_verify_code);
		noCodeView.setOnClickListener(this);
		codeHintView.setHint("验证码已经发送到" + phoneNumber);
		codeTimeView.setText("接收短信大约需要" + secondsLeft + "s");
		codeTimeView.setVisibility(View.VISIBLE);
		resendTimer = new Timer();
		// A zero delay makes the first tick run at once, so secondsLeft drops from 60 to 59
		// immediately and then by one each second.
		resendTimer.schedule(new CodeCountdownTask(), 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with request code 17 reports result 18, this screen also returns
		// 18 and closes, so the whole registration chain unwinds.
		if (requestCode == 17 && resultCode == 18) {
			setResult(18);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the countdown task from posting to handler after the activity is gone.
		Timer timer = resendTimer;
		if (timer != null) {
			timer.cancel();
			resendTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity; otherwise the
		// caller would get the default result without the extras.
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_left:
				finishWithResult();
				break;
			case R.id.no_verify_code:
				onVoiceCodeClicked();
				break;
			case R.id.button_right:
				verifyCode();
			default:
				break;
		}
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("timeNum", secondsLeft);
		intent.putExtra("phoneNum", phoneNumber);
		setResult(17, intent);
		finish();
	}

	/**
	 * 点击电话校验码
	 */
	private void onVoiceCodeClicked() {
		// The first click only asks the server how many voice requests remain. Later clicks are
		// checked in this order: the limit, a code already requested, a cooldown still running,
		// and only then the notice.
		if (!voiceRequestInProgress) {
			fetchVoiceCodeCount();
			voiceRequestInProgress = true;
			return;
		}

		if (voiceRequestCount == 10) {
			CommonDialog.showOkDialog(this, "您获取的次数太多，请2个小时后再试", "确定");
			return;
		}

		if (voiceCodeRequested) {
			showVoiceCodeNotice();
			voiceCooldownSeconds = 30;
			voiceTimer = new Timer();
			voiceTimer.schedule(new VoiceCooldownTask(), 0, 1000);
			return;
		}

		if (voiceCooldownSeconds > 0) {
			handler.sendEmptyMessage(msgShowVoiceTip);
			return;
		}

		showVoiceCodeNotice();
		voiceCooldownSeconds = 30;
		voiceTimer = new Timer();
		voiceTimer.schedule(new VoiceCooldownTask(), 0, 1000);
	}

	/**
	 * 校验码说明提示
	 */
	final void showVoiceCodeNotice() {
		// Both dialog buttons get listeners that hold this activity, so the chosen answer can lead
		// back to requestVoiceCode.
		CommonDialog.showDialog(this, "验证码将以电话形式通知到您，来电号码以0427开头，请注意接听。", "放弃", "知道了",
				new VoiceCancelClickListener(this), new VoiceConfirmClickListener(this));
	}

	/**
	 * 获取语音验证码
	 */
	final void requestVoiceCode() {
		DialogFacade.showToast(this, "正在获取语音校验码");
		HttpRequestTask task = new HttpRequestTask(new VoiceCodeCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		// Same URL and type as the count lookup; this request is a POST, while fetchVoiceCodeCount
		// sends a GET.
		params.put("type", "voice_reg");
		task.setUrlAndParams(ApiUrls.VOICE_CODE_URL, params);
		task.execute("post");
	}

	/**
	 * 验证验证码
	 */
	private void verifyCode() {
		String verifyCodeString = codeEditText.getText().toString().trim();
		// Input of spaces only becomes empty after trim, so it stops here with a toast and no
		// request is sent.
		if (verifyCodeString == null || "".equals(verifyCodeString)) {
			showToast("验证码不能为空");
			return;
		}
		DialogFacade.showToast(this, "检验验证码是否正确");
		HttpRequestTask task = new HttpRequestTask(new VerifyCodeCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("type", "reg_vcode_verify");
		params.put("code", verifyCodeString);
		params.put("imei", getDeviceImei());
		task.setUrlAndParams(ApiUrls.VERIFY_CODE_URL, params);
		task.execute("post");
	}

	private String getDeviceImei() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * 获取语音校验码请求次数
	 */
	private void fetchVoiceCodeCount() {
		DialogFacade.showToast(this, "正在获取语音校验码次数");
		HttpRequestTask task = new HttpRequestTask(new VoiceCountCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("type", "voice_reg");
		task.setUrlAndParams(ApiUrls.VOICE_CODE_URL, params);
		task.execute("get");
	}

	/**
	 * 短信验证码倒计时
	 */
	class CodeCountdownTask extends TimerTask {
		@Override
		public void run() {
			// Worked example: starting from 60, the 60th tick brings the value to 0, cancels and
			// clears the timer, and sends msgFinish before the final msgUpdateTime.
			secondsLeft--;
			if (secondsLeft == 0) {
				if (resendTimer != null) {
					resendTimer.cancel();
					resendTimer = null;
				}
				handler.sendEmptyMessage(msgFinish);
			}
			handler.sendEmptyMessage(msgUpdateTime);
		}
	}

	/**
	 * 语音验证码冷却时间
	 */
	class VoiceCooldownTask extends TimerTask {
		@Override
		public void run() {
			// The timer cancels itself from inside run once the value reaches 0, so a later click
			// sees a cooldown of 0 and can go on to the notice.
			voiceCooldownSeconds--;
			if (voiceCooldownSeconds == 0) {
				if (voiceTimer != null) {
					voiceTimer.cancel();
					voiceTimer = null;
				}
			}
		}
	}
}
