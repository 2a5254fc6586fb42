package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login protection, first step: a password log-in that the server answers with needValid must
 * confirm the phone number ("phoneNumber" extra). The title's right button sends it an SMS code,
 * fetching a client token first when none is stored; once it is sent,
 * LoginProtectActivitySecond takes the code.
 */
public class LoginProtectActivity extends BaseTitleActivity implements View.OnClickListener {

    Handler handler = new LoginProtectHandler(this);
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        TextView hintView = new TextView(this);
        hintView.setPadding(32, 32, 32, 32);
        hintView.setText("您正在新设备上登录，为了账号安全，需要验证手机号" + phoneNumber);
        setContentView(hintView);

        middleButton.setText("登录保护");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setText("获取验证码");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_left) {
            finish();
        } else if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
            DialogFacade.showToast(this, "正在获取验证码");
            Map<String, String> params = new HashMap<String, String>();
            params.put("grant_type", "client_credentials");
            params.put("device_token", ZentafenApplication.getInstance().getBaiduUserId());
            params.put("uuid", ZentafenApplication.getInstance().getDeviceUniqueId());
            HttpRequestTask tokenTask = new HttpRequestTask(new ProtectTokenCallback(this, phoneNumber));
            tokenTask.setUrlAndParams(ApiUrls.TOKEN_URL, params);
            tokenTask.execute("authentication");
        } else {
            onTokenReady(phoneNumber);
        }
    }

    /**
     * Sends the SMS code of type "login" on its own thread; SmsCodeCallback answers.
     */
    final void onTokenReady(String phone) {
        DialogFacade.showToast(this, "正在获取验证码");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cellphone", phone));
        params.add(new BasicNameValuePair("type", "login"));
        PostRequestThread sendCodeThread = new PostRequestThread(this, new SmsCodeCallback(this));
        sendCodeThread.setUrlAndParams(ApiUrls.SEND_CODE_URL, params);
        sendCodeThread.start();
    }

    /**
     * The code is sent: the second step takes it, and this screen closes.
     */
    final void onSendSuccess() {
        Intent intent = new Intent(this, LoginProtectActivitySecond.class);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivity(intent);
        finish();
    }
}
