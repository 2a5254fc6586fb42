/*
 * Builds the CREATE TABLE statement for device_contacts: rows with a required phone number and
 * status and an optional creation time.
 */
package com.zentafen.androiddrive.db;

import android.provider.BaseColumns;

public class DeviceContactsTable implements  BaseColumns {
	
	public static String createTable() {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("device_contacts")
		.append("(")
		.append("_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("phone_number" + " TEXT NOT NULL,")
		.append("status" + " INTEGER NOT NULL,")
		.append("create_time" + " LONG)");
		return sb.toString();
	}

}
