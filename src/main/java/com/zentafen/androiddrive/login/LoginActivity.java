package com.zentafen.androiddrive.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.LoginModelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for logging in with a phone number and password, opened from the "密码登录" link of
 * VerificationLoginActivity. LoginResultCallback handles the token reply and PostLoginCallback2
 * the user info. It listens for the "finishLoginActivity" broadcast from onCreate until onDestroy.
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

    final String logTag = LoginActivity.class.getSimpleName();
    LoginModelEditText phoneInput;
    private LoginModelEditText passwordInput;
    private BroadcastReceiver finishReceiver = new LoginFinishReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        middleButton.setText("密码登录");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        phoneInput = (LoginModelEditText) findViewById(R.id.edittext_login_phone);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setMaxLength(11);
        passwordInput = (LoginModelEditText) findViewById(R.id.edittext_login_password);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setFilters(new InputFilter[] { new ChineseCharFilter2(this) });
        findViewById(R.id.bt_login).setOnClickListener(this);

        registerReceiver(finishReceiver, new IntentFilter("finishLoginActivity"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:
                onBackPressed();
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }

    /**
     * Leaving without a login drops the stored login target, as VerificationLoginActivity does.
     */
    @Override
    public void onBackPressed() {
        ClassFlagManager.getInstance().clearLogin();
        super.onBackPressed();
    }

    /**
     * Password grant for the number and password typed; the reply goes to LoginResultCallback.
     */
    private void login() {
        String phone = phoneInput.getText().trim();
        String password = passwordInput.getText();
        if ("".equals(phone)) {
            showToast("手机号不能为空!");
        } else if ("".equals(password.trim())) {
            showToast("密码不能为空!");
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请稍后重试");
        } else {
            DialogFacade.showToast(this, "登录中，请稍候...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("grant_type", "password");
            params.put("username", phone);
            params.put("password", password);
            params.put("device_token", ZentafenApplication.getInstance().getBaiduUserId());
            params.put("uuid", ZentafenApplication.getInstance().getDeviceUniqueId());
            HttpRequestTask loginTask = new HttpRequestTask(new LoginResultCallback(this, phone));
            loginTask.setUrlAndParams(ApiUrls.TOKEN_URL, params);
            loginTask.execute("authentication");
        }
    }

    /**
     * The tokens are stored; the user info is fetched next, answered by PostLoginCallback2.
     */
    final void onLoginSuccess() {
        HttpRequestTask userInfoTask = new HttpRequestTask(new PostLoginCallback2(this));
        userInfoTask.setUrlAndParams(ApiUrls.USER_INFO_URL, new HashMap<String, String>());
        userInfoTask.execute("get");
    }

    /**
     * Opens the stored login target, or MainActivity when there is none, passing the route id
     * when it is above -1. clearLogin runs last, after the target has been read.
     */
    final void goToMain() {
        ClassFlagManager flagManager = ClassFlagManager.getInstance();
        Class<?> loginClass = flagManager.getLoginClass();
        Intent intent = new Intent(this, loginClass == null ? MainActivity.class : loginClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (loginClass != null && flagManager.getRouteId() > -1) {
            intent.putExtra("_current_frag_key", flagManager.getRouteId());
        }
        startActivity(intent);
        finish();
        flagManager.clearLogin();
    }

    /**
     * Shows the image captcha the server asks for, for the number typed and the current token.
     */
    final void showImgcodeDialog(Context context, LoginModelEditText phone) {
        ImageView captchaImage = new ImageView(context);
        ImageLoader.getInstance().displayImage(ApiUrls.CAPTCHA_IMAGE_URL + "?cellphone="
                + phone.getText().trim() + "&access_token="
                + ZentafenApplication.getInstance().getAccessToken(), captchaImage);
        new AlertDialog.Builder(context).setTitle("图片验证码").setView(captchaImage)
                .setPositiveButton("确定", null).show();
    }
}
