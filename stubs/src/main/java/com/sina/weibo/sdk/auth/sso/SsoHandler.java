package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in (a sign-in service that can't be had here). Sign-in always
 * completes, on the main thread, with a one-day token that says it is a stand-in.
 */
public class SsoHandler {

	public static final String STAND_IN_TOKEN = "weibo-stand-in-token";

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", STAND_IN_TOKEN);
		values.putString("expires_in", "86400");
		values.putString("uid", "0");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/**
	 * Sign-in opens no screen, so no screen's result comes back here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
