/*
 * Shows AppConfig.baseUrl in a text view. The value is read on creation and again on every resume,
 * so the screen reflects a value changed while it was in the background.
 */
package com.zentafen.androiddrive.optional.dev;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config.AppConfig;

public class URLInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_url_info);
		showBaseUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showBaseUrl();
	}

	private void showBaseUrl() {
		((TextView) findViewById(R.id.baseURLText))
				.setText(AppConfig.baseUrl);
	}
}
