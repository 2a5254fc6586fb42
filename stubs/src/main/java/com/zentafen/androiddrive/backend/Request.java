package com.zentafen.androiddrive.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): one request as the
 * handlers see it, with its parameters and the session its Bearer token maps to.
 */
final class Request {

	final String method;
	final String path;
	final Map<String, String> params = new HashMap<>();
	final String authorization;
	final String contentType;
	final String cookie;
	final byte[] body;
	/** The server's own address as the client reached it, for the URLs a reply hands out. */
	final String baseUrl;
	/** Set by the dispatcher for routes that take a Bearer token. */
	Store.Session session;
	/** The session's user; null for an anonymous (client_credentials) session. */
	Store.User user;

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod().toUpperCase();
		path = exchange.getRequestURI().getPath();
		authorization = header(exchange, "Authorization");
		contentType = header(exchange, "Content-Type");
		cookie = header(exchange, "Cookie");
		String host = header(exchange, "Host");
		baseUrl = "http://" + (host.isEmpty() ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host);
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		// The app builds GET queries by hand without encoding them, so a "+" there is itself;
		// only %XX escapes (non-ASCII text the HTTP client escaped) are decoded.
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parse(query.replace("+", "%2B"));
		}
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null ? "" : value;
	}

	private void parse(String form) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// A lone "%" the client left unescaped stands for itself.
			return text;
		}
	}

	/**
	 * The parameter's value, "" when it was not sent.
	 */
	String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	double number(String name, double fallback) {
		try {
			return Double.parseDouble(param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
