package com.zentafen.androiddrive.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's backend server (it can't be had here): a small HTTP/JSON server on
 * 127.0.0.1 that keeps what the app sends in memory (Store) and computes each answer from it. It
 * runs in the app's process (start, stop) or on its own (main, port from the first argument). The
 * app finds it through the system property androiddrive.api.url, set to url().
 * <p>
 * Each endpoint group registers its routes, keyed by method and path, in the constructor.
 */
public final class BackendServer {

	/**
	 * What a route asks of the caller.
	 */
	enum Access {
		/** Nothing (pictures, web pages, the register notice). */
		OPEN,
		/** HTTP Basic with a registered OAuth client (the token endpoint). */
		CLIENT,
		/** A live Bearer token, of a device or of a user. */
		TOKEN,
		/** A live Bearer token of a logged-in user. */
		USER
	}

	interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static BackendServer running;

	final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Access> access = new HashMap<>();
	private final HttpServer server;
	private final ExecutorService executor;
	private final ScheduledExecutorService clock;

	private BackendServer(int port) throws IOException {
		LoginApi.register(this);
		ConfigApi.register(this);
		HomeApi.register(this);
		PushApi.register(this);
		BusApi.register(this);
		AddressApi.register(this);
		AccountApi.register(this);
		WalletApi.register(this);
		InvoiceApi.register(this);
		OrderApi.register(this);
		FlightApi.register(this);
		DriverApi.register(this);
		PayApi.register(this);
		CommentApi.register(this);
		MyOrderApi.register(this);
		JourneyApi.register(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ThreadFactory daemons = task -> {
			Thread thread = new Thread(task, "backend-stand-in");
			thread.setDaemon(true);
			return thread;
		};
		executor = Executors.newCachedThreadPool(daemons);
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
		server.start();
		clock = Executors.newSingleThreadScheduledExecutor(daemons);
		clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
	}

	/** The server's clock: each second the taken orders go on along their trips (JourneyApi). */
	private void tick() {
		synchronized (store) {
			for (Map<String, Object> order : store.orders.values()) {
				JourneyApi.advance(store, order);
			}
		}
	}

	/**
	 * Starts the server on the port (0 for a free one) unless it runs already, and returns its
	 * base URL, e.g. http://127.0.0.1:41234.
	 */
	public static synchronized String start(int port) throws IOException {
		if (running == null) {
			running = new BackendServer(port);
		}
		return url();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.executor.shutdownNow();
			running.clock.shutdownNow();
			running = null;
		}
	}

	public static synchronized int port() {
		return running == null ? -1 : running.server.getAddress().getPort();
	}

	public static synchronized String url() {
		return running == null ? null : "http://127.0.0.1:" + port();
	}

	/**
	 * The SMS (or voice) code last sent to the phone, null if none: no phone receives it here, so
	 * a test or the start runner reads it from this.
	 */
	public static String lastCodeFor(String phone) {
		return runningStore().lastCode(phone);
	}

	/**
	 * Gives the user of the phone a company account with the credit (yuan) and returns its
	 * corporate_id: a company's admin does this on the server, not the app.
	 */
	public static long addCorporate(String phone, String name, double credit) {
		Store store = runningStore();
		synchronized (store) {
			Store.User user = store.userByPhone(phone);
			if (user == null) {
				throw new IllegalArgumentException("no user with the phone " + phone);
			}
			long id = store.nextCorporateId++;
			store.corporates.put(id, new Store.Corporate(id, user.id, name, credit));
			return id;
		}
	}

	/**
	 * The stand-in's own drivers, a live list: a test may add or remove drivers.
	 */
	public static List<Store.Driver> drivers() {
		return runningStore().drivers;
	}

	/**
	 * Keeps the order (the app's JSON field names, with service_order_id and user_id) as if the
	 * app had placed it: a test seeds the orders a screen shows.
	 */
	public static void putOrder(Map<String, Object> order) {
		Store store = runningStore();
		synchronized (store) {
			store.orders.put(((Number) order.get("service_order_id")).longValue(), order);
		}
	}

	private static synchronized Store runningStore() {
		if (running == null) {
			throw new IllegalStateException("the backend stand-in is not running");
		}
		return running.store;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		runningStore().printCodes = true;
		System.out.println("backend stand-in serving on " + url());
		// The request threads are daemons; this keeps the process up until it is killed.
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			stop();
		}
	}

	void route(String method, String path, Access needs, Handler handler) {
		routes.put(method + " " + path, handler);
		access.put(method + " " + path, needs);
	}

	/**
	 * Finds the route by method and path, or by the longest route path ending in "/" that starts
	 * the path (a folder of pictures or pages).
	 */
	private String find(String method, String path) {
		String key = method + " " + path;
		while (!routes.containsKey(key)) {
			int slash = path.lastIndexOf('/', path.endsWith("/") ? path.length() - 2 : path.length() - 1);
			if (slash < 0) {
				return null;
			}
			path = path.substring(0, slash + 1);
			key = method + " " + path;
		}
		return key;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			String key = find(request.method, request.path);
			if (key == null) {
				reply = Reply.text(404, "text/plain; charset=utf-8", "no such endpoint: " + request.path);
			} else {
				reply = authorize(access.get(key), request);
				if (reply == null) {
					reply = routes.get(key).handle(request);
				}
			}
		} catch (Exception e) {
			reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/**
	 * Null when the request may go on, else the refusal. An unknown or expired Bearer token is
	 * HTTP 401 for GET and DELETE; POST and PUT read only HTTP 200 bodies, so they get ret_code
	 * 401 in the body. Either way the app refreshes its token and asks again.
	 */
	private Reply authorize(Access needs, Request request) {
		if (needs == Access.OPEN) {
			return null;
		}
		if (needs == Access.CLIENT) {
			String expected = null;
			String credentials = "";
			try {
				if (request.authorization.startsWith("Basic ")) {
					credentials = new String(Base64.getDecoder().decode(request.authorization.substring(6).trim()),
							StandardCharsets.UTF_8);
				}
			} catch (IllegalArgumentException e) {
				// Not Base64: no client.
			}
			int colon = credentials.indexOf(':');
			synchronized (store) {
				expected = colon < 0 ? null : store.clients.get(credentials.substring(0, colon));
			}
			return expected != null && expected.equals(credentials.substring(colon + 1)) ? null
					: Reply.oauthError("invalid_client", "客户端认证失败");
		}
		String token = request.authorization.startsWith("Bearer ") ? request.authorization.substring(7).trim() : "";
		request.session = store.session(token);
		if (request.session == null) {
			boolean bodyOnly = request.method.equals("POST") || request.method.equals("PUT");
			return Reply.json(bodyOnly ? 200 : 401, Json.obj("ret_code", 401, "ret_msg", "invalid_token"));
		}
		if (request.session.userId != null) {
			request.user = store.userById(request.session.userId);
		}
		if (needs == Access.USER && request.user == null) {
			return Reply.message(403, "请先登录");
		}
		return null;
	}
}
