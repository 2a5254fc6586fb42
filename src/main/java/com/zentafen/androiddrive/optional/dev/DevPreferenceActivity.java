/*
 * Builds the developer settings screen from the debug preferences XML and connects its apply
 * button to ConfigApplyClickListener, which reloads AppConfig. The activity's own click and change
 * callbacks log each event and report it as handled only when the key matches checkboxKey or
 * listKey.
 */
package com.zentafen.androiddrive.optional.dev;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.zentafen.androiddrive.R;

public class DevPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	ListPreference listPreference;
	String checkboxKey;
	String listKey;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be inflated before findPreference can return the apply button; looking
		// it up first would yield null.
		addPreferencesFromResource(R.xml.preferences_debug);
		findPreference("debug_server_apply_button")
				.setOnPreferenceClickListener(new ConfigApplyClickListener(this));
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.v("SystemSetting", "preference is clicked");
		Log.v("Key_SystemSetting", preference.getKey());
		if (preference.getKey().equals(checkboxKey)) {
			Log.v("SystemSetting", "checkbox preference is clicked");
			return true;
		}
		if (preference.getKey().equals(listKey)) {
			Log.v("SystemSetting", "list preference is clicked");
			return true;
		}
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.v("SystemSetting", "preference is changed");
		Log.v("Key_SystemSetting", preference.getKey());
		if (preference.getKey().equals(checkboxKey)) {
			Log.v("SystemSetting", "checkbox preference is changed");
			return true;
		}
		if (preference.getKey().equals(listKey)) {
			Log.v("SystemSetting", "list preference is changed");
			// The new value is appended straight after the title with no separator, so title Mode
			// and value 2 give Mode2.
			listPreference.setSummary(listPreference.getTitle().toString()
					+ newValue);
			return true;
		}
		return false;
	}

}
