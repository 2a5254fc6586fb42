package com.zentafen.androiddrive.env;

/**
 * The API server's base URL. It is a setting, never an address in code: the system property
 * androiddrive.api.url (e.g. http://127.0.0.1:8080/), read when this class loads; empty when unset.
 * AppConfig.reload may point it at the developer screen's custom server.
 */
public class ServerEnv {

	public static final String API_URL_PROPERTY = "androiddrive.api.url";

	/**
	 * Kept without a trailing slash, as the URL classes append paths that start with "/".
	 */
	public static String apiBaseUrl = trimSlash(System.getProperty(API_URL_PROPERTY, ""));

	public static String trimSlash(String url) {
		String trimmed = url.trim();
		while (trimmed.endsWith("/")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed;
	}
}
