package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the OAuth token
 * endpoint, log-in and sign-up (SMS and voice codes, captcha, register, reset password, the
 * register notice) and the current user. SMS codes are random; no phone
 * gets them, BackendServer.lastCodeFor reads them.
 */
final class LoginApi {

	private LoginApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("POST", "/v3/oauth/token", Access.CLIENT, request -> token(store, request));
		server.route("POST", "/v3/verify_code", Access.TOKEN, request -> sendCode(store, request));
		server.route("POST", "/v3/verify_code/check", Access.TOKEN, request -> checkCode(store, request));
		server.route("GET", "/v3/verify_code/voice", Access.TOKEN, request -> voiceQuota(store, request));
		server.route("POST", "/v3/verify_code/voice", Access.TOKEN, request -> voiceCode(store, request));
		server.route("GET", "/v3/captcha", Access.OPEN, request -> store.session(request.param("access_token")) == null
				? Reply.text(401, "text/plain", "invalid_token") : Reply.picture("captcha" + request.param("cellphone"), 100, 40));
		server.route("POST", "/v3/register/check", Access.TOKEN, request -> registerCheck(store, request));
		server.route("POST", "/v3/user", Access.TOKEN, request -> registerUser(store, request));
		server.route("POST", "/v3/user/password", Access.TOKEN, request -> resetPassword(store, request));
		server.route("GET", "/v3/user", Access.USER, request -> Reply.ok(userJson(store, request.user)));
		server.route("POST", "/v3/register/agreement", Access.OPEN, request -> notice(request, "agreement", "《用户服务协议》"));
		server.route("POST", "/v3/register/notice", Access.OPEN, request -> notice(request, "notice", "注册须知"));
	}

	/**
	 * The token endpoint; its answer is a bare OAuth object, without the envelope.
	 */
	private static Reply token(Store store, Request request) {
		String uuid = request.param("uuid");
		String deviceToken = request.param("device_token");
		switch (request.param("grant_type")) {
			case "client_credentials":
				return tokenReply(store.newSession(null, uuid, deviceToken), 0);
			case "refresh_token":
				Store.Session session = store.sessionByRefreshToken(request.param("refresh_token"));
				if (session == null) {
					return Reply.oauthError("invalid_token", "refresh token 无效");
				}
				store.renew(session);
				return tokenReply(session, 0);
			case "password":
				return passwordGrant(store, request, uuid, deviceToken);
			default:
				return Reply.oauthError("unsupported_grant_type", "不支持的授权方式");
		}
	}

	/**
	 * With vdtype "np" the password is the SMS code: a right code for a phone with no user asks
	 * the app to register. Otherwise it is the password set by a reset; a password log-in on a
	 * device the user never used asks for a code check (needValid).
	 */
	private static Reply passwordGrant(Store store, Request request, String uuid, String deviceToken) {
		String phone = request.param("username");
		String password = request.param("password");
		boolean byCode = "np".equals(request.param("vdtype"));
		synchronized (store) {
			Store.User user = store.userByPhone(phone);
			if (byCode ? !store.codeMatches(phone, password) : user == null || !password.equals(user.password)) {
				return Reply.oauthError("invalid_grant", byCode ? "验证码错误" : "账号或密码错误");
			}
			if (user == null) {
				return Reply.json(200, Json.obj("is_need_register", 1));
			}
			boolean needCheck = !byCode && !user.devices.isEmpty() && !user.devices.contains(uuid);
			if (!needCheck) {
				user.devices.add(uuid);
			}
			Store.Device device = store.devices.get(uuid);
			if (device != null) {
				device.userId = user.id;
			}
			return tokenReply(store.newSession(user.id, uuid, deviceToken), needCheck ? 1 : 0);
		}
	}

	private static Reply tokenReply(Store.Session session, int needValid) {
		Map<String, Object> token = Json.obj("access_token", session.accessToken, "token_type", "bearer",
				"expires_in", Store.TOKEN_SECONDS, "refresh_token", session.refreshToken);
		if (needValid == 1) {
			token.put("needValid", 1);
		}
		return Reply.json(200, token);
	}

	private static Reply sendCode(Store store, Request request) {
		String phone = request.param("cellphone");
		if (!phone.matches("1\\d{10}")) {
			return Reply.message(400, "手机号格式不正确");
		}
		Store.User user = store.userByPhone(phone);
		String type = request.param("type");
		if ("reg".equals(type) && user != null) {
			return Reply.message(409, "该手机号已注册");
		}
		if ("forgotpwd".equals(type) && user == null) {
			return Reply.message(404, "该手机号尚未注册");
		}
		store.newCode(phone);
		return Reply.message(200, "验证码已发送");
	}

	/**
	 * Checks a code without using it up: sign-up logs in with the same code afterwards. A
	 * login_vcode_verify check lets the session's device in for later password log-ins.
	 */
	private static Reply checkCode(Store store, Request request) {
		String phone = request.param("cellphone");
		synchronized (store) {
			if (!store.codeMatches(phone, request.param("code"))) {
				return Reply.message(400, "验证码错误或已过期");
			}
			Store.User user = store.userByPhone(phone);
			if ("login_vcode_verify".equals(request.param("type")) && user != null) {
				user.devices.add(request.session.uuid);
			}
			return Reply.envelope(200, "验证成功", Json.obj("can_get_coupon", user == null ? 1 : 0));
		}
	}

	/**
	 * The voice-code quota; the app reads it from ret_msg, as JSON text.
	 */
	private static Reply voiceQuota(Store store, Request request) {
		synchronized (store) {
			int count = store.voiceCounts.getOrDefault(request.param("cellphone"), 0);
			return Reply.message(200, Json.write(Json.obj("count", count, "leftCount", Store.VOICE_LIMIT - count)));
		}
	}

	private static Reply voiceCode(Store store, Request request) {
		String phone = request.param("cellphone");
		synchronized (store) {
			int count = store.voiceCounts.getOrDefault(phone, 0);
			if (count >= Store.VOICE_LIMIT) {
				return Reply.message(429, "您获取的次数太多，请2个小时后再试");
			}
			store.voiceCounts.put(phone, count + 1);
			store.newCode(phone);
		}
		return Reply.message(200, "验证码将通过电话通知您，请注意接听");
	}

	/**
	 * An invite code is the phone number of a registered user.
	 */
	private static boolean inviteValid(Store store, String inviteCode) {
		return inviteCode.isEmpty() || store.userByPhone(inviteCode) != null;
	}

	private static Reply registerCheck(Store store, Request request) {
		if (!store.codeMatches(request.param("cellphone"), request.param("verify_code"))) {
			return Reply.message(400, "验证码已过期，请重新获取");
		}
		return inviteValid(store, request.param("invite_code")) ? Reply.message(200, "ok") : Reply.message(400, "邀请码无效");
	}

	private static Reply registerUser(Store store, Request request) {
		String phone = request.param("cellphone");
		synchronized (store) {
			if (store.userByPhone(phone) != null) {
				return Reply.message(409, "该用户已存在");
			}
			if (!store.codeMatches(phone, request.param("verify_code"))) {
				return Reply.envelope(400, "验证码已过期", Json.obj());
			}
			if (!inviteValid(store, request.param("invite_code"))) {
				return Reply.envelope(400, "邀请码无效", Json.obj("invite_code_id", "邀请码无效"));
			}
			Store.User user = store.addUser(phone, request.param("name"), request.param("gender"));
			return Reply.envelope(200, "注册成功", Json.obj("user_id", user.id));
		}
	}

	private static Reply resetPassword(Store store, Request request) {
		String phone = request.param("cellphone");
		String password = request.param("password");
		synchronized (store) {
			Store.User user = store.userByPhone(phone);
			if (user == null) {
				return Reply.message(404, "该手机号尚未注册");
			}
			if (!store.codeMatches(phone, request.param("verify_code"))) {
				return Reply.message(400, "验证码错误或已过期");
			}
			if (password.length() < 6 || !password.equals(request.param("repassword"))) {
				return Reply.message(400, "密码至少6位，且两次输入须一致");
			}
			user.password = password;
		}
		return Reply.message(200, "密码已重置");
	}

	/**
	 * The agreement or register notice: its title and the page that shows it, as the XML the app
	 * reads.
	 */
	private static Reply notice(Request request, String page, String title) {
		return Reply.text(200, "text/xml; charset=utf-8", "<root><thumb>" + request.baseUrl + "/web/" + page
				+ "</thumb><test>" + title + "</test></root>");
	}

	/**
	 * The user as the app reads it (UserSession.parse): text values, counts from the stored
	 * orders.
	 */
	static Map<String, Object> userJson(Store store, Store.User user) {
		synchronized (store) {
			int finished = 0;
			double km = 0;
			double seconds = 0;
			for (Map<String, Object> order : store.ordersOf(user.id)) {
				if ("7".equals(String.valueOf(order.get("status")))) {
					finished++;
					km += number(order.get("total_distance"));
					seconds += number(order.get("actual_time_length"));
				}
			}
			Map<String, Object> favor = Json.obj();
			favor.putAll(user.favor);
			Map<String, Object> json = Json.obj("user_id", user.id, "name", user.name, "gender", user.gender, "cellphone", user.phone,
					"create_time", String.valueOf(user.createTime), "status", "1", "is_activated", true,
					"active_time", String.valueOf(user.createTime), "amount", money(user.balance),
					"invoiceable_amount", money(user.invoiceableAmount), "head_image", user.headImage,
					"finish_order_count", String.valueOf(finished), "total_km", money(km),
					"total_hours", money(seconds / 3600), "bind_card_status", "0", "bind_card_count", "0",
					"card_num_suffix", "", "coupon_amount", "0", "coupon_cnt", "0", "user_contact_count", "0",
					"address_count", "0", "has_corporate", store.corporatesOf(user.id).isEmpty() ? "0" : "1",
					"scan_times", "0", "collect_driver_count",
					String.valueOf(store.favoriteDrivers.getOrDefault(user.id, Set.of()).size()),
					"favor_number", "0", "favor", favor, "invoice", store.invoiceDetails.get(user.id));
			WalletApi.describe(store, user, json);
			return json;
		}
	}

	static String money(double amount) {
		return String.format("%.2f", amount);
	}

	private static double number(Object value) {
		try {
			return value == null ? 0 : Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
