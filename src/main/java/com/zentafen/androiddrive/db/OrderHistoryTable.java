/*
 * Builds and logs the SQL for order_local_history, the table that CityHistoryDao reads and writes,
 * with one city name and its order count per row.
 */
package com.zentafen.androiddrive.db;

import android.provider.BaseColumns;

import com.zentafen.androiddrive.utils.LogUtils;

public class OrderHistoryTable implements BaseColumns {
	
	public static final String tag = OrderHistoryTable.class.getSimpleName();
	
	public static String createTable() {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ")
		    .append("order_local_history")
		    .append("(")
		    .append("_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,")
		    .append("city_name" + " TEXT NOT NULL,")
		    .append("order_count" + " INTEGER NOT NULL)");
		LogUtils.debug(tag, "invite table sql :" + sb.toString());
		return sb.toString();
	}

}
