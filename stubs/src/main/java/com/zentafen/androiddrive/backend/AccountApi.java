package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the user's own
 * profile: name and gender, the avatar picture, the ride preferences, the company
 * accounts he may charge orders to; and the newest release of the app.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("PUT", "/v3/user", Access.USER, request -> updateUser(store, request));
		server.route("POST", "/v3/user/avatar", Access.USER, request -> uploadAvatar(store, request));
		server.route("GET", "/media/avatar/", Access.OPEN, request -> avatar(store, request));
		server.route("POST", "/v3/user/favor", Access.USER, request -> favor(store, request));
		server.route("GET", "/v3/app/version", Access.TOKEN, request -> release(store, request));
		server.route("GET", "/v3/user/corporates", Access.USER, request -> corporates(store, request));
	}

	/**
	 * A new name and gender ("M" or "F"). The app takes the result as the avatar's address.
	 */
	private static Reply updateUser(Store store, Request request) {
		String name = request.param("name");
		String gender = request.param("gender");
		if (name.isEmpty() || !gender.matches("[MF]")) {
			return Reply.message(400, "姓名不能为空，性别须为M或F");
		}
		synchronized (store) {
			request.user.name = name;
			request.user.gender = gender;
			return Reply.envelope(200, "修改成功", request.user.headImage);
		}
	}

	/**
	 * The picture of the multipart part "file" becomes the user's avatar, at an address of its
	 * own each time, so no cache shows the old one.
	 */
	private static Reply uploadAvatar(Store store, Request request) {
		byte[] picture = filePart(request, "file");
		if (picture == null || picture.length == 0) {
			return Reply.message(400, "请选择头像图片");
		}
		synchronized (store) {
			store.avatars.put(request.user.id, picture);
			request.user.headImage = request.baseUrl + "/media/avatar/" + request.user.id + "-" + store.nextSerial()
					+ ".jpg";
			return Reply.envelope(200, "头像修改成功", request.user.headImage);
		}
	}

	private static Reply avatar(Store store, Request request) {
		String name = request.path.substring("/media/avatar/".length());
		byte[] picture;
		synchronized (store) {
			picture = store.avatars.get(name.replaceAll("-.*", ""));
		}
		return picture == null ? Reply.text(404, "text/plain", "no such avatar") : new Reply(200, "image/jpeg", picture);
	}

	/**
	 * The account's ride preferences: fm, air_condition, aromatherapy, each "1" on or "0" off.
	 */
	private static Reply favor(Store store, Request request) {
		synchronized (store) {
			for (String key : new String[] { "fm", "air_condition", "aromatherapy" }) {
				if (request.params.containsKey(key)) {
					request.user.favor.put(key, "1".equals(request.param(key)) ? 1 : 0);
				}
			}
		}
		return Reply.message(200, "设置成功");
	}

	/**
	 * The user's company accounts, his orders brought up to now first (an ended trip charges its
	 * account): amount is the credit left after what was charged to it, which may be invoiced
	 * (invoiceable_amount).
	 */
	private static Reply corporates(Store store, Request request) {
		synchronized (store) {
			for (Map<String, Object> order : store.ordersOf(request.user.id)) {
				OrderApi.refresh(store, order, request.baseUrl);
			}
			List<Object> list = new ArrayList<>();
			for (Store.Corporate corporate : store.corporatesOf(request.user.id)) {
				list.add(Json.obj("corporate_id", corporate.id, "name", corporate.name,
						"amount", LoginApi.money(corporate.credit - corporate.charged),
						"invoiceable_amount", LoginApi.money(corporate.charged),
						"credit_amount", LoginApi.money(corporate.credit)));
			}
			return Reply.ok(list);
		}
	}

	/**
	 * The newest release, mandatory for a version_code older than the oldest one still served.
	 */
	private static Reply release(Store store, Request request) {
		synchronized (store) {
			Object[] release = store.release;
			return Reply.ok(Json.obj("version_code", release[0], "version_name", release[1], "content", release[2],
					"http_url", request.baseUrl + "/download/androiddrive-" + release[1] + ".apk",
					"is_must", request.number("version_code", 0) < (Integer) release[3] ? 1 : 0));
		}
	}

	/**
	 * The bytes of the named part of a multipart/form-data body, null when there is none.
	 */
	static byte[] filePart(Request request, String name) {
		int at = request.contentType.indexOf("boundary=");
		if (!request.contentType.startsWith("multipart/") || at < 0) {
			return null;
		}
		String boundary = "--" + request.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 keeps each byte as one char, so the part's bytes come back unchanged.
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd > 0 && part.substring(0, headEnd).contains("name=\"" + name + "\"")) {
				String content = part.substring(headEnd + 4);
				return content.substring(0, Math.max(0, content.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}
}
