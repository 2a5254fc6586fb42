package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): rating the driver of
 * an ended order, of any product: the comment tags, and the comment, kept on the
 * order (is_commented, comment_tags, comment_content, comment_score, comment_time). The driver's
 * comments, tag counts and good-comment rate (DriverApi) are computed from these.
 */
final class CommentApi {

	/** The comment tags: id, the id of the tag it contradicts, text; 1 to 4 praise, 5 to 8 blame. */
	static final String[][] TAGS = { { "1", "5", "准时到达" }, { "2", "6", "车内整洁" }, { "3", "7", "服务热情" },
			{ "4", "8", "驾驶平稳" }, { "5", "1", "迟到" }, { "6", "2", "车内有异味" }, { "7", "3", "态度冷淡" },
			{ "8", "4", "急刹急停" } };
	/** The longest comment text. */
	static final int MAX_TEXT = 140;

	private CommentApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", "/v3/comment/tags", Access.TOKEN, request -> Reply.ok(tags()));
		server.route("POST", "/v3/comment", Access.USER, request -> comment(store, request));
	}

	private static List<Object> tags() {
		List<Object> tags = new ArrayList<>();
		for (String[] tag : TAGS) {
			tags.add(Json.obj("comment_tag_id", Integer.parseInt(tag[0]), "conflict_tag_id", Integer.parseInt(tag[1]),
					"rank", tags.size() + 1, "tag_text", tag[2], "type", type(tag)));
		}
		return tags;
	}

	static int type(String[] tag) {
		return Integer.parseInt(tag[0]) <= 4 ? 1 : -1;
	}

	/**
	 * Rates the driver of the user's ended order with the tags of comment_tag_id (a comma list)
	 * and the content; the score is 5 less one for each blame tag. 404 for an order not the user's,
	 * 400 before the trip's end, for unknown or contradicting tags, for neither tag nor text, or a
	 * text too long; 409 when it is rated already, 403 once rating is closed.
	 */
	private static Reply comment(Store store, Request request) {
		String content = request.param("content");
		List<String> ids = request.param("comment_tag_id").isEmpty() ? List.of()
				: Arrays.asList(request.param("comment_tag_id").split(","));
		List<String[]> chosen = new ArrayList<>();
		for (String[] tag : TAGS) {
			if (ids.contains(tag[0])) {
				if (ids.contains(tag[1])) {
					return Reply.message(400, "评价标签相互矛盾");
				}
				chosen.add(tag);
			}
		}
		if (chosen.size() < ids.size() || chosen.isEmpty() && content.isEmpty() || content.length() > MAX_TEXT) {
			return Reply.message(400, "评价内容有误");
		}
		synchronized (store) {
			Map<String, Object> order = PayApi.ownOrder(store, request);
			if (order == null) {
				return Reply.message(404, "订单不存在");
			}
			if (OrderApi.number(order.get("status")) != 7) {
				return Reply.message(400, "行程结束后才能评价");
			}
			if (Boolean.TRUE.equals(order.get("is_commented"))) {
				return Reply.message(409, "您已评价过本次服务");
			}
			if (OrderApi.number(order.get("flag_comment_closed")) == 1) {
				return Reply.message(403, "评价已关闭");
			}
			long now = store.now();
			List<Object> details = new ArrayList<>();
			int score = 5;
			for (String[] tag : chosen) {
				score += type(tag) < 0 ? -1 : 0;
				details.add(Json.obj("comment_tag_id", Integer.parseInt(tag[0]), "tag_text", tag[2], "type", type(tag),
						"comment_tag_detail_id", store.nextSerial(), "service_order_id", order.get("service_order_id"),
						"driver_id", order.get("driver_id"), "create_time", now));
			}
			order.put("is_commented", true);
			order.put("comment_tags", details);
			order.put("comment_content", content);
			order.put("comment_score", score);
			order.put("score", score);
			order.put("comment_time", now);
			return Reply.message(200, "评价成功");
		}
	}
}
