package com.zentafen.androiddrive.backend;

import com.baidu.android.pushservice.PushServer;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): push devices and the
 * messages kept for them. Each message kept is pushed to the devices bound for
 * it, which fetch their messages then; each is handed out once.
 */
final class PushApi {

	private PushApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("POST", "/v3/device", Access.TOKEN, request -> registerDevice(store, request));
		server.route("GET", "/v3/message/list", Access.TOKEN, request -> pending(store, request));
		server.route("GET", "/v3/message", Access.TOKEN, request -> detail(store, request));
	}

	private static Reply registerDevice(Store store, Request request) {
		String uuid = request.param("uuid");
		if (uuid.isEmpty() || request.param("device_token").isEmpty()) {
			return Reply.message(400, "缺少设备信息");
		}
		synchronized (store) {
			Store.Device device = store.devices.computeIfAbsent(uuid, Store.Device::new);
			device.deviceToken = request.param("device_token");
			device.macAddress = request.param("macaddress");
			device.userId = request.session.userId;
		}
		return Reply.message(200, "ok");
	}

	/**
	 * Pushes a message just kept, through Baidu's push server, to the push id (device_token) of each
	 * device registered for it: its user's devices, or the device of a message for a device. The
	 * push carries what the app's push receiver reads: the message's id (the app then fetches its
	 * messages) and its summary. Callers hold the store's lock.
	 */
	static void push(Store store, Store.Message message) {
		for (Store.Device device : store.devices.values()) {
			if (message.userId != null ? message.userId.equals(device.userId) : message.uuid.equals(device.uuid)) {
				PushServer.push(device.deviceToken,
						Json.write(Json.obj("id", String.valueOf(message.id), "content", message.summary)));
			}
		}
	}

	/**
	 * The messages not yet fetched by the session's user, or by its device when nobody is logged
	 * in, oldest first, as push payloads.
	 */
	private static Reply pending(Store store, Request request) {
		Store.Session session = request.session;
		List<Object> list = new ArrayList<>();
		synchronized (store) {
			// The user's trips go on meanwhile and tell of it in messages.
			for (Map<String, Object> order : session.userId == null ? List.<Map<String, Object>>of()
					: store.ordersOf(session.userId)) {
				OrderApi.refresh(store, order, request.baseUrl);
			}
			for (Store.Message message : store.messages) {
				boolean mine = message.userId != null ? message.userId.equals(session.userId)
						: session.userId == null && message.uuid.equals(session.uuid);
				if (mine && !message.fetched) {
					message.fetched = true;
					list.add(Json.obj("id", String.valueOf(message.id), "type", message.type, "summary", message.summary,
							"create_time", message.createTime, "user_class", request.param("user_class"),
							"content", message.content));
				}
			}
		}
		return Reply.ok(list);
	}

	/**
	 * One of the session's messages as the event the app notifies of, marked read; 404 for an
	 * unknown id.
	 */
	private static Reply detail(Store store, Request request) {
		Store.Session session = request.session;
		synchronized (store) {
			for (Store.Message message : store.messages) {
				boolean mine = message.userId != null ? message.userId.equals(session.userId)
						: message.uuid.equals(session.uuid);
				if (mine && String.valueOf(message.id).equals(request.param("message_id"))) {
					message.read = true;
					Object content = message.content == null ? null : message.content.get("content");
					return Reply.ok(Json.obj("event_id", message.id, "event_type", 1, "title", message.summary,
							"content", content == null ? message.summary : content, "url", "", "rank", 0,
							"city", "", "start_time", message.createTime, "end_time", message.createTime, "isValid", 1));
				}
			}
		}
		return Reply.message(404, "消息不存在");
	}
}
