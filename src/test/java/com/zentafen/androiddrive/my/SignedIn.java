package com.zentafen.androiddrive.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.network.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * For the account tests: a new user signed up and in through the stand-in's log-in flow, the
 * "my" page reached from the home, what the server holds for the user, and the wallet app.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Starts the app to its home, signs the phone up and in, and opens the "my" page. */
    public static Activity my(String phone) throws Exception {
        Activity screen = Host.launch(3000);
        screen.findViewById(R.id.tv_enter).performClick();
        screen = Host.follow(screen, 3000);
        as(phone);
        screen.findViewById(R.id.btn_my).performClick();
        return Host.follow(screen, 1000);
    }

    /** Registers the phone and logs the app in as it (the app must hold its device token). */
    public static void as(String phone) throws Exception {
        HttpHelper.postFormBearer(ApiUrls.SEND_CODE_URL, form("cellphone", phone, "type", "reg"));
        String code = BackendServer.lastCodeFor(phone);
        HttpHelper.postFormBearer(ApiUrls.USER_INFO_URL,
                form("cellphone", phone, "name", "王小明", "gender", "M", "verify_code", code));
        JSONObject token = new JSONObject(HttpHelper.postForm(ApiUrls.TOKEN_URL,
                form("grant_type", "password", "vdtype", "np", "username", phone, "password", code)));
        ZentafenApplication app = ZentafenApplication.getInstance();
        app.setAccessToken(token.getString("access_token"));
        app.setRefreshToken(token.getString("refresh_token"));
        app.setLoggedIn(true);
    }

    /** The user as the server now holds it. */
    public static JSONObject user() throws Exception {
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.USER_INFO, form())).getJSONObject("result");
    }

    /** Puts the wallet app (Alipay) on the device; its cashier is the billing stand-in. */
    public static void installWallet() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.alipay.android.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
    }

    static List<NameValuePair> form(String... pairs) {
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return form;
    }
}
