package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): orders: the fare
 * estimate, placing an order of any product (ride now or booked, day and
 * half-day rental, airport and station transfers, test drive), the drivers that answer it, the
 * user's choice of one, the order's state and detail, and cancelling. No driver is dispatched: the
 * free drivers of the stand-in's own list in the order's city, of its car types, answer it, nearest
 * first, when the app reads the order during the wait.
 * <p>
 * The order's status: 1 open (drivers answer for WAIT_SECONDS, then the user has CHOICE_SECONDS to
 * choose), 4 a driver took it (is_departed 0 until he sets off), 5 the car arrived, 6 the trip
 * began, 7 it ended, 8 cancelled. The choice screen polls how the choice ended (ORDER_STATE): 1
 * still open, 2 the choice time ran out (the order is cancelled), 4 the system chose the nearest
 * driver (only for orders that allow it), 5 the user's driver took the order, 8 no driver answered
 * or the order was cancelled. A driver that takes an order gets its driver and car fields and a
 * chat session (passenger_session_id), and is busy until the order is cancelled or its trip ends
 * (JourneyApi plays the trip on the order's timeline).
 */
final class OrderApi {

	/** Seconds the drivers answer an order, then seconds the user has to choose one. */
	static final int WAIT_SECONDS = 5;
	static final int CHOICE_SECONDS = 60;
	/** Drivers that answer one order at most. */
	static final int MAX_ANSWERS = 5;
	private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

	private OrderApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/order/estimate", Access.TOKEN, OrderApi::estimate);
		server.route("POST", "/v3/order", Access.USER, request -> submit(store, request));
		server.route("GET", "/v3/order", Access.USER, request -> detail(store, request));
		server.route("GET", "/v3/order/drivers", Access.USER, request -> answers(store, request));
		server.route("GET", "/v3/order/state", Access.USER, request -> state(store, request));
		server.route("GET", "/v3/order/dispatch_count", Access.USER, request -> dispatchCount(store, request));
		server.route("POST", "/v3/order/driver", Access.USER, request -> choose(store, request));
		server.route("POST", "/v3/order/account", Access.USER, request -> account(store, request));
		server.route("DELETE", "/v3/order/cancel", Access.USER, request -> cancel(store, request));
		server.route("POST", "/v3/order/cancel", Access.USER, request -> cancel(store, request));
	}

	/**
	 * The fare of each car type asked for (car_type_id, a comma list), keyed by its id, with the
	 * trip's straight-line distance (km) and its time (seconds) at the map's city speed.
	 */
	private static Reply estimate(Request request) {
		Tariff.City city = Tariff.city(request.param("city"));
		String product = request.param("product_type_id");
		if (city == null || !Arrays.asList(Tariff.PRODUCTS).contains(product)) {
			return Reply.message(400, "当前城市不提供此服务");
		}
		double metres = DistanceUtil.getDistance(
				new LatLng(request.number("start_latitude", 0), request.number("start_longitude", 0)),
				new LatLng(request.number("end_latitude", 0), request.number("end_longitude", 0)));
		long seconds = Math.round(metres / (30000 / 3600.0));
		long start = (long) request.number("start_time", 0);
		Map<String, Object> result = Json.obj("distance", metres / 1000, "distance_meter", Math.round(metres),
				"duration", seconds, "time_length", seconds, "night_time_length", night(start) ? seconds : 0,
				"deadhead_over_distance", 0);
		for (Tariff.CarType type : carTypes(request.param("car_type_id"))) {
			result.put(String.valueOf(type.id), fare(city, type, product, request.param("airport_code"), metres / 1000,
					start, request.baseUrl));
		}
		return Reply.ok(result);
	}

	/**
	 * One car type's fare as the app's estimate holds it: the three standard items, the extra items
	 * (night service), the estimated total and the minimum. Rides by the hour (product 1) cost the
	 * starting fee, the minutes and the kilometres; the others are a package with hours and
	 * kilometres included, and each kilometre more costs the kilometre price.
	 */
	static Map<String, Object> fare(Tariff.City city, Tariff.CarType type, String product, String spotCode, double km,
			long startTime, String baseUrl) {
		PlaceList.Place spot = Tariff.spots(city, !spotCode.startsWith("_")).get(spotCode);
		Map<String, Object> rule = Tariff.rule(city, type, product, spot == null ? km : Tariff.kilometres(city, spot));
		double perKm = number(rule.get("fee_per_kilometer"));
		double perMinute = number(rule.get("fee_per_minute"));
		double included = number(rule.get("distance"));
		double total;
		List<Object> standard;
		if ("1".equals(product)) {
			double starting = number(rule.get("starting_fee"));
			total = starting + perKm * km + perMinute * Math.round(km * 2);
			standard = List.of(item("起步价", "", starting), item("时长费", "元/分钟", perMinute), item("里程费", "元/公里", perKm));
		} else {
			double fee = number(rule.get("fee"));
			total = fee + perKm * Math.max(0, Math.ceil(km - included));
			standard = List.of(item("套餐价", "含" + ((int) rule.get("time_length") / 3600) + "小时" + (int) included + "公里", fee),
					item("超时费", "元/分钟", perMinute), item("超公里费", "元/公里", perKm));
		}
		List<Object> extra = new ArrayList<>();
		if (night(startTime)) {
			total += number(rule.get("night_service_fee"));
			extra.add(item("夜间服务费", "(23:00-06:00)", number(rule.get("night_service_fee"))));
		}
		return Json.obj("car_type_id", String.valueOf(type.id), "charge_type", product, "base_price", rule.get("fee"),
				"per_minite_price", perMinute, "over_distance", Math.max(0, km - included),
				"free_long_distance_kilometer", included, "free_time_length", rule.get("time_length"),
				"free_time_minute_length", (int) rule.get("time_length") / 60,
				"night_service_price", rule.get("night_service_fee"), "estimated_price", Math.round(total),
				"minimum_amount", rule.get("min_fee"), "standard_cost", standard, "estimated_cost", extra,
				"car_type_xhdpi", Json.obj("5", type.name, "6", baseUrl + "/media/car_type/6/" + type.id + ".png"));
	}

	private static Map<String, Object> item(String name, String desc, double value) {
		return Json.obj("name", name, "desc", desc, "value", String.valueOf(value));
	}

	/** Whether the time (epoch seconds) falls in the night service hours, 23:00 to 06:00 in China. */
	static boolean night(long time) {
		Calendar calendar = Calendar.getInstance(CHINA);
		calendar.setTimeInMillis(time * 1000);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return time > 0 && (hour >= 23 || hour < 6);
	}

	/**
	 * The car types of a comma list of ids, all of them for an empty list; null when an id is none
	 * of the stand-in's.
	 */
	private static List<Tariff.CarType> carTypes(String ids) {
		List<Tariff.CarType> types = new ArrayList<>();
		for (String id : ids.split(",")) {
			Tariff.CarType found = null;
			for (Tariff.CarType type : Tariff.CAR_TYPES) {
				if (id.trim().isEmpty() || String.valueOf(type.id).equals(id.trim())) {
					types.add(type);
					found = type;
				}
			}
			if (found == null) {
				return null;
			}
		}
		return types;
	}

	/**
	 * Places the order: open (status 1) for the drivers' answers, charged to the user's company
	 * account of corporate_id, if any. Refused with 499 when the start is outside the order's city,
	 * 452 for a car type the city lacks, 451 for a booked start that has passed, 403 for a company
	 * account not the user's.
	 */
	private static Reply submit(Store store, Request request) {
		Tariff.City city = Tariff.city(request.param("city"));
		String product = request.param("product_type_id");
		double lat = request.number("start_lat", 0);
		double lng = request.number("start_lng", 0);
		if (city == null || !Arrays.asList(Tariff.PRODUCTS).contains(product) || lat == 0 || lng == 0) {
			return Reply.message(400, "订单信息不完整");
		}
		if (Tariff.cityAt(lat, lng) != city) {
			return Reply.message(499, "当前城市和上车地点的城市不同");
		}
		List<Tariff.CarType> types = carTypes(request.param("car_type_ids"));
		if (types == null) {
			return Reply.message(452, "当前城市没有您选择的车型");
		}
		long now = store.now();
		boolean asap = "1".equals(request.param("is_asap"));
		long start = asap ? now : (long) request.number("start_time", 0);
		if (start < now) {
			return Reply.message(451, "服务开始时间已过");
		}
		double km = DistanceUtil.getDistance(new LatLng(lat, lng), new LatLng(request.number("end_lat", lat),
				request.number("end_lng", lng))) / 1000;
		Map<String, Object> fare = fare(city, types.get(0), product, request.param("area_code"), km, start, request.baseUrl);
		Map<String, Object> order;
		synchronized (store) {
			Store.Corporate company = store.corporate(request.user.id, (long) request.number("corporate_id", 0));
			if (company == null && request.number("corporate_id", 0) != 0) {
				return Reply.message(403, "企业账户不可用");
			}
			long id = store.nextOrderId++;
			order = Json.obj("service_order_id", id, "user_id", request.user.id, "status", 1,
					"product_type_id", Integer.parseInt(product), "business_type", "15".equals(product) ? 40 : 10,
					"is_asap", asap ? 1 : 0, "city", city.key, "create_time", now, "expect_start_time", start,
					"time_length", (long) request.number("time_length", 3600), "car_type_ids", request.param("car_type_ids"),
					"car_type_id", types.get(0).id, "car_type", types.get(0).name,
					"start_position", request.param("from_pos"), "start_address", request.param("start_address"),
					"end_position", request.param("to_pos"), "end_address", request.param("end_address"),
					"expect_start_latitude", lat, "expect_start_longitude", lng,
					"expect_end_latitude", request.number("end_lat", 0), "expect_end_longitude", request.number("end_lng", 0),
					"passenger_name", request.param("passenger_name"), "passenger_phone", request.param("passenger_phone"),
					"msg", request.param("msg"), "flight_number", request.param("flight_number"),
					"flight_data_id", request.param("flight_data_id"), "airport_code", request.param("area_code"),
					"corporate_id", request.number("corporate_id", 0), "corporate_name", company == null ? "" : company.name,
					"coupon_member_id", request.param("coupon_member_id"),
					"predict_amount", fare.get("estimated_price"), "min_amount", fare.get("minimum_amount"),
					"driver_id", 0, "is_face_pay", 0, "server_time", now);
			for (String favor : new String[] { "fm", "slow", "chat", "front_seat", "air_condition" }) {
				order.put("favor_" + favor, (int) request.number("favor_" + favor, 0));
			}
			order.put("favor_aromatherapy", (int) request.number("aromatherapy", 0));
			store.orders.put(id, order);
			store.choices.put(id, new Store.Choice(now + WAIT_SECONDS, now + WAIT_SECONDS + CHOICE_SECONDS,
					"1".equals(request.param("is_support_system_decision"))));
		}
		return Reply.ok(Json.obj("order_id", order.get("service_order_id"), "preparation", WAIT_SECONDS,
				"decision_response", CHOICE_SECONDS, "min_amount", fare.get("minimum_amount"), "is_face_pay", 0));
	}

	/**
	 * The user's order of order_id with its choice brought up to now, null when the user has none
	 * such. Callers hold the store's lock.
	 */
	static Map<String, Object> order(Store store, Request request) {
		Map<String, Object> order;
		try {
			order = store.orders.get(Long.parseLong(request.param("order_id")));
		} catch (NumberFormatException e) {
			return null;
		}
		if (order == null || !request.user.id.equals(String.valueOf(order.get("user_id")))) {
			return null;
		}
		refresh(store, order, request.baseUrl);
		order.put("server_time", store.now());
		return order;
	}

	/**
	 * Brings an open order's choice up to now: during the wait the free drivers answer; a wait
	 * that none answered cancels the order (8); when the choice time is over the system takes the
	 * nearest free driver for an order that allows it, else the order is cancelled (state 2). Then
	 * a taken order goes on along its trip (JourneyApi). Whoever reads orders calls this first;
	 * callers hold the store's lock.
	 */
	static void refresh(Store store, Map<String, Object> order, String baseUrl) {
		decide(store, order, baseUrl);
		JourneyApi.advance(store, order);
	}

	private static void decide(Store store, Map<String, Object> order, String baseUrl) {
		Store.Choice choice = store.choices.get((Long) order.get("service_order_id"));
		if (choice == null || choice.state != 1) {
			return;
		}
		long now = store.now();
		if (now < choice.waitEnd) {
			answer(store, order, choice);
		} else if (choice.drivers.isEmpty()) {
			close(store, order, choice, 8);
		} else if (now >= choice.choiceEnd) {
			Store.Driver nearest = null;
			for (Store.Driver driver : choice.drivers) {
				if (nearest == null && !driver.busy && choice.systemDecides) {
					nearest = driver;
				}
			}
			if (nearest == null) {
				close(store, order, choice, choice.systemDecides ? 8 : 2);
			} else {
				take(store, order, choice, nearest, baseUrl);
				choice.state = 4;
			}
		}
	}

	/**
	 * The free drivers of the order's city and car types that have not answered yet, and are not
	 * on the user's blacklist, answer it, nearest first, up to MAX_ANSWERS in all.
	 */
	private static void answer(Store store, Map<String, Object> order, Store.Choice choice) {
		LatLng start = start(order);
		List<Tariff.CarType> types = carTypes(String.valueOf(order.get("car_type_ids")));
		List<Store.Driver> free = new ArrayList<>();
		synchronized (store.drivers) {
			for (Store.Driver driver : store.drivers) {
				boolean typeWanted = false;
				for (Tariff.CarType type : types == null ? List.<Tariff.CarType>of() : types) {
					typeWanted |= type.id == driver.carTypeId;
				}
				if (typeWanted && !driver.busy && driver.city.equals(order.get("city")) && !choice.drivers.contains(driver)
						&& !store.blackDrivers.getOrDefault(String.valueOf(order.get("user_id")), Set.of()).contains(driver.id)) {
					free.add(driver);
				}
			}
		}
		free.sort(Comparator.comparingDouble(driver -> metres(driver, start)));
		for (Store.Driver driver : free) {
			if (choice.drivers.size() < MAX_ANSWERS) {
				choice.drivers.add(driver);
			}
		}
	}

	private static LatLng start(Map<String, Object> order) {
		return new LatLng(number(order.get("expect_start_latitude")), number(order.get("expect_start_longitude")));
	}

	private static double metres(Store.Driver driver, LatLng point) {
		return DistanceUtil.getDistance(new LatLng(driver.latitude, driver.longitude), point);
	}

	/** Ends the choice without a driver: the order is cancelled; state tells why (2 or 8). */
	private static void close(Store store, Map<String, Object> order, Store.Choice choice, int state) {
		choice.state = state;
		order.put("status", 8);
		order.put("cancel_time", store.now());
	}

	/** The driver takes the order (status 4) and is busy with it until it ends. */
	private static void take(Store store, Map<String, Object> order, Store.Choice choice, Store.Driver driver,
			String baseUrl) {
		Tariff.CarType type = carTypes(String.valueOf(driver.carTypeId)).get(0);
		driver.busy = true;
		order.put("status", 4);
		order.put("is_departed", 0);
		order.put("confirm_time", store.now());
		order.put("driver_id", driver.id);
		order.put("driver_name", driver.name);
		order.put("driver_phone", driver.cellphone);
		order.put("driver_photo_id", baseUrl + "/media/driver/" + driver.id + ".png");
		order.put("driver_latitude", driver.latitude);
		order.put("driver_longitude", driver.longitude);
		order.put("car_id", driver.id);
		order.put("car_brand", driver.brand);
		order.put("vehicle_number", driver.vehicleNumber);
		order.put("car_type_id", type.id);
		order.put("car_type", type.name);
		order.put("passenger_session_id", "order-" + order.get("service_order_id"));
	}

	private static Reply detail(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			return order == null ? Reply.message(404, "订单不存在") : Reply.ok(order);
		}
	}

	/**
	 * The drivers that answered the order and are not in driver_ids (those the app has), each with
	 * the order's fare in his car (origin_price, price_type 1: not discounted), with the times left
	 * to wait and to choose; 423 once a driver took it, 498 when none answered, 511
	 * when the choice time ran out.
	 */
	private static Reply answers(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			Store.Choice choice = store.choices.get((Long) order.get("service_order_id"));
			switch (choice.state) {
				case 1:
					break;
				case 2:
					return Reply.message(511, "选车时间已过");
				case 8:
					return Reply.message(498, "暂时没有司机应答");
				default:
					return Reply.message(423, "订单已被接单");
			}
			long now = store.now();
			List<String> known = Arrays.asList(request.param("driver_ids").split(","));
			Map<String, Object> names = Json.obj();
			for (Tariff.CarType type : Tariff.CAR_TYPES) {
				names.put(String.valueOf(type.id), type.name);
			}
			String product = String.valueOf(order.get("product_type_id"));
			Tariff.City city = Tariff.city(String.valueOf(order.get("city")));
			double km = DistanceUtil.getDistance(start(order), new LatLng(number(order.get("expect_end_latitude")),
					number(order.get("expect_end_longitude")))) / 1000;
			Set<Long> favorites = store.favoriteDrivers.getOrDefault(request.user.id, Set.of());
			List<Object> list = new ArrayList<>();
			for (Store.Driver driver : choice.drivers) {
				if (!known.contains(String.valueOf(driver.id)) && list.size() < request.number("count", MAX_ANSWERS)) {
					Tariff.CarType type = carTypes(String.valueOf(driver.carTypeId)).get(0);
					Map<String, Object> fare = fare(city, type, product, String.valueOf(order.get("airport_code")),
							number(order.get("expect_end_latitude")) == 0 ? 0 : km,
							(long) number(order.get("expect_start_time")), request.baseUrl);
					double metres = metres(driver, start(order));
					list.add(Json.obj("driver_id", driver.id, "name", driver.name, "cellphone", driver.cellphone,
							"brand", driver.brand, "vehicle_number", driver.vehicleNumber, "car_id", driver.id,
							"car_type_id", type.id, "car_type", type.name, "city", city.name, "city_code", city.key,
							"latitude", driver.latitude, "longitude", driver.longitude, "distance", Math.round(metres),
							"time", Math.round(metres / (30000 / 3600.0)), "photo_id", request.baseUrl + "/media/driver/"
									+ driver.id + ".png",
							"origin_price", Math.max(number(fare.get("estimated_price")), number(fare.get("minimum_amount"))),
							"price_type", 1, "collect", favorites.contains(driver.id) ? 1 : 0,
							"is_served", served(store, request.user.id, driver) ? 1 : 0,
							"car_type_font", Json.obj("5", type.name, "6", type.desc)));
				}
			}
			return Reply.ok(Json.obj("wait_driver_time_length", Math.max(0, choice.waitEnd - now),
					"wait_user_time_length", Math.max(0, choice.choiceEnd - Math.max(now, choice.waitEnd)),
					"reserve_duration", Math.max(1, (long) number(order.get("expect_start_time")) - now),
					"car_type_driver_list", Json.obj("14", names), "car_list", list));
		}
	}

	/** Whether the driver took one of the user's orders that ended. */
	private static boolean served(Store store, String userId, Store.Driver driver) {
		for (Map<String, Object> order : store.ordersOf(userId)) {
			if (number(order.get("status")) == 7 && number(order.get("driver_id")) == driver.id) {
				return true;
			}
		}
		return false;
	}

	private static Reply state(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			Store.Choice choice = store.choices.get((Long) order.get("service_order_id"));
			return Reply.ok(Json.obj("status", choice == null ? order.get("status") : choice.state,
					"driver_id", order.get("driver_id")));
		}
	}

	/** How many drivers the order went to: the free ones of its city and car types. */
	private static Reply dispatchCount(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			int count = 0;
			List<Tariff.CarType> types = carTypes(String.valueOf(order.get("car_type_ids")));
			synchronized (store.drivers) {
				for (Store.Driver driver : store.drivers) {
					for (Tariff.CarType type : types) {
						if (type.id == driver.carTypeId && !driver.busy && driver.city.equals(order.get("city"))) {
							count++;
						}
					}
				}
			}
			return Reply.ok(Json.obj("dispatch_driver_num", count));
		}
	}

	/**
	 * The user chooses one of the drivers that answered: the driver takes the order, with the
	 * passenger, account and coupon sent. 511 after the choice time, 523 when that driver did not
	 * answer or is busy now, 510 when the order has its driver already, 403 for a company account
	 * not the user's. 530 when the account can't cover the order's minimum charge (min_amount): on
	 * the user's own account, he has no verified card and his balance is below it; on a company
	 * account, its credit left (credit less what was charged) is below it. A choice refused on the
	 * user's own account waits for his card: once it is verified, the driver takes the order.
	 */
	private static Reply choose(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			Store.Choice choice = store.choices.get((Long) order.get("service_order_id"));
			if (choice.state == 2) {
				return Reply.message(511, "选车时间已过");
			} else if (choice.state == 8) {
				return Reply.message(513, "暂时没有司机接受您的用车请求");
			} else if (choice.state != 1) {
				return Reply.message(510, "订单已有司机");
			}
			Store.Corporate company = store.corporate(request.user.id, (long) request.number("corporate_id", 0));
			if (company == null && request.number("corporate_id", 0) != 0) {
				return Reply.message(403, "企业账户不可用");
			}
			Store.Card card = store.cards.get(request.user.id);
			double minimum = number(order.get("min_amount"));
			if (company == null ? (card == null || card.status != 2) && request.user.balance < minimum
					: company.credit - company.charged < minimum) {
				choice.waiting = company == null ? request : null;
				return Reply.message(530, "余额不足以支付此次行程的最低消费");
			}
			return chosen(store, order, choice, company, request);
		}
	}

	/** The driver of the choice takes the order; 523 when he did not answer or is busy now. */
	private static Reply chosen(Store store, Map<String, Object> order, Store.Choice choice,
			Store.Corporate company, Request request) {
		for (Store.Driver driver : choice.drivers) {
			if (String.valueOf(driver.id).equals(request.param("driver_id")) && !driver.busy) {
				take(store, order, choice, driver, request.baseUrl);
				choice.state = 5;
				order.put("passenger_name", request.param("passenger_name"));
				order.put("passenger_phone", request.param("passenger_phone"));
				order.put("corporate_id", request.number("corporate_id", 0));
				order.put("corporate_name", company == null ? "" : company.name);
				order.put("coupon_member_id", request.param("coupon_member_id"));
				for (Store.Coupon coupon : WalletApi.usable(store, request.user.id)) {
					if (String.valueOf(coupon.id).equals(request.param("coupon_member_id"))) {
						JourneyApi.use(store, order, coupon);
					}
				}
				return Reply.message(200, "ok");
			}
		}
		return Reply.message(523, "司机已被其他用户选择");
	}

	/**
	 * The user's card is verified: each of his orders whose choice waits for it, while the choice
	 * is open, goes to the driver he chose.
	 */
	static void cardVerified(Store store, String userId) {
		for (Map.Entry<Long, Store.Choice> entry : store.choices.entrySet()) {
			Store.Choice choice = entry.getValue();
			if (choice.waiting != null && choice.waiting.user.id.equals(userId)) {
				if (choice.state == 1) {
					chosen(store, store.orders.get(entry.getKey()), choice, null, choice.waiting);
				}
				choice.waiting = null;
			}
		}
	}

	/**
	 * Moves an open order to the account of corporate_id: 0 the user's own, else one of his
	 * company accounts (403 for another's).
	 */
	private static Reply account(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null || !"1".equals(String.valueOf(order.get("status")))) {
				return Reply.message(404, "订单不存在");
			}
			Store.Corporate company = store.corporate(request.user.id, (long) request.number("corporate_id", 0));
			if (company == null && request.number("corporate_id", 0) != 0) {
				return Reply.message(403, "企业账户不可用");
			}
			order.put("corporate_id", request.number("corporate_id", 0));
			order.put("corporate_name", company == null ? "" : company.name);
			return Reply.message(200, "ok");
		}
	}

	/**
	 * Cancels an order that has not begun (status 1, 4 or 5; with reason_id and other_reason when
	 * posted); its driver is free again, its coupon usable. 409 when it is cancelled already, 421 once
	 * the trip began.
	 * The reason the app posts after its cancel is kept with the order cancelled without one.
	 */
	private static Reply cancel(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = order(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			int status = (int) number(order.get("status"));
			if (status == 8 && "POST".equals(request.method) && !request.param("reason_id").isEmpty()
					&& String.valueOf(order.getOrDefault("cancel_reason_id", "")).isEmpty()) {
				order.put("cancel_reason_id", request.param("reason_id"));
				order.put("cancel_reason", request.param("other_reason"));
				return Reply.message(200, "感谢您的反馈");
			} else if (status == 8) {
				return Reply.message(409, "订单已取消");
			} else if (status != 1 && status != 4 && status != 5) {
				return Reply.message(421, "行程已开始，不能取消");
			}
			Store.Choice choice = store.choices.get((Long) order.get("service_order_id"));
			if (choice != null && choice.state == 1) {
				choice.state = 8;
			}
			synchronized (store.drivers) {
				for (Store.Driver driver : store.drivers) {
					if (driver.id == (long) number(order.get("driver_id"))) {
						driver.busy = false;
					}
				}
			}
			for (Store.Coupon coupon : store.coupons) {
				coupon.orderId = coupon.orderId == (long) number(order.get("service_order_id")) ? 0 : coupon.orderId;
			}
			order.put("status", 8);
			order.put("cancel_time", store.now());
			order.put("cancel_reason_id", request.param("reason_id"));
			order.put("cancel_reason", request.param("other_reason"));
			return Reply.message(200, "订单已取消");
		}
	}

	static double number(Object value) {
		try {
			return value == null ? 0 : Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
