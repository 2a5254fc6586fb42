package com.zentafen.androiddrive.backend;

import com.zentafen.androiddrive.backend.BackendServer.Access;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): the stand-in's drivers
 * as the user sees them (api.md group J): collecting a driver as a favourite (POST) and dropping
 * him (DELETE). An order's answers mark the user's favourites, and the app lists them first.
 */
final class DriverApi {

	private DriverApi() {
	}

	static void register(BackendServer server) {
		Store store = server.store;
		server.route("POST", "/v3/driver/favorite", Access.USER, request -> favorite(store, request, true));
		server.route("DELETE", "/v3/driver/favorite", Access.USER, request -> favorite(store, request, false));
	}

	/**
	 * Adds or removes the driver of driver_id among the user's favourites; 404 for a driver the
	 * stand-in lacks.
	 */
	private static Reply favorite(Store store, Request request, boolean add) {
		// The store is locked before its drivers, as the order handlers do.
		synchronized (store) {
			synchronized (store.drivers) {
				for (Store.Driver driver : store.drivers) {
					if (String.valueOf(driver.id).equals(request.param("driver_id"))) {
						Set<Long> favorites = store.favoriteDrivers.computeIfAbsent(request.user.id, id -> new HashSet<>());
						if (add) {
							favorites.add(driver.id);
						} else {
							favorites.remove(driver.id);
						}
						return Reply.message(200, add ? "收藏成功" : "已取消收藏");
					}
				}
			}
		}
		return Reply.message(404, "司机不存在");
	}
}
