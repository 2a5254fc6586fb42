package com.zentafen.androiddrive.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.env.ServerEnv;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Requests through the network layer (every job's server call), against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    private static HttpServer server;
    private static final List<String> tokenRequests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // The app finds its server through this setting; set it unless the run already did.
        String url = System.getProperty(ServerEnv.API_URL_PROPERTY);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url == null ? 0 : URI.create(url).getPort()), 0);
        server.createContext("/v3/oauth/token", exchange -> {
            tokenRequests.add(exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, "{\"access_token\":\"fresh\",\"token_type\":\"bearer\"}");
        });
        // Answers only the fresh token; the order id comes back from the query.
        server.createContext("/v3/order", exchange -> {
            if ("Bearer fresh".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                String orderId = exchange.getRequestURI().getQuery().replace("order_id=", "");
                reply(exchange, 200, "{\"ret_code\":200,\"ret_msg\":\"\",\"result\":{\"order_id\":\"" + orderId + "\"}}");
            } else {
                reply(exchange, 401, "");
            }
        });
        server.start();
        if (url == null) {
            System.setProperty(ServerEnv.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndTheEnvelopeReachesOnSuccess() throws Exception {
        ZentafenApplication app = ZentafenApplication.getInstance();
        app.setAccessToken("stale");
        app.setRefreshToken("r1");
        final JSONObject[] reply = new JSONObject[1];
        final int[] requestCode = new int[1];
        HttpRequestTask task = new HttpRequestTask(new HttpRequestTask.HttpTaskCallback() {
            @Override
            public void onSuccess(JSONObject json, int code) {
                reply[0] = json;
                requestCode[0] = code;
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                fail(status + " " + errorMsg);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", "7");
        task.setUrlAndParams(ApiUrls.ORDER_DETAIL, params);
        task.execute("get", "5");
        task.get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        assertNotNull(reply[0]);
        assertEquals(200, reply[0].getInt("ret_code"));
        assertEquals("7", reply[0].getJSONObject("result").getString("order_id"));
        assertEquals(5, requestCode[0]);
        assertEquals("fresh", app.getAccessToken());
        assertEquals(1, tokenRequests.size());
        assertTrue(tokenRequests.get(0), tokenRequests.get(0).startsWith("Basic ")
                && tokenRequests.get(0).contains("grant_type=refresh_token")
                && tokenRequests.get(0).contains("refresh_token=r1"));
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
