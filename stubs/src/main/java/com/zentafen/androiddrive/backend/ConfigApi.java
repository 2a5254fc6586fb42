package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the start-up data:
 * config versions, cities with their airports and stations, the price table,
 * service staff, bus cities, car-type pictures, card BINs, the city at a position, nearby cars. All of it is
 * built from the Tariff tables, the map stand-in's place list and the Store.
 */
final class ConfigApi {

	/** Car facility tags: id, text. */
	static final String[][] FACILITY_TAGS = { { "1", "免费WiFi" }, { "2", "手机充电" }, { "3", "矿泉水" },
			{ "4", "儿童座椅" }, { "5", "香薰" } };
	/** Picture roles of the car-type pictures the app downloads. */
	private static final String[] PICTURE_ROLES = { "5", "6", "7", "9" };
	/** Domestic card banks: code, name, BIN. */
	static final String[][] BANKS = { { "ICBC", "工商银行", "622202" }, { "CMB", "招商银行", "622588" },
			{ "CCB", "建设银行", "436742" } };
	/** Foreign card brands: code, name. */
	private static final String[][] FOREIGN_BANKS = { { "VISA", "Visa" }, { "MASTER", "MasterCard" } };

	private ConfigApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/config", Access.TOKEN, request -> config(store, request));
		server.route("GET", "/v3/config/data", Access.TOKEN, request -> Reply.json(200, data(store, request)));
		server.route("GET", "/v3/config/price", Access.TOKEN, request -> Reply.ok(prices(store)));
		server.route("GET", "/v3/config/staff", Access.TOKEN, request -> staff(store));
		server.route("GET", "/bus/v1/city", Access.TOKEN, request -> Reply.ok(Json.obj("bus_city_version",
				String.valueOf(store.busCityVersion), "bus_city_list", Tariff.cityKeys(true))));
		server.route("GET", "/v3/media/all", Access.TOKEN, request -> Reply.ok(media(store, request)));
		server.route("GET", "/v3/card/bins", Access.TOKEN, request -> Reply.ok(bins()));
		server.route("GET", "/v3/city/locate", Access.TOKEN, ConfigApi::locate);
		server.route("GET", "/v3/car/nearby", Access.TOKEN, request -> nearby(store, request));
		server.route("GET", "/media/", Access.OPEN, request -> Reply.picture(request.path, 120, 80));
	}

	/**
	 * The versions of the cached data sets, at the top level (no result object).
	 */
	private static Reply config(Store store, Request request) {
		Map<String, Object> images = Json.obj();
		for (Tariff.CarType type : Tariff.CAR_TYPES) {
			images.put(String.valueOf(type.id), request.baseUrl + "/media/car/" + type.id + ".png");
		}
		synchronized (store) {
			return Reply.json(200, Json.obj("ret_code", 200, "ret_msg", "ok",
					"version", String.valueOf(store.configVersion), "price_version", String.valueOf(store.priceVersion),
					"consumer_service_staff_version", String.valueOf(store.staffVersion),
					"comment_tag_version", String.valueOf(store.commentTagVersion), "cover_url", null,
					"car_type_images", images));
		}
	}

	/**
	 * The client data (cities, banks, countries, product and car types), at the top level: the
	 * app keeps every key of it.
	 */
	private static Map<String, Object> data(Store store, Request request) {
		Map<String, Object> cities = Json.obj();
		Map<String, Object> tips = Json.obj();
		for (Tariff.City city : Tariff.CITIES) {
			cities.put(city.key, Json.obj("short", city.key, "name", city.name, "en", city.pinyin,
					"cn_phonetic", city.pinyin, "code", city.areaCode, "region_code", city.regionCode,
					"position", position(city.lat, city.lng), "active", 1, "flag", 1,
					"airport_list", spots(city, true), "station_list", spots(city, false)));
			// Tips quote the first car type; transfers quote the nearest airport or station.
			double nearest = Double.MAX_VALUE;
			for (boolean airport : new boolean[] { true, false }) {
				for (PlaceList.Place place : Tariff.spots(city, airport).values()) {
					nearest = Math.min(nearest, Tariff.kilometres(city, place));
				}
			}
			Map<String, Object> services = Json.obj();
			for (String product : new String[] { "1", "7", "8", "11", "12" }) {
				Map<String, Object> rule = Tariff.rule(city, Tariff.CAR_TYPES[0], product, nearest);
				services.put(product, "1".equals(product)
						? "最低消费" + text(rule.get("min_fee")) + "元，" + text(rule.get("fee_per_kilometer")) + "元/公里，"
								+ text(rule.get("fee_per_hour")) + "元/小时"
						: "一口价" + text(rule.get("fee")) + "元起，含" + text((int) rule.get("time_length") / 3600) + "小时"
								+ text(rule.get("distance")) + "公里");
			}
			tips.put(city.key, Json.obj("services", services));
		}
		Map<String, Object> products = Json.obj();
		Map<String, Object> costTips = Json.obj();
		for (int i = 0; i < Tariff.PRODUCTS.length; i++) {
			products.put(Tariff.PRODUCTS[i], Json.obj("type", Tariff.PRODUCTS[i], "name", Tariff.PRODUCT_NAMES[i]));
			costTips.put(Tariff.PRODUCTS[i], Json.obj("starting_fee", "起步价", "fee_time", "时长费", "fee_distance", "里程费"));
		}
		Map<String, Object> carTypes = Json.obj();
		for (Tariff.CarType type : Tariff.CAR_TYPES) {
			carTypes.put(String.valueOf(type.id), Json.obj("car_type_id", String.valueOf(type.id), "name", type.name,
					"person_number", String.valueOf(type.persons)));
		}
		List<Object> banks = new ArrayList<>();
		for (String[] bank : BANKS) {
			banks.add(Json.obj("name", bank[1], "code", bank[0], "fields", List.of(cardFields(true))));
		}
		Map<String, Object> foreignBanks = Json.obj();
		for (String[] bank : FOREIGN_BANKS) {
			foreignBanks.put(bank[0], Json.obj("code", bank[0], "name", bank[1], "item", List.of(bank[1])));
		}
		String version;
		synchronized (store) {
			version = String.valueOf(store.configVersion);
		}
		return Json.obj("version", version, "server_url", request.baseUrl, "web_url", request.baseUrl + "/web",
				"alipay_bind_active", "0", "bank_list", banks, "bank_card_bins", bins(),
				"foreign_bank_active", "1", "foreign_bank_list", foreignBanks,
				"globebill_foreign_bank_active", "1", "globebill_foreign_bank_list",
				List.of(Json.obj("name", "境外信用卡", "code", "GLOBEBILL", "fields", List.of(cardFields(false)))),
				"country_list", Json.obj("CN", Json.obj("cn", "中国", "en", "China"), "US",
						Json.obj("cn", "美国", "en", "United States")),
				"activity", Json.obj(), "order", Json.obj(), "receipt_content_list", List.of("服务费", "交通费"),
				"comment_item_list", List.of(), "estimated_cost_tips", costTips,
				"city_list", cities, "city_data_version", version, "city_tip_version", version, "city_tip_list", tips,
				"product_type_list", products, "car_type_list", carTypes,
				"designated_driving_city_list", List.of(), "sfc_city_list", List.of(), "xm_city_list", List.of());
	}

	/**
	 * An amount as text, without a fraction when it is whole.
	 */
	private static String text(Object amount) {
		double value = ((Number) amount).doubleValue();
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static List<Object> cardFields(boolean withPhone) {
		List<Object> fields = new ArrayList<>(List.of(
				Json.obj("required", 1, "display_name", "卡号", "name", "card_no", "type", "number", "length", 19),
				Json.obj("required", 1, "display_name", "有效期", "name", "expire_date", "type", "date", "length", 4),
				Json.obj("required", 1, "display_name", "CVV2", "name", "pin", "type", "number", "length", 3)));
		if (withPhone) {
			fields.add(Json.obj("required", 1, "display_name", "手机号", "name", "cellphone", "type", "number", "length", 11));
		}
		return fields;
	}

	private static Map<String, Object> bins() {
		Map<String, Object> bins = Json.obj();
		for (String[] bank : BANKS) {
			bins.put(bank[2], bank[0]);
		}
		return bins;
	}

	private static Map<String, Object> position(double lat, double lng) {
		return Json.obj("lat", lat, "lng", lng);
	}

	/**
	 * The city's airports or stations, keyed by code; the app reads the city's key from "city" and
	 * the display name from "name".
	 */
	private static Map<String, Object> spots(Tariff.City city, boolean airport) {
		Map<String, Object> spots = Json.obj();
		int order = 1;
		for (Map.Entry<String, PlaceList.Place> spot : Tariff.spots(city, airport).entrySet()) {
			PlaceList.Place place = spot.getValue();
			spots.put(spot.getKey(), Json.obj("city", city.key, "name", place.name, "flag", 1, "order_id", order++,
					"position", position(place.location.latitude, place.location.longitude)));
		}
		return spots;
	}

	/**
	 * The price table: for each city and car type the rule of each product. Products 7 and 8 have
	 * one rule per airport and station (fare profiles, fp_list, whose code is the spot's code);
	 * the others use fare profile "1". The test-drive table (td_price_list) adds product 15 to
	 * these rules: the fare estimate's cards read their car type's name from it.
	 */
	private static Map<String, Object> prices(Store store) {
		Map<String, Object> priceList = Json.obj();
		Map<String, Object> testDrivePrices = Json.obj();
		Map<String, Object> profiles = Json.obj();
		Map<String, Object> minFees = Json.obj();
		Map<String, Object> activities = Json.obj();
		Map<String, Object> status = Json.obj();
		for (Tariff.City city : Tariff.CITIES) {
			Map<String, Object> cityProfiles = Json.obj("1", Json.obj("name", city.name + "标准价", "code", "", "order_id", "1"));
			Map<String, Double> spotKm = new LinkedHashMap<>();
			for (boolean airport : new boolean[] { true, false }) {
				for (Map.Entry<String, PlaceList.Place> spot : Tariff.spots(city, airport).entrySet()) {
					String id = String.valueOf(cityProfiles.size() + 1);
					cityProfiles.put(id, Json.obj("name", spot.getValue().name, "code", spot.getKey(), "order_id", id));
					spotKm.put(id, Tariff.kilometres(city, spot.getValue()));
				}
			}
			Map<String, Object> types = Json.obj();
			Map<String, Object> testDriveTypes = Json.obj();
			Map<String, Object> cityMinFees = Json.obj();
			for (Tariff.CarType type : Tariff.CAR_TYPES) {
				Map<String, Object> list = Json.obj();
				for (String product : new String[] { "1", "7", "8", "11", "12" }) {
					if ("1".equals(product)) {
						list.put(product, Tariff.rule(city, type, product, 0));
					} else if ("7".equals(product) || "8".equals(product)) {
						Map<String, Object> bySpot = Json.obj();
						for (Map.Entry<String, Double> spot : spotKm.entrySet()) {
							bySpot.put(spot.getKey(), Tariff.rule(city, type, product, spot.getValue()));
						}
						list.put(product, bySpot);
					} else {
						list.put(product, Json.obj("1", Tariff.rule(city, type, product, 0)));
					}
				}
				String id = String.valueOf(type.id);
				types.put(id, carType(type, list));
				Map<String, Object> testDriveList = Json.obj();
				testDriveList.putAll(list);
				testDriveList.put("15", Json.obj("1", Tariff.rule(city, type, "15", 0)));
				testDriveTypes.put(id, carType(type, testDriveList));
				cityMinFees.put(id, Tariff.rule(city, type, "1", 0).get("min_fee"));
			}
			priceList.put(city.key, types);
			testDrivePrices.put(city.key, testDriveTypes);
			profiles.put(city.key, cityProfiles);
			minFees.put(city.key, cityMinFees);
			activities.put(city.key, Json.obj());
			Map<String, Object> transfer = Json.obj("airport", 1, "station", 1);
			status.put(city.key, Json.obj("1", 1, "7", transfer, "8", transfer, "11", 1, "12", 1, "15", 1));
		}
		synchronized (store) {
			return Json.obj("version", store.priceVersion, "price_list", priceList, "td_price_list", testDrivePrices,
					"fp_list", profiles, "min_fee_list", minFees, "activity_list", activities, "service_status", status);
		}
	}

	private static Map<String, Object> carType(Tariff.CarType type, Map<String, Object> list) {
		return Json.obj("name", type.name, "person_number", type.persons, "order_id", type.id, "desc", type.desc,
				"list", list);
	}

	private static Reply staff(Store store) {
		synchronized (store) {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> member : store.staff.entrySet()) {
				list.add(Json.obj("showname", member.getKey(), "staff_code", member.getValue()));
			}
			return Reply.ok(Json.obj("consumer_service_staff_version", store.staffVersion,
					"consumer_service_staff_list", list));
		}
	}

	/**
	 * Car facility tags and the car-type pictures, by picture role and car type.
	 */
	private static Map<String, Object> media(Store store, Request request) {
		Map<String, Object> tags = Json.obj();
		for (String[] tag : FACILITY_TAGS) {
			tags.put(tag[0], Json.obj("car_facility_tag_id", Integer.parseInt(tag[0]), "tag_text", tag[1], "status", 1,
					"image_id", request.baseUrl + "/media/tag/" + tag[0] + ".png", "operator_id", 1,
					"create_time", 0, "update_time", 0));
		}
		Map<String, Object> pictures = Json.obj();
		for (String role : PICTURE_ROLES) {
			Map<String, Object> byType = Json.obj();
			for (Tariff.CarType type : Tariff.CAR_TYPES) {
				byType.put(String.valueOf(type.id), request.baseUrl + "/media/car_type/" + role + "/" + type.id + ".png");
			}
			pictures.put(role, byType);
		}
		synchronized (store) {
			return Json.obj("version", Json.obj("car_facility_tag", store.mediaVersion, "car_type", store.mediaVersion),
					"car_facility_tag", tags, "car_type", pictures);
		}
	}

	/**
	 * The served city at the position, with the city's centre; 404 when the position is in none
	 * of them.
	 */
	private static Reply locate(Request request) {
		double lat = request.number("lat", 0);
		double lng = request.number("lng", 0);
		Tariff.City city = Tariff.cityAt(lat, lng);
		if (city == null) {
			return Reply.message(404, "当前城市未开通服务");
		}
		return Reply.ok(Json.obj("short", city.key, "name", city.name, "lat", String.valueOf(city.lat),
				"lng", String.valueOf(city.lng)));
	}

	/**
	 * The city's free drivers, nearest first when a position is sent, under the product type asked
	 * for; "count" limits the positions listed.
	 */
	private static Reply nearby(Store store, Request request) {
		String city = request.param("city");
		LatLng here = new LatLng(request.number("latitude", 0), request.number("longitude", 0));
		List<Store.Driver> free = new ArrayList<>();
		synchronized (store.drivers) {
			for (Store.Driver driver : store.drivers) {
				if (driver.city.equals(city) && !driver.busy) {
					free.add(driver);
				}
			}
		}
		free.sort(Comparator.comparingDouble(driver -> DistanceUtil.getDistance(here,
				new LatLng(driver.latitude, driver.longitude))));
		int shown = (int) request.number("count", free.size());
		List<Object> list = new ArrayList<>();
		for (Store.Driver driver : free.subList(0, Math.min(shown, free.size()))) {
			list.add(Json.obj("latitude", driver.latitude, "longitude", driver.longitude));
		}
		Map<String, Object> cars = Json.obj("count", free.size(), "list", list, "max_show_near_car_num", 10);
		if (!free.isEmpty()) {
			cars.put("nearest_driver_info", position(free.get(0).latitude, free.get(0).longitude));
		}
		return Reply.ok(Json.obj(request.param("product_type_id"), cars));
	}
}
