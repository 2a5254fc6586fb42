package com.zentafen.androiddrive.common;

import com.zentafen.androiddrive.business.ordercar.flight.OrderCarPlaneActivity;
import com.zentafen.androiddrive.business.ordercar.train.OrderCarTrainActivity;

/**
 * Remembers where to go once a detour is over: the screen to open after login (with the page of
 * the train or plane order screen, when one is set) and the screen to return to after binding a
 * credit card. One instance for the whole app.
 */
public class ClassFlagManager {
	private static ClassFlagManager instance;

	private Class<?> loginClass;
	private Class<?> creditClass;
	/**
	 * Page of the train or plane order screen to reopen after login; -1 for none.
	 */
	private int routeId = -1;

	public static synchronized ClassFlagManager getInstance() {
		if (instance == null) {
			instance = new ClassFlagManager();
		}
		return instance;
	}

	public Class<?> getLoginClass() {
		return loginClass;
	}

	public void setLoginClass(Class<?> loginClass) {
		this.loginClass = loginClass;
	}

	public int getRouteId() {
		return routeId;
	}

	/**
	 * After login, the train order screen opens on the given page.
	 */
	public void setTrainOrder(int page) {
		loginClass = OrderCarTrainActivity.class;
		routeId = page;
	}

	/**
	 * After login, the plane order screen opens on the given page.
	 */
	public void setPlaneOrder(int page) {
		loginClass = OrderCarPlaneActivity.class;
		routeId = page;
	}

	public void clearLogin() {
		loginClass = null;
		routeId = -1;
	}

	public Class<?> getCreditClass() {
		return creditClass;
	}

	public void setCreditClass(Class<?> creditClass) {
		this.creditClass = creditClass;
	}

	public void clearCredit() {
		creditClass = null;
	}
}
