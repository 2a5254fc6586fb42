package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): paying an order's bill
 * and doubting it, for orders of any product. A bill is due
 * while the order's pay_status is 1 or 2 with a pay_amount above 0 (whoever bills the order, at
 * the trip's end or for a cancel fee, puts it there). The balance pays it (method 1), or the bound
 * card with a share from the balance (13, or 23 for a card of bind type 2), or the wallet app (16:
 * the order text the app hands the wallet, signed; the bill is paid when the app posts the
 * wallet's result back, WalletApi), or the user's company account (method 1 with its corporate_id).
 * The bill of an order placed on a company account is charged to it when the trip ends. A paid bill
 * has pay_status 3, payable 2 and pay_amount 0; the paid amount is added to deposit (and what the
 * company paid to corporate_amount). The order's coupon is used only when the trip's end took it
 * off the bill (JourneyApi).
 */
final class PayApi {

	/** Days after the trip's end a bill may be doubted. */
	static final int DOUBT_DAYS = 7;

	private PayApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("POST", "/v3/order/pay", Access.USER, request -> pay(store, request));
		server.route("POST", "/v3/order/doubt", Access.USER, request -> doubt(store, request));
	}

	/**
	 * The user's order of order_id, null when the user has none such. Callers hold the store's
	 * lock.
	 */
	static Map<String, Object> ownOrder(Store store, Request request) {
		Map<String, Object> order = store.orders.get((long) request.number("order_id", 0));
		return order == null || !request.user.id.equals(String.valueOf(order.get("user_id"))) ? null : order;
	}

	/** Whether the order's bill waits to be paid. */
	static boolean due(Map<String, Object> order) {
		double payStatus = OrderApi.number(order.get("pay_status"));
		return (payStatus == 1 || payStatus == 2) && OrderApi.number(order.get("pay_amount")) > 0;
	}

	/**
	 * Pays the bill with amount by the chosen method and account_amount from the balance; the two
	 * must make the bill; with a corporate_id, method 1 charges the amount to that company account
	 * instead of the balance. 404 for an order not the user's, 409 when nothing is due, 400 for a
	 * sum that is not the bill or an unknown method, 402 when the balance is short, 403 for a
	 * company account not the user's, 450 without a verified card. Through WeChat (method 22): the
	 * WeChat prepay order, which WeChat's stand-in leaves unpaid.
	 */
	private static Reply pay(Store store, Request request) {
		synchronized (store) {
			Map<String, Object> order = ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if (!due(order)) {
				return Reply.message(409, "订单无需支付");
			}
			String method = request.param("method");
			double amount = request.number("amount", 0);
			double account = "1".equals(method) ? amount : request.number("account_amount", 0);
			Store.Corporate company = null;
			if ("1".equals(method)) {
				amount = 0;
				company = store.corporate(request.user.id, (long) request.number("corporate_id", 0));
				if (company == null && request.number("corporate_id", 0) != 0) {
					return Reply.message(403, "企业账户不可用");
				}
			}
			if (amount < 0 || account < 0 || Math.abs(amount + account - OrderApi.number(order.get("pay_amount"))) > 0.01) {
				return Reply.message(400, "支付金额与账单不符");
			}
			if (company != null) {
				charge(store, company, order);
				return Reply.message(200, "支付成功");
			}
			if (account > request.user.balance + 0.005) {
				return Reply.message(402, "账户余额不足");
			}
			Store.Card card = store.cards.get(request.user.id);
			switch (method) {
				case "1":
					break;
				case "13":
				case "23":
					if (card == null || card.status != 2) {
						return Reply.message(450, "请先绑定信用卡");
					}
					break;
				case "16":
					long id = store.nextSerial();
					String text = "partner=\"androiddrive\"&out_trade_no=\"P" + id + "\"&subject=\"订单"
							+ order.get("service_order_id") + "\"&total_fee=\"" + LoginApi.money(amount) + "\"";
					String sign = store.token();
					store.payments.put(sign, new Store.Payment(id, request.user.id, amount, text));
					store.orderPayments.put(sign, new Store.OrderPayment(id(order), account));
					return Reply.ok(text + "&sign_type=\"RSA\"&sign=\"" + sign + "\"");
				case "22":
					return Reply.ok(WalletApi.wechatPrepay(store, "androiddrive", "P" + store.nextSerial()));
				default:
					return Reply.message(400, "不支持的支付方式");
			}
			settle(request.user, order, account, amount);
			return Reply.message(200, "支付成功");
		}
	}

	/**
	 * Pays the due bill: account from the user's balance, paid from elsewhere (which the user may
	 * then ask invoices for). Callers hold the store's lock.
	 */
	static void settle(Store.User user, Map<String, Object> order, double account, double paid) {
		user.balance -= account;
		user.invoiceableAmount += paid;
		order.put("deposit", OrderApi.number(order.get("deposit")) + account + paid);
		order.put("pay_status", 3);
		order.put("payable", 2);
		order.put("pay_amount", 0.0);
	}

	/**
	 * Charges the due bill of an order placed on a company account to that account; the user pays
	 * nothing. The trip's end calls this. Callers hold the store's lock.
	 */
	static void chargeCompany(Store store, Map<String, Object> order) {
		Store.Corporate company = store.corporate(String.valueOf(order.get("user_id")),
				(long) OrderApi.number(order.get("corporate_id")));
		if (company != null && due(order)) {
			charge(store, company, order);
		}
	}

	/** Pays the due bill from the company account. Callers hold the store's lock. */
	private static void charge(Store store, Store.Corporate company, Map<String, Object> order) {
		double bill = OrderApi.number(order.get("pay_amount"));
		company.charged += bill;
		order.put("corporate_amount", OrderApi.number(order.get("corporate_amount")) + bill);
		order.put("deposit", OrderApi.number(order.get("deposit")) + bill);
		settle(store.userById(company.userId), order, 0, 0);
	}

	/** The order's service_order_id, however the order map holds it. */
	static long id(Map<String, Object> order) {
		return (long) OrderApi.number(order.get("service_order_id"));
	}

	/**
	 * Doubts an ended order's bill, within DOUBT_DAYS of its end: reason is a comma list of 1 time,
	 * 2 distance, 3 fee, 4 other (which needs other_reason). The bill is then under review
	 * (abnormal_mark 2). 409 when it is under review already, 400 for an order not ended or no
	 * reason, 410 after the doubt period.
	 */
	private static Reply doubt(Store store, Request request) {
		String reason = request.param("reason").replaceAll(",$", "");
		if (!reason.matches("[1-4](,[1-4])*") || reason.contains("4") && request.param("other_reason").isEmpty()) {
			return Reply.message(400, "请选择疑议项");
		}
		synchronized (store) {
			Map<String, Object> order = ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if (OrderApi.number(order.get("status")) != 7) {
				return Reply.message(400, "行程未结束，无需提交疑议");
			}
			if (OrderApi.number(order.get("abnormal_mark")) != 0) {
				return Reply.message(409, "您已提交问题，我们正在处理中");
			}
			if (OrderApi.number(order.get("end_time")) + DOUBT_DAYS * 86400L < store.now()) {
				return Reply.message(410, "很遗憾，本次服务已过7天疑议期");
			}
			order.put("abnormal_mark", 2);
			order.put("doubt_reason", reason);
			order.put("doubt_other_reason", request.param("other_reason"));
			return Reply.message(200, "提交成功");
		}
	}
}
