/*
 * Holds a serializable array of address entities and builds the two cache file names by appending
 * the session user id, giving each user separate files.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

/**
 * 地址缓存
 * */
public class AddressCache implements Serializable {
	public AddressEntity[] addresses;

	public static String getAddressCacheFileName() {
		return "cache_address_file_" + UserSession.getInstance().userId;
	}

	public static String getHistoryCacheFileName() {
		return "cache_history_address_file_" + UserSession.getInstance().userId;
	}
}
