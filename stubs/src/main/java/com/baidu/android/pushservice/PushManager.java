package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu's push service (a server that can't be had here). Nothing is pushed here, so
 * starting the service binds nothing and no bind result or message ever arrives.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
