package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the stand-in's drivers
 * as the user sees them: a driver's profile (his car, its facilities, his service
 * counts, the tags and good-comment rate of his comments), his comments, collecting him as a
 * favourite (POST), listing (GET) and dropping (DELETE) favourites, and the blacklist: a driver who
 * served one of the user's orders may be put on it (POST), listed (GET) and taken off (DELETE). An
 * order's answers mark the user's favourites, and the app lists them first; blacklisted drivers do
 * not answer the user's orders. The user's orders with the driver carry collect_status and
 * is_blacked.
 */
final class DriverApi {

	/**
	 * Facility tags (ConfigApi) every car has; 4 (child seat) is in cars of six seats, 5
	 * (aromatherapy) in the dearer types.
	 */
	private static final String[] FACILITIES = { "1", "2", "3" };
	private static final String[] COLORS = { "黑", "白", "银" };

	private DriverApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/driver", Access.TOKEN, request -> detail(store, request));
		server.route("GET", "/v3/driver/comments", Access.TOKEN, request -> comments(store, request));
		server.route("POST", "/v3/driver/favorite", Access.USER, request -> favorite(store, request, true));
		server.route("DELETE", "/v3/driver/favorite", Access.USER, request -> favorite(store, request, false));
		server.route("GET", "/v3/driver/favorite", Access.USER,
				request -> list(store, request, store.favoriteDrivers));
		server.route("POST", "/v3/driver/blacklist", Access.USER, request -> blacklist(store, request, true));
		server.route("DELETE", "/v3/driver/blacklist", Access.USER, request -> blacklist(store, request, false));
		server.route("GET", "/v3/driver/blacklist", Access.USER, request -> list(store, request, store.blackDrivers));
	}

	static Store.Driver driver(Store store, String id) {
		synchronized (store.drivers) {
			for (Store.Driver driver : store.drivers) {
				if (String.valueOf(driver.id).equals(id)) {
					return driver;
				}
			}
		}
		return null;
	}

	/**
	 * Adds or removes the driver of driver_id among the user's favourites; 404 for a driver the
	 * stand-in lacks, 409 for collecting a blacklisted driver.
	 */
	private static Reply favorite(Store store, Request request, boolean add) {
		synchronized (store) {
			Store.Driver driver = driver(store, request.param("driver_id"));
			if (driver == null) {
				return Reply.message(404, "司机不存在");
			}
			if (add && of(store.blackDrivers, request.user.id).contains(driver.id)) {
				return Reply.message(409, "该司机已在黑名单中");
			}
			Set<Long> favorites = of(store.favoriteDrivers, request.user.id);
			if (add) {
				favorites.add(driver.id);
			} else {
				favorites.remove(driver.id);
			}
			mark(store, request.user.id, driver.id, "collect_status", add ? 1 : 0);
			return Reply.message(200, add ? "收藏成功" : "已取消收藏");
		}
	}

	/**
	 * Puts the driver of driver_id on the user's blacklist (he leaves the favourites), or takes
	 * him off. Only a driver who served the user's order service_order_id may be put on it (403);
	 * 409 when he is on it already, 404 for taking off one who is not.
	 */
	private static Reply blacklist(Store store, Request request, boolean add) {
		synchronized (store) {
			Store.Driver driver = driver(store, request.param("driver_id"));
			Set<Long> black = of(store.blackDrivers, request.user.id);
			if (driver == null || !add && !black.contains(driver.id)) {
				return Reply.message(404, "司机不存在");
			}
			if (add) {
				Map<String, Object> order = store.orders.get((long) request.number("service_order_id", 0));
				if (order == null || !request.user.id.equals(String.valueOf(order.get("user_id")))
						|| OrderApi.number(order.get("driver_id")) != driver.id) {
					return Reply.message(403, "只能拉黑为您服务过的司机");
				}
				if (!black.add(driver.id)) {
					return Reply.message(409, "该司机已在黑名单中");
				}
				of(store.favoriteDrivers, request.user.id).remove(driver.id);
				mark(store, request.user.id, driver.id, "collect_status", 0);
			} else {
				black.remove(driver.id);
			}
			mark(store, request.user.id, driver.id, "is_blacked", add ? 1 : 0);
			return Reply.message(200, add ? "已加入黑名单" : "已移出黑名单");
		}
	}

	private static Set<Long> of(Map<String, Set<Long>> lists, String userId) {
		// In the order the drivers were added, which the lists keep.
		return lists.computeIfAbsent(userId, id -> new LinkedHashSet<>());
	}

	/** Sets the field on the user's orders with the driver. */
	private static void mark(Store store, String userId, long driverId, String field, int value) {
		for (Map<String, Object> order : store.ordersOf(userId)) {
			if (OrderApi.number(order.get("driver_id")) == driverId) {
				order.put(field, value);
			}
		}
	}

	/**
	 * A page (limit, offset) of the user's favourite or blacklisted drivers, as rows of the
	 * driver lists, with their count.
	 */
	private static Reply list(Store store, Request request, Map<String, Set<Long>> lists) {
		synchronized (store) {
			List<Object> rows = new ArrayList<>();
			List<Store.Driver> drivers = new ArrayList<>();
			for (Long id : of(lists, request.user.id)) {
				Store.Driver driver = driver(store, String.valueOf(id));
				if (driver != null) {
					drivers.add(driver);
				}
			}
			int from = (int) request.number("offset", 0);
			for (Store.Driver driver : drivers.subList(Math.min(from, drivers.size()),
					Math.min(from + (int) request.number("limit", 10), drivers.size()))) {
				rows.add(row(store, driver, request.baseUrl));
			}
			return Reply.ok(Json.obj("count", drivers.size(), "list", rows));
		}
	}

	/** The driver as the driver lists show him; callers hold the store's lock. */
	private static Map<String, Object> row(Store store, Store.Driver driver, String baseUrl) {
		Tariff.CarType type = type(driver);
		Map<String, Object> rule = Tariff.rule(Tariff.city(driver.city), type, "1", 0);
		List<Map<String, Object>> comments = commentsOf(store, driver);
		int good = 0;
		int stars = 0;
		for (Map<String, Object> order : comments) {
			good += OrderApi.number(order.get("comment_score")) == 5 ? 1 : 0;
			stars += (int) OrderApi.number(order.get("comment_score"));
		}
		int served = 0;
		for (Map<String, Object> order : store.orders.values()) {
			served += OrderApi.number(order.get("status")) == 7 && OrderApi.number(order.get("driver_id")) == driver.id ? 1 : 0;
		}
		return Json.obj("driver_id", driver.id, "name", driver.name, "photo_id", baseUrl + "/media/driver/" + driver.id
				+ ".png", "good_comment_rate", comments.isEmpty() ? 0 : 100 * good / comments.size(),
				"star_level", comments.isEmpty() ? 5 : Math.round((float) stars / comments.size()), "service_times", served,
				"city", driver.city, "car_type_id", type.id, "brand", driver.brand,
				"fee_per_hour", Math.round(OrderApi.number(rule.get("fee_per_hour")) * 100),
				"fee_per_kilometer", Math.round(OrderApi.number(rule.get("fee_per_kilometer")) * 100),
				"granularity", rule.get("granularity"), "is_aromatherapy_car", type.factor > 1.2 ? 1 : 0);
	}

	static Tariff.CarType type(Store.Driver driver) {
		for (Tariff.CarType type : Tariff.CAR_TYPES) {
			if (type.id == driver.carTypeId) {
				return type;
			}
		}
		return Tariff.CAR_TYPES[0];
	}

	/** The rated orders of the driver, newest rating first; callers hold the store's lock. */
	private static List<Map<String, Object>> commentsOf(Store store, Store.Driver driver) {
		List<Map<String, Object>> rated = new ArrayList<>();
		for (Map<String, Object> order : store.orders.values()) {
			if (Boolean.TRUE.equals(order.get("is_commented")) && OrderApi.number(order.get("driver_id")) == driver.id) {
				rated.add(order);
			}
		}
		rated.sort((a, b) -> Double.compare(OrderApi.number(b.get("comment_time")), OrderApi.number(a.get("comment_time"))));
		return rated;
	}

	/**
	 * The profile of the driver of driver_id: the row of the lists, with his car and its
	 * facilities, his service counts, whether the user collected or blacklisted him, and how often
	 * each tag was given him.
	 */
	private static Reply detail(Store store, Request request) {
		synchronized (store) {
			Store.Driver driver = driver(store, request.param("driver_id"));
			if (driver == null) {
				return Reply.message(404, "司机不存在");
			}
			Tariff.CarType type = type(driver);
			Map<String, Object> profile = row(store, driver, request.baseUrl);
			int collectors = 0;
			for (Set<Long> favorites : store.favoriteDrivers.values()) {
				collectors += favorites.contains(driver.id) ? 1 : 0;
			}
			int recent = 0;
			for (Map<String, Object> order : store.orders.values()) {
				recent += OrderApi.number(order.get("status")) == 7 && OrderApi.number(order.get("driver_id")) == driver.id
						&& OrderApi.number(order.get("end_time")) > store.now() - 30 * 86400L ? 1 : 0;
			}
			List<String> facilities = new ArrayList<>(List.of(FACILITIES));
			if (type.persons >= 6) {
				facilities.add("4");
			}
			if (type.factor > 1.2) {
				facilities.add("5");
			}
			List<Object> facilityTags = new ArrayList<>();
			for (String[] tag : ConfigApi.FACILITY_TAGS) {
				if (facilities.contains(tag[0])) {
					facilityTags.add(Json.obj("car_facility_tag_id", Integer.parseInt(tag[0]), "tag_text", tag[1],
							"image_id", request.baseUrl + "/media/tag/" + tag[0] + ".png", "status", 1));
				}
			}
			List<Object> stats = new ArrayList<>();
			for (String[] tag : CommentApi.TAGS) {
				int count = 0;
				for (Map<String, Object> order : commentsOf(store, driver)) {
					for (Object given : (List<?>) order.get("comment_tags")) {
						count += tag[0].equals(String.valueOf(((Map<?, ?>) given).get("comment_tag_id"))) ? 1 : 0;
					}
				}
				if (count > 0) {
					stats.add(Json.obj("comment_tag_id", Integer.parseInt(tag[0]), "tag_text", tag[2], "type",
							CommentApi.type(tag), "driver_id", driver.id, "count", count,
							"driver_comment_tag_statistics_id", driver.id * 100 + Integer.parseInt(tag[0]), "create_time", 0));
				}
			}
			profile.putAll(Json.obj("cellphone", driver.cellphone, "latitude", driver.latitude, "longitude",
					driver.longitude, "vehicle_number", driver.vehicleNumber, "car_type", type.name, "car_setup", type.brand,
					"car_type_xhdpi", Json.obj("5", type.name, "6", request.baseUrl + "/media/car_type/6/" + type.id + ".png"),
					"seat_num", type.persons, "color_name", COLORS[(int) (driver.id % COLORS.length)],
					"driving_years", 3 + driver.id % 8, "gender", "M", "collect_times", collectors,
					"service_times_in_thirty_days", recent,
					"is_collected", request.user != null && of(store.favoriteDrivers, request.user.id).contains(driver.id),
					"is_blacked", request.user != null && of(store.blackDrivers, request.user.id).contains(driver.id) ? 1 : 0,
					"comment_tags_stat", stats, "car_facility_tag", facilityTags));
			return Reply.ok(profile);
		}
	}

	/**
	 * A page (limit, offset) of the driver's comments, newest first, with their count: the rater's
	 * surname only, city, text, tags and score.
	 */
	private static Reply comments(Store store, Request request) {
		synchronized (store) {
			Store.Driver driver = driver(store, request.param("driver_id"));
			if (driver == null) {
				return Reply.message(404, "司机不存在");
			}
			List<Map<String, Object>> rated = commentsOf(store, driver);
			int from = (int) request.number("offset", 0);
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> order : rated.subList(Math.min(from, rated.size()),
					Math.min(from + (int) request.number("limit", 10), rated.size()))) {
				Store.User user = store.userById(String.valueOf(order.get("user_id")));
				String name = user == null || user.name.isEmpty() ? "乘客" : user.name;
				List<String> tags = new ArrayList<>();
				for (Object given : (List<?>) order.get("comment_tags")) {
					tags.add(String.valueOf(((Map<?, ?>) given).get("tag_text")));
				}
				Tariff.City city = Tariff.city(String.valueOf(order.get("city")));
				list.add(Json.obj("name", name.charAt(0) + "**", "city", city == null ? "" : city.name,
						"content", order.get("comment_content"), "tag_content", String.join(" ", tags),
						"gender", user == null ? "M" : user.gender, "score", order.get("comment_score"),
						"service_order_id", order.get("service_order_id"), "user_id", order.get("user_id"),
						"create_time", order.get("comment_time")));
			}
			return Reply.ok(Json.obj("count", rated.size(), "list", list));
		}
	}
}
