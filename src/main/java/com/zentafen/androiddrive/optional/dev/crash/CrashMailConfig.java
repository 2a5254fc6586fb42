/*
 * Lazily created process-wide holder that reads the crash-mail flag from the default shared
 * preferences, keyed by a string resource and false when never stored.
 */
package com.zentafen.androiddrive.optional.dev.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentafen.androiddrive.R;

public class CrashMailConfig {
	private static CrashMailConfig instance = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * The context from the first call is kept and used by every later call; contexts passed
	 * afterwards are ignored.
	 */
	public synchronized static CrashMailConfig getInstance(Context context) {
		if (instance == null) {
			instance = new CrashMailConfig(context);
		}
		return instance;
	}

	/**
	 * Private Singleton constructor
	 */
	private CrashMailConfig(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		this.context = context;
	}

	public boolean isCrashMailEnabled() {
		return preferences.getBoolean(
				context.getResources().getString(
						R.string.debug_crashmail_enable_key), false);
	}
}
