package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Baidu's push service on the device (its server can't be had here). Once started
 * (PushManager.startWork) it binds the app with the push server (PushServer) under the ids this
 * device keeps for it, and the app's push receiver gets the bind result. Each message the server
 * then pushes to those ids reaches the receiver as Baidu's pass-through message, on the app's main
 * thread.
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Context app = getApplicationContext();
		SharedPreferences ids = app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		if (!ids.contains("user_id")) {
			ids.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
					.putString("channel_id", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())))
					.commit();
		}
		String apiKey = intent == null ? null : intent.getStringExtra("api_key");
		final Handler main = new Handler(Looper.getMainLooper());
		PushServer.bind(apiKey, ids.getString("user_id", ""), message -> main.post(() -> app.sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
						.putExtra("message", message))));
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(app.getPackageName()).putExtra("method", "bind").putExtra("error_code", 0)
				.putExtra("app_id", apiKey).putExtra("user_id", ids.getString("user_id", ""))
				.putExtra("channel_id", ids.getString("channel_id", "")).putExtra("request_id", "0"));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
