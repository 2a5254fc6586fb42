package com.baidu.location;

import android.content.Context;

import com.baidu.map.YCLocationLiener;

/**
 * One location client for the whole app. Screens register their listeners here, start or stop
 * locating, and read the last fix.
 */
public class YCLocationManager {

	private static YCLocationManager instance;

	private final Context appContext;
	private final LocationClient client;

	private YCLocationManager(Context appContext) {
		this.appContext = appContext;
		client = new LocationClient(appContext);
	}

	/**
	 * The instance is tied to the application context; a new application gets a new one.
	 */
	public static synchronized YCLocationManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			instance = new YCLocationManager(appContext);
		}
		return instance;
	}

	/**
	 * Null while no fix is known.
	 */
	public BDLocation getLastKnownLocation() {
		return client.getLastKnownLocation();
	}

	/**
	 * Registering the same listener twice keeps one registration.
	 */
	public void registerYCLocationListener(YCLocationLiener listener) {
		client.registerLocationListener(listener);
	}

	public void unRegisterYCLocationListener(YCLocationLiener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * Starts locating, or asks a running client for a fresh fix. Either way every registered
	 * listener gets the next fix.
	 */
	public void startLocation() {
		if (client.isStarted()) {
			client.requestLocation();
		} else {
			client.start();
		}
	}

	public void stopLocation() {
		client.stop();
	}
}
