package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry (a share service that can't be had here).
 */
public class ShareSDK {

	/**
	 * Nothing to set up for the stand-in.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
