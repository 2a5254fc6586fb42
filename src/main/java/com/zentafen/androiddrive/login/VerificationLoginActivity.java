/*
 * Logs a user in with a phone number and a one-time code. The user asks for the code by SMS (a
 * 60-tick countdown on smsTimer) or by voice call (gated by a server-side count and a 30-tick
 * countdown on voiceTimer), then sends it as the password of a password grant to TOKEN_URL.
 * validatePhone stores the cleaned number in phoneNumber, which the code, voice and verify
 * requests read later, so it must succeed first. Server replies go to callback classes, and the
 * timer tasks report through timerHandler; onDestroy cancels both timers and unregisters the
 * finish receiver.
 */
package com.zentafen.androiddrive.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.LoginModelEditText;
import com.zentafen.androiddrive.view.RegistModelEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerificationLoginActivity extends BaseTitleActivity implements
        View.OnClickListener {

    private Context context;
    Button loginButton;
    ImageView captchaImage;
    public final String tag = VerificationLoginActivity.class.getSimpleName();
    private ViewGroup captchaLayout;
    private TextView loginByPwdText;
    private static final String EXTRA_KEY_SOURCE = "found_source_key";
    private static final String EXTRA_KEY_INVITE = "found_invite_code";
    /**
     * Filled by parseIntentExtras; both are empty strings when either extra is absent.
     */
    private String sourceKey, inviteCode;

    RegistModelEditText phoneEdit;
    LoginModelEditText codeEdit;
    Button getCodeButton;
    TextView registerAdvert, noCodeText;
    /**
     * phoneNumber is the space-stripped text saved by the latest validatePhone call;
     * requestVerificationCode compares it with lastPhoneNumber to decide whether a running SMS
     * countdown must be cancelled first.
     */
    String phoneNumber, lastPhoneNumber;
    Timer smsTimer, voiceTimer;
    /**
     * Reset to 60 each time a countdown starts and decremented once per second by
     * SmsCountdownTask.
     */
    int smsCountdown = 60;
    private final int statusPending = 2;
    private final int statusSent = 3;
    private final int statusFailed = 7;
    private final int statusExpired = 4;
    private final int statusLocked = 5;
    private final int statusDone = 6;
    /**
     * Together with voiceCountChecked this steers requestVoiceCode: the first click only fetches
     * the voice-code count, and later clicks act on the stored state.
     */
    boolean voiceAvailable = false;
    private boolean voiceCountChecked = false;
    private final int stateIdle = 1;
    /**
     * Receives the what codes 2, 4 and 5 posted by the countdown task and requestVoiceCode, so the
     * Timer threads never touch views directly.
     */
    Handler timerHandler = new VerificationHandler(this);
    private final int messageId = 123;
    Handler uiHandler = new AgreementHandler(this);
    int currentState = -1;
    /**
     * Starting at 30 means a voice request made while voiceAvailable is false and before any
     * countdown has finished takes the wait-message branch. A voiceRequestCount of exactly 10
     * blocks further voice requests.
     */
    int voiceCountdown = 30;
    int voiceRequestCount = 0;
    int voiceRequestLimit = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify_login);
        context = VerificationLoginActivity.this;

        // finishReceiver is already non-null here because field initializers run when the instance
        // is built, before onCreate.
        IntentFilter intentFilter = new IntentFilter("finishLoginActivity");
        registerReceiver(finishReceiver, intentFilter);
        parseIntentExtras();
        // initViews must follow setContentView because it looks up views in that layout and uses
        // the inherited title widgets.
        initViews();
        initData();
    }

    /**
     * Set to null in onDestroy after unregistering, which keeps a second unregisterReceiver call,
     * which would throw, from happening.
     */
    private BroadcastReceiver finishReceiver = new VerificationFinishReceiver(
            this);

    private void parseIntentExtras() {
        // Both extras must be present; if either is missing, both fields become empty strings
        // rather than only one.
        if (getIntent().hasExtra(EXTRA_KEY_SOURCE)
                && getIntent().hasExtra(EXTRA_KEY_INVITE)) {
            sourceKey = getIntent().getStringExtra(EXTRA_KEY_SOURCE);
            inviteCode = getIntent().getStringExtra(EXTRA_KEY_INVITE);
        } else {
            inviteCode = "";
            sourceKey = "";
        }
    }

    public void initViews() {
        middleButton.setText("验证手机");
        leftImage
                .setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        getCodeButton = (Button) findViewById(R.id.get_verification);
        getCodeButton.setEnabled(true);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        phoneEdit = (RegistModelEditText) findViewById(R.id.et_phone_num);

        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // validatePhone removes spaces before counting, so for example 11 digits with two spaces
        // fit this limit and still pass its length check.
        phoneEdit.setMaxLength(13);

        phoneEdit.setTextWatcher(new PhoneTextWatcher(this));
        registerAdvert = (TextView) findViewById(R.id.register_advertisment);

        codeEdit = (LoginModelEditText) findViewById(R.id.edittext_verify_code);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setTextWatcher(new CodeTextWatcher(this));
        loginByPwdText = (TextView) findViewById(R.id.login_use_pwd);
        loginByPwdText.setOnClickListener(this);

        noCodeText = (TextView) findViewById(R.id.no_verify_code);
        noCodeText.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.bt_login);
        captchaLayout = (ViewGroup) findViewById(R.id.vg_cpcode);
        captchaImage = (ImageView) findViewById(R.id.iv_cpcode);
        captchaImage.setOnClickListener(this);

        loginButton.setOnClickListener(this);

        loginButton.setEnabled(false);
        leftButton.setOnClickListener(this);
    }

    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        // Cancelling the timers stops their tasks from posting to timerHandler after the activity
        // is gone.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }

    }

    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears ClassFlagManager's login target before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClassFlagManager.getInstance().clearLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {
        // Each click is dispatched by view id. The password-login link records an analytics event,
        // opens LoginActivity and finishes this screen.
        switch (arg0.getId()) {
            case R.id.image_left:
                closeActivity();
                break;
            case R.id.iv_cpcode:
                loadCaptchaImage(this, captchaImage);
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.get_verification:
                requestVerificationCode();
                break;
            case R.id.no_verify_code:
                requestVoiceCode();
                break;
            case R.id.login_use_pwd:
                MobclickAgent.onEvent(this, "login_by_password");
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }

    private void requestVerificationCode() {
        // validatePhone also refreshes phoneNumber, which every branch below sends.
        if (!validatePhone()) {
            return;
        }
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
        } else {
            // With an empty access token the number goes through fetchTokenAndSendCode and no
            // countdown is started here. Otherwise a fresh 60-second countdown starts and the SMS
            // request is sent at once. A missing previous number is treated like a repeated one;
            // only a changed number cancels the running smsTimer first.
            if (lastPhoneNumber == null || "".equals(lastPhoneNumber)) {
                if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                    fetchTokenAndSendCode(phoneNumber);
                } else {
                    DialogFacade.showToast(this, "正在获取验证码");
                    getCodeButton.setEnabled(false);
                    smsTimer = new Timer();
                    smsCountdown = 60;
                    SmsCountdownTask smsTask = new SmsCountdownTask();
                    // With delay 0 and period 1000 ms the first tick runs immediately, so the
                    // count reads 59 at once and 50 on the eleventh tick, about ten seconds later.
                    smsTimer.schedule(smsTask, 0, 1000);
                    sendSmsCode(phoneNumber);
                }
                return;
            }

            if (phoneNumber.equals(lastPhoneNumber)) {
                if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                    fetchTokenAndSendCode(phoneNumber);
                } else {
                    DialogFacade.showToast(this, "正在获取验证码");
                    getCodeButton.setEnabled(false);
                    smsTimer = new Timer();
                    smsCountdown = 60;
                    SmsCountdownTask smsTask = new SmsCountdownTask();
                    smsTimer.schedule(smsTask, 0, 1000);
                    sendSmsCode(phoneNumber);
                }
            } else {
                if (smsTimer != null) {
                    smsTimer.cancel();
                    smsTimer = null;
                }
                if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                    fetchTokenAndSendCode(phoneNumber);
                } else {
                    DialogFacade.showToast(this, "正在获取验证码");
                    getCodeButton.setEnabled(false);
                    smsTimer = new Timer();
                    smsCountdown = 60;
                    SmsCountdownTask smsTask = new SmsCountdownTask();
                    smsTimer.schedule(smsTask, 0, 1000);
                    sendSmsCode(phoneNumber);
                }
            }
        }
    }

    private boolean validatePhone() {
        // phoneNumber is overwritten before any check, so it holds the cleaned text even when
        // validation fails.
        phoneNumber = phoneEdit.getText().toString().trim()
                .replace(" ", "");
        // Checks run in order: empty, shorter than 11 characters, rejected by
        // CommonUtils.isMobileNumber, then no network. Each failure shows a toast and returns
        // false.
        if ("".equals(phoneNumber) || phoneNumber == null) {
            showToast("手机号码不能为空");
        } else if (phoneNumber.length() < 11) {
            showToast("手机号码格式不正确");
        } else if (!CommonUtils.isMobileNumber(phoneNumber)) {
            showToast("手机号码格式不正确");
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请稍后重试");
        } else {
            return true;
        }
        return false;
    }

    private void fetchTokenAndSendCode(String cellphoneNumber) {
        // Requests a token with a client_credentials grant, identifying the device by its push
        // device token and unique id. TokenTimerCallback is handed the number for use with the
        // reply.
        DialogFacade.showToast(this, "正在获取验证码");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs
                .add(new BasicNameValuePair("grant_type",
                        "client_credentials"));
        nameValuePairs.add(new BasicNameValuePair(
                "device_token", ZentafenApplication
                .getInstance().getBaiduUserId()));
        nameValuePairs.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance()
                .getDeviceUniqueId()));
        HttpRequestTask getTokenTask = new HttpRequestTask(
                new TokenTimerCallback(this, cellphoneNumber));
        getTokenTask.setUrlAndParams(ApiUrls.TOKEN_URL,
                CommonUtils.nameValuePairsToMap(nameValuePairs));
        getTokenTask.execute("authentication");
    }

    void sendSmsCode(String cellphoneNumber) {
        // Posts the number with type reglogin to SEND_CODE_URL on a PostRequestThread, and
        // SendCodeCallback handles the reply. No countdown is started here, so callers schedule
        // smsTimer themselves.
        DialogFacade.showToast(this, "正在获取验证码");
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cellphone", cellphoneNumber));
        nameValuePairs.add(new BasicNameValuePair("type", "reglogin"));
        PostRequestThread postCodeThread = new PostRequestThread(this,
                new SendCodeCallback(this));
        postCodeThread.setUrlAndParams(ApiUrls.SEND_CODE_URL, nameValuePairs);
        postCodeThread.start();
    }

    /**
     * 验证验证码是否正确
     */
    final void verifyCode() {
        // The check is sent with phoneNumber, which validatePhone must have set, plus the device
        // IMEI; CouponCheckCallback handles the reply.
        String code = codeEdit.getText().toString().trim();
        if (code == null || "".equals(code)) {
            showToast("验证码不能为空");
            return;
        }
        DialogFacade.showToast(this, "检验验证码是否正确");
        HttpRequestTask requestTask = new HttpRequestTask(
                new CouponCheckCallback(this));
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cellphone", phoneNumber);
        paramsMap.put("type", "reg_vcode_verify");
        paramsMap.put("code", code);
        paramsMap.put("imei", getImei());
        requestTask.setUrlAndParams(ApiUrls.VERIFY_CODE_URL, paramsMap);
        requestTask.execute("post");
    }

    private String getImei() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
        return manager.getDeviceId();
    }

    private void closeActivity() {
        // Used by both the back arrow and onBackPressed, so leaving either way clears the login
        // target before finishing.
        ClassFlagManager.getInstance().clearLogin();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the child started with request code 17 returns result 18, this screen passes 18 on
        // to its own caller and finishes.
        if (requestCode == 17
                && resultCode == 18) {
            setResult(18);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // closeActivity has already called finish; super.onBackPressed then applies the default
        // back handling to the finishing activity.
        closeActivity();
        super.onBackPressed();
    }

    private void requestVoiceCode() {
        if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络不给力，请稍后重试");
            return;
        }
        // The first call that passes validation only asks the server for the voice-code count and
        // sets voiceCountChecked. On later calls a count of exactly 10 shows the limit dialog. If
        // voiceAvailable is false and voiceCountdown is still above zero, message 5 goes to
        // timerHandler. In every other case the confirmation dialog opens and a new 30-second
        // countdown starts.
        if (!voiceCountChecked) {
            if (!validatePhone()) {
                return;
            }
            requestVoiceCount();
            voiceCountChecked = true;
        } else {
            if (voiceRequestCount == 10) {
                CommonDialog.showOkDialog(this, "您获取的次数太多，请2个小时后再试", "确定");
            } else if (!voiceAvailable) {
                if (voiceCountdown > 0) {
                    timerHandler.sendEmptyMessage(5);
                } else {
                    showVoiceDialog();
                    voiceCountdown = 30;
                    voiceTimer = new Timer();
                    voiceTimer.schedule(new VoiceCountdownTask(), 0, 1000);
                }
            } else {
                showVoiceDialog();
                voiceCountdown = 30;
                // The other dialog branch runs only once voiceCountdown has reached zero, the
                // point at which VoiceCountdownTask cancels and clears its own timer.
                if (voiceTimer != null) {
                    voiceTimer.cancel();
                }
                voiceTimer = new Timer();
                voiceTimer.schedule(new VoiceCountdownTask(), 0, 1000);
            }
        }
    }

    final void showVoiceDialog() {
        CommonDialog.showTitledDialog(this, "语音验证码", "验证码将通过400电话通知到您，请注意接听。", "取消", "确定",
                new VoiceCancelClickListener2(this), new VoiceConfirmClickListener2(this));
    }

    final void sendVoiceCode() {
        // POSTs to VOICE_CODE_URL with type voice_reglogin. requestVoiceCount sends the same
        // parameters with GET, so only the HTTP method separates placing the call from reading the
        // count.
        DialogFacade.showToast(this, "正在获取语音校验码");
        HttpRequestTask requestTask = new HttpRequestTask(
                new RetryCountCallback(this));
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cellphone", phoneNumber);
        paramsMap.put("type", "voice_reglogin");
        requestTask.setUrlAndParams(ApiUrls.VOICE_CODE_URL, paramsMap);
        requestTask.execute("post");
    }

    private void requestVoiceCount() {
        DialogFacade.showToast(this, "正在获取语音校验码次数");
        HttpRequestTask requestTask = new HttpRequestTask(
                new RetryCountFetchCallback(this));
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cellphone", phoneNumber);
        paramsMap.put("type", "voice_reglogin");
        requestTask.setUrlAndParams(ApiUrls.VOICE_CODE_URL, paramsMap);
        requestTask.execute("get");
    }

    /**
     * 登录
     */
    private void login() {
        // index records which field failed: 1 for an empty number, 2 for an empty code. Each check
        // returns as soon as its field fails.
        int index = 0;
        // Spaces are stripped as in validatePhone, but this path neither calls validatePhone nor
        // updates phoneNumber.
        String userName = phoneEdit
                .getText().toString().trim().replace(" ", "");

        if (TextUtils.isEmpty(userName)) {
            index = 1;
        }
        if (index == 1) {
            showToast("手机号不能为空!");
            return;
        }

        String password = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            index = 2;
        }
        if (index == 2) {
            showToast("验证码不能为空!");
            return;
        }

        if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        DialogFacade.showToast(this, "登录中，请稍候...");
        LogUtils.debug(tag, "---userName=" + userName);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // This uses the same TOKEN_URL as fetchTokenAndSendCode, but with a password grant. The
        // received code goes in as the password, along with vdtype np.
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("vdtype", "np"));
        nameValuePairs.add(new BasicNameValuePair("username", userName));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        LogUtils.error(tag, "deviceToken:"
                + ZentafenApplication.getInstance().getBaiduUserId());
        System.out.println("aaaaaa   :"
                + ZentafenApplication.getInstance().getBaiduUserId());
        nameValuePairs.add(new BasicNameValuePair("device_token",
                ZentafenApplication.getInstance().getBaiduUserId()));
        nameValuePairs.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance()
                .getDeviceUniqueId()));

        // invite_code邀请码 source用户来源;

        Intent intent = getIntent();
        // The extras are read from the intent directly rather than from sourceKey and inviteCode,
        // and are added only when both exist.
        if (intent != null
                && intent.hasExtra(EXTRA_KEY_INVITE)
                && intent.hasExtra(EXTRA_KEY_SOURCE)) {
            nameValuePairs.add(new BasicNameValuePair(
                    "invite_code", intent
                    .getStringExtra(EXTRA_KEY_INVITE)));
            nameValuePairs.add(new BasicNameValuePair("source",
                    intent.getStringExtra(EXTRA_KEY_SOURCE)));
        }

        String deviceInfo = cn.a.a.a.DeviceInfoCollector.getDeviceInfo(this);
        nameValuePairs.add(new BasicNameValuePair("device_info", deviceInfo));
        // 手机的型号
        nameValuePairs.add(new BasicNameValuePair("brand_id", android.os.Build.MODEL));
        // 当前使用的卡的sim卡的序列号。
        nameValuePairs.add(new BasicNameValuePair("serialno", getSimSerial()));

        HttpRequestTask verifyLoginTask = new HttpRequestTask(
                new VerifyLoginCallback(this));
        verifyLoginTask.setUrlAndParams(ApiUrls.TOKEN_URL,
                CommonUtils.nameValuePairsToMap(nameValuePairs));
        verifyLoginTask.execute("authentication");
    }

    private String getSimSerial() {
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    void loadCaptchaImage(Context context, ImageView imageView) {
        // Shows the captcha row and loads a new image. Its URL carries the phone text as typed and
        // the current access token as query parameters, and CaptchaImageListener follows the load.
        captchaLayout.setVisibility(View.VISIBLE);
        String url = ApiUrls.CAPTCHA_IMAGE_URL + "?cellphone="
                + phoneEdit.getText().toString().trim() + "&access_token="
                + ZentafenApplication.getInstance().getAccessToken();
        Log.i("login", "url_image::" + url);
        ImageLoader.getInstance().displayImage(url, imageView,
                new CaptchaImageListener(this));
    }

    final void fetchRegisterConfig() {
        // Sends a GET to REGISTER_CONFIG_URL with no parameters; PostLoginCallback handles the
        // reply.
        HttpRequestTask fetchConfigTask = new HttpRequestTask(
                new PostLoginCallback(this));
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        fetchConfigTask.setUrlAndParams(ApiUrls.REGISTER_CONFIG_URL, paramsMap);
        fetchConfigTask.execute("get");
    }

    public void openNextActivity() {
        // With no registered login class, the user goes to MainActivity with CLEAR_TOP, which
        // drops activities stacked above an existing instance. Otherwise that class opens. A
        // MyActivity target gets SINGLE_TOP plus CLEAR_TOP so an existing instance is reused. The
        // route id is passed as _current_frag_key when it is zero or more.
        ClassFlagManager classFlagManager = ClassFlagManager.getInstance();
        Class loginClass = classFlagManager.getLoginClass();
        Intent intent = null;
        if (loginClass == null) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(context, loginClass);
            // Classes are compared by simple name, so any class whose simple name is MyActivity
            // matches.
            if (loginClass.getSimpleName().equals(MyActivity.class.getSimpleName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (classFlagManager.getRouteId() > -1) {
                intent.putExtra("_current_frag_key",
                        classFlagManager.getRouteId());
            }
            LogUtils.verbose("menu", "要跳转的class");
        }
        startActivity(intent);
        finish();

        // clearLogin runs last because the login class and route id are read from the same state
        // above.
        classFlagManager.clearLogin();
    }


    /**
     * Runs on the Timer thread once per second and only posts to timerHandler: what 2 on every
     * tick, and what 4 once, when the count reaches 50. It does not cancel its own timer; that is
     * left to whoever cancels smsTimer.
     */
    class SmsCountdownTask extends TimerTask {
        @Override
        public void run() {
            smsCountdown--;
            if (smsCountdown == 50) {
                timerHandler.sendEmptyMessage(4);
            }
            timerHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Counts voiceCountdown down once per second without notifying the UI. Scheduled from 30 with
     * zero delay, it reaches 0 on the thirtieth run, about 29 seconds later. It then cancels and
     * clears voiceTimer, which lets requestVoiceCode open the dialog again.
     */
    class VoiceCountdownTask extends TimerTask {
        @Override
        public void run() {
            voiceCountdown--;
            if (voiceCountdown == 0 && voiceTimer != null) {
                voiceTimer.cancel();
                voiceTimer = null;
            }
        }
    }
}
