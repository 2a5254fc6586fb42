/*
 * Wraps one private SharedPreferences file for string reads and synchronous commit writes. With a
 * null context or an empty name, prefs stays null and both accessors then throw
 * NullPointerException.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceStore {
	private SharedPreferences prefs;

	public PreferenceStore(Context context, String name) {
		if (context != null && !TextUtils.isEmpty(name)) {
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public synchronized void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
