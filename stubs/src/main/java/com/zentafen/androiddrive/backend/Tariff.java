package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the cities it serves
 * (those of the map stand-in's place list), its car types and its small tariff table, from which
 * every price is computed. Amounts are in yuan, times in seconds, distances in kilometres.
 */
final class Tariff {

	/** Product types: 1 by the hour (now or booked), 7 pick-up, 8 drop-off, 11 half day, 12 day, 15 test drive. */
	static final String[] PRODUCTS = { "1", "7", "8", "11", "12", "15" };
	static final String[] PRODUCT_NAMES = { "随叫随到", "接机接站", "送机送站", "半日租", "日租", "试驾" };

	static final double STARTING_FEE = 12;
	static final double PER_KILOMETER = 3;
	static final double PER_HOUR = 60;
	static final double NIGHT_FEE = 20;
	static final double MIN_FEE = 30;
	/** Day rentals: hours and kilometres included, and the discount on the hourly price. */
	static final int[] HALF_DAY = { 4, 50 };
	static final int[] FULL_DAY = { 8, 100 };
	static final double DAY_DISCOUNT = 0.9;
	/** A test drive costs this share of the hourly price. */
	static final double TEST_DRIVE_SHARE = 0.5;

	static final City[] CITIES = {
		new City("bj", "北京", "beijing", "010", "110100", "京A", 39.90923, 116.397428, 1.0, true),
		new City("sh", "上海", "shanghai", "021", "310100", "沪A", 31.230416, 121.473701, 1.0, true),
		new City("gz", "广州", "guangzhou", "020", "440100", "粤A", 23.129163, 113.264435, 0.9, false),
		new City("sz", "深圳", "shenzhen", "0755", "440300", "粤B", 22.543099, 114.057868, 0.95, false),
		new City("hz", "杭州", "hangzhou", "0571", "330100", "浙A", 30.274085, 120.15507, 0.9, false),
		new City("cd", "成都", "chengdu", "028", "510100", "川A", 30.572269, 104.066541, 0.85, false),
	};

	static final CarType[] CAR_TYPES = {
		new CarType(2, "舒适型", 4, 1.0, "帕萨特", "大众帕萨特或同级车型"),
		new CarType(3, "豪华型", 4, 1.6, "奔驰E级", "奔驰E级或同级车型"),
		new CarType(4, "商务型", 6, 1.3, "别克GL8", "别克GL8或同级车型"),
	};

	/** Airport codes of the place list's airports. */
	private static final Map<String, String> AIRPORT_CODES = Map.of("首都国际机场T3航站楼", "PEK",
			"上海虹桥国际机场", "SHA", "上海浦东国际机场", "PVG", "广州白云国际机场", "CAN", "深圳宝安国际机场", "SZX");

	private Tariff() {
	}

	/**
	 * The city by its key ("bj") or its name, with or without 市 ("北京", "北京市"); null if not
	 * served.
	 */
	static City city(String keyOrName) {
		String wanted = keyOrName == null ? "" : keyOrName.replace("市", "");
		for (City city : CITIES) {
			if (city.key.equals(wanted) || city.name.equals(wanted)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * The served city nearest to the point, null when none is within the place list's reach.
	 */
	static City cityAt(double latitude, double longitude) {
		List<PlaceList.Place> near = PlaceList.near(new LatLng(latitude, longitude));
		return near.isEmpty() ? null : city(near.get(0).city);
	}

	/**
	 * The city's airports (airport true) or railway stations from the place list, keyed by
	 * code: airport codes, or "_", the city key and a number for stations (the app tells a
	 * station's code by its "_").
	 */
	static Map<String, PlaceList.Place> spots(City city, boolean airport) {
		Map<String, PlaceList.Place> spots = new LinkedHashMap<>();
		for (PlaceList.Place place : PlaceList.find(city.name, airport ? "机场" : "站")) {
			if (airport && AIRPORT_CODES.containsKey(place.name)) {
				spots.put(AIRPORT_CODES.get(place.name), place);
			} else if (!airport && place.name.endsWith("站")) {
				spots.put("_" + city.key + (spots.size() + 1), place);
			}
		}
		return spots;
	}

	static double kilometres(City city, PlaceList.Place place) {
		return DistanceUtil.getDistance(new LatLng(city.lat, city.lng), place.location) / 1000;
	}

	/**
	 * The price rule of one car type for one product in the city, as the app's price table holds
	 * it. spotKm is the distance of the airport or station for products 7 and 8.
	 */
	static Map<String, Object> rule(City city, CarType type, String product, double spotKm) {
		double f = city.factor * type.factor;
		double perHour = Math.round(PER_HOUR * f);
		double perKm = Math.round(PER_KILOMETER * f * 10) / 10.0;
		double fee;
		double hours;
		double km;
		switch (product) {
			case "7":
			case "8":
				km = Math.ceil(spotKm) + 5;
				fee = Math.round(STARTING_FEE * f + perKm * km);
				hours = 1;
				break;
			case "11":
			case "12":
				int[] day = "11".equals(product) ? HALF_DAY : FULL_DAY;
				hours = day[0];
				km = day[1];
				fee = Math.round(perHour * hours * DAY_DISCOUNT);
				break;
			case "15":
				hours = 1;
				km = 20;
				fee = Math.round(perHour * TEST_DRIVE_SHARE);
				break;
			default:
				hours = 1;
				km = 0;
				fee = Math.round(MIN_FEE * f);
				break;
		}
		return Json.obj("fee", fee, "min_fee", fee, "starting_fee", Math.round(STARTING_FEE * f),
				"fee_per_hour", perHour, "fee_per_minute", Math.round(perHour / 60 * 10) / 10.0,
				"fee_per_kilometer", perKm, "night_service_fee", Math.round(NIGHT_FEE * f),
				"min_response_time", 1800, "min_time_length", 3600, "cancel_time", 300,
				"granularity", 3600, "is_activity", 0, "distance", km, "time_length", (int) (hours * 3600));
	}

	static List<String> cityKeys(boolean busOnly) {
		List<String> keys = new ArrayList<>();
		for (City city : CITIES) {
			if (!busOnly || city.bus) {
				keys.add(city.key);
			}
		}
		return keys;
	}

	static final class City {
		final String key;
		final String name;
		final String pinyin;
		final String areaCode;
		final String regionCode;
		final String plate;
		final double lat;
		final double lng;
		/** Prices in the city are the base prices times this. */
		final double factor;
		/** Whether the bus service runs here. */
		final boolean bus;

		City(String key, String name, String pinyin, String areaCode, String regionCode, String plate,
				double lat, double lng, double factor, boolean bus) {
			this.key = key;
			this.name = name;
			this.pinyin = pinyin;
			this.areaCode = areaCode;
			this.regionCode = regionCode;
			this.plate = plate;
			this.lat = lat;
			this.lng = lng;
			this.factor = factor;
			this.bus = bus;
		}
	}

	static final class CarType {
		final int id;
		final String name;
		final int persons;
		/** Prices of this type are the base prices times this. */
		final double factor;
		final String brand;
		final String desc;

		CarType(int id, String name, int persons, double factor, String brand, String desc) {
			this.id = id;
			this.name = name;
			this.persons = persons;
			this.factor = factor;
			this.brand = brand;
			this.desc = desc;
		}
	}
}
