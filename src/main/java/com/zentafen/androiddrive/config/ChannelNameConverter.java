package com.zentafen.androiddrive.config;

/**
 * Turns the app's distribution channel (UMENG_CHANNEL meta-data) into the registration source.
 */
public class ChannelNameConverter {

	/**
	 * The channel name without surrounding spaces, or null when there is none.
	 */
	public static String convert(String channel) {
		if (channel == null || channel.trim().length() == 0) {
			return null;
		}
		return channel.trim();
	}
}
