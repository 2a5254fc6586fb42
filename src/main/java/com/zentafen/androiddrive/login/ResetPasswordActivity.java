/*
 * Runs a two-step password reset for a phone account. In step one the right title button checks
 * the phone number and the network, then requests an SMS verification code. If the application has
 * no access token yet, it first asks for a client-credentials token. In step two the same button
 * checks the code and the new password and posts the reset. The firstStep flag and the visibility
 * of the two layouts decide which step the button runs, and both back paths (the key and the left
 * image) restore step one. The result of every request goes to a callback object that is given
 * this activity.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.LoginModelEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 用户重设密码
 */
public class ResetPasswordActivity extends BaseTitleActivity implements
        View.OnClickListener {
    public final String TAG = ResetPasswordActivity.class.getSimpleName();
    LoginModelEditText phoneEditText;
    private LoginModelEditText verifyCodeEditText;
    private LoginModelEditText newPasswordEditText;
    ViewGroup layoutStep1, layoutStep2;
    /**
     * When true, the right button runs onNextClick (code request); when false, it runs
     * onSubmitClick (reset). Both back handlers set it to true again while showing layoutStep1.
     */
    boolean firstStep = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        initViews();
        handleIntent();
    }

    protected void initViews() {
        middleButton.setText("重设密码");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setText("下一步");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        phoneEditText = (LoginModelEditText) findViewById(R.id.edittext_reset_password_phonenumber);
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the phone number at 11 characters. The verification code below is capped at 4, so
        // longer input can't be typed.
        phoneEditText.setMaxLength(11);
        verifyCodeEditText = (LoginModelEditText) findViewById(R.id.edittext_reset_password_verify_code);
        verifyCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEditText.setMaxLength(4);
        newPasswordEditText = (LoginModelEditText) findViewById(R.id.edittext_reset_password_new_password);
        newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEditText
                .setFilters(new InputFilter[] { new ChineseCharFilter(this) });

        layoutStep1 = (ViewGroup) findViewById(R.id.reset_password_relative_layout_1);
        layoutStep2 = (ViewGroup) findViewById(R.id.reset_password_relative_layout_2);
    }

    /**
     * The two extras are checked on their own, so either one or both can apply. phone_num fills in
     * the number and disables the plain view, while can_not_edit_phone_num uses the widget's own
     * disable and refresh methods.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("phone_num")) {
            phoneEditText.setText(intent.getStringExtra("phone_num"));
            phoneEditText.setEnabled(false);
        }
        if (intent != null && intent.hasExtra("can_not_edit_phone_num")) {
            phoneEditText.setEditTextEnable(false);
            phoneEditText.updateDisabledState();
        }
    }

    /**
     * Checks run in order and stop at the first failure: a blank phone, then an invalid number,
     * then no network. Only after all pass is a request sent. An empty access token sends the flow
     * through requestClientToken instead of requestVerifyCode.
     */
    public void onNextClick() {
        if (phoneEditText.getText().toString().trim().equals("")) {
            showToast("请输入手机号");
        } else if (!CommonUtils.isMobileNumber(phoneEditText.getText()
                .toString())) {
            showToast("请输入正确的手机号");
        } else {
            if (!CommonUtils.isNetworkConnected(this)) {
                showToast("网络异常，请连接网络");
            } else if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                requestClientToken();
            } else {
                DialogFacade.showToast(this, "正在获取验证码");
                requestVerifyCode();
            }
        }
    }

    /**
     * Sends the number with type forgotpwd as form pairs on a separate thread;
     * ResetSendCodeCallback receives the server's reply.
     */
    final void requestVerifyCode() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cellphone", phoneEditText.getText()
                .toString()));
        params.add(new BasicNameValuePair("type", "forgotpwd"));
        PostRequestThread sendCodeThread = new PostRequestThread(this,
                new ResetSendCodeCallback(this));
        sendCodeThread.setUrlAndParams(ApiUrls.SEND_VERIFY_CODE, params);
        sendCodeThread.start();
    }

    /**
     * Only the blank check trims; the 6–16 length check counts the raw text. For example, two
     * spaces plus "abcd" is 6 characters and passes, "abcde" (5) is rejected, and a 16-character
     * password is accepted.
     */
    public void onSubmitClick() {
        if (verifyCodeEditText.getText().toString().trim().equals("")) {
            showToast("请输入验证码");
        } else if (newPasswordEditText.getText().toString().trim()
                .equals("")) {
            showToast("请输入密码");
        } else if (newPasswordEditText.getText().toString()
                .length() > 16
                || newPasswordEditText.getText().toString()
                        .length() < 6) {
            showToast("密码为6-16位字母或数字");
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请连接网络");
        } else {
            submitPasswordReset();
        }
    }

    private void submitPasswordReset() {
        DialogFacade.showToast(this, "正在提交...");
        HttpRequestTask resetRequestTask = new HttpRequestTask(
                new ResetSubmitCallback(this));
        Map<String, String> param = new HashMap<String, String>();
        param.put("cellphone", phoneEditText.getText().toString());
        param.put("verify_code", verifyCodeEditText.getText().toString());
        param.put("password", newPasswordEditText.getText().toString());
        // The screen has a single password field, so the same text is sent as both password and
        // confirmation.
        param.put("repassword", newPasswordEditText.getText().toString());
        resetRequestTask.setUrlAndParams(ApiUrls.RESET_PASSWORD, param);
        resetRequestTask.execute("post");
    }

    /**
     * @Description 用手机号和新密码登录
     */
    final void loginWithPassword() {
        // Builds a password-grant token request from the phone number and the new password. It
        // adds the device token and device id, and converts the pairs to a map for
        // HttpRequestTask. PasswordLoginCallback handles the reply. Nothing in this class calls
        // this method.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "password"));
        params.add(new BasicNameValuePair("username", phoneEditText.getText()
                .toString()));
        params.add(new BasicNameValuePair("password", newPasswordEditText
                .getText().toString()));
        params.add(new BasicNameValuePair("device_token", ZentafenApplication
                .getInstance().getBaiduUserId()));
        params.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance()
                .getDeviceUniqueId()));
        HttpRequestTask passwordLoginTask = new HttpRequestTask(
                new PasswordLoginCallback(this));
        passwordLoginTask.setUrlAndParams(ApiUrls.OAUTH_TOKEN,
                CommonUtils.nameValuePairsToMap(params));
        passwordLoginTask.execute("authentication");
    }

    /**
     * A GET to the client-info endpoint with an empty parameter map; PasswordChangedCallback
     * handles the reply. Nothing in this class calls this method.
     */
    protected void fetchClientInfo() {
        HttpRequestTask task = new HttpRequestTask(
                new PasswordChangedCallback(this));
        Map<String, String> param = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.CLIENT_INFO, param);
        task.execute("get");
    }

    /**
     * Uses the same token endpoint and device fields as loginWithPassword, but with the
     * client_credentials grant and no user credentials. It shows the same toast as the direct code
     * request, so the user sees one message on either path.
     */
    private void requestClientToken() {
        DialogFacade.showToast(this, "正在获取验证码");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "client_credentials"));
        params.add(new BasicNameValuePair("device_token", ZentafenApplication
                .getInstance().getBaiduUserId()));
        params.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance()
                .getDeviceUniqueId()));
        HttpRequestTask clientRequestTask = new HttpRequestTask(
                new ResetPasswordCallback(this));
        clientRequestTask.setUrlAndParams(ApiUrls.OAUTH_TOKEN,
                CommonUtils.nameValuePairsToMap(params));
        clientRequestTask.execute("authentication");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first event of a held back key, so a long press can't skip from step
        // two straight past step one and finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 后退事件
            if (layoutStep2.isShown()) {
                layoutStep1.setVisibility(View.VISIBLE);
                layoutStep2.setVisibility(View.GONE);
                rightButton.setText("下一步");
                firstStep = true;
            } else {
                finish();
            }
            // Returns true so the base class doesn't also handle back and close the screen while
            // returning to step one.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_right:
            if (firstStep)
                onNextClick();
            else
                onSubmitClick();
            break;
        // Repeats the back-key logic for the title's left arrow. The two must stay in step, or the
        // arrow and the hardware key would leave firstStep and the layouts in different states.
        case R.id.image_left:
            if (layoutStep2.isShown()) {
                layoutStep1.setVisibility(View.VISIBLE);
                layoutStep2.setVisibility(View.GONE);
                rightButton.setText("下一步");
                firstStep = true;
            } else {
                finish();
            }
            break;
        }
    }
}
