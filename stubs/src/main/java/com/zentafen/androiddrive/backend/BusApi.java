package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the bus. Each bus city
 * gets a few lines through the map stand-in's places near its centre, each line a
 * few departures a day, bookable for the next days; orders take a seat of one departure on one day
 * and are paid from the balance (or a card); Alipay and WeChat get their order info, and their
 * stand-ins answer unpaid (Alipay's answers paid when a test marked it so, and then sends the
 * server its notice, which pays the order). Bus coupons: each user gets a first-ride coupon.
 * Suggested (custom) lines gather riders until a bus is full.
 */
final class BusApi {

	/** Seats of a bus, and riders a suggested line needs. */
	static final int SEATS = 30;
	/** Departures of every line: hour, minute. */
	static final int[][] DEPARTURES = { { 7, 30 }, { 8, 30 }, { 18, 0 } };
	/** Days ahead that can be booked, from tomorrow. */
	static final int BOOKING_DAYS = 3;
	/** Kilometres a bus covers in an hour, for the times at its stations. */
	static final double SPEED = 25;
	/** The first-ride coupon: face value, and days it is valid from the day it is given. */
	static final int COUPON_VALUE = 20;
	static final int COUPON_DAYS = 30;
	/** Suggested lines one user may have gathering riders at once. */
	static final int SUGGEST_LIMIT = 3;
	/** Order status: to be paid, paid (booked), cancelled. */
	static final int TO_PAY = 3, PAID = 8, CANCELLED = 9;

	private BusApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		synchronized (store) {
			for (Tariff.City city : Tariff.CITIES) {
				if (city.bus) {
					addLines(store, city);
				}
			}
		}
		server.route("GET", "/bus/v1/line", Access.TOKEN, request -> lines(store, request));
		server.route("GET", "/bus/v1/line/basedetail", Access.TOKEN, request -> detail(store, request));
		server.route("GET", "/bus/v1/line/seatempty", Access.TOKEN, request -> seats(store, request));
		server.route("GET", "/bus/v1/user/coupon/available", Access.USER, request -> coupons(store, request));
		server.route("POST", "/bus/v1/order", Access.USER, request -> order(store, request));
		server.route("GET", "/bus/v1/order", Access.USER, request -> orderReply(store, request));
		server.route("DELETE", "/bus/v1/order", Access.USER, request -> cancel(store, request));
		server.route("POST", "/bus/v1/order/pay", Access.USER, request -> pay(store, request));
		server.route("POST", "/bus/v1/pay/notify", Access.OPEN, request -> notice(store, request));
		server.route("POST", "/bus/v1/line/custom", Access.USER, request -> suggest(store, request));
		server.route("GET", "/bus/v1/line/custom", Access.USER, request -> suggestion(store, request));
		server.route("GET", "/bus/v1/line/custom/list", Access.USER, request -> suggestions(store, request));
		server.route("POST", "/bus/v1/line/custom/join", Access.USER, request -> join(store, request));
	}

	/**
	 * The city's lines: its places nearest the centre first, line i stopping at places i, i+2 and
	 * i+4, priced by length.
	 */
	private static void addLines(Store store, Tariff.City city) {
		List<PlaceList.Place> places = PlaceList.near(new LatLng(city.lat, city.lng));
		for (int i = 0; i + 4 < places.size() && i < 3; i++) {
			int id = store.busLines.size() + 1;
			List<Object> stations = new ArrayList<>();
			double km = 0;
			for (int n = 0; n < 3; n++) {
				PlaceList.Place place = places.get(i + 2 * n);
				if (n > 0) {
					km += DistanceUtil.getDistance(places.get(i + 2 * n - 2).location, place.location) / 1000;
				}
				stations.add(Json.obj("number", n + 1, "name", place.name, "type", n == 2 ? 2 : 1,
						"location", place.name, "latitude", place.location.latitude,
						"longitude", place.location.longitude, "minutes", (int) Math.round(km / SPEED * 60)));
			}
			List<Object> trips = new ArrayList<>();
			for (int k = 0; k < DEPARTURES.length; k++) {
				int[] at = DEPARTURES[k];
				trips.add(Json.obj("bus_times_id", id * 10 + k + 1, "start_time", String.format("%02d:%02d", at[0], at[1]),
						"start_hour", at[0], "start_minute", at[1],
						"vehicle_number", city.plate + String.format("B%03d", id * 10 + k + 1),
						"driver_telephone", String.format("1380000%04d", id * 10 + k + 1), "seat_total", SEATS));
			}
			store.busLines.put(id, Json.obj("line_id", id, "line_name", places.get(i).name + "-" + places.get(i + 4).name,
					"price", (double) Math.max(5, Math.round(3 + 0.8 * km)), "company", city.name + "快行巴士",
					"city", city.key, "station", stations, "bus_times", trips));
		}
	}

	private static Reply lines(Store store, Request request) {
		List<Object> lines = new ArrayList<>();
		synchronized (store) {
			for (Map<String, Object> line : store.busLines.values()) {
				if (line.get("city").equals(cityKey(request))) {
					lines.add(Json.obj("line_id", line.get("line_id"), "line_name", line.get("line_name"),
							"price", line.get("price"), "company", line.get("company"), "station", line.get("station")));
				}
			}
		}
		return lines.isEmpty() ? Reply.message(404, "无线路信息") : Reply.ok(lines);
	}

	/**
	 * The days the line can be booked, from tomorrow: booking id = day number * 100 + line id,
	 * each day with every departure.
	 */
	private static Reply detail(Store store, Request request) {
		Map<String, Object> line;
		synchronized (store) {
			line = store.busLines.get((int) request.number("line_id", 0));
		}
		if (line == null) {
			return Reply.message(404, "线路不存在");
		}
		List<Object> ids = new ArrayList<>();
		for (Object trip : (List<?>) line.get("bus_times")) {
			ids.add(((Map<?, ?>) trip).get("bus_times_id"));
		}
		List<Object> bookings = new ArrayList<>();
		long today = LocalDate.now().toEpochDay();
		for (long day = today + 1; day <= today + BOOKING_DAYS; day++) {
			bookings.add(Json.obj("booking_id", day * 100 + (int) line.get("line_id"),
					"book_date", LocalDate.ofEpochDay(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
					"bus_times", ids));
		}
		return Reply.ok(Json.obj("booking", bookings, "bus_times", line.get("bus_times")));
	}

	/**
	 * The departure a request names (line_id, booking_id, bus_times_id), with its start in
	 * seconds; null unless the line has it on a bookable day.
	 */
	private static Map<String, Object> departure(Store store, Request request) {
		Map<String, Object> line = store.busLines.get((int) request.number("line_id", 0));
		long booking = (long) request.number("booking_id", 0);
		long day = booking / 100;
		long today = LocalDate.now().toEpochDay();
		if (line == null || booking % 100 != (int) line.get("line_id") || day <= today || day > today + BOOKING_DAYS) {
			return null;
		}
		for (Object item : (List<?>) line.get("bus_times")) {
			Map<?, ?> trip = (Map<?, ?>) item;
			if (String.valueOf(trip.get("bus_times_id")).equals(request.param("bus_times_id"))) {
				long start = LocalDate.ofEpochDay(day).atTime((int) trip.get("start_hour"), (int) trip.get("start_minute"))
						.atZone(ZoneId.systemDefault()).toEpochSecond();
				return Json.obj("line", line, "trip", trip, "booking_id", booking, "start", start);
			}
		}
		return null;
	}

	/**
	 * Seat numbers held by the orders of the departure that are not cancelled.
	 */
	private static List<Integer> taken(Store store, Object bookingId, Object busTimesId) {
		List<Integer> seats = new ArrayList<>();
		for (Map<String, Object> order : store.busOrders.values()) {
			if (String.valueOf(order.get("booking_id")).equals(String.valueOf(bookingId))
					&& String.valueOf(order.get("bus_times_id")).equals(String.valueOf(busTimesId))
					&& (int) order.get("status") != CANCELLED) {
				seats.add((Integer) order.get("seat_number"));
			}
		}
		return seats;
	}

	private static Reply seats(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> departure = departure(store, request);
			if (departure == null) {
				return Reply.message(404, "班次不存在");
			}
			return Reply.ok(Json.obj("seat_empty", SEATS - taken(store, departure.get("booking_id"),
					((Map<?, ?>) departure.get("trip")).get("bus_times_id")).size()));
		}
	}

	/**
	 * The user's bus coupons that no order holds, each marked usable (isVailable 1) when it is
	 * valid at start_time (ms) in the city. A user who never had one gets the first-ride coupon.
	 */
	private static Reply coupons(Store store, Request request) {
		List<Object> list = new ArrayList<>();
		synchronized (store) {
			boolean had = false;
			for (Map<String, Object> coupon : store.busCoupons.values()) {
				had |= coupon.get("user_id").equals(request.user.id);
			}
			if (!had) {
				long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
				int id = store.busCoupons.size() + 1;
				store.busCoupons.put(id, Json.obj("id", id, "coupon_id", 1, "start_time", today,
						"end_time", today + COUPON_DAYS * 86400L - 1, "user_id", request.user.id, "city_list",
						String.join(",", Tariff.cityKeys(true)), "facevalue", COUPON_VALUE));
			}
			long at = (long) request.number("start_time", store.now() * 1000) / 1000;
			for (Map<String, Object> coupon : store.busCoupons.values()) {
				if (coupon.get("user_id").equals(request.user.id) && holder(store, coupon) == null) {
					String why = usable(coupon, cityKey(request), at);
					list.add(Json.obj("id", coupon.get("id"), "coupon_id", coupon.get("coupon_id"),
							"start_time", coupon.get("start_time"), "end_time", coupon.get("end_time"),
							"user_id", Integer.parseInt(request.user.id), "caption", why,
							"coupon", Json.obj("coupon_type", 2, "coupon_name", "巴士首乘券", "mode", 1, "car_type", "",
									"city_list", coupon.get("city_list"), "facevalue", coupon.get("facevalue"),
									"limit_field", "", "limit_amount", 0, "receive_time", coupon.get("start_time"),
									"coupon_desc", "巴士专用", "flag", 0, "isVailable", why.isEmpty() ? 1 : 0,
									"description", "限巴士线路使用")));
				}
			}
		}
		return Reply.ok(list);
	}

	/**
	 * Why the coupon can't be used in the city at the time (seconds), "" when it can.
	 */
	private static String usable(Map<String, Object> coupon, String city, long at) {
		if (at < (long) coupon.get("start_time") || at > (long) coupon.get("end_time")) {
			return "不在有效期内";
		}
		return List.of(((String) coupon.get("city_list")).split(",")).contains(city) ? "" : "该城市不可用";
	}

	/**
	 * The order that holds the coupon (to pay or paid), null if none.
	 */
	private static Map<String, Object> holder(Store store, Map<String, Object> coupon) {
		for (Map<String, Object> order : store.busOrders.values()) {
			if (coupon.get("id").equals(order.get("coupon_member_id")) && (int) order.get("status") != CANCELLED) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Books the lowest free seat of the departure; a coupon takes its face value off the price.
	 * The order waits for payment (status 3).
	 */
	private static Reply order(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> departure = departure(store, request);
			if (departure == null) {
				return Reply.message(404, "班次不存在");
			}
			Map<?, ?> line = (Map<?, ?>) departure.get("line");
			Map<?, ?> trip = (Map<?, ?>) departure.get("trip");
			long start = (long) departure.get("start");
			List<Integer> taken = taken(store, departure.get("booking_id"), trip.get("bus_times_id"));
			if (taken.size() >= SEATS) {
				return Reply.message(409, "该班次座位已满");
			}
			int seat = 1;
			while (taken.contains(seat)) {
				seat++;
			}
			double price = (double) line.get("price");
			double discount = 0;
			Integer couponId = null;
			if (!request.param("coupon_member_id").isEmpty()) {
				Map<String, Object> coupon = store.busCoupons.get((int) request.number("coupon_member_id", 0));
				if (coupon == null || !coupon.get("user_id").equals(request.user.id) || holder(store, coupon) != null
						|| !usable(coupon, (String) line.get("city"), start).isEmpty()) {
					return Reply.message(400, "优惠券不可用");
				}
				couponId = (Integer) coupon.get("id");
				discount = Math.min(price, (int) coupon.get("facevalue"));
			}
			List<Object> stations = new ArrayList<>();
			for (Object item : (List<?>) line.get("station")) {
				Map<String, Object> station = Json.obj();
				station.putAll((Map<String, Object>) item);
				station.put("travel_time", start + 60L * (int) station.remove("minutes"));
				stations.add(station);
			}
			long orderId = store.busOrders.size() + 1;
			long now = store.now();
			store.busOrders.put(orderId, Json.obj("order_id", orderId, "business_type", 60, "user_id",
					Long.parseLong(request.user.id), "line_id", line.get("line_id"),
					"booking_id", departure.get("booking_id"), "bus_times_id", trip.get("bus_times_id"),
					"line_name", line.get("line_name"), "start_location", ((Map<?, ?>) stations.get(0)).get("location"),
					"end_location", ((Map<?, ?>) stations.get(stations.size() - 1)).get("location"),
					"company", line.get("company"), "vehicle_number", trip.get("vehicle_number"),
					"driver_telephone", trip.get("driver_telephone"), "cellphone", request.param("cellphone"),
					"origin_amount", price, "coupon_amount", discount, "total_amount", price - discount, "pay_amount", 0.0,
					"coupon_member_id", couponId, "payable", 1, "pay_status", 0, "status", TO_PAY, "callback_status", 0,
					"seat_number", seat, "bus_start_time", start,
					"end_time", ((Map<?, ?>) stations.get(stations.size() - 1)).get("travel_time"),
					"create_time", now, "update_time", now, "station", stations));
			return Reply.ok(Json.obj("order_id", orderId));
		}
	}

	/** Whether the seat is still ahead of the user: to pay, or paid and before its last station. */
	static boolean ahead(Store store, Map<String, Object> order) {
		int status = (int) order.get("status");
		return status == TO_PAY || status == PAID && (long) order.get("end_time") > store.now();
	}

	/**
	 * The user's order, null if it is not the user's.
	 */
	private static Map<String, Object> ownOrder(Store store, Request request) {
		Map<String, Object> order = store.busOrders.get((long) request.number("order_id", 0));
		return order != null && String.valueOf(order.get("user_id")).equals(request.user.id) ? order : null;
	}

	/**
	 * The order, with its route status from the clock: 1 before the start, 2 on the way, 3 arrived.
	 */
	private static Reply orderReply(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			long now = store.now();
			order.put("route_status", now < (long) order.get("bus_start_time") ? 1 : now < (long) order.get("end_time") ? 2 : 3);
			return Reply.ok(order);
		}
	}

	/**
	 * Cancels an order that waits for payment; its seat and coupon are free again.
	 */
	private static Reply cancel(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if ((int) order.get("status") != TO_PAY) {
				return Reply.message(409, "订单已支付或已取消，不能取消");
			}
			order.put("status", CANCELLED);
			order.put("update_time", store.now());
			return Reply.message(200, "订单已取消");
		}
	}

	/**
	 * Pays an order that waits for payment: from the balance (pay_type 1), or by the bound card
	 * (13: amount from the card, account_amount from the balance). Alipay (16) and WeChat (22)
	 * get the order info their cashiers take; the order stays unpaid until the cashier's notice
	 * of the payment comes (Alipay's to the order text's notify_url).
	 */
	private static Reply pay(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if ((int) order.get("status") != TO_PAY) {
				return Reply.message(409, "订单已支付或已取消");
			}
			double total = (double) order.get("total_amount");
			double fromBalance;
			switch (request.param("pay_type")) {
				case "1":
					fromBalance = total;
					break;
				case "13":
					fromBalance = request.number("account_amount", 0);
					if (request.number("amount", 0) + fromBalance < total - 0.005) {
						return Reply.message(400, "支付金额不足");
					}
					break;
				case "16":
					return Reply.ok(Json.obj("result", "partner=\"bus\"&out_trade_no=\"bus" + order.get("order_id")
							+ "\"&subject=\"" + order.get("line_name") + "\"&total_fee=\"" + request.param("amount")
							+ "\"&notify_url=\"" + request.baseUrl + "/bus/v1/pay/notify\""));
				case "22":
					return Reply.ok(WalletApi.wechatPrepay(store, "bus", "bus" + order.get("order_id")));
				default:
					return Reply.message(400, "不支持的支付方式");
			}
			Store.User user = request.user;
			if (user.balance < fromBalance - 0.005) {
				return Reply.message(402, "账户余额不足");
			}
			user.balance -= fromBalance;
			order.putAll(Json.obj("status", PAID, "payable", 2, "pay_status", 1, "callback_status", 2,
					"pay_amount", total, "update_time", store.now()));
			return Reply.message(200, "支付成功");
		}
	}

	/**
	 * The cashier's notice of a payment: a trade that succeeded (trade_status TRADE_SUCCESS) pays
	 * the order of its out_trade_no ("bus" and the order id) if it waits for payment. 404 for no
	 * such order, 400 for a trade not paid.
	 */
	private static Reply notice(Store store, Request request) {
		String trade = request.param("out_trade_no");
		synchronized (store) {
			Map<String, Object> order = trade.matches("bus\\d+") ? store.busOrders.get(Long.parseLong(trade.substring(3)))
					: null;
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if (!"TRADE_SUCCESS".equals(request.param("trade_status"))) {
				return Reply.message(400, "支付未完成");
			}
			if ((int) order.get("status") == TO_PAY) {
				order.putAll(Json.obj("status", PAID, "payable", 2, "pay_status", 1, "callback_status", 2,
						"pay_amount", order.get("total_amount"), "update_time", store.now()));
			}
			return Reply.message(200, "success");
		}
	}

	/**
	 * Suggests a line from start to end at a time (HH:mm). A line of the city with both ends within
	 * a kilometre and a start within half an hour exists already: 409 with it. A user may have
	 * SUGGEST_LIMIT lines gathering riders (429).
	 */
	private static Reply suggest(Store store, Request request) {
		String time = request.param("expect_start_time");
		LatLng from = new LatLng(request.number("start_latitude", 0), request.number("start_longitude", 0));
		LatLng to = new LatLng(request.number("end_latitude", 0), request.number("end_longitude", 0));
		if (!time.matches("\\d{1,2}:\\d{2}") || request.param("start_position").isEmpty()
				|| request.param("end_position").isEmpty()) {
			return Reply.message(400, "请将线路信息补充完整");
		}
		int minutes = minutes(time);
		String city = cityKey(request);
		synchronized (store) {
			int open = 0;
			for (Map<String, Object> line : store.customLines.values()) {
				List<?> riders = (List<?>) line.get("riders");
				open += riders.get(0).equals(request.user.id) && riders.size() < SEATS ? 1 : 0;
				if (line.get("city").equals(city) && riders.size() < SEATS
						&& DistanceUtil.getDistance(from, (LatLng) line.get("from")) <= 1000
						&& DistanceUtil.getDistance(to, (LatLng) line.get("to")) <= 1000
						&& Math.abs(minutes(String.valueOf(line.get("start_time"))) - minutes) <= 30) {
					return Reply.envelope(409, "已有相似线路，欢迎加入", Json.obj("total_join_user", SEATS,
							"need_join_user", SEATS - riders.size(), "custom_line_id", line.get("custom_line_id"),
							"start_time", line.get("start_time")));
				}
			}
			if (open >= SUGGEST_LIMIT) {
				return Reply.message(429, "您已有" + SUGGEST_LIMIT + "条线路正在征集，请稍后再提交");
			}
			int id = store.customLines.size() + 1;
			List<String> riders = new ArrayList<>(List.of(request.user.id));
			store.customLines.put(id, Json.obj("custom_line_id", id, "city", city,
					"start_location", request.param("start_position"), "end_location", request.param("end_position"),
					"start_time", String.format("%02d:%02d", minutes / 60, minutes % 60), "from", from, "to", to,
					"riders", riders));
			return Reply.ok(Json.obj("total_join_user", SEATS, "custom_line_id", id));
		}
	}

	/**
	 * The key of the city the request names by key or name ("sh", "上海"), else the name as sent.
	 */
	private static String cityKey(Request request) {
		Tariff.City city = Tariff.city(request.param("city"));
		return city == null ? request.param("city") : city.key;
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static Reply suggestion(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> line = store.customLines.get((int) request.number("custom_line_id", 0));
			if (line == null) {
				return Reply.message(404, "线路不存在");
			}
			String[] time = String.valueOf(line.get("start_time")).split(":");
			int riders = ((List<?>) line.get("riders")).size();
			return Reply.ok(Json.obj("start_time_hour", time[0], "start_time_minute", time[1],
					"start_location", line.get("start_location"), "end_location", line.get("end_location"),
					"total", String.valueOf(SEATS), "need", String.valueOf(SEATS - riders)));
		}
	}

	/**
	 * The city's lines still gathering riders, newest first, page offset (from 1) of limit lines;
	 * 404 past the last.
	 */
	private static Reply suggestions(Store store, Request request) {
		List<Object> open = new ArrayList<>();
		synchronized (store) {
			for (Map<String, Object> line : store.customLines.values()) {
				int riders = ((List<?>) line.get("riders")).size();
				if (line.get("city").equals(cityKey(request)) && riders < SEATS) {
					open.add(0, Json.obj("custom_line_id", line.get("custom_line_id"),
							"start_location", line.get("start_location"), "end_location", line.get("end_location"),
							"start_time", line.get("start_time"), "total_join_user", SEATS,
							"need_join_user", SEATS - riders, "curr_join_user", riders));
				}
			}
		}
		int limit = Math.max(1, (int) request.number("limit", 10));
		int first = Math.max(0, (int) request.number("offset", 1) - 1) * limit;
		return first >= open.size() ? Reply.message(404, "没有更多线路了")
				: Reply.ok(open.subList(first, Math.min(open.size(), first + limit)));
	}

	private static Reply join(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> line = store.customLines.get((int) request.number("custom_line_id", 0));
			if (line == null) {
				return Reply.message(404, "线路不存在");
			}
			List<String> riders = (List<String>) line.get("riders");
			if (riders.contains(request.user.id)) {
				return Reply.message(409, "您已加入此线路");
			}
			if (riders.size() >= SEATS) {
				return Reply.message(409, "该线路人数已满");
			}
			riders.add(request.user.id);
			return Reply.message(200, "加入成功");
		}
	}
}
