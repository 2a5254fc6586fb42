package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the user's favourite
 * addresses, the location history (the places of the user's orders) and the user's shortcuts.
 * A device that has not logged in has none of them.
 */
final class AddressApi {

	/** Favourite addresses in one page. */
	private static final int PAGE_SIZE = 20;
	/** The fields of a shortcut's content, as the app sends them. */
	private static final String[] SHORTCUT_FIELDS = { "city", "product_type_id", "car_type_id", "start_lng",
			"start_lat", "from_pos", "to_pos", "start_address", "end_address", "end_lng", "end_lat", "time_length",
			"passenger_name", "passenger_phone", "msg", "sms", "invoice", "receipt_title", "address", "postcode",
			"receipt_content", "icon_image", "bg_image", "area_code" };

	private AddressApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/user/address", Access.TOKEN, request -> addresses(store, request));
		server.route("POST", "/v3/user/address", Access.USER, request -> saveAddress(store, request));
		server.route("PUT", "/v3/user/address", Access.USER, request -> saveAddress(store, request));
		server.route("DELETE", "/v3/user/address", Access.USER, request -> remove(store, store.addresses,
				request, "user_address_id", "常用地址不存在"));
		server.route("GET", "/v3/user/address/history", Access.TOKEN, request -> history(store, request));
		server.route("DELETE", "/v3/user/address/history", Access.USER, request -> deleteHistory(store, request));
		server.route("GET", "/v3/shortcut", Access.TOKEN, request -> shortcuts(store, request));
		server.route("POST", "/v3/shortcut", Access.USER, request -> addShortcut(store, request));
		server.route("DELETE", "/v3/shortcut", Access.USER, request -> remove(store, store.shortcuts, request,
				"short_id", "快捷方式不存在"));
	}

	/**
	 * The user's favourite addresses of the page asked for, oldest first, in every city (the app
	 * picks those of its city).
	 */
	private static Reply addresses(Store store, Request request) {
		int page = (int) Math.max(1, request.number("page", 1));
		List<Object> list = new ArrayList<>();
		synchronized (store) {
			List<Map<String, Object>> mine = owned(store.addresses, request);
			for (Map<String, Object> address : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE),
					Math.min(mine.size(), page * PAGE_SIZE))) {
				list.add(without(address, "user_id"));
			}
		}
		return Reply.ok(list);
	}

	/**
	 * Adds a favourite address (POST) or changes one of the user's (PUT with user_address_id).
	 * The city is kept by its key, whether the app sends the key or the name.
	 */
	private static Reply saveAddress(Store store, Request request) {
		Tariff.City city = Tariff.city(request.param("city"));
		String[] latlng = request.param("latlng").split(",");
		if (request.param("address_name").isEmpty() || request.param("address").isEmpty() || city == null
				|| latlng.length != 2) {
			return Reply.message(400, "地址信息不完整");
		}
		synchronized (store) {
			Map<String, Object> address;
			if (request.method.equals("PUT")) {
				address = store.addresses.get(request.param("user_address_id"));
				if (address == null || !request.user.id.equals(address.get("user_id"))) {
					return Reply.message(404, "常用地址不存在");
				}
			} else {
				String id = String.valueOf(store.nextAddressId++);
				address = Json.obj("user_address_id", Integer.parseInt(id), "user_id", request.user.id, "status", 1,
						"media_id", "");
				store.addresses.put(id, address);
			}
			address.put("address_name", request.param("address_name"));
			address.put("city", city.key);
			address.put("address", request.param("address"));
			address.put("latlng", latlng[0].trim() + "," + latlng[1].trim());
			address.put("address_detail", request.param("address_detail"));
			return Reply.ok(without(address, "user_id"));
		}
	}

	/**
	 * The places the user's orders started and ended at, newest order first, each place once,
	 * in the city asked for (all cities for ""), less those the user deleted. Each has no
	 * address_name, which marks it as history in the app.
	 */
	private static Reply history(Store store, Request request) {
		List<Object> list = new ArrayList<>();
		if (request.user == null) {
			return Reply.ok(list);
		}
		Set<String> seen = new HashSet<>();
		synchronized (store) {
			List<Map<String, Object>> orders = store.ordersOf(request.user.id);
			for (int i = orders.size() - 1; i >= 0; i--) {
				Map<String, Object> order = orders.get(i);
				Tariff.City city = Tariff.city(String.valueOf(order.get("city")));
				for (String end : new String[] { "start", "end" }) {
					String id = order.get("service_order_id") + "-" + end;
					Object name = order.get(end + "_position");
					Object latitude = order.get("expect_" + end + "_latitude");
					Object longitude = order.get("expect_" + end + "_longitude");
					if (city == null || name == null || String.valueOf(name).isEmpty() || latitude == null
							|| longitude == null || store.deletedHistory.contains(request.user.id + ":" + id)
							|| !request.param("city").isEmpty() && Tariff.city(request.param("city")) != city
							|| !seen.add(city.key + name)) {
						continue;
					}
					Object detail = order.get(end + "_address");
					list.add(Json.obj("user_location_history_id", id, "city", city.key, "address", name,
							"latlng", latitude + "," + longitude, "address_detail", detail == null ? name : detail,
							"status", 1));
				}
			}
		}
		return Reply.ok(list);
	}

	private static Reply deleteHistory(Store store, Request request) {
		String id = request.param("user_location_history_id");
		synchronized (store) {
			for (Map<String, Object> order : store.ordersOf(request.user.id)) {
				if (id.equals(order.get("service_order_id") + "-start") || id.equals(order.get("service_order_id") + "-end")) {
					store.deletedHistory.add(request.user.id + ":" + id);
					return Reply.message(200, "ok");
				}
			}
		}
		return Reply.message(404, "历史地址不存在");
	}

	private static Reply shortcuts(Store store, Request request) {
		List<Object> list = new ArrayList<>();
		synchronized (store) {
			list.addAll(owned(store.shortcuts, request));
		}
		return Reply.ok(list);
	}

	/**
	 * A new shortcut of the user, its content made of the fields the app sent; it needs a name
	 * and a product type.
	 */
	private static Reply addShortcut(Store store, Request request) {
		if (request.param("name").isEmpty() || request.param("product_type_id").isEmpty()) {
			return Reply.message(400, "快捷方式信息不完整");
		}
		Map<String, Object> content = Json.obj();
		for (String field : SHORTCUT_FIELDS) {
			content.put(field, request.param(field));
		}
		synchronized (store) {
			String id = String.valueOf(store.nextShortcutId++);
			long now = store.now();
			Map<String, Object> shortcut = Json.obj("order_short_id", id, "created", now, "updated", now,
					"status", 1, "user_id", request.user.id, "name", request.param("name"), "content", content);
			store.shortcuts.put(id, shortcut);
			return Reply.ok(shortcut);
		}
	}

	/**
	 * Removes the user's entry whose id the parameter names; another user's entry is not found.
	 */
	private static Reply remove(Store store, Map<String, Map<String, Object>> entries, Request request,
			String idParam, String notFound) {
		synchronized (store) {
			Map<String, Object> entry = entries.get(request.param(idParam));
			if (entry == null || !request.user.id.equals(entry.get("user_id"))) {
				return Reply.message(404, notFound);
			}
			entries.remove(request.param(idParam));
		}
		return Reply.message(200, "ok");
	}

	/**
	 * The entries of the request's user, in the order they were made; none for a device.
	 */
	private static List<Map<String, Object>> owned(Map<String, Map<String, Object>> entries, Request request) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> entry : entries.values()) {
			if (request.user != null && request.user.id.equals(entry.get("user_id"))) {
				mine.add(entry);
			}
		}
		return mine;
	}

	private static Map<String, Object> without(Map<String, Object> entry, String key) {
		Map<String, Object> copy = Json.obj();
		copy.putAll(entry);
		copy.remove(key);
		return copy;
	}
}
