package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the user's wallet
 * (not paying an order, which PayApi answers): coupons (list, redeem, those an order may use),
 * the bound credit card (the bank's binding page, foreign cards, unbinding) and the balance with
 * its recharge through the wallet app, whose signed result the app posts back.
 */
final class WalletApi {

	/** Coupons a page of the list holds. */
	private static final int PAGE = 10;
	/** The foreign-card acquirer the start-up data names. */
	private static final String FOREIGN_BANK = "GLOBEBILL";

	private WalletApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/coupon", Access.USER, request -> coupons(store, request));
		server.route("POST", "/v3/coupon/redeem", Access.USER, request -> redeem(store, request));
		server.route("GET", "/v3/order/coupons", Access.USER, request -> orderCoupons(store, request));
		server.route("GET", "/v3/card", Access.USER, request -> card(store, request));
		server.route("DELETE", "/v3/card", Access.USER, request -> unbind(store, request));
		server.route("POST", "/v3/card/abroad", Access.USER, request -> bindAbroad(store, request));
		server.route("GET", "/v3/card/abroad", Access.USER, request -> card(store, request));
		server.route("GET", "/web/card/bind", Access.OPEN, request -> bindPage(store, request));
		server.route("POST", "/web/card/bind", Access.OPEN, request -> bindDomestic(store, request));
		server.route("POST", "/v3/user/recharge", Access.USER, request -> recharge(store, request));
		server.route("POST", "/v3/pay/result", Access.USER, request -> payResult(store, request));
	}

	/**
	 * The user's coupons that are neither used nor expired, soonest to expire first, a page at a
	 * time (page counts from 1).
	 */
	private static Reply coupons(Store store, Request request) {
		List<Store.Coupon> usable = usable(store, request.user.id);
		int from = Math.max(0, ((int) request.number("page", 1) - 1) * PAGE);
		List<Object> list = new ArrayList<>();
		for (Store.Coupon coupon : usable.subList(Math.min(from, usable.size()), Math.min(from + PAGE, usable.size()))) {
			list.add(couponJson(coupon));
		}
		return Reply.ok(Json.obj("count", usable.size(), "list", list));
	}

	static List<Store.Coupon> usable(Store store, String userId) {
		List<Store.Coupon> usable = new ArrayList<>();
		synchronized (store) {
			for (Store.Coupon coupon : store.coupons) {
				if (coupon.userId.equals(userId) && coupon.orderId == 0 && coupon.endTime >= store.now()) {
					usable.add(coupon);
				}
			}
		}
		usable.sort((a, b) -> Long.compare(a.endTime, b.endTime));
		return usable;
	}

	private static Map<String, Object> couponJson(Store.Coupon coupon) {
		return Json.obj("id", coupon.id, "coupon_id", coupon.code.hashCode() & 0xffff, "coupon_name", coupon.name,
				"coupon_type", coupon.type, "start_time", coupon.startTime, "end_time", coupon.endTime, "mode", 1,
				"facevalue", coupon.faceValue, "limit_amount", coupon.limitAmount, "limit_field", "",
				"flag", 0, "description", coupon.limitAmount > 0 ? "满" + (int) coupon.limitAmount + "元可用" : "",
				"caption", "兑换码 " + coupon.code);
	}

	/**
	 * A known code gives its coupon once per user: 404 for an unknown code, 409 when this user
	 * redeemed it already.
	 */
	private static Reply redeem(Store store, Request request) {
		String code = request.param("code").toUpperCase();
		synchronized (store) {
			Object[] kind = store.couponCodes.get(code);
			if (kind == null) {
				return Reply.message(404, "兑换码不存在");
			}
			for (Store.Coupon coupon : store.coupons) {
				if (coupon.userId.equals(request.user.id) && coupon.code.equals(code)) {
					return Reply.message(409, "兑换码已使用");
				}
			}
			store.coupons.add(new Store.Coupon(store.nextSerial(), request.user.id, code, kind, store.now()));
		}
		return Reply.message(200, "兑换成功");
	}

	/**
	 * The coupons the user may use on the order, as the app's coupon picker reads them: those
	 * whose spend limit the order's predicted amount reaches.
	 */
	private static Reply orderCoupons(Store store, Request request) {
		double amount = Double.MAX_VALUE;
		synchronized (store) {
			Map<String, Object> order = store.orders.get((long) request.number("order_id", 0));
			if (order != null && order.get("predict_amount") instanceof Number) {
				amount = ((Number) order.get("predict_amount")).doubleValue();
			}
		}
		List<Object> list = new ArrayList<>();
		for (Store.Coupon coupon : usable(store, request.user.id)) {
			if (coupon.limitAmount <= amount) {
				Map<String, Object> detail = couponJson(coupon);
				detail.put("isVailable", 1);
				detail.put("coupon_desc", coupon.name);
				list.add(Json.obj("id", coupon.id, "coupon_id", detail.get("coupon_id"), "start_time", coupon.startTime,
						"end_time", coupon.endTime, "user_id", Long.parseLong(request.user.id), "caption",
						detail.get("caption"), "coupon", detail));
			}
		}
		return Reply.ok(list);
	}

	/**
	 * The bound card (status 2 verified), or status 0 with no card.
	 */
	private static Reply card(Store store, Request request) {
		synchronized (store) {
			Store.Card card = store.cards.get(request.user.id);
			if (card == null) {
				return Reply.ok(Json.obj("status", 0));
			}
			return Reply.ok(Json.obj("status", card.status, "bind_type", card.bindType, "bank_code", card.bankCode,
					"bank_name", card.bankName, "card_no", card.cardNo, "show_card_no", showCardNo(card.cardNo)));
		}
	}

	static String showCardNo(String cardNo) {
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/**
	 * 450 while an order of the user is neither done (7) nor cancelled (8): it may still be paid
	 * by the card.
	 */
	private static Reply unbind(Store store, Request request) {
		synchronized (store) {
			for (Map<String, Object> order : store.ordersOf(request.user.id)) {
				String status = String.valueOf(order.get("status"));
				if (!"7".equals(status) && !"8".equals(status)) {
					return Reply.message(450, "有未完成的订单，不能解绑");
				}
			}
			return store.cards.remove(request.user.id) == null ? Reply.message(404, "未绑定信用卡")
					: Reply.message(200, "解绑成功");
		}
	}

	/**
	 * A foreign card: the acquirer checks the number (13 to 19 digits, Luhn), the expiry (the
	 * month's first second, not past) and the 3-digit CVV2, and verifies the card at once.
	 */
	private static Reply bindAbroad(Store store, Request request) {
		String cardNo = request.param("card_no");
		long expiry = (long) request.number("expire_date", 0);
		if (!FOREIGN_BANK.equals(request.param("bank_code"))) {
			return Reply.message(400, "不支持该银行");
		}
		if (!luhn(cardNo)) {
			return Reply.message(400, "信用卡卡号有误");
		}
		if (expiry <= 0 || YearMonth.from(Instant.ofEpochSecond(expiry).atZone(ZoneId.systemDefault()))
				.isBefore(YearMonth.now())) {
			return Reply.message(400, "信用卡已过期或有效期有误");
		}
		if (!request.param("pin").matches("\\d{3}")) {
			return Reply.message(400, "CVV2号有误");
		}
		synchronized (store) {
			store.cards.put(request.user.id, new Store.Card(FOREIGN_BANK, "境外信用卡", cardNo, 2, 2));
			OrderApi.cardVerified(store, request.user.id);
		}
		return Reply.message(200, "验证成功");
	}

	static boolean luhn(String number) {
		if (!number.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? digit : digit * 2 - (digit > 4 ? 9 : 0);
		}
		return sum % 10 == 0;
	}

	/**
	 * The bank's binding page, opened with the access token as a cookie: a form for the card number
	 * (a domestic bank's, by its BIN).
	 */
	private static Reply bindPage(Store store, Request request) {
		String token = cookie(request, "access_token");
		if (store.session(token) == null) {
			return Reply.text(401, "text/html; charset=utf-8", "<html><body>请先登录</body></html>");
		}
		return Reply.text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>信用卡信息</title>"
				+ "</head><body><form method=\"post\" action=\"/web/card/bind\"><input type=\"hidden\" name=\"order_id\""
				+ " value=\"" + request.param("order_id").replaceAll("\\D", "") + "\">卡号 <input name=\"card_no\">"
				+ " <button type=\"submit\">验证</button></form></body></html>");
	}

	/**
	 * The form's answer: a domestic card of a known BIN with a right check digit is bound and
	 * verified, and the page leads on to the app's success address.
	 */
	private static Reply bindDomestic(Store store, Request request) {
		Store.Session session = store.session(cookie(request, "access_token"));
		String cardNo = request.param("card_no").replace(" ", "");
		String[] bank = null;
		for (String[] known : ConfigApi.BANKS) {
			bank = cardNo.startsWith(known[2]) ? known : bank;
		}
		if (session == null || session.userId == null || bank == null || !luhn(cardNo)) {
			return Reply.text(200, "text/html; charset=utf-8", "<html><body>卡号有误，请重新输入</body></html>");
		}
		synchronized (store) {
			store.cards.put(session.userId, new Store.Card(bank[0], bank[1], cardNo, 1, 2));
			OrderApi.cardVerified(store, session.userId);
		}
		return Reply.text(200, "text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;"
				+ "url=jiadao://verify_card?done=success\"></head><body>绑卡成功</body></html>");
	}

	private static String cookie(Request request, String name) {
		for (String pair : request.cookie.split(";")) {
			if (pair.trim().startsWith(name + "=")) {
				return pair.trim().substring(name.length() + 1);
			}
		}
		return "";
	}

	/**
	 * A recharge through the wallet app: the order text the app hands the wallet, signed; the
	 * balance grows when the app posts the wallet's result back. Through WeChat (method 22): the
	 * WeChat prepay order, which WeChat's stand-in leaves unpaid.
	 */
	private static Reply recharge(Store store, Request request) {
		double amount = request.number("amount", 0);
		if (amount <= 0) {
			return Reply.message(400, "充值金额有误");
		}
		synchronized (store) {
			long id = store.nextSerial();
			if ("22".equals(request.param("method"))) {
				return Reply.ok(wechatPrepay(store, "androiddrive", "R" + id));
			}
			String text = "partner=\"androiddrive\"&out_trade_no=\"R" + id + "\"&subject=\"余额充值\"&total_fee=\""
					+ LoginApi.money(amount) + "\"";
			String sign = store.token();
			store.payments.put(sign, new Store.Payment(id, request.user.id, amount, text));
			return Reply.ok(text + "&sign_type=\"RSA\"&sign=\"" + sign + "\"");
		}
	}

	/** The WeChat prepay order of a merchant (partner) that the app hands WeChat. Callers hold the store's lock. */
	static Map<String, Object> wechatPrepay(Store store, String partner, String prepayId) {
		return Json.obj("appid", partner, "partnerid", partner, "prepayid", prepayId, "package", "Sign=WXPay",
				"noncestr", store.token(), "timestamp", store.now(), "sign", store.token());
	}

	/**
	 * The wallet's result for a signed order text: once paid (status 9000, the text as signed),
	 * a recharge adds to the balance and to the amount the user may ask invoices for; an order's
	 * payment pays its bill (PayApi).
	 */
	private static Reply payResult(Store store, Request request) {
		synchronized (store) {
			Store.Payment payment = store.payments.get(request.param("signString"));
			if (payment == null || !payment.userId.equals(request.user.id)
					|| !payment.orderText.equals(request.param("resultString"))) {
				return Reply.message(404, "支付信息有误");
			}
			if (!"9000".equals(request.param("statusCode"))) {
				return Reply.message(400, "支付未完成");
			}
			if (!payment.paid) {
				payment.paid = true;
				Store.OrderPayment forOrder = store.orderPayments.get(request.param("signString"));
				Map<String, Object> order = forOrder == null ? null : store.orders.get(forOrder.orderId);
				if (order != null && PayApi.due(order)) {
					PayApi.settle(request.user, order, forOrder.accountAmount, payment.amount);
				} else {
					// A recharge, or a bill paid meanwhile: the money goes to the balance.
					request.user.balance += payment.amount;
					request.user.invoiceableAmount += payment.amount;
				}
			}
			return Reply.ok(Json.obj("amount", LoginApi.money(request.user.balance)));
		}
	}

	/**
	 * The wallet's part of the user object the app reads: coupon count and sum, the bound card.
	 */
	static void describe(Store store, Store.User user, Map<String, Object> json) {
		int sum = 0;
		List<Store.Coupon> usable = usable(store, user.id);
		for (Store.Coupon coupon : usable) {
			sum += coupon.type == 3 ? 0 : coupon.faceValue;
		}
		json.put("coupon_cnt", String.valueOf(usable.size()));
		json.put("coupon_amount", String.valueOf(sum));
		synchronized (store) {
			Store.Card card = store.cards.get(user.id);
			json.put("bind_card_status", card == null ? "0" : String.valueOf(card.status));
			json.put("bind_card_count", card == null ? "0" : "1");
			json.put("card_num_suffix", card == null ? "" : card.cardNo.substring(card.cardNo.length() - 4));
		}
	}
}
