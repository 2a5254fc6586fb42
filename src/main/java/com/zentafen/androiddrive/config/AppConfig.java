package com.zentafen.androiddrive.config;

import android.content.Context;

import com.zentafen.androiddrive.env.ServerEnv;
import com.zentafen.androiddrive.optional.dev.server.DebugServerConfig;

/**
 * Build and server settings: the API base URL (from ServerEnv's setting), the OAuth client, the
 * web pages and their cookies. Not config2.AppConfig, which caches the city and bank data.
 */
public class AppConfig {

	/**
	 * The base URL at start; the URLs below are built from it.
	 */
	public static final String BASE_URL = ServerEnv.apiBaseUrl;

	/**
	 * The base URL in force; reload may point it at the developer screen's custom server.
	 */
	public static String baseUrl = BASE_URL;

	/**
	 * LogUtils writes to the log only when this is set.
	 */
	public static boolean debugEnabled = false;

	/**
	 * OAuth client, sent as HTTP Basic to the token endpoint.
	 */
	public static final String clientId = "androiddrive";
	public static final String clientSecret = "androiddrive-secret";

	public static final String USER_AGENT = "androiddrive/1.0 (Android)";

	/**
	 * Register notice and user agreement (XML).
	 */
	public static final String NOTICE_URL = BASE_URL + "/v3/register/notice";
	public static final String agreementUrl = BASE_URL + "/v3/register/agreement";

	/**
	 * Card binding page (ride and test drive), opened with the token cookie.
	 */
	public static final String CREDIT_PAGE_URL = BASE_URL + "/web/card/bind";
	public static final String BIND_CREDCARD_URL = CREDIT_PAGE_URL;

	/**
	 * Share page; the user id is appended.
	 */
	public static final String shareBaseUrl = BASE_URL + "/web/share/";

	/**
	 * Cookies the web pages get: the access token, and which client is asking.
	 */
	public static final String cookieDomain = BASE_URL;
	public static final String COOKIE_DOMAIN = BASE_URL;
	public static final String COOKIE_URL = BASE_URL;
	public static final String tokenCookieName = "access_token";
	public static final String COOKIE_NAME = tokenCookieName;
	public static final String deviceCookieName = "device";
	public static final String deviceCookieValue = "android";
	public static final String extraCookieName = "client";
	public static final String extraCookieValue = "androiddrive";

	/**
	 * Recharge amounts (yuan), ascending.
	 */
	public static final int[] amountOptions = { 50, 100, 200, 500, 1000, 2000 };

	/**
	 * Applies the developer screen's server settings: with the server switch and the custom server
	 * both on, its custom base URL becomes baseUrl and ServerEnv.apiBaseUrl, else the setting's URL
	 * does. URL classes already loaded keep the address they read.
	 */
	public static void reload(Context context) {
		DebugServerConfig debug = DebugServerConfig.getInstance(context);
		if (debug.isServerSwitchEnabled() && debug.isCustomizeServerEnabled()) {
			baseUrl = ServerEnv.trimSlash(debug.getCustomBaseUrl());
		} else {
			baseUrl = BASE_URL;
		}
		ServerEnv.apiBaseUrl = baseUrl;
	}
}
