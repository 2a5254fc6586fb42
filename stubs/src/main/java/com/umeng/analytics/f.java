package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' own class of this (shortened) name, a service that can't be had
 * here. It hands on to the MobclickAgent stand-in.
 */
public class f {

	/** onEvent. */
	public static void a(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** onResume. */
	public static void b(Context context) {
		MobclickAgent.onResume(context);
	}

	/** onPause. */
	public static void a(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * A switch whose meaning its one call does not show; the stand-in keeps nothing for it.
	 */
	public static void a(boolean on) {
	}
}
