package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the trip, for every
 * product: the driver's position, the chat with him and
 * its phrases, the order's passenger, the coupon used on it and its route. It plays the driver's
 * part.
 * <p>
 * A taken order (status 4, with its confirm_time) goes along its timeline on the server's clock
 * (each second) and whenever it is read: the car sets off from where the driver was when he took
 * it (at once, or for a booked order so as to reach the pick-up at the booked time;
 * is_departed 1), drives at SPEED to the pick-up (status 5
 * on arrival), waits BOARDING_SECONDS, drives the passenger at SPEED to the destination, or for
 * the order's time_length when it has none (status 6), and ends the trip (status 7): the fare
 * comes from the Tariff, the trip's distance and its minutes, less the order's coupon, and the
 * driver is free again. The car's position moves along that way. Each step is told to the user
 * as a system chat message, the end also as SERVICE_DONE; the driver acknowledges each chat
 * message the user sends.
 */
final class JourneyApi {

	/** Metres a second the stand-in's cars drive: the map stand-in's city speed, 30 km/h. */
	static final double SPEED = 30000 / 3600.0;
	/** Seconds the driver waits at the pick-up before the trip begins. */
	static final int BOARDING_SECONDS = 60;
	static final String ACKNOWLEDGEMENT = "好的，收到";

	private JourneyApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/driver/location", Access.USER, request -> location(store, request));
		server.route("POST", "/v3/chat", Access.USER, request -> chat(store, request));
		server.route("GET", "/v3/chat/words", Access.TOKEN, request -> words(store));
		server.route("PUT", "/v3/order", Access.USER, request -> passenger(store, request));
		server.route("GET", "/v3/user/passengers", Access.USER, request -> passengers(store, request));
		server.route("POST", "/v3/order/coupon", Access.USER, request -> coupon(store, request));
		server.route("GET", "/v3/order/track", Access.USER, request -> track(store, request));
	}

	/** Brings a taken order (status 4 to 6) up to now on its timeline; callers hold the store's lock. */
	static void advance(Store store, Map<String, Object> order) {
		int status = (int) OrderApi.number(order.get("status"));
		if (status < 4 || status > 6 || order.get("confirm_time") == null) {
			return;
		}
		Store.Trip trip = store.trips.computeIfAbsent(id(order), key -> plan(order));
		long now = store.now();
		int next = now < trip.arrive ? 4 : now < trip.begin ? 5 : now < trip.end ? 6 : 7;
		double[] at = next == 4 ? along(trip.origin, trip.pickup, trip.setOff, trip.arrive, now)
				: next == 6 ? along(trip.pickup, trip.destination, trip.begin, trip.end, now)
				: next == 5 ? trip.pickup : trip.destination;
		order.put("is_departed", now >= trip.setOff ? 1 : 0);
		order.put("driver_latitude", at[0]);
		order.put("driver_longitude", at[1]);
		Store.Driver driver = driver(store, String.valueOf(order.get("driver_id")));
		if (driver != null) {
			driver.latitude = at[0];
			driver.longitude = at[1];
			driver.busy = next < 7;
		}
		if (status < 5 && next >= 5) {
			order.put("arrival_time", trip.arrive);
			say(store, order, "司机已到达上车地点", trip.arrive);
		}
		if (status < 6 && next >= 6) {
			order.put("start_time", trip.begin);
			say(store, order, "行程开始", trip.begin);
		}
		order.put("status", next);
		if (next == 7) {
			end(store, order, trip);
		} else {
			boolean noCoupon = OrderApi.number(order.get("coupon_member_id")) == 0;
			order.put("can_choose_coupon", noCoupon && !WalletApi.usable(store, user(order)).isEmpty() ? "1" : "0");
		}
	}

	private static Store.Trip plan(Map<String, Object> order) {
		double[] pickup = { OrderApi.number(order.get("expect_start_latitude")),
				OrderApi.number(order.get("expect_start_longitude")) };
		double[] origin = order.get("driver_latitude") == null ? pickup : new double[] {
				OrderApi.number(order.get("driver_latitude")), OrderApi.number(order.get("driver_longitude")) };
		double endLatitude = OrderApi.number(order.get("expect_end_latitude"));
		double[] destination = endLatitude == 0 ? pickup
				: new double[] { endLatitude, OrderApi.number(order.get("expect_end_longitude")) };
		long drive = seconds(origin, pickup);
		long setOff = Math.max((long) OrderApi.number(order.get("confirm_time")),
				(long) OrderApi.number(order.get("expect_start_time")) - drive);
		long begin = setOff + drive + BOARDING_SECONDS;
		long ride = destination == pickup ? (long) OrderApi.number(order.getOrDefault("time_length", 3600))
				: seconds(pickup, destination);
		return new Store.Trip(origin, pickup, destination, setOff, setOff + drive, begin, begin + ride);
	}

	private static double metres(double[] from, double[] to) {
		return DistanceUtil.getDistance(new LatLng(from[0], from[1]), new LatLng(to[0], to[1]));
	}

	private static long seconds(double[] from, double[] to) {
		return Math.round(metres(from, to) / SPEED);
	}

	/** Where the car is at now on its way from one point to another between the two times. */
	private static double[] along(double[] from, double[] to, long start, long end, long now) {
		double part = end <= start ? 1 : Math.max(0, Math.min(1, (now - start) / (double) (end - start)));
		return new double[] { from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part };
	}

	/**
	 * Ends the trip: its times, distance (km, start to destination; in metres as
	 * dependable_distance) and minutes, the fare by the Tariff's rule for the order's product and
	 * car type (the same items as the estimate; a package also gives its price, free hours and
	 * kilometres as 固定价格, 免费时长, 免费公里数), at least the minimum, less the order's coupon
	 * (cash, cash over its limit, or a discount in tenths) when the fare reaches its limit, left to
	 * pay, or charged to the company account the order was placed on; rating is open
	 * (flag_comment_closed 0).
	 */
	private static void end(Store store, Map<String, Object> order, Store.Trip trip) {
		Tariff.City city = Tariff.city(String.valueOf(order.get("city")));
		Tariff.CarType type = Tariff.CAR_TYPES[0];
		for (Tariff.CarType each : Tariff.CAR_TYPES) {
			type = each.id == OrderApi.number(order.get("car_type_id")) ? each : type;
		}
		String product = String.valueOf(order.getOrDefault("product_type_id", "1"));
		double metres = metres(trip.pickup, trip.destination);
		double km = Math.round(metres / 100) / 10.0;
		long minutes = (trip.end - trip.begin + 59) / 60;
		String spotCode = String.valueOf(order.getOrDefault("airport_code", ""));
		PlaceList.Place spot = Tariff.spots(city, !spotCode.startsWith("_")).get(spotCode);
		Map<String, Object> rule = Tariff.rule(city, type, product, spot == null ? km : Tariff.kilometres(city, spot));
		double perKm = OrderApi.number(rule.get("fee_per_kilometer"));
		double perMinute = OrderApi.number(rule.get("fee_per_minute"));
		List<Object> items = new ArrayList<>();
		double total;
		if ("1".equals(product)) {
			total = item(items, order, "订单基本费用", "起步价", "", OrderApi.number(rule.get("starting_fee")))
					+ item(items, order, "公里费", "里程费", "(" + km + "公里)", perKm * km)
					+ item(items, order, "时租费", "时长费", "(" + minutes + "分钟)", perMinute * minutes);
		} else {
			double overKm = Math.max(0, Math.ceil(km - OrderApi.number(rule.get("distance"))));
			long overMinutes = Math.max(0, minutes - (int) rule.get("time_length") / 60);
			order.putAll(Json.obj("固定价格", Math.round(OrderApi.number(rule.get("fee"))), "免费时长",
					(int) rule.get("time_length") / 3600.0, "免费公里数", Math.round(OrderApi.number(rule.get("distance")))));
			total = item(items, order, "订单基本费用", "套餐价", "", OrderApi.number(rule.get("fee")))
					+ item(items, order, "超公里费", "超公里费", "(" + overKm + "公里)", perKm * overKm)
					+ item(items, order, "超时费", "超时费", "(" + overMinutes + "分钟)", perMinute * overMinutes);
		}
		if (OrderApi.night(trip.begin)) {
			total += item(items, order, "夜间服务费", "夜间服务费", "(23:00-06:00)", OrderApi.number(rule.get("night_service_fee")));
		}
		total = Math.max(total, OrderApi.number(rule.get("min_fee")));
		double discount = 0;
		for (Store.Coupon coupon : store.coupons) {
			if (String.valueOf(coupon.id).equals(String.valueOf(order.get("coupon_member_id")))
					&& coupon.userId.equals(user(order)) && (coupon.orderId == 0 || coupon.orderId == id(order))
					&& total >= coupon.limitAmount) {
				coupon.orderId = id(order);
				discount = coupon.type == 3 ? total * (100 - coupon.faceValue) / 100 : Math.min(coupon.faceValue, total);
				discount = Math.round(discount * 100) / 100.0;
			} else if (coupon.orderId == id(order)) {
				// Set aside on the trip, but the bill does not reach its limit: it stays the user's.
				coupon.orderId = 0;
			}
		}
		items.add(Json.obj("fee", String.format("%.2f", total), "title", "合计", "subTitle", ""));
		order.putAll(Json.obj("start_time", trip.begin, "end_time", trip.end, "actual_time_length", trip.end - trip.begin,
				"total_time", trip.end - trip.begin, "total_distance", km, "dependable_distance", Math.round(metres),
				"实际计费公里数", km, "实际计费分钟", minutes,
				"最小消费金额", rule.get("min_fee"), "订单原始金额", total, "实际消费金额", total, "total_amount", total,
				"origin_amount", total, "订单优惠金额", discount, "应付金额", total - discount, "pay_amount", total - discount,
				"is_fee_computed", 1, "pay_status", total - discount > 0 ? 1 : 0, "payable", total - discount > 0 ? 1 : 2,
				"can_choose_coupon", "0", "flag_comment_closed", 0, "fee_data", items));
		PayApi.chargeCompany(store, order);
		store.addMessage(user(order), null, "SERVICE_DONE", String.format("行程已结束，本次费用%.2f元", total),
				Json.obj("order_id", String.valueOf(id(order))));
		say(store, order, "行程结束", trip.end);
	}

	/** One item of the bill, kept under its field too; returns its fee. */
	private static double item(List<Object> items, Map<String, Object> order, String field, String title,
			String subTitle, double fee) {
		fee = Math.round(fee * 100) / 100.0;
		order.put(field, fee);
		items.add(Json.obj("fee", String.format("%.2f", fee), "title", title, "subTitle", subTitle));
		return fee;
	}

	/** A system message in the order's chat. */
	private static void say(Store store, Map<String, Object> order, String text, long time) {
		store.addMessage(user(order), null, "new_chat", text, Json.obj("session_id", order.get("passenger_session_id"),
				"message_id", store.nextSerial(), "insert_at", time, "message_type", "6", "topic", String.valueOf(id(order)),
				"user_type", 10, "content", Json.write(Json.obj("title", text))));
	}

	private static long id(Map<String, Object> order) {
		return ((Number) order.get("service_order_id")).longValue();
	}

	private static String user(Map<String, Object> order) {
		return String.valueOf(order.get("user_id"));
	}

	private static Store.Driver driver(Store store, String id) {
		synchronized (store.drivers) {
			for (Store.Driver driver : store.drivers) {
				if (String.valueOf(driver.id).equals(id)) {
					return driver;
				}
			}
		}
		return null;
	}

	/** Where the driver is now, his trip brought up to now; 404 for a driver the stand-in lacks. */
	private static Reply location(Store store, Request request) {
		synchronized (store) {
			Store.Driver driver = driver(store, request.param("driver_id"));
			if (driver == null) {
				return Reply.message(404, "司机不存在");
			}
			for (Map<String, Object> order : store.orders.values()) {
				if (OrderApi.number(order.get("driver_id")) == driver.id) {
					OrderApi.refresh(store, order, request.baseUrl);
				}
			}
			return Reply.ok(Json.obj("coords", Json.obj("currentCoord",
					Json.obj("lat", driver.latitude, "lng", driver.longitude))));
		}
	}

	/**
	 * A chat message (msg_type 1 text or 4 location card in content, 2 picture or 3 voice in the
	 * multipart "file") in the session of one of the user's orders during its trip (status 4 to 6),
	 * which the driver acknowledges. 404 for a session not the user's, 421 outside the trip, 400
	 * for an empty message.
	 */
	private static Reply chat(Store store, Request request) {
		String session = field(request, "session_id");
		String type = field(request, "msg_type");
		String content = field(request, "content");
		byte[] file = AccountApi.filePart(request, "file");
		boolean media = type.equals("2") || type.equals("3");
		synchronized (store) {
			Map<String, Object> order = null;
			for (Map<String, Object> each : store.ordersOf(request.user.id)) {
				order = session.equals(String.valueOf(each.get("passenger_session_id"))) ? each : order;
			}
			if (order == null) {
				return Reply.message(404, "会话不存在");
			}
			OrderApi.refresh(store, order, request.baseUrl);
			int status = (int) OrderApi.number(order.get("status"));
			if (status < 4 || status > 6) {
				return Reply.message(421, "行程已结束");
			} else if (!List.of("1", "2", "3", "4").contains(type) || (media ? file == null || file.length == 0
					: content.isEmpty())) {
				return Reply.message(400, "消息内容为空");
			}
			long now = store.now();
			store.chats.add(Json.obj("session_id", session, "message_id", store.nextSerial(), "user_id", request.user.id,
					"msg_type", type, media ? "file" : "content", media ? file : content, "insert_at", now));
			store.addMessage(request.user.id, null, "new_chat", order.get("driver_name") + "：" + ACKNOWLEDGEMENT,
					Json.obj("session_id", session, "message_id", store.nextSerial(), "insert_at", now, "message_type", "1",
							"chat_type", "1", "topic", String.valueOf(id(order)), "content", ACKNOWLEDGEMENT));
			return Reply.message(200, "发送成功");
		}
	}

	/**
	 * The order's route: from its start to where the car has taken the passenger once the trip
	 * began, else to its destination (none when it has none).
	 */
	private static Reply track(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = OrderApi.order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			boolean began = OrderApi.number(order.get("status")) == 6 || OrderApi.number(order.get("status")) == 7;
			String end = began ? "driver_" : "expect_end_";
			List<Object> points = new ArrayList<>(List.of(Json.obj("lat", order.get("expect_start_latitude"),
					"lng", order.get("expect_start_longitude"))));
			if (OrderApi.number(order.get(end + "latitude")) != 0) {
				points.add(Json.obj("lat", order.get(end + "latitude"), "lng", order.get(end + "longitude")));
			}
			return Reply.ok(points);
		}
	}

	/** A form field, or a text part of a multipart body (the picture and voice uploads). */
	private static String field(Request request, String name) {
		byte[] part = AccountApi.filePart(request, name);
		return part == null ? request.param(name) : new String(part, StandardCharsets.UTF_8).trim();
	}

	private static Reply words(Store store) {
		synchronized (store) {
			return Reply.ok(Json.obj("words", new ArrayList<>(store.commonWords)));
		}
	}

	/**
	 * Changes the passenger (name and an 11-digit mobile number) of the user's order until the trip
	 * begins (status 1, 4 or 5): 421 after, 400 for a missing name or number.
	 */
	private static Reply passenger(Store store, Request request) {
		String name = request.param("passenger_name");
		String phone = request.param("passenger_phone");
		synchronized (store) {
			Map<String, Object> order = OrderApi.order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			int status = (int) OrderApi.number(order.get("status"));
			if (status != 1 && status != 4 && status != 5) {
				return Reply.message(421, "行程已开始，不能修改乘车人");
			} else if (name.isEmpty() || !phone.matches("1\\d{10}")) {
				return Reply.message(400, "请填写乘车人姓名和手机号");
			}
			order.put("passenger_name", name);
			order.put("passenger_phone", phone);
			return Reply.message(200, "修改成功");
		}
	}

	/** The other passengers of the user's orders, the latest first, each number once. */
	private static Reply passengers(Store store, Request request) {
		Map<String, Object> passengers = new LinkedHashMap<>();
		synchronized (store) {
			List<Map<String, Object>> orders = store.ordersOf(request.user.id);
			for (int i = orders.size() - 1; i >= 0; i--) {
				String phone = String.valueOf(orders.get(i).get("passenger_phone"));
				if (phone.matches("1\\d{10}") && !phone.equals(request.user.phone) && !passengers.containsKey(phone)) {
					passengers.put(phone, Json.obj("passenger_name", orders.get(i).get("passenger_name"),
							"passenger_phone", phone));
				}
			}
		}
		return Reply.ok(new ArrayList<>(passengers.values()));
	}

	/**
	 * Uses one of the user's usable coupons (coupon_member_id) on the order before its trip ends,
	 * instead of the one it had; the bill takes it off at the end. 404 for a coupon not usable, 421
	 * for an order ended or cancelled.
	 */
	private static Reply coupon(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = OrderApi.order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			} else if (OrderApi.number(order.get("status")) >= 7) {
				return Reply.message(421, "订单已结束");
			}
			Store.Coupon chosen = null;
			for (Store.Coupon coupon : WalletApi.usable(store, request.user.id)) {
				chosen = String.valueOf(coupon.id).equals(request.param("coupon_member_id")) ? coupon : chosen;
			}
			if (chosen == null) {
				return Reply.message(404, "优惠券不可用");
			}
			use(store, order, chosen);
			return Reply.message(200, "已使用优惠券");
		}
	}

	/** Sets the coupon aside for the order, which names it as the trip and booking screens read it. */
	static void use(Store store, Map<String, Object> order, Store.Coupon chosen) {
		for (Store.Coupon coupon : store.coupons) {
			coupon.orderId = coupon.orderId == id(order) ? 0 : coupon.orderId;
		}
		chosen.orderId = id(order);
		order.putAll(Json.obj("coupon_member_id", chosen.id, "coupon_name", chosen.name, "coupon_type",
				String.valueOf(chosen.type), "coupon_facevalue", String.valueOf(chosen.faceValue), "can_choose_coupon", "0"));
	}
}
