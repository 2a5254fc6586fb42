/*
 * Collects the login-protection code sent by SMS to the number in the "phoneNumber" extra and
 * posts it with that number to the verify-code endpoint. On creation a Timer runs CountdownTask
 * once a second on a background thread. That task only lowers countdown and posts message codes to
 * handler, so screen changes are left to the handler. The "no code" link drives a voice-code flow:
 * the first tap fetches the voice attempt limit, and later taps show a confirm dialog and start a
 * 30-second WaitTask. onDestroy stops the countdown timer and drops queued handler messages.
 */
package com.zentafen.androiddrive.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.LoginModelEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginProtectActivitySecond extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Seconds left in the SMS wait. It is shown once in the hint as 60 and then only lowered by
     * CountdownTask.
     */
    int countdown = 60;
    private LoginModelEditText codeEdit;
    TextView timeView;
    private TextView hintView;
    TextView noCodeView;
    View lineView;
    Timer timer;
    private String phoneNumber;
    /**
     * Message codes posted to handler: CountdownTask sends msgTimeout on every tick and msgResend
     * once countdown reaches zero, and a no-code tap during the wait sends msgFinish.
     */
    private final int msgTimeout = 2;
    private final int msgResend = 3;
    private final int msgWait = 4;
    private final int msgFinish = 5;
    private final int msgRetry = 6;
    Handler handler = new CountdownHandler(this);
    /**
     * When true, a no-code tap skips the remaining-wait check and always shows the dialog and
     * restarts the 30-second wait.
     */
    boolean voiceSent = false;
    Timer waitTimer;
    /**
     * Set by the first no-code tap, so the attempt-limit request is made once per screen and later
     * taps go on to the checks below it.
     */
    private boolean voiceRequested = false;
    /**
     * Compared against exactly 10 on each later no-code tap; at 10 a too-many-tries dialog
     * replaces any request.
     */
    int attempts = 0;
    int maxAttempts = 10;
    /**
     * Starts at 30 and only WaitTask lowers it. Until a WaitTask has counted it down to zero, a
     * no-code tap with voiceSent false only posts msgFinish.
     */
    int waitSeconds = 30;

    /**
     * Scheduled with no delay and a one-second period. The first run drops countdown from 60 to 59
     * at once, and the 60th run, about 59 seconds later, reaches zero.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            countdown--;
            // At zero the timer is cancelled before msgResend is posted, so countdown cannot go
            // negative; msgTimeout still follows, so the last tick posts both messages in that
            // order.
            if (countdown == 0) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                handler.sendEmptyMessage(msgResend);
            }
            handler.sendEmptyMessage(msgTimeout);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_second);

        codeEdit = (LoginModelEditText) findViewById(R.id.edittext_verify_code);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        hintView = (TextView) findViewById(R.id.verify_code_hint);
        timeView = (TextView) findViewById(R.id.verify_code_time);
        noCodeView = (TextView) findViewById(R.id.no_verify_code);
        lineView = findViewById(R.id.line);
        noCodeView.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra leaves phoneNumber null, and the hint built below would then read
        // "null".
        phoneNumber = intent.getStringExtra("phoneNumber");

        middleButton.setText("填写验证码");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        hintView.setHint("验证码已经发送到" + phoneNumber);
        timeView.setHint("接收短信大约需要" + countdown + "s");
        timeView.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new CountdownTask(), 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right:
                hideKeyboard();
                verifyCode();
                break;

            case R.id.image_left:
                hideKeyboard();
                finish();
                break;
            // Checks run in this order: first-tap limit fetch, then the attempt cap of 10, then
            // voiceSent, then the remaining wait. Only the voiceSent path and the finished-wait
            // path show the voice dialog.
            case R.id.no_verify_code:
                if (!voiceRequested) {
                    requestVoiceCountLimit();
                    voiceRequested = true;
                    return;
                }
                if (attempts == 10) {
                    CommonDialog.showOkDialog(LoginProtectActivitySecond.this, "您获取的次数太多，请2个小时后再试", "确定");
                    return;
                }
                if (voiceSent) {
                    showVoiceDialog();
                    // The running wait timer is cancelled before it is replaced, so the restarted
                    // 30 seconds are counted by one task.
                    Timer oldWaitTimer = waitTimer;
                    if (oldWaitTimer != null) {
                        oldWaitTimer.cancel();
                    }
                    waitSeconds = 30;
                    waitTimer = new Timer();
                    waitTimer.schedule(new WaitTask(), 0, 1000);
                    return;
                }

                if (waitSeconds > 0) {
                    handler.sendEmptyMessage(msgFinish);
                    return;
                }
                // Reached only after WaitTask has lowered waitSeconds to zero, which also
                // cancelled and cleared its timer, so a fresh timer can be created without
                // cancelling the old one.
                showVoiceDialog();
                waitSeconds = 30;
                waitTimer = new Timer();
                waitTimer.schedule(new WaitTask(), 0, 1000);
                break;
        }

    }

    /**
     * Stops with a toast on an empty trimmed code. Otherwise it posts cellphone, type
     * "login_vcode_verify" and the code; VerifyCodeCallback2 handles the reply.
     */
    private void verifyCode() {
        String number = codeEdit.getText().toString().trim();
        if (number == null || "".equals(number)) {
            showToast("验证码不能为空");
            return;
        }

        DialogFacade.showToast(this, "检验验证码是否正确");

        HttpRequestTask requestTask = new HttpRequestTask(new VerifyCodeCallback2(this));

        Map<String, String> params = new HashMap<String, String>();
        params.put("cellphone", phoneNumber);
        params.put("type", "login_vcode_verify");
        params.put("code", number);

        requestTask.setUrlAndParams(ApiUrls.VERIFY_CODE_URL, params);

        requestTask.execute("post");
    }

    /**
     * Lowers waitSeconds once a second and cancels its own timer at zero. Starting from 30 with no
     * delay, that is the 30th run, about 29 seconds in.
     */
    class WaitTask extends TimerTask {

        @Override
        public void run() {
            waitSeconds--;
            if (waitSeconds == 0) {
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
            }
        }

    }

    /**
     * The dialog cannot be dismissed with back, so the user must choose between
     * ResendConfirmListener and CancelCountdownListener.
     */
    final void showVoiceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("语音验证码");
        builder.setMessage("验证码将通过400电话通知到您，请注意接听。");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new ResendConfirmListener(this));
        builder.setNegativeButton("取消", new CancelCountdownListener(this));
        builder.create().setCanceledOnTouchOutside(false);
        builder.create().show();

    }

    /**
     * requestVoiceCountLimit sends the same URL and parameters, and the method string given to
     * execute, "post" here and "get" there, is the only difference between the two requests.
     */
    final void requestVoiceCode() {
        DialogFacade.showToast(this, "正在获取语音校验码");
        HttpRequestTask requestTask = new HttpRequestTask(new AttemptCountDecrementCallback(this));

        Map<String, String> params = new HashMap<String, String>();
        params.put("cellphone", phoneNumber);
        params.put("type", "voice_login");
        requestTask.setUrlAndParams(ApiUrls.VOICE_CODE_URL, params);

        requestTask.execute("post");
    }

    private void requestVoiceCountLimit() {

        DialogFacade.showToast(this, "正在获取语音校验码次数");
        HttpRequestTask requestTask = new HttpRequestTask(new AttemptCountCallback(this));

        Map<String, String> params = new HashMap<String, String>();
        params.put("cellphone", phoneNumber);
        params.put("type", "voice_login");
        requestTask.setUrlAndParams(ApiUrls.VOICE_CODE_URL, params);

        requestTask.execute("get");
    }

    /**
     * GETs the login-protect endpoint with an empty parameter map; ProtectLoginCallback handles
     * the reply.
     */
    final void loadVoiceStatus() {
        HttpRequestTask requestTask = new HttpRequestTask(new ProtectLoginCallback(this));
        Map<String, String> params = new HashMap<String, String>();
        requestTask.setUrlAndParams(ApiUrls.LOGIN_PROTECT_URL, params);
        requestTask.execute("get");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Stops further countdown ticks and drops messages already queued for the handler before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        Timer countdownTimer = timer;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Targets the class saved in ClassFlagManager, or MainActivity when none is saved. The route
     * id is added only when it is above -1, so 0 is passed and -1 is not. Result code 18 is the
     * code RegisterActivityFirst also treats as a signal to finish itself.
     */
    public void returnToMain() {

        Intent intent;
        ClassFlagManager cfmManager = ClassFlagManager.getInstance();
        Class<?> loginClazz = cfmManager.getLoginClass();
        if (loginClazz == null) {
            intent = new Intent(this, MainActivity.class);
        } else {

            intent = new Intent(this, loginClazz);

            LogUtils.verbose("menu", "要跳转的class");

            if (cfmManager.getRouteId() > -1) {
                intent.putExtra("_current_frag_key", cfmManager.getRouteId());
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        setResult(18);
        finish();
        cfmManager.clearLogin();
    }
}
