package com.zentafen.androiddrive.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.my.MyActivity;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone and an SMS code, register, reset the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeLogsOutAndLogsInAgain() throws Exception {
        String phone = newPhone();
        Activity screen = register(phone, "韩梅梅");
        assertEquals(RegisterActivityFourth.class, screen.getClass());
        assertTrue(ZentafenApplication.getInstance().getLoggedIn());

        // The my page shows the user as the server now holds it.
        screen = myPage();
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains("韩梅梅"));
        assertEquals("F", UserSession.getInstance().gender);

        screen = click(screen, R.id.layout_my_setting, 1000);
        screen.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(ZentafenApplication.getInstance().getLoggedIn());
        assertEquals("", ZentafenApplication.getInstance().getAccessToken());

        screen = myPage();
        assertTrue(Host.texts(screen).contains("登录"));
        screen = click(screen, R.id.btn_login, 1000);
        smsCode(screen, phone);
        screen = click(screen, R.id.bt_login, 3000);
        assertEquals(MyActivity.class, screen.getClass());
        assertTrue(Host.texts(screen).contains("韩梅梅"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheVoiceCodeLogsIn() throws Exception {
        String phone = newPhone();
        Activity screen = click(myPage(), R.id.btn_login, 1000);
        smsCode(screen, phone);
        type(screen, R.id.edittext_verify_code, BackendServer.lastCodeFor(phone).equals("0000") ? "0001" : "0000");
        screen = click(screen, R.id.bt_login, 2000);
        assertEquals(VerificationLoginActivity.class, screen.getClass());
        assertEquals("手机号或验证码有误哦，请重新输入吧", ShadowToast.getTextOfLatestToast());
        assertFalse(ZentafenApplication.getInstance().getLoggedIn());

        // The first tap asks the server how many calls were placed, then offers the call.
        screen = click(screen, R.id.no_verify_code, 1000);
        assertEquals("验证码将通过400电话通知到您，请注意接听。", ((android.widget.TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        screen = click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right), screen, 1000);
        assertEquals(1, ((VerificationLoginActivity) screen).voiceRequestCount);
        type(screen, R.id.edittext_verify_code, BackendServer.lastCodeFor(phone));
        assertEquals(RegisterActivityThird.class, click(screen, R.id.bt_login, 3000).getClass());
    }

    @Test
    public void theNoCodeLinkAsksForTheNumberBeforeOfferingACall() throws Exception {
        click(click(myPage(), R.id.btn_login, 1000), R.id.no_verify_code, 1000);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // No voice call is offered for a number not yet given.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBackKeyOnTheProfileStepAsksAndTheSignUpContinues() throws Exception {
        String phone = newPhone();
        Activity screen = click(myPage(), R.id.btn_login, 1000);
        smsCode(screen, phone);
        screen = click(screen, R.id.bt_login, 3000);
        assertEquals(RegisterActivityThird.class, screen.getClass());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // "继续注册" keeps the user on the profile step.
        screen = click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right), screen, 1000);
        assertEquals(RegisterActivityThird.class, screen.getClass());
        type(screen, R.id.edittext_register_name, "张伟");
        assertEquals(RegisterActivityFourth.class, click(screen, R.id.button_right, 3000).getClass());
    }

    @Test
    public void aResetPasswordLogsInAndANewDeviceMustPassTheLoginProtect() throws Exception {
        String phone = newPhone();
        register(phone, "李雷");
        Activity screen = click(click(myPage(), R.id.iv_user_login_photo, 1000), R.id.vg_reset_pwd, 1000);
        screen = click(screen, R.id.button_right, 2000);
        type(screen, R.id.edittext_reset_password_verify_code, BackendServer.lastCodeFor(phone));
        type(screen, R.id.edittext_reset_password_new_password, "abc12");
        screen = click(screen, R.id.button_right, 1000);
        assertEquals("密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edittext_reset_password_new_password, "abc123");
        screen = click(screen, R.id.button_right, 3000);
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The same user on another phone: a wrong password is refused, the right one asks for a code.
        ZentafenApplication.getInstance().logout(true);
        Field device = ZentafenApplication.class.getDeclaredField("deviceUuid");
        device.setAccessible(true);
        device.set(ZentafenApplication.getInstance(), "another-phone");
        screen = passwordLogin(phone, "abc124");
        assertEquals("账号或密码有误哦，重新输入吧", ShadowToast.getTextOfLatestToast());
        screen = passwordLogin(phone, "abc123");
        assertEquals(LoginProtectActivity.class, screen.getClass());
        screen = click(screen, R.id.button_right, 2000);
        assertEquals(LoginProtectActivitySecond.class, screen.getClass());
        String code = BackendServer.lastCodeFor(phone);
        type(screen, R.id.edittext_verify_code, code.equals("0000") ? "0001" : "0000");
        screen = click(screen, R.id.button_right, 2000);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edittext_verify_code, code);
        screen = click(screen, R.id.button_right, 2000);
        assertEquals(MyActivity.class, screen.getClass());
        assertTrue(Host.texts(screen).contains("李雷"));

        // The server now knows this phone: the password alone logs in.
        ZentafenApplication.getInstance().logout(true);
        assertEquals(MyActivity.class, passwordLogin(phone, "abc123").getClass());
    }

    private static String newPhone() {
        return "137" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static Activity myPage() throws Exception {
        return Host.follow(Robolectric.buildActivity(MyActivity.class).setup().get(), 2000);
    }

    /** From the home's my page, the SMS login of a new phone leads to the profile step and past it. */
    private static Activity register(String phone, String name) throws Exception {
        Activity screen = Host.launch(3000);
        screen = click(screen, R.id.tv_enter, 3000);
        screen = click(click(screen, R.id.btn_my, 1000), R.id.btn_login, 1000);
        smsCode(screen, phone);
        screen = click(screen, R.id.bt_login, 3000);
        assertEquals(RegisterActivityThird.class, screen.getClass());
        type(screen, R.id.edittext_register_name, name);
        screen.findViewById(R.id.layout_female).performClick();
        return click(screen, R.id.button_right, 3000);
    }

    private static void smsCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone_num, phone);
        click(screen, R.id.get_verification, 2000);
        type(screen, R.id.edittext_verify_code, BackendServer.lastCodeFor(phone));
    }

    private static Activity passwordLogin(String phone, String password) throws Exception {
        Activity screen = click(click(myPage(), R.id.btn_login, 1000), R.id.login_use_pwd, 1000);
        type(screen, R.id.edittext_login_phone, phone);
        type(screen, R.id.edittext_login_password, password);
        return click(screen, R.id.bt_login, 2000);
    }

    private static Activity click(Activity screen, int id, long millis) throws Exception {
        return click(screen.findViewById(id), screen, millis);
    }

    private static Activity click(View view, Activity screen, long millis) throws Exception {
        view.performClick();
        return Host.follow(screen, millis);
    }

    private static void type(Activity screen, int id, String text) {
        View view = screen.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.et))).setText(text);
    }
}
