/*
 * Holds the content URI for the chat table and the two chat HTTP endpoints, each built by
 * appending a path to AppConfig.BASE_URL.
 */
package com.zentafen.androiddrive.chat;

import android.net.Uri;

import com.zentafen.androiddrive.config.AppConfig;

public class ApiUrls {
	public static final Uri chatUri = Uri.parse("content://"
			+ "com.zentafen.androiddrive.providers.message" + "/chat_table");
	public static final String messageListUrl=AppConfig.BASE_URL+"/v3/message/list";
	public static final String chatUrl=AppConfig.BASE_URL+"/v3/chat";
}
