package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK can't be had here). It keeps the
 * application context that the other map stand-ins use to decode the app's drawables.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	/**
	 * Throws while initialize has not run, as the SDK does when it is used before initializing.
	 */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		}
		return context;
	}
}
