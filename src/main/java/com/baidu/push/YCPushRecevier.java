package com.baidu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. It takes the push service's broadcasts and hands each one on:
 * RECEIVE is a bind or unbind result ("method" bind or unbind, "error_code", "app_id", "user_id",
 * "channel_id", "request_id"), MESSAGE a message ("message", "custom_content"). Subclasses
 * override the three callbacks.
 */
public abstract class YCPushRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
			onMessage(context, intent.getStringExtra("message"),
					intent.getStringExtra("custom_content"));
		} else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"),
						intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
						requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			}
		}
	}

	public void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId) {
	}

	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	public void onMessage(Context context, String message, String customContentString) {
	}
}
