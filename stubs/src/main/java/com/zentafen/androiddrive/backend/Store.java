package com.zentafen.androiddrive.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): everything it keeps,
 * in memory only. The handlers compute each answer from it. Callers lock the store (synchronized
 * on it) while they read or change it.
 */
public final class Store {

	/** Seconds an access token lives. */
	static final long TOKEN_SECONDS = 7200;
	/** Seconds an SMS or voice code stays valid. */
	static final long CODE_SECONDS = 600;
	/** Voice codes one phone may ask for. */
	static final int VOICE_LIMIT = 10;

	private final SecureRandom random = new SecureRandom();

	/** OAuth clients that may ask for tokens: id to secret. */
	final Map<String, String> clients = new HashMap<>();
	final Map<String, User> usersByPhone = new LinkedHashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<String, Integer> voiceCounts = new HashMap<>();
	/** Push devices by uuid. */
	final Map<String, Device> devices = new HashMap<>();
	final List<Message> messages = new ArrayList<>();
	/**
	 * Orders by service order id, each kept under the field names of the app's order JSON
	 * (service_order_id, user_id, status, business_type ...). Status 7 is done, 8 cancelled.
	 */
	final Map<Long, Map<String, Object>> orders = new LinkedHashMap<>();
	final List<Banner> banners = new ArrayList<>();
	/** Customer-service staff: shown name to staff code. */
	final Map<String, String> staff = new LinkedHashMap<>();
	final List<Driver> drivers = Collections.synchronizedList(new ArrayList<>());

	/** Versions of the data sets the app caches; a change makes the app fetch the set again. */
	int configVersion = 1;
	int priceVersion = 1;
	int staffVersion = 1;
	int busCityVersion = 1;
	int mediaVersion = 1;
	int commentTagVersion = 1;

	/** Run on its own, the server prints each code it sends, as no phone receives it. */
	boolean printCodes;

	private long nextUserId = 10001;
	private int nextMessageId = 1;

	Store() {
		clients.put("androiddrive", "androiddrive-secret");
		staff.put("在线客服", "1001");
		staff.put("投诉建议", "1002");
		staff.put("企业客服", "1003");
		banners.add(new Banner(1, 10, "新用户首单立减", null));
		banners.add(new Banner(2, 40, "预约试驾 专人送车上门", null));
		banners.add(new Banner(3, 60, "巴士通勤 新线路开通", null));
		String surnames = "张王李赵刘陈杨黄周吴徐孙";
		for (Tariff.City city : Tariff.CITIES) {
			for (Tariff.CarType type : Tariff.CAR_TYPES) {
				int n = drivers.size();
				long id = 2001 + n;
				// Each driver of a city waits a few hundred metres farther from its centre.
				double offset = 0.002 * (n % Tariff.CAR_TYPES.length + 1);
				drivers.add(new Driver(id, surnames.charAt(n % surnames.length()) + "师傅",
						"139" + (10000000 + id), city.key, type.id, type.brand,
						city.plate + String.format("%05d", id), city.lat + offset, city.lng - offset));
			}
		}
	}

	long now() {
		return System.currentTimeMillis() / 1000;
	}

	String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	synchronized User userByPhone(String phone) {
		return usersByPhone.get(phone);
	}

	synchronized User userById(String id) {
		for (User user : usersByPhone.values()) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	synchronized User addUser(String phone, String name, String gender) {
		User user = new User(String.valueOf(nextUserId++), phone, now());
		user.name = name;
		user.gender = gender;
		usersByPhone.put(phone, user);
		return user;
	}

	/**
	 * A new session with its own access and refresh token; userId is null for a device that has
	 * not logged in.
	 */
	synchronized Session newSession(String userId, String uuid, String deviceToken) {
		Session session = new Session(userId, uuid, deviceToken, token());
		renew(session);
		return session;
	}

	/**
	 * Gives the session a new access token; the old one stops working.
	 */
	synchronized void renew(Session session) {
		sessions.remove(session.accessToken);
		session.accessToken = token();
		session.expiresAt = now() + TOKEN_SECONDS;
		sessions.put(session.accessToken, session);
	}

	/**
	 * The live session of an access token, null when it is unknown or has expired.
	 */
	synchronized Session session(String accessToken) {
		Session session = sessions.get(accessToken);
		return session == null || session.expiresAt < now() ? null : session;
	}

	synchronized Session sessionByRefreshToken(String refreshToken) {
		for (Session session : sessions.values()) {
			if (session.refreshToken.equals(refreshToken)) {
				return session;
			}
		}
		return null;
	}

	/**
	 * A new random six-digit code for the phone, which replaces any earlier one.
	 */
	synchronized String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new Code(code, now() + CODE_SECONDS));
		if (printCodes) {
			System.out.println("code for " + phone + ": " + code);
		}
		return code;
	}

	synchronized String lastCode(String phone) {
		Code code = codes.get(phone);
		return code == null ? null : code.code;
	}

	/**
	 * Whether the code is the phone's latest one and still valid. A code stays valid until it
	 * expires or a new one is sent, since sign-up checks it and then logs in with it.
	 */
	synchronized boolean codeMatches(String phone, String code) {
		Code kept = codes.get(phone);
		return kept != null && kept.code.equals(code) && kept.expiresAt >= now();
	}

	/**
	 * Keeps a message for the user (or, with a null user, for the device) until the app fetches
	 * it. content holds the push payload's content fields.
	 */
	synchronized Message addMessage(String userId, String uuid, String type, String summary,
			Map<String, Object> content) {
		Message message = new Message(nextMessageId++, userId, uuid, type, summary, content, now());
		messages.add(message);
		return message;
	}

	synchronized List<Map<String, Object>> ordersOf(String userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> order : orders.values()) {
			if (userId.equals(String.valueOf(order.get("user_id")))) {
				list.add(order);
			}
		}
		return list;
	}

	static final class User {
		final String id;
		final String phone;
		final long createTime;
		String name = "";
		/** "M" or "F". */
		String gender = "";
		/** Set by a password reset; null until then. */
		String password;
		double balance;
		double invoiceableAmount;
		String headImage = "";
		/** Ride preferences by name (fm, front_seat, chat, slow, air_condition, aromatherapy): 1 on. */
		final Map<String, Integer> favor = new LinkedHashMap<>();
		/** Devices (uuid) the user has logged in on; a password login elsewhere needs a check. */
		final Set<String> devices = new LinkedHashSet<>();

		User(String id, String phone, long createTime) {
			this.id = id;
			this.phone = phone;
			this.createTime = createTime;
			for (String key : new String[] { "fm", "front_seat", "chat", "slow", "air_condition", "aromatherapy" }) {
				favor.put(key, 0);
			}
		}
	}

	static final class Session {
		final String userId;
		final String uuid;
		final String deviceToken;
		final String refreshToken;
		String accessToken;
		long expiresAt;

		Session(String userId, String uuid, String deviceToken, String refreshToken) {
			this.userId = userId;
			this.uuid = uuid;
			this.deviceToken = deviceToken;
			this.refreshToken = refreshToken;
		}
	}

	static final class Code {
		final String code;
		final long expiresAt;

		Code(String code, long expiresAt) {
			this.code = code;
			this.expiresAt = expiresAt;
		}
	}

	static final class Device {
		final String uuid;
		String deviceToken;
		String macAddress;
		String userId;

		Device(String uuid) {
			this.uuid = uuid;
		}
	}

	static final class Message {
		final int id;
		final String userId;
		final String uuid;
		final String type;
		final String summary;
		final Map<String, Object> content;
		final long createTime;
		boolean fetched;
		boolean read;

		Message(int id, String userId, String uuid, String type, String summary, Map<String, Object> content,
				long createTime) {
			this.id = id;
			this.userId = userId;
			this.uuid = uuid;
			this.type = type;
			this.summary = summary;
			this.content = content;
			this.createTime = createTime;
		}
	}

	static final class Banner {
		final int id;
		/** 10 ride, 40 test drive, 60 bus. */
		final int businessType;
		final String title;
		/** City key the banner is for; null for every city. */
		final String city;

		Banner(int id, int businessType, String title, String city) {
			this.id = id;
			this.businessType = businessType;
			this.title = title;
			this.city = city;
		}
	}

	/**
	 * One of the stand-in's own drivers. It dispatches no real driver: where the app waits for
	 * one, a driver of this list is assigned. A test may add or remove drivers through
	 * BackendServer.drivers().
	 */
	public static final class Driver {
		public final long id;
		public final String name;
		public final String cellphone;
		/** City key, e.g. "bj". */
		public final String city;
		public final int carTypeId;
		public final String brand;
		public final String vehicleNumber;
		public double latitude;
		public double longitude;
		/** Busy while serving an order. */
		public boolean busy;

		public Driver(long id, String name, String cellphone, String city, int carTypeId, String brand,
				String vehicleNumber, double latitude, double longitude) {
			this.id = id;
			this.name = name;
			this.cellphone = cellphone;
			this.city = city;
			this.carTypeId = carTypeId;
			this.brand = brand;
			this.vehicleNumber = vehicleNumber;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	// Orders (OrderApi): the next order id, the driver choice of each order placed, by its id, and
	// the users' favourite drivers.
	long nextOrderId = 100001;
	final Map<Long, Choice> choices = new HashMap<>();
	/** The drivers each user collected (DriverApi), by user id. */
	final Map<String, Set<Long>> favoriteDrivers = new HashMap<>();

	/**
	 * How an order's driver is chosen: the drivers that answered it, nearest first, and until when
	 * they answer (waitEnd) and the user may choose (choiceEnd), in epoch seconds. state is what the
	 * choice screen polls (OrderApi): 1 open, 2 time ran out, 4 the system chose, 5 the user chose,
	 * 8 no answer or cancelled.
	 */
	static final class Choice {
		final long waitEnd;
		final long choiceEnd;
		/** Whether the system picks the nearest driver when the user does not choose in time. */
		final boolean systemDecides;
		final List<Driver> drivers = new ArrayList<>();
		int state = 1;

		Choice(long waitEnd, long choiceEnd, boolean systemDecides) {
			this.waitEnd = waitEnd;
			this.choiceEnd = choiceEnd;
			this.systemDecides = systemDecides;
		}
	}
}
