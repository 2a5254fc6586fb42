package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Stand-in for the Weibo SDK's token store (a sign-in service that can't be had here): the token in
 * the app's shared preferences.
 */
public class AccessTokenKeeper {

	private static final String PREFS = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken())
				.putLong("expires_time", token.getExpiresTime())
				.apply();
	}

	/**
	 * Never null: with nothing stored, the token is empty and not valid.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(prefs.getString("token", ""), prefs.getLong("expires_time", 0));
	}
}
