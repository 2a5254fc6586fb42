package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Baidu's push service (a server that can't be had here). Starting it binds the
 * device at once: the app gets the bind result broadcast with ids this device keeps. Nothing is
 * ever pushed; the app's messages come through its own server.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences ids = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		if (!ids.contains("user_id")) {
			ids.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
					.putString("channel_id", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())))
					.commit();
		}
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(context.getPackageName()).putExtra("method", "bind").putExtra("error_code", 0)
				.putExtra("app_id", apiKey).putExtra("user_id", ids.getString("user_id", ""))
				.putExtra("channel_id", ids.getString("channel_id", "")).putExtra("request_id", "0"));
	}
}
