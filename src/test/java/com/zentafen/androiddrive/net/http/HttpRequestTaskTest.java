package com.zentafen.androiddrive.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.env.ServerEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Requests through the network layer (every job's server call), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    private static JSONObject send(String url, Map<String, String> params, String... method) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        HttpRequestTask task = new HttpRequestTask(new HttpRequestTask.HttpTaskCallback() {
            @Override
            public void onSuccess(JSONObject json, int code) {
                reply[0] = json;
                if (method.length > 1) {
                    assertEquals(Integer.parseInt(method[1]), code);
                }
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                fail(status + " " + errorMsg);
            }
        });
        task.setUrlAndParams(url, params);
        task.execute((Object[]) method);
        task.get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheEnvelopeReachesOnSuccess() throws Exception {
        ZentafenApplication app = ZentafenApplication.getInstance();
        Map<String, String> grant = new HashMap<>();
        grant.put("grant_type", "client_credentials");
        grant.put("uuid", app.getDeviceUniqueId());
        JSONObject token = send(ApiUrls.authUrl, grant, "authentication");
        app.setAccessToken("stale");
        app.setRefreshToken(token.getString("refresh_token"));

        JSONObject reply = send(ApiUrls.CITY_DATA, new HashMap<String, String>(), "get", "5");

        assertEquals(200, reply.getInt("ret_code"));
        assertNotEquals("stale", app.getAccessToken());
        assertNotEquals(token.getString("access_token"), app.getAccessToken());
    }

    @Test
    public void reloadPointsTheAppAtTheDebugServerAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(context.getString(R.string.debug_enable_switch_server_key), true)
                .putBoolean(context.getString(R.string.debug_server_switch_customize_key), true)
                .putString(context.getString(R.string.debug_server_switch_customize_baseurl_key), "http://localhost:9/")
                .commit();
        AppConfig.reload(context);
        assertEquals("http://localhost:9", AppConfig.baseUrl);
        assertEquals("http://localhost:9", ServerEnv.apiBaseUrl);

        prefs.edit().putBoolean(context.getString(R.string.debug_server_switch_customize_key), false).commit();
        AppConfig.reload(context);
        assertEquals(AppConfig.BASE_URL, AppConfig.baseUrl);
        assertEquals(AppConfig.BASE_URL, ServerEnv.apiBaseUrl);
    }
}
