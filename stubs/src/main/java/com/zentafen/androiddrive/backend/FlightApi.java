package com.zentafen.androiddrive.backend;

import com.baidu.mapapi.search.core.PlaceList;
import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the flights the
 * airport pick-up looks up: the user's recent flight numbers (from the user's
 * orders), the numbers that start with what the user typed, and one flight on a day, a leg each
 * (a flight with a stop has two). Flights come from a small timetable between the place list's
 * airports; their times are computed for the day asked, in China time.
 */
final class FlightApi {

	/** Number, airline, departure and arrival airport codes, departure time, minutes in the air. */
	private static final String[][] TIMETABLE = {
		{ "CA1501", "中国国航", "PEK", "SHA", "08:00", "135" },
		{ "MU5102", "东方航空", "SHA", "PEK", "09:30", "140" },
		{ "MU5301", "东方航空", "PVG", "CAN", "10:15", "150" },
		{ "CZ3102", "南方航空", "CAN", "PEK", "13:00", "190" },
		{ "ZH9501", "深圳航空", "SZX", "PVG", "15:40", "145" },
		{ "CA1309", "中国国航", "PEK", "SZX", "18:20", "205" },
		{ "CZ3587", "南方航空", "CAN", "PVG", "23:30", "140" },
		// A flight with a stop: one row a leg, in order; a leg departs after the one before it lands.
		{ "HO1253", "吉祥航空", "PEK", "SHA", "22:50", "140" },
		{ "HO1253", "吉祥航空", "SHA", "SZX", "02:00", "150" },
	};
	private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

	private FlightApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/flight/recent", Access.USER, request -> recent(store, request));
		server.route("GET", "/v3/flight/search", Access.TOKEN, FlightApi::search);
		server.route("GET", "/v3/flight", Access.TOKEN, FlightApi::flight);
	}

	/** The flight numbers of the user's orders, newest first, each once. */
	private static Reply recent(Store store, Request request) {
		List<String> numbers = new ArrayList<>();
		synchronized (store) {
			for (Map<String, Object> order : store.ordersOf(request.user.id)) {
				String number = String.valueOf(order.get("flight_number"));
				if (!number.isEmpty() && !"null".equals(number) && !numbers.contains(number)) {
					numbers.add(0, number);
				}
			}
		}
		return Reply.ok(numbers);
	}

	/** The timetable's numbers that start with q (any case), at most limit of them. */
	private static Reply search(Request request) {
		List<String> numbers = new ArrayList<>();
		for (String[] flight : TIMETABLE) {
			if (flight[0].startsWith(request.param("q").toUpperCase()) && numbers.size() < request.number("limit", 10)
					&& !numbers.contains(flight[0])) {
				numbers.add(flight[0]);
			}
		}
		return Reply.ok(numbers);
	}

	/**
	 * The legs of flight_number on dep_date (yyyy-MM-dd), each with its scheduled times in epoch
	 * seconds and both airports; every airport of the timetable is in a served city, so the
	 * pick-up is supported. 404 for a number the timetable lacks.
	 */
	private static Reply flight(Request request) {
		LocalDate day;
		try {
			day = LocalDate.parse(request.param("dep_date"));
		} catch (DateTimeParseException e) {
			return Reply.message(400, "日期格式错误");
		}
		List<Object> legs = new ArrayList<>();
		long landed = 0;
		for (String[] flight : TIMETABLE) {
			if (flight[0].equalsIgnoreCase(request.param("flight_number"))) {
				long departs = day.atTime(LocalTime.parse(flight[4])).atZone(CHINA).toEpochSecond();
				departs += departs < landed ? 86400 : 0;
				long arrives = departs + Long.parseLong(flight[5]) * 60;
				landed = arrives;
				Object[] from = airport(flight[2]);
				Object[] to = airport(flight[3]);
				legs.add(Json.obj("flight_number", flight[0], "flight_company", flight[1],
						"dep_date", day.toString(), "dep_date_local", day.toString(),
						"flight_dep_code", flight[2], "flight_arr_code", flight[3],
						"flight_dep", ((PlaceList.Place) from[1]).name, "flight_arr", ((PlaceList.Place) to[1]).name,
						"flight_dep_city", ((Tariff.City) from[0]).key, "flight_arr_city", ((Tariff.City) to[0]).key,
						"flight_std", String.valueOf(departs), "flight_sta", String.valueOf(arrives),
						"flight_etd", String.valueOf(departs), "flight_eta", String.valueOf(arrives),
						"flight_state", "0", "flight_state_text", "计划", "flight_data_id", flight[0] + "-" + day,
						"flight_arr_timezone", CHINA.getId(), "is_support", true,
						"dep_airport_info", airportInfo(from), "airport_info", airportInfo(to)));
			}
		}
		if (!legs.isEmpty()) {
			return Reply.ok(legs);
		}
		return Reply.message(404, "未查询到您输入的航班号");
	}

	/** The served city and place of an airport code. */
	private static Object[] airport(String code) {
		for (Tariff.City city : Tariff.CITIES) {
			PlaceList.Place place = Tariff.spots(city, true).get(code);
			if (place != null) {
				return new Object[] { city, place };
			}
		}
		throw new IllegalStateException("no airport " + code);
	}

	private static Map<String, Object> airportInfo(Object[] airport) {
		PlaceList.Place place = (PlaceList.Place) airport[1];
		return Json.obj("city", ((Tariff.City) airport[0]).key, "name", place.name, "flag", 1, "position",
				Json.obj("lat", place.location.latitude, "lng", place.location.longitude));
	}
}
