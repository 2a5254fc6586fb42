package com.zentafen.androiddrive.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
	/** The app counts comment tag version 1 as the one it holds (none), so the tags start at 2. */
	int commentTagVersion = 2;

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
	 * A new random four-digit code for the phone (the app's reset form takes four digits), which
	 * replaces any earlier one.
	 */
	synchronized String newCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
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
	 * it, and pushes it to the devices bound for it. content holds the push payload's content
	 * fields.
	 */
	synchronized Message addMessage(String userId, String uuid, String type, String summary,
			Map<String, Object> content) {
		Message message = new Message(nextMessageId++, userId, uuid, type, summary, content, now());
		messages.add(message);
		PushApi.push(this, message);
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

	/* The bus (BusApi), under the app's field names. */
	/** Bus lines by line_id, each with its city, stations and departures (bus_times). */
	final Map<Integer, Map<String, Object>> busLines = new LinkedHashMap<>();
	/** Bus orders by order_id; status 3 to pay, 8 paid, 9 cancelled. */
	final Map<Long, Map<String, Object>> busOrders = new LinkedHashMap<>();
	/** Bus coupons by id (the coupon member id): user_id, validity, cities, face value. */
	final Map<Integer, Map<String, Object>> busCoupons = new LinkedHashMap<>();
	/** Suggested lines by custom_line_id, with the ids of the riders who joined (the first suggested it). */
	final Map<Integer, Map<String, Object>> customLines = new LinkedHashMap<>();

	// Favourite addresses, location history and shortcuts (AddressApi).
	/** Favourite addresses by user_address_id, under the app's field names, with the owner's user_id. */
	final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
	/** Location history places a user deleted: user id, ":" and user_location_history_id. */
	final Set<String> deletedHistory = new HashSet<>();
	/** Shortcuts by order_short_id, under the app's field names. */
	final Map<String, Map<String, Object>> shortcuts = new LinkedHashMap<>();
	int nextAddressId = 1;
	int nextShortcutId = 1;

	// ---- Accounts, wallets and invoices (AccountApi, WalletApi, InvoiceApi) ----

	/** Uploaded avatars by user id: the picture's bytes. */
	final Map<String, byte[]> avatars = new HashMap<>();
	/**
	 * What each redeem code hands out: coupon type (2 cash, 3 discount, 21 cash over a limit), face
	 * value (yuan, or tenths for a discount), spend limit, days valid, name. A code is good once
	 * per user.
	 */
	final Map<String, Object[]> couponCodes = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	/** The card each user has bound, by user id. */
	final Map<String, Card> cards = new HashMap<>();
	/**
	 * Wallet payments (recharges, and the order payments of orderPayments) waiting for the
	 * wallet's result, by their signature.
	 */
	final Map<String, Payment> payments = new HashMap<>();
	final List<Invoice> invoices = new ArrayList<>();
	/** The invoice details each user last gave (the app fills its form with them), by user id. */
	final Map<String, Map<String, Object>> invoiceDetails = new HashMap<>();
	/**
	 * The newest release of the app: version code, version name, what it brings, the oldest
	 * version code still served (older ones must update).
	 */
	Object[] release = { 2, "1.1", "优化叫车体验，修复已知问题", 1 };
	private long nextSerial = 1;

	{
		couponCodes.put("WELCOME20", new Object[] { 2, 20, 0.0, 30, "新用户代金券" });
		couponCodes.put("AIRPORT50", new Object[] { 21, 50, 200.0, 60, "接送机满减券" });
		couponCodes.put("WEEKEND85", new Object[] { 3, 85, 0.0, 7, "周末折扣券" });
	}

	synchronized long nextSerial() {
		return nextSerial++;
	}

	static final class Coupon {
		final long id;
		final String userId;
		final String code;
		final int type;
		final int faceValue;
		final double limitAmount;
		final String name;
		final long startTime;
		final long endTime;
		/** The order it was used on, 0 while unused. */
		long orderId;

		Coupon(long id, String userId, String code, Object[] kind, long now) {
			this.id = id;
			this.userId = userId;
			this.code = code;
			type = (Integer) kind[0];
			faceValue = (Integer) kind[1];
			limitAmount = (Double) kind[2];
			name = (String) kind[4];
			startTime = now;
			endTime = now + 86400L * (Integer) kind[3];
		}
	}

	static final class Card {
		final String bankCode;
		final String bankName;
		final String cardNo;
		/** 1 a domestic card bound through the card page, 2 a foreign card. */
		final int bindType;
		/** 2 once verified. */
		int status;

		Card(String bankCode, String bankName, String cardNo, int bindType, int status) {
			this.bankCode = bankCode;
			this.bankName = bankName;
			this.cardNo = cardNo;
			this.bindType = bindType;
			this.status = status;
		}
	}

	static final class Payment {
		final long id;
		final String userId;
		final double amount;
		/** The order text the app hands the wallet, without its signature. */
		final String orderText;
		boolean paid;

		Payment(long id, String userId, double amount, String orderText) {
			this.id = id;
			this.userId = userId;
			this.amount = amount;
			this.orderText = orderText;
		}
	}

	static final class Invoice {
		final Map<String, Object> fields;
		final String userId;

		Invoice(String userId, Map<String, Object> fields) {
			this.userId = userId;
			this.fields = fields;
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
		/** The user's choice refused for the minimum charge (530), taken once his card is verified. */
		Request waiting;

		Choice(long waitEnd, long choiceEnd, boolean systemDecides) {
			this.waitEnd = waitEnd;
			this.choiceEnd = choiceEnd;
			this.systemDecides = systemDecides;
		}
	}

	// Company accounts (AccountApi): a company's admin gives a user one (BackendServer.addCorporate).
	/** Company accounts by corporate_id. */
	final Map<Long, Corporate> corporates = new LinkedHashMap<>();
	long nextCorporateId = 1;

	/** The user's company account of the id, null when the user has none such (0 is his own account). */
	synchronized Corporate corporate(String userId, long id) {
		Corporate corporate = corporates.get(id);
		return corporate == null || !corporate.userId.equals(userId) ? null : corporate;
	}

	synchronized List<Corporate> corporatesOf(String userId) {
		List<Corporate> list = new ArrayList<>();
		for (Corporate corporate : corporates.values()) {
			if (corporate.userId.equals(userId)) {
				list.add(corporate);
			}
		}
		return list;
	}

	/** A company account the user may charge orders to: its credit, and what was charged to it. */
	static final class Corporate {
		final long id;
		final String userId;
		final String name;
		final double credit;
		double charged;

		Corporate(long id, String userId, String name, double credit) {
			this.id = id;
			this.userId = userId;
			this.name = name;
			this.credit = credit;
		}
	}

	// ---- Order payments, comments, the blacklist and my orders (PayApi, CommentApi, DriverApi, MyOrderApi) ----
	/** Wallet payments of an order (the others are recharges), by their signature. */
	final Map<String, OrderPayment> orderPayments = new HashMap<>();
	/** The drivers each user put on the blacklist, by user id. */
	final Map<String, Set<Long>> blackDrivers = new HashMap<>();
	/** Orders the user deleted from the list of his orders (the server keeps them). */
	final Set<Long> deletedOrders = new HashSet<>();

	/**
	 * What a wallet payment pays: the order, and the share of its bill the balance pays once the
	 * wallet's result comes back.
	 */
	static final class OrderPayment {
		final long orderId;
		final double accountAmount;

		OrderPayment(long orderId, double accountAmount) {
			this.orderId = orderId;
			this.accountAmount = accountAmount;
		}
	}

	// The trip (JourneyApi): the timeline of each order a driver took, by its id; the chat of the
	// orders' sessions; the phrases the chat offers.
	final Map<Long, Trip> trips = new HashMap<>();
	/**
	 * Every chat message the users sent, oldest first: session_id, message_id, user_id, msg_type
	 * (1 text, 2 picture, 3 voice, 4 location card), content (text or card) or file (the bytes),
	 * insert_at.
	 */
	final List<Map<String, Object>> chats = new ArrayList<>();
	final List<String> commonWords = new ArrayList<>(List.of("我在上车地点等您", "请您稍等，我马上到", "我已到上车地点附近",
			"请到路边接我", "好的，谢谢"));

	/**
	 * When the car of a taken order sets off, reaches the pick-up, the trip begins and ends (epoch
	 * seconds), and where it goes from, to and through (latitude, longitude).
	 */
	static final class Trip {
		final double[] origin;
		final double[] pickup;
		final double[] destination;
		final long setOff;
		final long arrive;
		final long begin;
		final long end;

		Trip(double[] origin, double[] pickup, double[] destination, long setOff, long arrive, long begin, long end) {
			this.origin = origin;
			this.pickup = pickup;
			this.destination = destination;
			this.setOff = setOff;
			this.arrive = arrive;
			this.begin = begin;
			this.end = end;
		}
	}
}
