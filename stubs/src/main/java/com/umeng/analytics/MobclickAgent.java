package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng analytics (a service that can't be had here): it counts events in memory and
 * sends nothing. Page visits are not kept.
 */
public class MobclickAgent {

	private static final Map<String, Integer> events = new HashMap<>();

	public static synchronized void onEvent(Context context, String eventId) {
		Integer count = events.get(eventId);
		events.put(eventId, count == null ? 1 : count + 1);
	}

	/**
	 * How many times the event was sent since the process started.
	 */
	public static synchronized int getEventCount(String eventId) {
		Integer count = events.get(eventId);
		return count == null ? 0 : count;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
