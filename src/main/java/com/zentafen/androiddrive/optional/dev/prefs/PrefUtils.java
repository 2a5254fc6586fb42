package com.zentafen.androiddrive.optional.dev.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the developer options, which DevPreferenceActivity stores in the default shared
 * preferences.
 */
public class PrefUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
