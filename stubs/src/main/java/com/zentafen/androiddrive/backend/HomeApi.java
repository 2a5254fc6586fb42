package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the home screen:
 * banners by business and city, and the cards of the user's orders in
 * progress; and the web pages the app opens (banners, discovery, the register notice).
 */
final class HomeApi {

	private HomeApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/banner", Access.TOKEN, request -> banner(store, request));
		server.route("GET", "/v3/home/orders", Access.TOKEN, request -> homeOrders(store, request));
		server.route("GET", "/web/", Access.OPEN, request -> page(store, request));
	}

	/**
	 * The banners of the business (business_type 10 ride, 40 test drive, 60 bus) for the city,
	 * given by key or name; the first is the one the app shows.
	 */
	private static Reply banner(Store store, Request request) {
		Tariff.City city = Tariff.city(request.param("city"));
		List<Object> banners = new ArrayList<>();
		synchronized (store) {
			for (Store.Banner banner : store.banners) {
				if (String.valueOf(banner.businessType).equals(request.param("business_type"))
						&& (banner.city == null || city != null && banner.city.equals(city.key))) {
					banners.add(Json.obj("title", banner.title, "url", request.baseUrl + "/web/banner/" + banner.id,
							"pic_activity_url", Json.obj("android", request.baseUrl + "/media/banner/" + banner.id + ".png")));
				}
			}
		}
		// The app appends "&city=" to the discovery URL, so it carries a query already.
		return Reply.ok(Json.obj("is_show_discovery_btn", banners.isEmpty() ? 0 : 1, "discovery_url",
				request.baseUrl + "/web/discovery?business_type=" + request.param("business_type"),
				"home_discovery", banners));
	}

	/**
	 * The user's orders that are neither done (7, but for those whose bill is due) nor cancelled
	 * (8), newest first, and ahead of them the user's bus orders to be paid or booked and not yet
	 * at their last station; none for a device that has not logged in.
	 */
	private static Reply homeOrders(Store store, Request request) {
		List<Object> cards = new ArrayList<>();
		if (request.user != null) {
			synchronized (store) {
				for (Map<String, Object> order : store.ordersOf(request.user.id)) {
					OrderApi.refresh(store, order, request.baseUrl);
					String status = String.valueOf(order.get("status"));
					if (!"8".equals(status) && (!"7".equals(status) || PayApi.due(order))) {
						Map<String, Object> card = Json.obj();
						card.putAll(order);
						cards.add(0, card);
					}
				}
				// Bus orders (BusApi) to be paid, or paid and not yet at their last station.
				for (Map<String, Object> order : store.busOrders.values()) {
					if (request.user.id.equals(String.valueOf(order.get("user_id"))) && BusApi.ahead(store, order)) {
						Map<String, Object> card = Json.obj();
						card.putAll(order);
						cards.add(0, card);
					}
				}
			}
		}
		return Reply.ok(Json.obj("data", cards));
	}

	/**
	 * A plain page: a banner's title, or the title of the register notice, agreement or
	 * discovery page.
	 */
	private static Reply page(Store store, Request request) {
		String name = request.path.substring("/web/".length());
		String title = null;
		if (name.startsWith("banner/")) {
			synchronized (store) {
				for (Store.Banner banner : store.banners) {
					if (name.equals("banner/" + banner.id)) {
						title = banner.title;
					}
				}
			}
		} else {
			title = Map.of("agreement", "用户服务协议", "notice", "注册须知", "discovery", "发现").get(name);
		}
		return title == null ? Reply.text(404, "text/plain; charset=utf-8", "no such page")
				: Reply.text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>");
	}
}
