package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the user's trips, of
 * every product: those not yet ended (unfinished, status 1 to 6) all on
 * the first page, then the ended and cancelled ones (history, status 7 and 8) a page at a time,
 * newest first, with the bus seats (BusApi: to pay, or paid and before the last station, are
 * unfinished; the others history); and deleting an ended or cancelled order, whose bill is not
 * due, from the list.
 */
final class MyOrderApi {

	private MyOrderApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/orders", Access.USER, request -> list(store, request));
		server.route("DELETE", "/v3/order", Access.USER, request -> delete(store, request));
	}

	/**
	 * The unfinished orders (for offset 0 only) and a page (limit, offset) of the history; orders
	 * the user deleted are left out.
	 */
	private static Reply list(Store store, Request request) {
		List<Object> unfinished = new ArrayList<>();
		List<Object> history = new ArrayList<>();
		synchronized (store) {
			List<Map<String, Object>> orders = store.ordersOf(request.user.id);
			for (Map<String, Object> seat : store.busOrders.values()) {
				if (request.user.id.equals(String.valueOf(seat.get("user_id")))) {
					orders.add(seat);
				}
			}
			orders.sort((a, b) -> Double.compare(OrderApi.number(b.get("create_time")),
					OrderApi.number(a.get("create_time"))));
			for (Map<String, Object> order : orders) {
				boolean seat = "60".equals(String.valueOf(order.get("business_type")));
				if (!seat) {
					OrderApi.refresh(store, order, request.baseUrl);
				}
				double status = OrderApi.number(order.get("status"));
				boolean ended = seat ? !BusApi.ahead(store, order) : status == 7 || status == 8;
				if (seat || !store.deletedOrders.contains(PayApi.id(order))) {
					Map<String, Object> row = Json.obj();
					row.putAll(order);
					row.put("server_time", store.now());
					(ended ? history : unfinished).add(row);
				}
			}
		}
		int from = Math.min((int) request.number("offset", 0), history.size());
		return Reply.ok(Json.obj("unfinished", from == 0 ? unfinished : List.of(), "history",
				history.subList(from, Math.min(from + (int) request.number("limit", 10), history.size()))));
	}

	/**
	 * Takes the order of order_id off the user's list: 404 for an order not the user's, 400 for one
	 * not ended or cancelled, 450 while its bill is due.
	 */
	private static Reply delete(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = PayApi.ownOrder(store, request);
			if (order == null || store.deletedOrders.contains(PayApi.id(order))) {
				return Reply.message(404, "订单不存在");
			}
			double status = OrderApi.number(order.get("status"));
			if (status != 7 && status != 8) {
				return Reply.message(400, "行程未结束，不能删除");
			}
			if (PayApi.due(order)) {
				return Reply.message(450, "订单尚未支付，不能删除");
			}
			store.deletedOrders.add(PayApi.id(order));
			return Reply.message(200, "删除成功");
		}
	}
}
