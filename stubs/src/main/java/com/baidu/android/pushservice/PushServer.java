package com.baidu.android.pushservice;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Baidu's push server (it can't be had here): an app's server pushes a message to the
 * push user id a device was bound under, and the push server hands it to the push service bound
 * under that id (PushService); with none bound (a backend run on its own) the message is dropped.
 * Plain Java, so that the app's backend stand-in loads it anywhere.
 */
public final class PushServer {

	/** The push service bound under each user id. */
	private static final Map<String, Consumer<String>> services = new HashMap<>();
	/** The user id each app (its api key) is bound under; binding the app again replaces it. */
	private static final Map<String, String> apps = new HashMap<>();

	private PushServer() {
	}

	static synchronized void bind(String apiKey, String userId, Consumer<String> service) {
		String before = apps.put(apiKey, userId);
		if (before != null) {
			services.remove(before);
		}
		services.put(userId, service);
	}

	/** Pushes the message (the text the app's receiver gets) to the service bound under the user id. */
	public static synchronized void push(String userId, String message) {
		Consumer<String> service = services.get(userId);
		if (service != null) {
			service.accept(message);
		}
	}
}
