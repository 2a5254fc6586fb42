/*
 * First registration step: it validates the typed phone number, gets an access token when the
 * stored one is empty, and asks the server for an SMS code of type "reg". goToSecond starts
 * RegisterActivitySecond with request code 17. A result of 17 brings back the phone number and the
 * seconds still to wait, which CountdownTask counts down on a Timer thread, and a result of 18
 * finishes this screen as well. onNextClicked uses those values to block resends to the same
 * number until the wait ends and to limit how often the number can change.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.RegistModelEditText;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegisterActivityFirst extends BaseTitleActivity implements TextWatcher, View.OnClickListener {

    private RegistModelEditText phoneEdit;
    /**
     * Set by validatePhone with spaces removed; the send requests and goToSecond read it.
     */
    String phone;
    TextView adText;
    /**
     * Number returned by the second step. While it is null or empty, onNextClicked sends at once
     * without any wait check.
     */
    private String phoneNum;

    private final int msgNext = 1;
    private final int msgBack = 2;
    Handler handler = new RegisterHandler(this);
    PopupWindow popup;
    private String source;
    private String inviteCode;
    Button findPwdButton;
    Button reloginButton;
    Button cancelButton;
    /**
     * Lowered each time Next is pressed with a number different from phoneNum; nothing here raises
     * it again.
     */
    private int remainingAttempts = 3;
    private final int requestCode = 123;
    Handler adHandler = new AgreementLinkHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first);

        readIntentExtras();

        initViews();

        loadAd();
    }

    /**
     * Both extras must be present for either to be used; if one is missing, source and inviteCode
     * both become empty strings.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        if (!intent.hasExtra("found_source_key") || !intent.hasExtra("found_invite_code")) {

            inviteCode = "";
            source = "";
        } else {

            source = intent.getStringExtra("found_source_key");
            inviteCode = intent.getStringExtra("found_invite_code");
        }
    }

    protected void initViews() {
        middleButton.setText("注册");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        rightButton.setText("下一步");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        phoneEdit = (RegistModelEditText) this.findViewById(R.id.et_phone_num);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // validatePhone strips spaces before its 11-character minimum, so a 13-character entry
        // with two spaces is judged as 11 digits.
        phoneEdit.setMaxLength(13);

        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.showSoftInput(phoneEdit, 0);

        adText = (TextView) findViewById(R.id.register_advertisment);

    }

    /**
     * The fetch runs on its own thread so onCreate does not wait for it; Android views may only be
     * changed on the main thread.
     */
    private void loadAd() {
        Thread thread = new Thread(new AgreementFetchTask(this));
        thread.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_left:
                finish();
                break;
            case R.id.button_right:
                onNextClicked();

                break;

            default:
                break;
        }
    }

    /**
     * Sends at once when no number came back from the second step. When the same number came back,
     * it sends once waitTime is -1 or 0 and shows a retry-after dialog while waitTime is above
     * zero. A different number costs one of the remaining attempts. Each send goes through
     * requestAuthToken when the access token is empty.
     */
    private void onNextClicked() {

        if (!this.validatePhone())
            return;

        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, this.getString(R.string.net_error), Toast.LENGTH_LONG).show();
            return;
        }

        if (phoneNum == null || "".equals(phoneNum)) {
            if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                requestAuthToken(phone);
            } else {
                // 发送验证码
                DialogFacade.showToast(this, "正在获取验证码");
                sendVerifyCode(phone);
            }
        } else {

            if (phone.equals(phoneNum)) {
                // 进行倒计时判断
                if (waitTime != -1) {
                    if (waitTime == 0) {
                        if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                            requestAuthToken(phone);
                        } else {
                            // 发送验证码
                            DialogFacade.showToast(this, "正在获取验证码");
                            sendVerifyCode(phone);
                        }
                    } else {

                        CommonDialog.showOkDialog(RegisterActivityFirst.this, "您需要" + waitTime + "秒后重试", "确定");
                        return;
                    }
                } else {
                    if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                        requestAuthToken(phone);
                    } else {
                        // 发送验证码
                        DialogFacade.showToast(this, "正在获取验证码");
                        sendVerifyCode(phone);
                    }
                }
            }
            // 手机号与上次不一样
            else {
                // The old number's countdown is dropped under the same lock CountdownTask takes
                // before it touches timer.
                synchronized (this) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }

                // Starting from 3, the first and second changes leave 2 and 1 and go ahead; the
                // third reaches 0 and only shows the too-frequent dialog.
                --remainingAttempts;

                if (remainingAttempts == 0) {

                    CommonDialog.showSingleButtonDialog(RegisterActivityFirst.this, "您操作太频繁，请稍后再试", "确定", new BackClickListener2(this));

                    return;

                } else {
                    if (ZentafenApplication.getInstance().getAccessToken().equals("")) {
                        requestAuthToken(phone);
                    } else {
                        // 发送验证码
                        DialogFacade.showToast(this, "正在获取验证码");
                        sendVerifyCode(phone);
                    }
                }

            }

        }
    }

    /**
     * Stores the cleaned input in phone as a side effect. It returns false after one toast for the
     * first failed check: empty, under 11 characters, rejected by CommonUtils.isMobileNumber, or
     * no network.
     */
    private boolean validatePhone() {
        phone = phoneEdit.getText().toString().trim().replace(" ", "");

        if ("".equals(phone) || phone == null) {
            showToast("手机号码不能为空");
            return false;
        }
        if (phone.length() < 11) {
            showToast("手机号码格式不正确");
            return false;
        }
        if (!CommonUtils.isMobileNumber(phone)) {
            showToast("请输入正确的手机号码");
            return false;
        }

        // Connectivity is also checked here, before onNextClicked's CommonUtils check.
        if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请稍后重试");
            return false;
        }
        return true;
    }

    /**
     * Forwards the MyActivity-keyed extra only when this screen received one, and uses request
     * code 17, the only code onActivityResult acts on.
     */
    final void goToSecond() {
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phone);

        intent.putExtra("source", source);
        intent.putExtra("invite_code", inviteCode);
        intent.setClass(this, RegisterActivitySecond.class);

        Intent i = getIntent();
        if (i != null && i.hasExtra(MyActivity.class.getSimpleName())) {
            intent.putExtra(MyActivity.class.getSimpleName(), i.getStringExtra(MyActivity.class.getSimpleName()));
        }

        startActivityForResult(intent, 17);

    }

    /**
     * Expects the parser on the start tag of tagName and leaves it on the matching end tag. It
     * returns the text between them, or "" for an element without text such as <thumb/>; a child
     * element makes the last require throw.
     */
    private String readTagText(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result;
    }

    /**
     * Returns null when no <root> element appears. A <root> allocates a new two-slot array, after
     * which <thumb> fills index 0 and <test> index 1, and either slot stays null if its tag never
     * appears.
     */
    final String[] parseXmlResult(String result) throws XmlPullParserException, IOException {

        String[] ret = null;
        InputStream inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        if (inputStream != null) {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();

            String name = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("root".equals(name)) {
                            ret = new String[2];
                        } else if ("thumb".equals(name)) {
                            ret[0] = readTagText(parser, "thumb");
                        } else if ("test".equals(name)) {
                            ret[1] = readTagText(parser, "test");
                        }
                        break;
                    default:
                        break;
                }
                // After readTagText the parser sits on the element's end tag, so next() moves past
                // it rather than rereading the text.
                event = parser.next();
            }

        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 17 && resultCode == 17) {
            if (data != null) {
                // "timeNum" defaults to -1, the same value used for "no wait reported", so a
                // missing extra never starts a countdown.
                waitTime = data.getIntExtra("timeNum", -1);
                phoneNum = data.getStringExtra("phoneNum");
                if (waitTime != -1 && waitTime > 0) {
                    timer = new Timer();
                    timer.schedule(new CountdownTask(), 0, 1000);
                }
            }
        }

        if (requestCode == 17 && resultCode == 18) {

            finish();
        }
    }

    /**
     * Volatile because CountdownTask changes it on the Timer thread while onNextClicked reads it
     * on the main thread.
     */
    volatile int waitTime = -1;
    Timer timer = null;

    @Override
    protected void onDestroy() {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Lowers waitTime once a second and cancels its timer at zero. A wait of 5 reads 4 at once and
     * reaches 0 on the fifth run, about 4 seconds later, after which the same number can be sent
     * again.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            synchronized (RegisterActivityFirst.this) {
                waitTime--;
                if (waitTime == 0 && timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Asks for a client-credentials token identified by the push device token and the device
     * unique id. The phone number is not sent here but handed to RegisterTokenCallback.
     */
    private void requestAuthToken(String phone) {

        DialogFacade.showToast(this, "正在获取验证码");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "client_credentials"));
        params.add(new BasicNameValuePair("device_token", ZentafenApplication.getInstance().getBaiduUserId()));
        params.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance().getDeviceUniqueId()));
        HttpRequestTask httpRequestTask = new HttpRequestTask(new RegisterTokenCallback(this, phone));
        httpRequestTask.setUrlAndParams(ApiUrls.AUTHENTICATION_URL, CommonUtils.nameValuePairsToMap(params));
        httpRequestTask.execute("authentication");
    }

    /**
     * Posts cellphone and type "reg" to the send-code endpoint on a PostRequestThread;
     * RegisterSmsCodeCallback receives the reply.
     */
    void sendVerifyCode(String phone) {
        DialogFacade.showToast(this, "正在获取验证码");
        // 发送验证码
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cellphone", phone));
        params.add(new BasicNameValuePair("type", "reg"));
        PostRequestThread postRequest = new PostRequestThread(this, new RegisterSmsCodeCallback(this));
        postRequest.setUrlAndParams(ApiUrls.SEND_CODE_URL, params);
        postRequest.start();
    }

    /**
     * A focusable popup anchored at the bottom with three buttons, wired to the reset-password,
     * confirm-phone and FoundOrMy listeners; the popup is kept in popup for dismissPopup.
     */
    final void showFindPwdPopup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.register_new_dialog, null);

        findPwdButton = (Button) contentView.findViewById(R.id.find_pwd);
        reloginButton = (Button) contentView.findViewById(R.id.relogin);
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        findPwdButton.setOnClickListener(new ResetPasswordClickListener(this));
        reloginButton.setOnClickListener(new ConfirmPhoneClickListener(this));
        cancelButton.setOnClickListener(new FoundOrMyClickListener(this));

        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.PopupAnimation);
        View rootview = getLayoutInflater().inflate(R.layout.register_first, null);
        popup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    /**
     * Does nothing when no popup has been created or it is already closed.
     */
    final void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

}
