/*
 * Lazily created process-wide reader for debug server settings. It reads two flags and two
 * strings, each through PrefUtils under a key taken from string resources, with false or a fixed
 * text as the default.
 */
package com.zentafen.androiddrive.optional.dev.server;

import android.content.Context;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.optional.dev.prefs.PrefUtils;

public class DebugServerConfig {
	private static DebugServerConfig instance = null;
	private Context context;

	/**
	 * Only the first caller's context is stored; later arguments are ignored.
	 */
	public static final DebugServerConfig getInstance(Context context) {
		if (instance == null) {
			instance = new DebugServerConfig(context);
		}
		return instance;
	}

	private DebugServerConfig(Context context) {
		this.context = context;
	}

	public boolean isServerSwitchEnabled() {
		return PrefUtils.getBoolean(
				context,
				context.getResources().getString(
						R.string.debug_enable_switch_server_key), false);
	}

	public boolean isCustomizeServerEnabled() {
		return PrefUtils.getBoolean(
				context,
				context.getResources().getString(
						R.string.debug_server_switch_customize_key), false);
	}

	/**
	 * Returns the fixed default text when no server type has been saved; getCustomBaseUrl falls
	 * back to the same text.
	 */
	public String getServerType() {
		return PrefUtils.getString(
				context,
				context.getResources().getString(R.string.debug_server_type_key), "testing测试");
	}

	public String getCustomBaseUrl() {
		return PrefUtils.getString(
				context,
				context.getResources().getString(
						R.string.debug_server_switch_customize_baseurl_key), "testing测试");
	}
}
