/*
 * Handles a click on a preference by showing a long toast, then reloading AppConfig from the
 * application context; the click is always reported as handled.
 */
package com.zentafen.androiddrive.optional.dev;

import android.preference.Preference;
import android.widget.Toast;

import com.zentafen.androiddrive.config.AppConfig;

class ConfigApplyClickListener implements Preference.OnPreferenceClickListener {
	final DevPreferenceActivity activity;

	ConfigApplyClickListener(DevPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Toast.makeText(activity, "配置已生效", Toast.LENGTH_LONG).show();
		AppConfig.reload(activity.getApplicationContext());
		return true;
	}
}
