package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): invoices: what an
 * invoice may be issued for, a request against the amount the user may invoice,
 * the history of requests.
 */
final class InvoiceApi {

	/** What an invoice may be issued for. */
	static final List<String> CONTENTS = List.of("服务费", "交通费", "租车费");
	/** The smallest amount (yuan) one invoice is issued for. */
	private static final int MINIMUM = 50;
	private static final int PAGE = 10;

	private InvoiceApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/invoice/contents", Access.TOKEN, request -> Reply.ok(CONTENTS));
		server.route("POST", "/v3/invoice", Access.USER, request -> submit(store, request));
		server.route("GET", "/v3/invoice", Access.USER, request -> history(store, request));
	}

	/**
	 * A whole amount from 50 up to what the user may still invoice, which it then lessens; every
	 * delivery detail is needed. The details are kept for the user's next request.
	 */
	private static Reply submit(Store store, Request request) {
		String amount = request.param("receipt_amount");
		String content = request.param("receipt_content");
		for (String name : new String[] { "receipt_title", "receipt_name", "receipt_cellphone", "receipt_address",
				"receipt_postcode" }) {
			if (request.param(name).isEmpty()) {
				return Reply.message(400, "请填写完整的开票信息");
			}
		}
		if (!CONTENTS.contains(content)) {
			return Reply.message(400, "发票内容有误");
		}
		synchronized (store) {
			Store.User user = request.user;
			if (!amount.matches("\\d{1,9}") || Long.parseLong(amount) < MINIMUM
					|| Long.parseLong(amount) > user.invoiceableAmount + 1e-9) {
				return Reply.message(400, "开票金额须在" + MINIMUM + "元到可开票金额之间");
			}
			user.invoiceableAmount -= Long.parseLong(amount);
			String region = (request.param("province_name") + " " + request.param("city_name") + " "
					+ request.param("county_name")).trim();
			store.invoices.add(new Store.Invoice(user.id, Json.obj("receipt_job_id", String.valueOf(store.nextSerial()),
					"title", request.param("receipt_title"), "amount", amount, "create_time", store.now(),
					"status", "待开票", "address", region + " " + request.param("receipt_address"),
					"cellphone", request.param("receipt_cellphone"), "name", request.param("receipt_name"),
					"postcode", request.param("receipt_postcode"), "content", content)));
			Map<String, Object> details = Json.obj("address", request.param("receipt_address"),
					"postcode", request.param("receipt_postcode"), "receipt_title", request.param("receipt_title"),
					"receipt_content", content);
			for (String level : new String[] { "province", "city", "county" }) {
				details.put(level + "_name", request.param(level + "_name"));
				details.put(level + "_code", (long) request.number(level + "_code", 0));
			}
			store.invoiceDetails.put(user.id, details);
		}
		return Reply.message(200, "提交成功");
	}

	/**
	 * The user's requests, newest first, a page at a time (page counts from 1).
	 */
	private static Reply history(Store store, Request request) {
		List<Object> mine = new ArrayList<>();
		synchronized (store) {
			for (Store.Invoice invoice : store.invoices) {
				if (invoice.userId.equals(request.user.id)) {
					mine.add(0, invoice.fields);
				}
			}
		}
		int from = Math.min(mine.size(), Math.max(0, ((int) request.number("page", 1) - 1) * PAGE));
		return Reply.ok(Json.obj("count", mine.size(), "list", mine.subList(from, Math.min(from + PAGE, mine.size()))));
	}
}
