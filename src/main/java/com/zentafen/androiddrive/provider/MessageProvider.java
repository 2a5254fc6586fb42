/*
 * Exposes the chat_table of DbOpenHelper's database through two URI forms: the whole table, or one
 * row addressed by a numeric id suffix. Each operation matches the URI first and throws on
 * anything else. A row URI becomes an _id condition combined with the caller's selection. Inserts
 * go through an InsertHelper prepared in onCreate, and each successful insert, update or delete
 * calls notifyChange, while queries only read.
 */
package com.zentafen.androiddrive.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zentafen.androiddrive.chat.ApiUrls;
import com.zentafen.androiddrive.db.DbOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageProvider extends ContentProvider {
	
	private static final String TAG = MessageProvider.class.getSimpleName();

	/**
	 * Code 1 means the whole table and code 2 a single row; # matches only digits, so parseId can
	 * always read the id.
	 */
	private static UriMatcher uriMatcher = null;
	/**
	 * Identity map of the columns callers may request. SQLiteQueryBuilder rejects any projection
	 * column not listed here with an IllegalArgumentException, and a null projection selects all
	 * of them.
	 */
	private static Map<String, String> projectionMap;
	private DbOpenHelper dbHelper;
	private DatabaseUtils.InsertHelper insertHelper;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zentafen.androiddrive.providers.message", "chat_table",
				1);
		uriMatcher.addURI("com.zentafen.androiddrive.providers.message", "chat_table"
				+ "/#", 2);
		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("service_order_id", "service_order_id");
		projectionMap.put("chat_media_id", "chat_media_id");
		projectionMap.put("chat_media_time_length",  "chat_media_time_length");
		projectionMap.put("chat_source",  "chat_source");
		projectionMap.put("chat_message_type", "chat_message_type");
		projectionMap.put("chat_content", "chat_content");
		projectionMap.put("chat_send_state", "chat_send_state");
		projectionMap.put("chat_date", "chat_date");
		projectionMap.put("chat_read_state", "chat_read_state");
		projectionMap.put("chat_header_id", "chat_header_id");
		projectionMap.put("user_class", "user_class");
		projectionMap.put("session_id", "session_id");
		projectionMap.put("download_state", "download_state");
		projectionMap.put("media_is_playing", "media_is_playing");
		projectionMap.put("is_from_system", "is_from_system");
		projectionMap.put("msg_id", "msg_id");
	}


	@Override
	public boolean onCreate() {
		dbHelper = new DbOpenHelper(getContext());
		// The writable database is opened at creation because the InsertHelper is bound to it, and
		// insert uses that helper directly.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		insertHelper = new DatabaseUtils.InsertHelper(db, "chat_table");
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db
					.delete("chat_table", selection, selectionArgs);
			break;
		case 2:
			// For .../chat_table/42 with selection chat_read_state=0, the clause becomes "(
			// chat_read_state=0) AND  _id = 42"; selectionArgs still bind only the caller's
			// placeholders.
			String itemID = " _id = "
					+ ContentUris.parseId(uri);
			if (!TextUtils.isEmpty(selection)) {
				itemID = " ( " + selection + ") AND " + itemID;
			}
			count = db.delete("chat_table", itemID, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			builder.setTables("chat_table");
			builder.setProjectionMap(projectionMap);
			break;
		case 2:
			builder.setTables("chat_table");
			builder.setProjectionMap(projectionMap);
			// appendWhere adds _id=N to the builder, which joins it with the caller's selection
			// using AND when the query runs.
			builder.appendWhere("_id=");
			builder.appendWhere(ContentUris.parseId(uri) + "");
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		Cursor cursor = builder.query(dbHelper.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder,
				null);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			type = "com.zentafen.android.message";
			break;
		case 2:
			type = "com.zentafen.android.message.item";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri itemUri = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			// InsertHelper returns -1 on failure, so a failed insert returns a null URI and sends
			// no notification. A new row id of 7 gives the table URI with /7 appended.
			long rawId = insertHelper.insert(values);
			if (rawId > 0) {
				notifyChange();
				itemUri = ContentUris.withAppendedId(uri, rawId);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return itemUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String itemId = "";
		switch (uriMatcher.match(uri)) {
		case 1:
			// For the table URI the selection is used unchanged, so a null selection updates every
			// row.
			itemId = selection;
			break;
		case 2:
			itemId = " _id = "
					+ ContentUris.parseId(uri);
			if (!TextUtils.isEmpty(selection)) {
				itemId = " ( " + selection + " )  AND " + itemId;
			}
			break;
		default:
			// Unlike delete and query, an unmatched URI here raises UnsupportedOperationException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		
		int count = db.update("chat_table", values, itemId, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}
	
	/**
	 * Always notifies ApiUrls.chatUri, whatever URI was changed, so observers must register on
	 * that URI.
	 */
	protected void notifyChange() {
		// The true flag also asks for a sync to the network.
		getContext().getContentResolver().notifyChange(ApiUrls.chatUri, null,
				true);
	}

}
