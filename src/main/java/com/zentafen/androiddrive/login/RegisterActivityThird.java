/*
 * Last registration step. It collects a name, a gender and an optional invite code, then posts a
 * registration check with the phone number, the verify code and the IMEI. Further requests are
 * started by package-visible methods that this class never calls itself and that remain for the
 * callbacks built with this activity. These requests submit the profile with device identifiers,
 * fetch an OAuth password-grant token that uses the verify code as the password, and load the user
 * info. The chosen gender is kept as the mode of the shared Session singleton and read back when
 * the profile is built. navigateAfterRegister clears the back stack up to the target screen and
 * sets result 18, which RegisterActivitySecond passes on to its own caller.
 */
package com.zentafen.androiddrive.login;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.Session;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.common.CommonWebViewActivity;
import com.zentafen.androiddrive.config.ChannelNameConverter;
import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.LoginModelEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册-完善资料页面
 */
public class RegisterActivityThird extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Used only for its mode: 1 means male and 2 means female. initViews sets it to 1, so the
     * profile goes out as male unless the female option is tapped.
     */
    Session genderManager;
    private ImageView maleSelectedIcon;
    private ImageView femaleSelectedIcon;
    private LoginModelEditText nameEditText;
    LoginModelEditText inviteCodeEditText;
    private TextView agreementView;
    String phoneNumber;
    String verifyCode;
    /**
     * Fallback invite code, used when neither the intent nor the input field supplies one.
     * submitRegistration works the value out again on every submit.
     */
    String inviteCode = "YXIAOMI1";
    String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_third);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // These extra keys ("phoneNum", "verifyCode") differ from the "phoneNumber" key that the
        // second screen reads.
        phoneNumber = intent.getStringExtra("phoneNum");
        verifyCode = intent.getStringExtra("verifyCode");
    }

    protected void initViews() {
        middleButton.setText("个人信息");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        nameEditText = (LoginModelEditText) findViewById(R.id.edittext_register_name);
        //限制只能输入10个字符
        InputFilter[] filter = new InputFilter[1];
        // LengthFilter counts chars, so the name field accepts at most 10 UTF-16 units.
        filter[0] = new InputFilter.LengthFilter(10);
        nameEditText.setFilters(filter);
        ViewGroup maleSelector = (ViewGroup) findViewById(R.id.layout_male);
        ViewGroup femaleSelector = (ViewGroup) findViewById(R.id.layout_female);
        maleSelector.setOnClickListener(this);
        femaleSelector.setOnClickListener(this);
        maleSelectedIcon = (ImageView) findViewById(R.id.iv_male_selected_symbol);
        femaleSelectedIcon = (ImageView) findViewById(R.id.iv_female_selected_symbol);
        agreementView = (TextView) findViewById(R.id.tv_regist_xieyi);
        agreementView.setOnClickListener(this);
        inviteCodeEditText = (LoginModelEditText) findViewById(R.id.edittext_register_invite_code);
        inviteCodeEditText.forceShowRightIcon();
        // The invite-code field always shows its right-hand icon, and tapping that icon triggers
        // SubmitClickListener.
        inviteCodeEditText.setRightIvClickListener(new SubmitClickListener(this));
        genderManager = Session.getInstance();
        genderManager.setMode(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open until the user answers
        // the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonDialog.showDialog(this, getString(R.string.register_ornot_tip), getString(R.string.cancel_take_car), getString(R.string.continue_take_car), new FinishClickListener(this), new DialogCloseClickListener(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:
                // Same prompt as the back key, but with different listeners for the two buttons.
                CommonDialog.showDialog(this, getString(R.string.register_ornot_tip), getString(R.string.cancel_take_car), getString(R.string.continue_take_car), new BackClickListener(this), new DialogOkClickListener(this));
                break;
            case R.id.layout_male:
                selectGender(1);
                break;
            case R.id.layout_female:
                selectGender(2);
                break;
            case R.id.tv_regist_xieyi:
                openAgreementPage();
                break;
            case R.id.button_right:
                submitRegistration();
                break;
            default:
                break;
        }
    }

    /**
     * 疑问弹出层
     */
    final void openInviteQuestionPage() {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "http://www.carservice.example/cms/page/2013/05/09160655.html");
        intent.putExtra("title", getString(R.string.invite_question_title));
        startActivity(intent);
    }

    private void openAgreementPage() {
        Intent agreeIntent = new Intent(this, CommonWebViewActivity.class);
        agreeIntent.putExtra("url", "http://www.carservice.example/cms/page/2015/05/scsj.html");
        agreeIntent.putExtra("title", "试驾业务服务协议");
        startActivity(agreeIntent);
    }

    /**
     * 选择性别，1为男，2为女
     */
    private void selectGender(int gender) {
        // Any value other than 1 or 2 changes neither the icons nor the session mode.
        if (gender == 1) {
            maleSelectedIcon.setVisibility(View.VISIBLE);
            femaleSelectedIcon.setVisibility(View.INVISIBLE);
            genderManager.setMode(1);
        } else if (gender == 2) {
            femaleSelectedIcon.setVisibility(View.VISIBLE);
            maleSelectedIcon.setVisibility(View.INVISIBLE);
            genderManager.setMode(2);
        }
    }

    /**
     * 提交注册
     */
    private void submitRegistration() {
        userName = nameEditText.getText().toString().trim();
        Intent intent = getIntent();
        // Precedence: typed field, then a non-empty "invite_code" extra, then the default.
        // Example: extra "ABC" with an empty field gives "ABC"; the field " X1 " gives "X1".
        if (intent.hasExtra("invite_code") && !"".equals(intent.getStringExtra("invite_code"))) {
            inviteCode = intent.getStringExtra("invite_code");
        } else {
            inviteCode = "YXIAOMI1";
        }
        // 只有填写了非空邀请码时，才以此为准
        if (!TextUtils.isEmpty(inviteCodeEditText.getText().toString().trim())) {
            inviteCode = inviteCodeEditText.getText().toString().trim();
        }

        if ("".equals(phoneNumber)) {
            showToast("手机号码不能为空");
            return;
        }
        if (userName.equals("")) {
            showToast("称呼不能为空");
            return;
        }

        // The progress toast is shown before the network check; dismissAllDialogs removes it again
        // when the device is offline.
        DialogFacade.showToast(this, "正在注册...");
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
            DialogFacade.dismissAllDialogs();
            return;
        }
        registerWithVerifyCode();
    }

    /**
     * 通过验证码注册-正常流程
     */
    private void registerWithVerifyCode() {
        // First request of the chain. The phone number and verify code are sent together with the
        // resolved invite code and the IMEI.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("invite_code", inviteCode));
        params.add(new BasicNameValuePair("cellphone", phoneNumber));
        params.add(new BasicNameValuePair("verify_code", verifyCode));
        params.add(new BasicNameValuePair("imei", getImei()));
        PostRequestThread task = new PostRequestThread(this, new RegisterCheckCallback(this));
        task.setUrlAndParams(ApiUrls.REGISTER_CHECK_URL, params);
        task.start();
    }

    /**
     * 正常流程，完善注册资料
     */
    final void continueToProfile() {
        submitUserProfile();
    }

    /**
     * post注册完善资料，设置callback，并返回结果
     */
    private void submitUserProfile() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", userName));
        params.add(new BasicNameValuePair("cellphone", phoneNumber));
        // The registration mode is always sent as the fixed string "2".
        params.add(new BasicNameValuePair("reg_mode", "2"));
        String gender;
        // Any session mode other than 1 is sent as "F".
        if (Session.getInstance().getMode() == 1) {
            gender = "M";
        } else {
            gender = "F";
        }
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("verify_code", verifyCode));
        params.add(new BasicNameValuePair("bluetooth_id", getBluetoothAddress()));
        params.add(new BasicNameValuePair("mac", getWifiMacAddress()));
        params.add(new BasicNameValuePair("brand_id", Build.MODEL));
        params.add(new BasicNameValuePair("imei", getImei()));
        params.add(new BasicNameValuePair("serialno", getSimSerialNumber()));
        // source starts as null and stays null if reading the channel metadata throws or if the
        // converter returns null. In those cases no "source" parameter is sent unless the intent
        // supplies one.
        BasicNameValuePair source = null;
        try {
            String channel = CommonUtils.getMetaDataString(this, "UMENG_CHANNEL");
            if ((channel = ChannelNameConverter.convert(channel)) != null) {
                source = new BasicNameValuePair("source", channel);
                LogUtils.verbose("LM", "添加source---" + channel);
            } else {
                source = null;
            }
        } catch (Exception e) {
            // 忽略渠道读取异常
        }
        // A non-empty "source" extra from the intent overrides the channel value taken from the
        // manifest metadata.
        if (getIntent().hasExtra("source") && !"".equals(getIntent().getStringExtra("source")) && getIntent().getStringExtra("source") != null) {
            source = new BasicNameValuePair("source", getIntent().getStringExtra("source"));
        }
        if (null != source) {
            params.add(source);
        }
        params.add(new BasicNameValuePair("invite_code", inviteCode));
        DialogFacade.showToast(this, "");
        PostRequestThread task = new PostRequestThread(this, new RegisterResultCallback(this));
        task.setUrlAndParams(ApiUrls.USER_INFO_URL, params);
        task.start();
    }

    /**
     * 注册成功后，使用手机号和验证码登录
     */
    final void loginWithPassword() {
        String username = phoneNumber;
        // Both an empty and a null phone number stop here. A null number passes the first test
        // because equals on a literal returns false for null, and the second test catches it.
        if ("".equals(username) || username == null) {
            showToast("用户名不能为空!");
            return;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "password")); // 授权方式
        params.add(new BasicNameValuePair("username", username)); // 手机号
        params.add(new BasicNameValuePair("vdtype", "np")); // 验证码校验方式，np校验
        params.add(new BasicNameValuePair("password", verifyCode));
        // The device token and uuid both come from the application singleton.
        params.add(new BasicNameValuePair("device_token", ZentafenApplication.getInstance().getBaiduUserId()));
        params.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance().getDeviceUniqueId()));
        DialogFacade.showToast(this, "");
        HttpRequestTask task = new HttpRequestTask(new TokenSaveCallback(this));
        task.setUrlAndParams(ApiUrls.OAUTH_TOKEN_URL, CommonUtils.nameValuePairsToMap(params));
        // The parameter list is turned into a map because HttpRequestTask takes a map. The
        // "authentication" argument selects how the task sends the request.
        task.execute("authentication");
    }

    /**
     * 登录之后，获取用户资料-最终流程
     */
    final void fetchProfileData() {
        HttpRequestTask task = new HttpRequestTask(new LoginRedirectCallback(this));
        // The request carries no parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.USER_INFO_URL, params);
        task.execute("get");
    }

    /**
     * 登录之后跳转
     */
    public void navigateAfterRegister() {
        ClassFlagManager flagManager = ClassFlagManager.getInstance();
        Intent navi;
        Intent intent = getIntent();
        // If the flow was opened with an extra keyed by MyActivity's simple name, it continues to
        // RegisterActivityFourth. Otherwise it goes to the login target stored in
        // ClassFlagManager, or to MainActivity when none is stored.
        if (intent != null && intent.hasExtra(MyActivity.class.getSimpleName())) {
            navi = new Intent(this, RegisterActivityFourth.class);
        } else {
            Class<?> clazz = flagManager.getLoginClass();
            if (clazz == null) {
                navi = new Intent(this, MainActivity.class);
            } else {
                navi = new Intent(this, clazz);
            }
        }
        // If the target is already in the back stack, the activities above it are closed and the
        // existing instance is reused instead of a new one being created.
        navi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Result 18 is the value RegisterActivitySecond relays when it checks request code 17, so
        // the earlier registration screens close as well.
        setResult(18);
        startActivity(navi);
        finish();
        // The stored login target is cleared only after it has been read for this navigation.
        flagManager.clearLogin();
    }

    private String getWifiMacAddress() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getMacAddress();
    }

    private String getBluetoothAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter) {
            // Devices without Bluetooth send an empty string instead of an address.
            return "";
        }
        return adapter.getAddress();
    }

    private String getImei() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    private String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }
}
