package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Baidu's push service API (its server can't be had here). Starting work starts the
 * push service (PushService), which binds the device once it runs.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		context.startService(new Intent(context, PushService.class).putExtra("api_key", apiKey));
	}
}
